/* Replacement of the treasury base library (kd.tmc.fbp): org views and their orgs. */
package kd.tmc.fbp.common.helper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TmcOrgDataHelper {
    /**
     * The bank org views (id, number, name) that hold an org the user may use.
     */
    public static DataSet getAuthorizedBankOrgViewDataSet(long userId) {
        Set<Object> orgIds = new HashSet<>();
        QueryServiceHelper.query("perm_userorg", "org", new QFilter("user", QCP.equals, userId).toArray())
                .forEach(perm -> orgIds.add(perm.get("org.id")));
        Set<Object> orgViewIds = new HashSet<>();
        QueryServiceHelper.query("bos_org_structure", "view", new QFilter("org", QCP.in, orgIds).toArray())
                .forEach(node -> orgViewIds.add(node.get("view.id")));
        List<Object[]> rows = new ArrayList<>();
        QFilter filter = new QFilter("id", QCP.in, orgViewIds).and("isbank", QCP.equals, Boolean.TRUE);
        for (DynamicObject orgView : QueryServiceHelper.query("bos_org_viewschema", "id,number,name", filter.toArray())) {
            rows.add(new Object[]{orgView.getPkValue(), orgView.getString("number"), orgView.getString("name")});
        }
        return new DataSet(new RowMeta(new String[]{"id", "number", "name"}), rows);
    }

    /**
     * The id of the org view's root org, the one without a parent, or null.
     */
    public static String getOrgRootId(Long orgViewId) {
        QFilter filter = new QFilter("view", QCP.equals, orgViewId).and("parent", QCP.equals, null);
        DynamicObject root = QueryServiceHelper.queryOne("bos_org_structure", "org", filter.toArray());
        return root == null ? null : root.getString("org.id");
    }
}
