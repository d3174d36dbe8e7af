/* Stand-in of the form platform (kd.bos): new objects and loads from the in-memory store. */
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.QCP;

public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return QueryServiceHelper.queryOne(entityName, "id", new QFilter("id", QCP.equals, pk).toArray());
    }

    /**
     * selectProperties is ignored here and the whole stored object comes back, unlike the
     * platform, which loads only the listed properties.
     */
    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        return QueryServiceHelper.queryOne(entityName, selectProperties, filters);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters) {
        Map<Object, DynamicObject> objects = new LinkedHashMap<>();
        QueryServiceHelper.query(entityName, selectProperties, filters).forEach(row -> objects.put(row.getPkValue(), row));
        return objects;
    }
}
