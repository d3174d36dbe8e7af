/* Stand-in of the form platform (kd.bos): saves objects into the in-memory store; an object without an id gets one. */
package kd.bos.servicehelper;

import java.util.LinkedHashMap;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {
    private static long nextId = 100000L;

    public static Object[] save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            if (dataEntity.getLong("id") == 0L) {
                dataEntity.set("id", ++nextId);
            }
            QueryServiceHelper.STORE.computeIfAbsent(dataEntity.getDataEntityType().getName(), name -> new LinkedHashMap<>())
                    .put(dataEntity.getPkValue(), dataEntity);
        }
        return dataEntities;
    }
}
