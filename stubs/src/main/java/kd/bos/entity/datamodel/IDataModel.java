/* Stand-in of the form platform (kd.bos): a form's data model. */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;

/**
 * Seven calls: values, metadata, data, entries, changed flag.
 */
public interface IDataModel {
    Object getValue(String name);

    void setValue(String name, Object value);

    MainEntityType getDataEntityType();

    DynamicObject getDataEntity();

    DynamicObjectCollection getEntryEntity(String entryKey);

    boolean getDataChanged();

    void setDataChanged(boolean dataChanged);
}
