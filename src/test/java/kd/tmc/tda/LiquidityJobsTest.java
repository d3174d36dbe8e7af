/*
 * Tests the liquidity data set form, the liquidity indicator boards and the helpers behind them.
 * The set form and the dashboard share the org view lookup, which assertOrgViewLookup checks for
 * both. The board tests fill the query fields, then read the liquityentity rows, their formats and
 * the grid's cell and row colours. The last two tests call
 * LiquidityDataCheckHelper.getRealQueryDate and the indicator detail fetch class directly.
 */
package kd.tmc.tda;

import static kd.tmc.tda.StandInData.*;
import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.CellStyle;
import kd.bos.exception.KDBizException;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DeleteServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.tda.common.helper.LiquidityDataCheckHelper;
import kd.tmc.tda.report.liquidity.qing.LiquidityIndicatorDetailQingDataListPlugin;

public class LiquidityJobsTest {
    @Before
    public void load() {
        StandInData.load();
    }

    /**
     * Fills the query with currency last; rows appear only once all four fields are set, as the
     * detail board test shows.
     */
    private static FormView openBoard(String formId, DynamicObject currency) {
        FormView board = open(formId);
        board.getModel().setValue("orgview", bankView);
        board.getModel().setValue("org", orgA);
        board.getModel().setValue("amountunit", "10000");
        board.getModel().setValue("currency", currency);
        return board;
    }

    /**
     * The org view lookup lists the usable bank views, the default one only once its parameter is on,
     * and closes the data sets that it queried.
     */
    static void assertOrgViewLookup(FormView view) {
        // Open data sets are counted before and after to show that the lookups close what they
        // query.
        int openDataSets = DataSet.getOpenCount();
        assertEquals(ids(Stream.of(bankView)), ids(view.showF7("orgview").stream()));
        // Turns on the default-view parameter at org 0, where SysParamHelper reads it;
        // Boolean.valueOf makes the stored "true" true. It stays saved for the rest of the calling
        // test.
        save("bos_appparameter", "app", "tda", "org", 0L, "key", "isenabledefaultorgview", "value", "true");
        assertEquals(ids(Stream.of(fundView, bankView)), ids(view.showF7("orgview").stream()));
        assertEquals(openDataSets, DataSet.getOpenCount());
    }

    @Test
    public void orgViewLookupListsUsableBankViewsAndTheDefaultOneOnlyWhenEnabled() {
        assertOrgViewLookup(open("tda_liquiditydata"));
    }

    @Test
    public void orgLookupListsTheOrgsOfTheChosenViewOnly() {
        FormView set = open("tda_liquiditydata");
        assertTrue(set.showF7("org").isEmpty());
        set.getModel().setValue("orgview", fundView);
        assertEquals(ids(Stream.of(group, orgA2)), ids(set.showF7("org").stream()));
    }

    @Test
    public void choosingAnOrgViewFillsRootOrgAndItsCurrencyAndSaveStoresTheSet() {
        FormView set = open("tda_liquiditydata");
        // The root org the user may use in the view is filled in, together with a matching
        // currency.
        set.getModel().setValue("orgview", bankView);
        assertSame(orgA, set.getModel().getValue("org"));
        assertSame(cny, set.getModel().getValue("currency"));
        set.getModel().setValue("orgview", fundView);
        assertSame(usd, set.getModel().getValue("currency"));
        set.doOperation("save");
        assertSame(orgA2, QueryServiceHelper.queryOne("tda_liquiditydata", "org",
                new QFilter("id", "=", set.getModel().getDataEntity().getPkValue()).toArray()).get("org"));
        try {
            // On the set form a view with no usable org throws, where the dashboard only notifies.
            set.getModel().setValue("orgview", adminView);
            fail();
        } catch (KDBizException e) {
            assertEquals("当前组织视图下无可用组织，请分配组织权限。", e.getMessage());
        }
    }

    @Test
    public void detailBoardFillsOneRowPerOrgWithDataOnceTheQueryIsComplete() {
        FormView board = open("tda_liquidityindicator");
        board.getModel().setValue("orgview", bankView);
        board.getModel().setValue("org", orgA);
        board.getModel().setValue("amountunit", "10000");
        // With currency still empty, no rows are loaded and no real date is shown.
        assertTrue(board.getModel().getEntryEntity("liquityentity").isEmpty());
        assertNull(board.<Label>getControl("realdatetext").getText());
        int openDataSets = DataSet.getOpenCount();
        board.getModel().setValue("currency", usd);
        assertEquals(openDataSets, DataSet.getOpenCount());
        DynamicObjectCollection rows = board.getModel().getEntryEntity("liquityentity");
        assertEquals(2, rows.size());
        assertEquals("A公司", rows.get(0).get("orgname"));
        // Rates come back as percent text, while ratios and amounts stay BigDecimal with two
        // decimals.
        assertEquals("45.68%", rows.get(0).get("assetsdebtrate"));
        assertEquals(new BigDecimal("1.50"), rows.get(0).get("quickratio"));
        assertEquals(new BigDecimal("15.00"), rows.get(0).get("duethreemonthamt"));
        assertEquals("A1公司", rows.get(1).get("orgname"));
        EntryGrid grid = board.getControl("liquityentity");
        // Only row 0's quickratio and fundduethreemthratio cells are styled, both in red.
        assertEquals(new HashSet<>(Arrays.asList("quickratio", "fundduethreemthratio")),
                grid.getCellStyles().stream().map(CellStyle::getFieldKey).collect(Collectors.toSet()));
        assertTrue(grid.getCellStyles().stream().allMatch(style -> style.getRow() == 0));
        assertEquals("rgba(255, 0, 0, 1)", grid.getCellStyles().get(0).getForeColor());
        // Row 1 gets the light background; on the blue form row 0 gets a dark blue one.
        assertEquals("rgba(210, 234, 241, .2)", grid.getRowBackcolors().get(1));
        assertEquals("会计期间：2026-10", board.<Label>getControl("realdatetext").getText());

        // With orgA1's data gone, refresh leaves only orgA's row, so an org without data gets no
        // row.
        DeleteServiceHelper.delete("tda_liquiditydata", new QFilter("org", "=", orgA1).toArray());
        board.click("btnrefresh");
        assertEquals(1, board.getModel().getEntryEntity("liquityentity").size());
        FormView blue = openBoard("tda_liquidityindicator_bl", usd);
        assertEquals("rgba(0, 59, 97, .9)", blue.<EntryGrid>getControl("liquityentity").getRowBackcolors().get(0));
    }

    @Test
    public void indicatorDetailOpensTheReportInANewTab() {
        FormView board = open("tda_liquidityindicator");
        board.click("inddetail");
        assertEquals("tda_liquidity_inddet", board.getShownForms().get(0).getFormId());
        assertEquals(ShowType.MainNewTabPage, board.getShownForms().get(0).getOpenStyle().getShowType());
    }

    @Test
    public void aChangedCurrencyOrQueryDateGetsItsOwnRate() {
        FormView board = openBoard("tda_liquidityindicator", usd);
        board.getModel().setValue("querydate", date("2026-11-30"));
        // The same row's amount is 15.00 in usd at the default date, 14.00 at 2026-11-30 and
        // 100.00 in cny, so each currency and date is converted on its own.
        assertEquals(new BigDecimal("14.00"), board.getModel().getEntryEntity("liquityentity").get(0).get("duethreemonthamt"));
        board.getModel().setValue("currency", cny);
        assertEquals(new BigDecimal("100.00"), board.getModel().getEntryEntity("liquityentity").get(0).get("duethreemonthamt"));
    }

    @Test
    public void realQueryDateIsTheLatestDataDateOfTheOrgAndItsSubOrgs() {
        Map<String, Object> params = new HashMap<>();
        params.put("orgview", bankView);
        params.put("org", orgA);
        params.put("querydate", date("2026-11-20"));
        // The latest data of orgA and its sub-orgs on or before 2026-11-20 is from 2026-11-15.
        assertEquals(date("2026-11-15"), LiquidityDataCheckHelper.getRealQueryDate(params));
        params.put("querydate", date("2026-01-01"));
        // Nothing exists on or before 2026-01-01, so the query date itself comes back.
        assertEquals(date("2026-01-01"), LiquidityDataCheckHelper.getRealQueryDate(params));
    }

    @Test
    public void growthIsAgainstTheOrgsDataOfAnEarlierMonth() {
        Map<String, Row> rows = new HashMap<>();
        // Each filter becomes a parameter under its property; growth compares each org with its
        // latest data up to the last day of the month before the real query date.
        new LiquidityIndicatorDetailQingDataListPlugin().data("tda_liquidity_inddet_qing", "", new QFilter[]{
                new QFilter("orgview", "=", bankView), new QFilter("org", "=", orgA), new QFilter("querydate", "=", date("2026-12-01"))})
                .forEach(row -> rows.put(row.getString("orgname"), row));
        // compareTo ignores scale, and getGrowth divides to four places: 0.5000 equals 0.5 here,
        // but not under equals. For example, a quickratio of 1.50 against 1.00 gives (1.50 - 1.00)
        // / 1.00 = 0.5000.
        assertEquals(0, new BigDecimal("0.5").compareTo(rows.get("A公司").getBigDecimal("quickratiomonth")));
        assertEquals(0, new BigDecimal("-0.2").compareTo(rows.get("A公司").getBigDecimal("flowratiomonth")));
        // Zero growth, which getGrowth returns both for an unchanged value and for an org with no
        // earlier-month data.
        assertEquals(0, rows.get("A1公司").getBigDecimal("quickratiomonth").signum());
    }
}
