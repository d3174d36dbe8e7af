/* Replacement of the treasury base library (kd.tmc.fbp): app parameters of an org, from bos_appparameter. */
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TmcParameterHelper {
    /**
     * The app's parameter for the org; false when unset.
     */
    public static boolean getAppBoolParameter(String appId, long orgId, String key) {
        QFilter filter = new QFilter("app", QCP.equals, appId).and("org", QCP.equals, orgId).and("key", QCP.equals, key);
        DynamicObject parameter = QueryServiceHelper.queryOne("bos_appparameter", "value", filter.toArray());
        return parameter != null && Boolean.parseBoolean(parameter.getString("value"));
    }
}
