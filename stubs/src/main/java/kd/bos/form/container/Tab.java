/* Stand-in of the form platform (kd.bos): a tab control; it keeps its active tab. */
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;

public class Tab extends Container {
    private String activeTab;
    private final List<TabSelectListener> tabSelectListeners = new ArrayList<>();

    public void addTabSelectListener(TabSelectListener listener) {
        tabSelectListeners.add(listener);
    }

    public String getActiveTab() {
        return activeTab;
    }

    public void activeTab(String tabKey) {
        activeTab = tabKey;
    }

    /**
     * For the host's part: the user selects a tab.
     */
    public void select(String tabKey) {
        activeTab = tabKey;
        tabSelectListeners.forEach(listener -> listener.tabSelected(new TabSelectEvent(this, tabKey)));
    }
}
