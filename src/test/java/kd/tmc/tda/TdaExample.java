/*
 * The start of the project: does the host's part for each plug-in. It loads the stand-in data set,
 * opens each plug-in's form through the stand-in form runtime, does one action on it and prints
 * what came back.
 */
package kd.tmc.tda;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.IFrame;
import kd.bos.form.control.Label;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TdaExample {
    public static void main(String[] args) {
        StandInData.load();

        System.out.println("== Liquidity indicator detail board (tda_liquidityindicator): fill the query");
        FormView detail = StandInData.open("tda_liquidityindicator");
        // The fields are set one at a time, so each basedata id is turned into its stored object
        // and the plug-in sees four separate changes, in this order.
        detail.getModel().setValue("orgview", StandInData.bankView.getPkValue());
        detail.getModel().setValue("org", StandInData.orgA.getPkValue());
        detail.getModel().setValue("amountunit", "10000");
        // The report currency is USD while the stored rows are in CNY, hence the "10k USD" label
        // printed below.
        detail.getModel().setValue("currency", StandInData.usd.getPkValue());
        for (DynamicObject row : detail.getModel().getEntryEntity("liquityentity")) {
            System.out.println("row: " + row.get("orgname") + " assets/debt " + row.get("assetsdebtrate") + ", quick ratio "
                    + row.get("quickratio") + ", due in 3 months " + row.get("duethreemonthamt") + " (10k USD)");
        }
        System.out.println(detail.<Label>getControl("realdatetext").getText());

        System.out.println("== Data service (tda_dataservice): open");
        FormView service = StandInData.open("tda_dataservice");
        for (ComboItem item : service.<ComboEdit>getControl("servicetype").getComboItems()) {
            System.out.println("service type: " + item.getValue() + " " + item.getCaption());
        }

        System.out.println("== Large board list (tda_largeboard_list): view the selected board, then generate data");
        FormView list = StandInData.open("tda_largeboard_list");
        list.selectRow("billlistap", StandInData.board.getPkValue());
        list.doOperation("tdaview");
        // get(0) throws IndexOutOfBoundsException if the view operation showed no form.
        FormShowParameter shown = list.getShownForms().get(0);
        System.out.println("shown: " + shown.getFormId() + " '" + shown.getCaption() + "' " + shown.getCustomParams());
        list.itemClick("toolbarap", "tblgendata");
        // The generated rows are read back from the entity that load registered as a data service,
        // tda_liquidity_inddet_qing.
        for (DynamicObject row : QueryServiceHelper.query("tda_liquidity_inddet_qing", "*", new QFilter[0])) {
            System.out.println("board data: " + row.get("orgname") + " quick ratio " + row.get("quickratio")
                    + ", month-on-month " + row.get("quickratiomonth"));
        }

        System.out.println("== Decision dashboard (tda_resvisual_new): open");
        FormView home = StandInData.open("tda_resvisual_new");
        System.out.println("org view: " + name(home, "orgview") + ", org: " + name(home, "org") + ", currency: "
                + name(home, "currency") + ", unit: " + home.getModel().getValue("amountunit"));
        for (String key : new String[]{"iframesynthesis_new", "iframecash_new"}) {
            System.out.println(key + ": " + home.<IFrame>getControl(key).getSrc());
        }
        System.out.println("notifications: " + home.getNotifications());

        System.out.println("== Daily liquidity indicator set (tda_liquiditydata): choose the bank org view, save");
        FormView set = StandInData.open("tda_liquiditydata");
        set.getModel().setValue("orgview", StandInData.bankView.getPkValue());
        // The count printed next includes the six liquidity rows that load stored.
        set.doOperation("save");
        System.out.println("org: " + name(set, "org") + ", currency: " + name(set, "currency")
                + ", stored sets: " + QueryServiceHelper.query("tda_liquiditydata", "id", new QFilter[0]).size());
    }

    private static String name(FormView view, String field) {
        // The cast throws ClassCastException for any value that is not a DynamicObject; a null
        // value yields null, which prints as "null".
        DynamicObject value = (DynamicObject) view.getModel().getValue(field);
        return value == null ? null : value.getString("name");
    }
}
