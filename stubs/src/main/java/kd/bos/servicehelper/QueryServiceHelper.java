/* Stand-in of the form platform (kd.bos): queries on the in-memory data store that the service helpers share. */
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    /**
     * Stored objects by entity name, then by id, in the order they were first saved.
     */
    static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

    /**
     * The stored objects that pass every filter, whole: a dotted field reads through them.
     */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject row : STORE.getOrDefault(entityName, Collections.emptyMap()).values()) {
            if (Arrays.stream(filters).allMatch(filter -> filter.test(row::get))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * For the host's part: empties the store.
     */
    public static void clear() {
        STORE.clear();
    }
}
