/*
 * Common lookups of the tda app: the current user's default settings, and the orgs of an org view
 * (bos_org_structure) that the user may use (perm_userorg).
 */
package kd.tmc.tda.common.helper;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.helper.AmountTransHelper;

/**
 * 决策分析公共方法
 */
public class TdaCommonHelper {
    /**
     * 默认资金组织视图id
     */
    public static final long DEFAULT_FUN_ORG_VIEW_ID = 15L;

    /**
     * 当前用户的默认设置，没有时为null
     */
    public static DynamicObject getCurrentUserDefaultSet() {
        return BusinessDataServiceHelper.loadSingle("tda_userdefaultset", "orgview,amountunit,theme",
                new QFilter("user", QCP.equals, RequestContext.get().getCurrUserId()).toArray());
    }

    /**
     * Of the orgs in the view that the current user may use, the one with the fewest parents above
     * it; the first such in the view's order on a tie, or null when the user may use none.
     */
    public static Long getRootPermOrgIdByOrgView(Long orgViewId) {
        Set<Long> permOrgIds = new HashSet<>();
        QueryServiceHelper.query("perm_userorg", "org", new QFilter("user", QCP.equals, RequestContext.get().getCurrUserId())
                .toArray()).forEach(perm -> permOrgIds.add(perm.getLong("org.id")));
        Map<Long, Long> parents = getOrgParents(orgViewId);
        Long rootOrgId = null;
        int rootDepth = Integer.MAX_VALUE;
        for (Long orgId : parents.keySet()) {
            int depth = 0;
            for (Long parentId = parents.get(orgId); parents.containsKey(parentId); parentId = parents.get(parentId)) {
                depth++;
            }
            if (permOrgIds.contains(orgId) && depth < rootDepth) {
                rootOrgId = orgId;
                rootDepth = depth;
            }
        }
        return rootOrgId;
    }

    /**
     * The org and all the orgs below it in the view.
     */
    public static Set<Long> getOrgAndSubOrgIds(Long orgViewId, Long orgId) {
        Map<Long, Long> parents = getOrgParents(orgViewId);
        Set<Long> orgIds = new LinkedHashSet<>();
        orgIds.add(orgId);
        for (int size = 0; size < orgIds.size(); ) {
            size = orgIds.size();
            parents.forEach((childId, parentId) -> {
                if (orgIds.contains(parentId)) {
                    orgIds.add(childId);
                }
            });
        }
        return orgIds;
    }

    /**
     * Each org of the view with its parent's id, 0 at the root.
     */
    private static Map<Long, Long> getOrgParents(Long orgViewId) {
        Map<Long, Long> parents = new LinkedHashMap<>();
        QueryServiceHelper.query("bos_org_structure", "org,parent", new QFilter("view", QCP.equals, orgViewId).toArray())
                .forEach(node -> parents.put(node.getLong("org.id"), node.getLong("parent.id")));
        return parents;
    }

    /**
     * 组织的本位币
     */
    public static Long getDefaultCurrencyByOrg(Long orgId) {
        return AmountTransHelper.getOrgBaseCurrency(orgId);
    }
}
