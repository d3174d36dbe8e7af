/*
 * The host's part for the example and the tests: a small data set in the stand-in store, a logged-in
 * user, and forms opened through the stand-in form runtime.
 */
package kd.tmc.tda;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;
import kd.tmc.tda.common.helper.LiquidityDataCheckHelper;
import kd.tmc.tda.common.helper.TdaCommonHelper;

/**
 * Builds one fixed data set for the example and the tests and opens forms on it. load first clears
 * the query store, sets the current user, then stores each record through save, which makes a
 * DynamicObject for an entity, sets the given name and value pairs on it and saves it. The records
 * that callers refer to later are kept in the static fields. open builds a BaseShowParameter and
 * opens the form through FormView. Call load before open, since the forms read this user and these
 * records.
 */
public final class StandInData {
    /**
     * The user that load makes current and that the perm_userorg and tda_userdefaultset rows point
     * to.
     */
    public static final long USER_ID = 1L;
    /**
     * Set only by load, so these stay null until load has run once.
     */
    public static DynamicObject cny, usd, fundView, bankView, adminView, group, orgA, orgB, orgA1, orgA2, userSet, board;

    /**
     * Bank view: group > A > A1, A2 and group > B; funds view: group > A2. The user may use A, A1 and A2.
     */
    public static void load() {
        QueryServiceHelper.clear();
        // The user is set before any record is saved, so code reading the current user finds
        // USER_ID in the permission and default-set rows.
        RequestContext.get().setCurrUserId(USER_ID);
        cny = save("bd_currency", "id", 1L, "number", "CNY", "name", "人民币");
        usd = save("bd_currency", "id", 2L, "number", "USD", "name", "美元");
        // The funds view takes TdaCommonHelper.DEFAULT_FUN_ORG_VIEW_ID as its id, so a lookup of
        // the default funds view by that constant finds this record; the bank and admin views get
        // the fixed ids 20 and 30, and only the admin view has isbank false.
        fundView = save("bos_org_viewschema", "id", TdaCommonHelper.DEFAULT_FUN_ORG_VIEW_ID, "number", "fund", "name", "资金", "isbank", true);
        bankView = save("bos_org_viewschema", "id", 20L, "number", "bank", "name", "银行", "isbank", true);
        adminView = save("bos_org_viewschema", "id", 30L, "number", "admin", "name", "行政", "isbank", false);
        group = save("bos_org", "id", 100L, "name", "集团", "basecurrency", cny);
        orgA = save("bos_org", "id", 101L, "name", "A公司", "basecurrency", cny);
        // B and A2 are kept in USD while the group, A and A1 use CNY, so a sum over orgs mixes two
        // base currencies.
        orgB = save("bos_org", "id", 102L, "name", "B公司", "basecurrency", usd);
        orgA1 = save("bos_org", "id", 103L, "name", "A1公司", "basecurrency", cny);
        orgA2 = save("bos_org", "id", 104L, "name", "A2公司", "basecurrency", usd);
        // A1 comes first, so choosing the root org by order alone would take the wrong one
        for (DynamicObject[] node : new DynamicObject[][]{{bankView, orgA1, orgA}, {bankView, group, null},
                {bankView, orgA, group}, {bankView, orgB, group}, {bankView, orgA2, orgA}, {fundView, group, null},
                {fundView, orgA2, group}, {adminView, group, null}}) {
            // Each triple is view, org and parent, and a null parent marks the root. The group is
            // the root of all three views, and the funds view holds only A2 under it.
            save("bos_org_structure", "view", node[0], "org", node[1], "parent", node[2]);
        }
        for (DynamicObject org : new DynamicObject[]{orgA1, orgA, orgA2}) {
            // The group and B are left out, so the user may use A and its two children but not the
            // root.
            save("perm_userorg", "user", USER_ID, "org", org);
        }
        // Two CNY to USD rates for one pair: 0.14 effective from 2026-01-01 and 0.15 from
        // 2026-12-01. A business date of 2026-11-30 falls after the first and before the second.
        save("bd_exrate", "fromcurrency", cny, "tocurrency", usd, "rate", new BigDecimal("0.14"), "effectdate", date("2026-01-01"));
        save("bd_exrate", "fromcurrency", cny, "tocurrency", usd, "rate", new BigDecimal("0.15"), "effectdate", date("2026-12-01"));
        // The user's default is the bank view, an amount unit of "10000" and the white theme.
        userSet = save("tda_userdefaultset", "user", USER_ID, "orgview", bankView, "amountunit", "10000", "theme", "white");
        for (String control : new String[]{"iframesynthesis_new", "iframecash_new", "iframesynthesis_new_bl", "iframecash_new_bl"}) {
            // A control whose key ends in "_bl" gets the blue theme and the others get white, so
            // iframecash_new_bl is blue with src /qing/iframecash_new_bl.
            save("tda_qingboard", "control", control, "src", "/qing/" + control, "enable", true,
                    "theme", control.endsWith("_bl") ? "blue" : "white", "language", "zh_CN");
        }
        // A disabled board row, beside the four enabled ones above.
        save("tda_qingboard", "control", "iframesynthesis", "src", "/qing/off", "enable", false, "theme", "white", "language", "zh_CN");
        board = save("gbs_largeboard", "billno", "LB-001", "name", "资金大屏", "biztheme", "fund", "themename", "资金",
                "themecode", "T01", "versionidentifier", "v1");
        save("tda_dataservice", "number", "tda_liquidity_inddet_qing", "name", "流动性指标明细", "servicetype", "1",
                "serviceclass", "kd.tmc.tda.report.liquidity.qing.LiquidityIndicatorDetailQingDataListPlugin");
        // A has two dates and A1 has two dates in one month. A2 is all zeros, and B lies outside
        // the user's orgs.
        liquidity(orgA, "2026-11-30", "45.678", "30", "1.5", "2", "3", "1000000", "0.8", "12.345");
        liquidity(orgA, "2026-10-31", "40", "30", "1", "2.5", "3", "900000", "0.6", "10");
        liquidity(orgA1, "2026-11-30", "50", "20", "1.2", "1.8", "4", "200000", "0.5", "8");
        liquidity(orgA1, "2026-11-15", "50", "20", "1", "1", "1", "200000", "0.1", "8");
        liquidity(orgA2, "2026-11-30", "0", "0", "0", "0", "0", "0", "0", "0");
        liquidity(orgB, "2026-11-30", "10", "10", "1", "1", "1", "1", "1", "1");
    }

    private static void liquidity(DynamicObject org, String bizdate, String... indicators) {
        // Every row is saved under the bank view in CNY. The indicators are then set on the
        // returned object, one per string.
        DynamicObject data = save("tda_liquiditydata", "orgview", bankView, "org", org, "currency", cny, "bizdate", date(bizdate));
        for (int i = 0; i < indicators.length; i++) {
            // The strings go to LiquidityDataCheckHelper.INDICATORS by position, so their order
            // must follow that array; more strings than the array holds throw
            // ArrayIndexOutOfBoundsException.
            data.set(LiquidityDataCheckHelper.INDICATORS[i], new BigDecimal(indicators[i]));
        }
    }

    /**
     * The values alternate field name and value, so save("bd_currency", "id", 1L) sets id to 1. An
     * odd count throws ArrayIndexOutOfBoundsException at the last name, and a name that is not a
     * String throws ClassCastException.
     */
    public static DynamicObject save(String entity, Object... values) {
        DynamicObject data = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            data.set((String) values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{data});
        return data;
    }

    public static Set<Object> ids(Stream<DynamicObject> objects) {
        // The pk values are collected into a set, so order is lost and equal ids collapse.
        return objects.map(DynamicObject::getPkValue).collect(Collectors.toSet());
    }

    public static Date date(String text) {
        // Needs the yyyy-mm-dd form; any other text throws IllegalArgumentException.
        return Date.valueOf(text);
    }

    public static FormView open(String formId) {
        // Passes a null pk.
        return open(formId, null);
    }

    /**
     * Opens a form, on the stored record of that pk when there is one.
     */
    public static FormView open(String formId, Object pk) {
        BaseShowParameter parameter = new BaseShowParameter();
        // No status is set on the parameter, so it stays null.
        parameter.setFormId(formId);
        parameter.setPkId(pk);
        return FormView.open(parameter);
    }
}
