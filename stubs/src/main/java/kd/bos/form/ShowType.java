/* Stand-in of the form platform (kd.bos): where a form is shown. */
package kd.bos.form;

public enum ShowType {
    Modal, MainNewTabPage
}
