/*
 * The large-board update service (tmc, tda, largeBoardUpdateService). A hand update runs the fetch
 * class of every data service (tda_dataservice) and replaces the stored rows of the entity that the
 * service is for with the rows that the class returns.
 */
package kd.tmc.tda.mservice.largeboard;

import java.util.ArrayList;
import java.util.List;

import kd.bd.gbs.plugin.largeboard.api.IDataSnapExecute;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DeleteServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;

/**
 * 大屏看板数据更新服务
 */
public class LargeBoardUpdateServiceImpl {
    public void executeForHandUpdate() throws ReflectiveOperationException {
        for (DynamicObject dataService : QueryServiceHelper.query("tda_dataservice", "number,serviceclass", new QFilter[0])) {
            String entity = dataService.getString("number");
            IDataSnapExecute service = (IDataSnapExecute) Class.forName(dataService.getString("serviceclass"))
                    .getDeclaredConstructor().newInstance();
            DataSet ds = service.data(entity, "", new QFilter[0]);
            String[] fields = ds.getRowMeta().getFieldNames();
            List<DynamicObject> rows = new ArrayList<>();
            for (Row row : ds) {
                DynamicObject data = BusinessDataServiceHelper.newDynamicObject(entity);
                for (String field : fields) {
                    data.set(field, row.get(field));
                }
                rows.add(data);
            }
            ds.close();
            DeleteServiceHelper.delete(entity, new QFilter[0]);
            SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
        }
    }
}
