/*
 * Exercises the decision dashboard home form tda_resvisual_new and its blue variants through
 * FormView: opening it, changing its query fields, its buttons, lookups, tabs and linked combos.
 * The shared data is reloaded before each test, so changes made to userSet or to saved records do
 * not reach the next test. Most checks read the src of the synthesis iframe, since a changed src
 * shows that the boards were reloaded, or they read the notifications the view raised and the
 * forms it showed. The page id cached under the user's id plus "mainpageid" in the tda app cache
 * tells which opened home last took over.
 */
package kd.tmc.tda;

import static kd.tmc.tda.StandInData.*;
import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.cache.AppCache;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.IFrame;
import kd.bos.form.control.Label;
import kd.bos.form.field.ComboEdit;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DeleteServiceHelper;

public class DecisionDashboardJobsTest {
    /**
     * Key of the synthesis iframe; its src changes whenever the boards reload, so most tests
     * compare it before and after an action.
     */
    private static final String SYNTHESIS = "iframesynthesis_new";

    @Before
    public void load() {
        StandInData.load();
    }

    /**
     * Null until the boards are pointed at a source, as when the view has no usable org.
     */
    private static String src(FormView view, String key) {
        return view.<IFrame>getControl(key).getSrc();
    }

    /**
     * Holds the home page that last registered itself for the current user; a later open
     * overwrites it, so tests open a second home before checking that an action wins it back.
     */
    private static String cachedPageId() {
        return AppCache.get("tda").get(USER_ID + "mainpageid", String.class);
    }

    @Test
    public void blueDefaultThemeOpensTheBlueForm() {
        // Setting the theme before opening makes the plain form id redirect to its blue form;
        // labeltopname then shows the name DecisionAnlsVisualEnum gives tabsynthesis_bl.
        userSet.set("theme", "blue");
        FormView home = open("tda_resvisual_new");
        assertEquals("tda_declsviewblue_new_bl", home.getFormShowParameter().getFormId());
        assertEquals("综合分析", home.<Label>getControl("labeltopname").getText());
        assertEquals("tda_decisanlsresvisual_bl", open("tda_decisanlsresvisual").getFormShowParameter().getFormId());
    }

    @Test
    public void openingFillsTheQueryAndPointsEachEnabledBoardOfTheThemeAtItsSource() {
        save("bos_appparameter", "app", "tda", "org", orgA.getPkValue(), "key", "isonlychina", "value", "true");
        FormView home = open("tda_resvisual_new");
        // Expected values in the order of the streamed keys: the default set's org view, orgA as
        // the root org the user may use in it, then currency and unit.
        assertArrayEquals(new Object[]{bankView, orgA, cny, "10000"}, Stream.of("orgview", "org", "currency", "amountunit")
                .map(home.getModel()::getValue).toArray());
        assertEquals(3, home.<ComboEdit>getControl("type").getComboItems().size());
        // The src carries the iframe key, app, entity, a permission item id and this view's own
        // page id; randomStr comes last and its value is not checked.
        assertTrue(src(home, SYNTHESIS).startsWith("/qing/iframesynthesis_new&appnum=tda&entityname=tda_resvisual_new"
                + "&permitemid=47150e89000000ac&mainpageid=" + home.getPageId() + "&randomStr="));
        assertFalse(src(home, SYNTHESIS).contains("notInIds"));
        // Only the cash board carries notInIds here.
        assertTrue(src(home, "iframecash_new").contains("&notInIds=2216150254242647040,"));

        // A view in which the user may use no org: getRootPermOrgIdByOrgView returns null, so the
        // home opens with an error notification and no board source.
        userSet.set("orgview", adminView);
        FormView noOrg = open("tda_resvisual_new");
        assertTrue(noOrg.getNotifications().contains("error: 当前组织视图下无可用组织，请分配组织权限。"));
        assertNull(src(noOrg, SYNTHESIS));
        // With no default set at all, opening fails outright with a business exception rather than
        // a notification.
        DeleteServiceHelper.delete("tda_userdefaultset", new QFilter[0]);
        try {
            open("tda_resvisual_new");
            fail();
        } catch (KDBizException e) {
            assertTrue(e.getMessage().startsWith("无任何“组织视图”权限"));
        }
    }

    @Test
    public void changingTheQueryResetsOrReloadsAndAClearedFieldShowsTheTip() {
        FormView home = open("tda_resvisual_new");
        // Changing the org view resets org to the root org the user may use in fundView, and
        // currency follows it.
        home.getModel().setValue("orgview", fundView);
        assertSame(orgA2, home.getModel().getValue("org"));
        assertSame(usd, home.getModel().getValue("currency"));
        // Each query field change must reload the boards; the field key is the assertion message,
        // so a failure names the field.
        Object[][] changes = {{"org", orgA}, {"querydate", date("2026-11-30")}, {"currency", usd}, {"amountunit", "1"}};
        for (Object[] change : changes) {
            String before = src(home, SYNTHESIS);
            home.getModel().setValue((String) change[0], change[1]);
            assertNotEquals(change[0].toString(), before, src(home, SYNTHESIS));
        }
        String before = src(home, SYNTHESIS);
        // A cleared field does not reload: the src stays and a tip asks for a complete query.
        home.getModel().setValue("currency", null);
        assertEquals(before, src(home, SYNTHESIS));
        assertTrue(home.getNotifications().contains("tip: 查询条件不能为空，请填写完整。"));
    }

    @Test
    public void refreshButtonReloadsAndRefreshOperationKeepsTheCurrentQuery() {
        FormView home = open("tda_resvisual_new");
        String before = src(home, SYNTHESIS);
        home.click("btnrefresh");
        assertNotEquals(before, src(home, SYNTHESIS));
        // A second home takes over the cached page id, and the default set now names another view.
        open("tda_resvisual_new");
        userSet.set("orgview", fundView);
        // The refresh operation reclaims the cached page id for this home but keeps its current
        // org view instead of rereading the default set.
        home.doOperation("refresh");
        assertEquals(home.getPageId(), cachedPageId());
        assertSame(bankView, home.getModel().getValue("orgview"));
    }

    @Test
    public void setButtonOpensTheDefaultSetAndItsResultIsApplied() {
        FormView home = open("tda_resvisual_new");
        home.click("btnset");
        // The default set opens as a modal edit of the user's existing record.
        BaseShowParameter shown = (BaseShowParameter) home.getShownForms().get(0);
        assertEquals("tda_userdefaultset", shown.getFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        assertEquals(OperationStatus.EDIT, shown.getStatus());
        assertEquals(userSet.getPkValue(), shown.getPkId());
        Map<String, Object> returned = new HashMap<>();
        returned.put("orgview", fundView);
        returned.put("amountunit", "1");
        returned.put("changeTheme", "blue");
        // The returned map is applied: the new org view brings its root org and currency, and a
        // changed theme adds a tip as the last notification.
        home.closeShownForm(shown, returned);
        assertArrayEquals(new Object[]{fundView, orgA2, usd, "1"}, Stream.of("orgview", "org", "currency", "amountunit")
                .map(home.getModel()::getValue).toArray());
        assertTrue(home.getNotifications().get(home.getNotifications().size() - 1).startsWith("tip: 主题色切换后"));

        // With no default set the same button opens it as a new record; shown forms accumulate,
        // hence index 1.
        DeleteServiceHelper.delete("tda_userdefaultset", new QFilter[0]);
        home.click("btnset");
        assertEquals(OperationStatus.ADDNEW, ((BaseShowParameter) home.getShownForms().get(1)).getStatus());
    }

    @Test
    public void topLabelOpensTheQuerySetAndItsResultRedrawsTheLabels() {
        userSet.set("theme", "blue");
        FormView home = open("tda_resvisual_new");
        // Clicking a top label opens the query set and tells it which form opened it.
        home.click("labelcurrency");
        FormShowParameter shown = home.getShownForms().get(0);
        assertEquals("tda_userqueryset", shown.getFormId());
        assertEquals("tda_resvisual_new", shown.getCustomParams().get("parentFormId"));
        Map<String, Object> returned = new HashMap<>();
        returned.put("querydate", date("2026-11-30"));
        returned.put("currency", usd);
        returned.put("amountunit", "1");
        // The returned query is applied and all top labels are redrawn, the date as yyyy-MM-dd and
        // unit 1 as 元.
        home.closeShownForm(shown, returned);
        assertSame(usd, home.getModel().getValue("currency"));
        assertArrayEquals(new String[]{"银行", "A公司", "2026-11-30", "美元", "元"}, Stream.of("labelorgview", "labelorg",
                "labelquerydate", "labelcurrency", "labelamountunit").map(key -> home.<Label>getControl(key).getText()).toArray());
    }

    @Test
    public void orgViewAndOrgLookupsAreFilteredAsOnTheIndicatorSet() {
        FormView home = open("tda_resvisual_new");
        // The same org view lookup check as on the liquidity data set; it also leaves the
        // default-view parameter turned on.
        LiquidityJobsTest.assertOrgViewLookup(home);
        assertEquals(ids(Stream.of(group, orgA, orgB, orgA1, orgA2)), ids(home.showF7("org").stream()));
        // With no org view chosen, the org lookup lists nothing.
        home.getModel().setValue("orgview", null);
        assertTrue(home.showF7("org").isEmpty());
    }

    @Test
    public void tabControllerActivatesTheMainTabAndShowsItsName() {
        userSet.set("theme", "blue");
        FormView home = open("tda_resvisual_new");
        // Selecting a blue tab activates the main tab named by the part of its key before _bl and
        // shows that tab's name from DecisionAnlsVisualEnum.
        home.selectTab("tabcontroller", "tabcash_bl");
        assertEquals("tabcash", home.<Tab>getControl("tabap").getActiveTab());
        assertEquals("资金与负债", home.<Label>getControl("labeltopname").getText());
    }

    @Test
    public void typeRebuildsItsLinkedComboAndTheLinkedValueReloads() {
        FormView home = open("tda_resvisual_new");
        // Setting type rebuilds the datetype items through typeLinkEvent and
        // initDateTypeComboItem; a datetype change then reloads the boards.
        home.getModel().setValue("type", "cash");
        assertEquals("按月", home.<ComboEdit>getControl("datetype").getComboItems().get(0).getCaption());
        String before = src(home, SYNTHESIS);
        home.getModel().setValue("datetype", "month");
        assertNotEquals(before, src(home, SYNTHESIS));
        // Clearing type empties datetype to "" and leaves its combo with no items.
        home.getModel().setValue("type", null);
        assertEquals("", home.getModel().getValue("datetype"));
        assertNull(home.<ComboEdit>getControl("datetype").getComboItems());
    }

    @Test
    public void linkageJumpOpensItsFormAndEventsRenewTheCachedPageId() {
        FormView home = open("tda_resvisual_new");
        // A second open takes the cached page id away, so both the jump and the later tab switch
        // must win it back.
        open("tda_resvisual_new");
        home.customEvent("linkageJump", "tda_cashdetail");
        assertEquals(home.getPageId(), cachedPageId());
        assertEquals("tda_cashdetail", home.getShownForms().get(0).getFormId());
        assertEquals(ShowType.MainNewTabPage, home.getShownForms().get(0).getOpenStyle().getShowType());
        open("tda_resvisual_new");
        home.selectTab("tabap", "tabcash");
        assertEquals(home.getPageId(), cachedPageId());
    }
}
