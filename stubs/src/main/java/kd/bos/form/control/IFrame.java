/* Stand-in of the form platform (kd.bos): an embedded page; it keeps its source. */
package kd.bos.form.control;

public class IFrame extends Control {
    private String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
