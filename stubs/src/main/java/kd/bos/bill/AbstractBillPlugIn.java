/* Stand-in of the form platform (kd.bos): base of the plug-ins of a bill form. */
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractBillPlugIn extends AbstractFormPlugin {
}
