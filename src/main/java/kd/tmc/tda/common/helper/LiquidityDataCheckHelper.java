/*
 * Rules of the daily liquidity data (tda_liquiditydata): which indicator rows are empty, and which
 * date the data of a query really comes from.
 */
package kd.tmc.tda.common.helper;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 流动性指标数据校验
 */
public class LiquidityDataCheckHelper {
    public static final String[] INDICATORS = {"assetsdebtrate", "intdebtrate", "quickratio", "flowratio",
            "intcoverratio", "duethreemonthamt", "fundduethreemthratio", "duethreemonthratio"};

    /**
     * 所有指标均为空或0
     */
    public static boolean isEmptyRow(Row row) {
        return Arrays.stream(INDICATORS).allMatch(indicator -> EmptyUtil.isEmpty(row.getBigDecimal(indicator)));
    }

    /**
     * The latest date of data on or before the query date for the org view's org and its sub-orgs,
     * or the query date when there is none.
     */
    public static Date getRealQueryDate(Map<String, Object> params) {
        Date queryDate = (Date) params.get("querydate");
        QFilter filter = addOrgFilter(new QFilter("bizdate", QCP.less_equals, queryDate), params);
        return QueryServiceHelper.query("tda_liquiditydata", "bizdate", filter.toArray()).stream()
                .map(data -> data.getDate("bizdate")).max(Date::compareTo).orElse(queryDate);
    }

    /**
     * Adds the org view ("orgview") and, within it, the org ("org") with its sub-orgs, each when given.
     */
    public static QFilter addOrgFilter(QFilter filter, Map<String, Object> params) {
        DynamicObject orgView = (DynamicObject) params.get("orgview");
        DynamicObject org = (DynamicObject) params.get("org");
        if (orgView != null) {
            filter.and("orgview", QCP.equals, orgView);
            if (org != null) {
                filter.and("org", QCP.in, TdaCommonHelper.getOrgAndSubOrgIds(orgView.getLong("id"), org.getLong("id")));
            }
        }
        return filter;
    }
}
