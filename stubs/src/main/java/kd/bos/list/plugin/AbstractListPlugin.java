/* Stand-in of the form platform (kd.bos): base of the plug-ins of a list form. */
package kd.bos.list.plugin;

import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractListPlugin extends AbstractFormPlugin {
}
