/* Replacement of the treasury base library (kd.tmc.fbp): fills a form's entry. */
package kd.tmc.fbp.common.helper;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TmcViewInputHelper {
    /**
     * Replaces the entry's rows with one row a map, its keys the row's fields.
     */
    public static void batchFillEntity(String entryKey, IDataModel model, List<Map<String, Object>> rows) {
        DynamicObjectCollection entry = model.getEntryEntity(entryKey);
        entry.clear();
        for (Map<String, Object> row : rows) {
            DynamicObject entryRow = BusinessDataServiceHelper.newDynamicObject(entryKey);
            row.forEach(entryRow::set);
            entry.add(entryRow);
        }
    }
}
