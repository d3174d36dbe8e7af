/* Stand-in of the form platform (kd.bos): listens to a tab control's selections. */
package kd.bos.form.control.events;

public interface TabSelectListener {
    void tabSelected(TabSelectEvent tabSelectEvent);
}
