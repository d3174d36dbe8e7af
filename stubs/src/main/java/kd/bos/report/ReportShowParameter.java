/* Stand-in of the form platform (kd.bos): how to show a report. */
package kd.bos.report;

import kd.bos.form.FormShowParameter;

public class ReportShowParameter extends FormShowParameter {
}
