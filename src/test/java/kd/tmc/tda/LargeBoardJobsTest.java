/*
 * Tests the large-board forms: the type combo of the data service form, the list's view, config
 * and design operations, and its generate-data button. List operations act on the selected board
 * row and show one form, whose id, caption, open style and custom parameters are checked. Data
 * generation is checked by the rows left in a data service's entity afterwards.
 */
package kd.tmc.tda;

import static kd.tmc.tda.StandInData.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class LargeBoardJobsTest {
    @Before
    public void load() {
        StandInData.load();
    }

    /**
     * Selects the board row and runs the operation, then returns the first shown form, which is
     * only right while the list has shown no other form.
     */
    private static FormShowParameter showSelectedBoard(FormView list, String operateKey) {
        list.selectRow("billlistap", board.getPkValue());
        list.doOperation(operateKey);
        return list.getShownForms().get(0);
    }

    @Test
    public void dataServiceTypeListsEveryOptionOnNewAndReopenedRecords() {
        // Any one saved data service; the loop checks a new record (null pk) and that reopened
        // record alike.
        Object pk = QueryServiceHelper.queryOne("tda_dataservice", "id", new QFilter[0]).getPkValue();
        for (Object openedPk : new Object[]{null, pk}) {
            List<ComboItem> items = open("tda_dataservice", openedPk).<ComboEdit>getControl("servicetype").getComboItems();
            assertEquals(Arrays.asList("1", "2"), items.stream().map(ComboItem::getValue).collect(Collectors.toList()));
            assertEquals("实时取数", items.get(1).getCaption());
            assertTrue(items.stream().allMatch(ComboItem::isItemVisible));
        }
    }

    @Test
    public void viewOpensTheSelectedBoardInANewTabAndNothingWithoutASelection() {
        FormView list = open("tda_largeboard_list");
        // Without a selected row the view operation shows nothing, which also keeps index 0 right
        // for the next call.
        list.doOperation("tdaview");
        assertTrue(list.getShownForms().isEmpty());
        FormShowParameter shown = showSelectedBoard(list, "tdaview");
        assertEquals("tda_rp_design_show", shown.getFormId());
        assertEquals("资金大屏", shown.getCaption());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        assertEquals("LB-001", shown.getCustomParams().get("configtag"));
        assertEquals("true", shown.getCustomParams().get("skippermcheck"));
    }

    @Test
    public void configOpensTheLayoutAsASmallModalWithTheBoardsFields() {
        // Opened from a parameter that carries bizmenu, so the test can check that the config form
        // receives it.
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("tda_largeboard_list");
        parameter.setCustomParam("bizmenu", "menu-1");
        FormShowParameter shown = showSelectedBoard(FormView.open(parameter), "tdaconfig");
        assertEquals("tda_largeboard_layout", shown.getFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        assertEquals("690", shown.getOpenStyle().getInlineStyleCss().getWidth());
        assertEquals("285", shown.getOpenStyle().getInlineStyleCss().getHeight());
        // Expected custom parameters in the order of the keys that follow; the board number
        // appears both as parentbillno and as configtag.
        assertEquals(Arrays.asList("资金大屏", "fund", "资金", "T01", "LB-001", "v1", "LB-001", "menu-1"),
                Arrays.stream(new String[]{"name", "biztheme", "themename", "themecode", "parentbillno", "versionidentifier",
                        "configtag", "bizmenu"}).map(shown.getCustomParams()::get).collect(Collectors.toList()));
    }

    @Test
    public void designOpensTheReportDesignerInANewTab() {
        FormShowParameter shown = showSelectedBoard(open("tda_largeboard_list"), "tdadesign");
        assertEquals("tda_report_design", shown.getFormId());
        assertEquals("资金大屏", shown.getCaption());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
    }

    @Test
    public void generateDataReplacesEachDataServicesRowsWithWhatItsClassReturns() {
        // An old row that must disappear: LargeBoardUpdateServiceImpl deletes every row of the
        // entity before saving the fetched ones.
        save("tda_liquidity_inddet_qing", "orgname", "old");
        open("tda_largeboard_list").itemClick("toolbarap", "tblgendata");
        // The fetch class gets no filters, so the rows are those of every org on the latest data
        // date on or before today.
        assertEquals(Arrays.asList("A公司", "A1公司", "A2公司", "B公司"), QueryServiceHelper.query("tda_liquidity_inddet_qing",
                "orgname", new QFilter[0]).stream().map(row -> row.getString("orgname")).collect(Collectors.toList()));
    }
}
