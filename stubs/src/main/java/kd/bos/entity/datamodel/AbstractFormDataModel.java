/*
 * Stand-in of the form platform (kd.bos): the data model of an open form. A value set on it is
 * converted to its field's type (an id on a basedata field becomes the stored object) and, when it
 * changes outside beginInit and endInit, fires propertyChanged.
 */
package kd.bos.entity.datamodel;

import java.math.BigDecimal;
import java.sql.Date;
import java.time.LocalDate;
import java.util.Objects;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Holds one data object and converts each set value by its field type: a non-object basedata value
 * is loaded by id, decimals and combo or text values are parsed or turned to text. A change,
 * compared by primary key for objects, marks the data changed and calls the listener only outside
 * beginInit and endInit; createNewData clears the changed flag.
 */
public abstract class AbstractFormDataModel implements IDataModel {
    private final MainEntityType dataEntityType;
    private final Consumer<PropertyChangedArgs> propertyChangedListener;
    private DynamicObject dataEntity;
    private boolean initializing;
    private boolean dataChanged;

    protected AbstractFormDataModel(MainEntityType dataEntityType, Consumer<PropertyChangedArgs> propertyChangedListener) {
        this.dataEntityType = dataEntityType;
        this.propertyChangedListener = propertyChangedListener;
    }

    /**
     * New data: today in a date field whose default is today, 0 in a decimal field, no entry rows.
     */
    public void createNewData() {
        dataEntity = BusinessDataServiceHelper.newDynamicObject(dataEntityType.getName());
        for (DynamicProperty property : dataEntityType.getProperties()) {
            String[] spec = property.getSpec();
            if ("decimal".equals(spec[0])) {
                dataEntity.set(property.getName(), BigDecimal.ZERO);
            } else if ("date".equals(spec[0]) && spec.length > 1 && "today".equals(spec[1])) {
                dataEntity.set(property.getName(), Date.valueOf(LocalDate.now()));
            } else if ("entrygrid".equals(spec[0])) {
                dataEntity.set(property.getName(), new DynamicObjectCollection());
            }
        }
        dataChanged = false;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return dataEntityType;
    }

    @Override
    public Object getValue(String name) {
        return dataEntity.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        DynamicProperty property = dataEntityType.getProperty(name);
        String type = property.getSpec()[0];
        Object newValue = value;
        if (value != null && "basedata".equals(type) && !(value instanceof DynamicObject)) {
            newValue = BusinessDataServiceHelper.loadSingle(value, property.getSpec()[1]);
        } else if (value != null && "decimal".equals(type)) {
            newValue = new BigDecimal(value.toString());
        } else if (value != null && ("combo".equals(type) || "text".equals(type))) {
            newValue = value.toString();
        }
        Object oldValue = dataEntity.get(name);
        dataEntity.set(name, newValue);
        if (initializing || Objects.equals(idOf(oldValue), idOf(newValue))) {
            return;
        }
        dataChanged = true;
        propertyChangedListener.accept(new PropertyChangedArgs(property, new ChangeData[]{new ChangeData(oldValue, newValue)}));
    }

    private static Object idOf(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return (DynamicObjectCollection) dataEntity.get(entryKey);
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public void beginInit() {
        initializing = true;
    }

    public void endInit() {
        initializing = false;
    }
}
