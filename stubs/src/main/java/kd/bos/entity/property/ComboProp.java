/* Stand-in of the form platform (kd.bos): a combo field; its items are the "value:name" arguments of its metadata line. */
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.ValueMapItem;

public class ComboProp extends DynamicProperty {
    public ComboProp(String name, String[] spec) {
        super(name, spec);
    }

    public List<ValueMapItem> getComboItems() {
        List<ValueMapItem> items = new ArrayList<>();
        for (int i = 1; i < getSpec().length; i++) {
            String[] item = getSpec()[i].split(":", 2);
            items.add(new ValueMapItem(item[0], item[1]));
        }
        return items;
    }
}
