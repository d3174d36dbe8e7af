/* Stand-in of the form platform (kd.bos): one item of a combo control. */
package kd.bos.form.field;

public class ComboItem {
    private String caption;
    private String value;
    private boolean itemVisible;

    public String getCaption() {
        return caption;
    }

    /**
     * Takes a plain String here, while the platform's ComboItem caption is a LocaleString.
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isItemVisible() {
        return itemVisible;
    }

    public void setItemVisible(boolean itemVisible) {
        this.itemVisible = itemVisible;
    }
}
