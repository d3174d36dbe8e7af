/* Replacement of the treasury base library (kd.tmc.fbp): base currencies of orgs and org views. */
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AmountTransHelper {
    public static Long getOrgBaseCurrency(Long orgId) {
        DynamicObject org = QueryServiceHelper.queryOne("bos_org", "basecurrency", new QFilter("id", QCP.equals, orgId).toArray());
        return org == null ? null : org.getLong("basecurrency.id");
    }

    /**
     * The base currency of the org view's root org.
     */
    public static Long getBaseCurrency(Long orgViewId) {
        String rootOrgId = TmcOrgDataHelper.getOrgRootId(orgViewId);
        return rootOrgId == null ? null : getOrgBaseCurrency(Long.valueOf(rootOrgId));
    }
}
