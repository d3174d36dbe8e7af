/*
 * Fetches the liquidity indicator detail: the tda_liquiditydata rows of the real query date for the
 * org view's org and its sub-orgs, each with the org's name, the eight indicators and the
 * month-on-month growth of four of them against the org's latest data of an earlier month. The
 * orgview, org and querydate filters are each optional; without a query date, today is used.
 */
package kd.tmc.tda.report.liquidity.qing;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bd.gbs.plugin.largeboard.api.IDataSnapExecute;
import kd.bos.algo.DataSet;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.tda.common.helper.LiquidityDataCheckHelper;

/**
 * 流动性指标明细取数
 */
public class LiquidityIndicatorDetailQingDataListPlugin implements IDataSnapExecute {
    private static final String[] MONTH_INDICATORS = {"intcoverratio", "quickratio", "flowratio", "fundduethreemthratio"};

    @Override
    public DataSet data(String entity, String arg, QFilter[] filters) {
        Map<String, Object> params = new HashMap<>(8);
        params.put("querydate", new Date());
        for (QFilter filter : filters) {
            params.put(filter.getProperty(), filter.getValue());
        }
        Date realQueryDate = LiquidityDataCheckHelper.getRealQueryDate(params);
        QFilter filter = LiquidityDataCheckHelper.addOrgFilter(new QFilter("bizdate", QCP.equals, realQueryDate), params);
        String[] indicators = LiquidityDataCheckHelper.INDICATORS;
        List<String> fields = new ArrayList<>();
        fields.add("orgname");
        fields.addAll(Arrays.asList(indicators));
        for (String indicator : MONTH_INDICATORS) {
            fields.add(indicator + "month");
        }
        Map<String, DynamicObject> lastMonthDatas = getLastMonthDatas(params, realQueryDate);
        List<Object[]> rows = new ArrayList<>();
        for (DynamicObject data : QueryServiceHelper.query("tda_liquiditydata", "*", filter.toArray())) {
            DynamicObject lastMonthData = lastMonthDatas.get(getOrgKey(data));
            Object[] row = new Object[fields.size()];
            row[0] = data.getString("org.name");
            for (int i = 0; i < indicators.length; i++) {
                row[i + 1] = data.getBigDecimal(indicators[i]);
            }
            for (int i = 0; i < MONTH_INDICATORS.length; i++) {
                BigDecimal last = lastMonthData == null ? null : lastMonthData.getBigDecimal(MONTH_INDICATORS[i]);
                row[indicators.length + 1 + i] = getGrowth(data.getBigDecimal(MONTH_INDICATORS[i]), last);
            }
            rows.add(row);
        }
        return new DataSet(new RowMeta(fields.toArray(new String[0])), rows);
    }

    /**
     * Each org's latest data of the months before the real query date's month, read in one query and
     * keyed by getOrgKey.
     */
    private Map<String, DynamicObject> getLastMonthDatas(Map<String, Object> params, Date realQueryDate) {
        QFilter filter = LiquidityDataCheckHelper.addOrgFilter(
                new QFilter("bizdate", QCP.less_equals, DateUtils.getLastDateOfAnyMonth(realQueryDate, -1)), params);
        Map<String, DynamicObject> lastMonthDatas = new HashMap<>();
        for (DynamicObject data : QueryServiceHelper.query("tda_liquiditydata", "*", filter.toArray())) {
            lastMonthDatas.merge(getOrgKey(data), data,
                    (latest, other) -> other.getDate("bizdate").after(latest.getDate("bizdate")) ? other : latest);
        }
        return lastMonthDatas;
    }

    private String getOrgKey(DynamicObject data) {
        return data.getLong("orgview.id") + "_" + data.getLong("org.id");
    }

    /**
     * 环比增速：(本期 - 上期) / |上期|，上期为空或0时为0
     */
    private BigDecimal getGrowth(BigDecimal current, BigDecimal last) {
        if (EmptyUtil.isEmpty(last)) {
            return BigDecimal.ZERO;
        }
        return current.subtract(last).divide(last.abs(), 4, RoundingMode.HALF_UP);
    }
}
