/* Stand-in of the form platform (kd.bos): deletes the stored objects that pass the filters. */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {
    public static int delete(String entityName, QFilter[] filters) {
        int count = 0;
        for (DynamicObject row : QueryServiceHelper.query(entityName, "id", filters)) {
            QueryServiceHelper.STORE.get(entityName).remove(row.getPkValue());
            count++;
        }
        return count;
    }
}
