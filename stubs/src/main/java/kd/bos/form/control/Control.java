/* Stand-in of the form platform (kd.bos): a control of a form, with the plug-ins listening to its clicks. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class Control {
    private String key;
    private final List<AbstractFormPlugin> clickListeners = new ArrayList<>();
    private final List<AbstractFormPlugin> itemClickListeners = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void addClickListener(AbstractFormPlugin listener) {
        clickListeners.add(listener);
    }

    public void addItemClickListener(AbstractFormPlugin listener) {
        itemClickListeners.add(listener);
    }

    /**
     * For the host's part: the user clicks the control.
     */
    public void click() {
        clickListeners.forEach(listener -> listener.click(new EventObject(this)));
    }

    /**
     * For the host's part: the user clicks an item of the control, such as a toolbar's button.
     */
    public void itemClick(String itemKey) {
        itemClickListeners.forEach(listener -> listener.itemClick(new ItemClickEvent(this, itemKey)));
    }
}
