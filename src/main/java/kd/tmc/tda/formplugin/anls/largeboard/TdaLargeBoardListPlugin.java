/*
 * Handles the large-board list toolbar. After the view, configure or design operation runs, it
 * opens the matching form for the currently selected board, and the tblgendata button calls the
 * largeBoardUpdateService business service. openSelectedLargeBoardPage takes the selected row's
 * primary key, loads a few fields of that gbs_largeboard record and passes them on as custom
 * parameters. The configure form opens as a small modal dialog, while the view and design forms
 * open in a new main tab titled with the board name.
 */
package kd.tmc.tda.formplugin.anls.largeboard;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 大屏看板列表按钮操作
 */
public class TdaLargeBoardListPlugin extends AbstractListPlugin {
    private final static String BTN_VIEW = "tdaview";
    private final static String BTN_DESIGN = "tdadesign";
    private final static String BTN_CONFIG = "tdaconfig";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this listener itemClick is never called for toolbar items, so the tblgendata
        // button would do nothing.
        this.addItemClickListeners("toolbarap"); //添加工具栏按钮监听
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);

        String opKey = afterDoOperationEventArgs.getOperateKey();
        // Reacting in afterDoOperation means a form opens only after the bound operation has run.
        // Operation keys other than the three constants are ignored.
        switch (opKey) {
            case BTN_VIEW:
                this.openSelectedLargeBoardPage("tda_rp_design_show"); // 查看
                break;
            case BTN_CONFIG:
                this.openSelectedLargeBoardPage("tda_largeboard_layout"); // 配置看板
                break;
            case BTN_DESIGN:
                this.openSelectedLargeBoardPage("tda_report_design"); // 设计
                break;
        }

    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String key = evt.getItemKey();
        if ("tblgendata".equals(key)){
            // Calls executeForHandUpdate of largeBoardUpdateService in the tmc/tda application
            // with no arguments, and ignores its result.
            DispatchServiceHelper.invokeBizService("tmc", "tda", "largeBoardUpdateService", "executeForHandUpdate");
        }
    }

    /**
     * 打开选择的大屏看板进行业务操作（查看、配置、设计）
     *
     * @param formId
     */
    private void openSelectedLargeBoardPage(String formId) {
        BillList billList = this.getControl("billlistap");

        // Only the current selected row is used; with nothing selected the method returns and no
        // form opens.
        ListSelectedRow selectedRow = billList.getCurrentSelectedRowInfo();
        if (selectedRow == null) {
            return;
        }
        QFilter qFilter = new QFilter("id", "=", selectedRow.getPrimaryKeyValue());
        // The board record is fetched by primary key. The configure branch reads all six fields,
        // while the other branches use only name, for the caption.
        DynamicObject largeBoard = QueryServiceHelper.queryOne("gbs_largeboard", "name,biztheme,themename,themecode,billno,versionidentifier", new QFilter[]{qFilter});
        FormShowParameter param = new FormShowParameter();
        // Every target form receives the selected row's bill number as configtag, whichever branch
        // follows.
        param.getCustomParams().put("configtag", selectedRow.getBillNo());
        param.setFormId(formId);
        if ("tda_rp_design_show".equals(formId)) {
            param.setCustomParam("skippermcheck", "true"); //跳过查看(预览)按钮权限校验
        }
        if (formId.equals("tda_largeboard_layout")) {
            // A board that is no longer found has nothing to configure, so no form opens.
            if (largeBoard == null) {
                return;
            }
            StyleCss css = new StyleCss();
            css.setWidth("690");
            css.setHeight("285");
            // The modal configure dialog gets a fixed 690 by 285 inline size.
            param.getOpenStyle().setInlineStyleCss(css);
            param.setCustomParam("name", largeBoard.get("name"));// 看板名称
            param.setCustomParam("biztheme", largeBoard.get("biztheme"));//业务主题
            param.setCustomParam("themename", largeBoard.get("themename"));//业务主题名称
            param.setCustomParam("themecode", largeBoard.get("themecode"));//业务主题编码
            param.setCustomParam("parentbillno", largeBoard.get("billno"));//父单据编号
            param.setCustomParam("versionidentifier", largeBoard.get("versionidentifier"));//版本标识


            param.setCaption(ResManager.loadKDString("大屏看板扩展", "TdaLargeBoardListPlugin_0", "tmc-tda-formplugin", new Object[0]));

            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
            // The bizmenu value this list was opened with is forwarded unchanged, so the configure
            // form sees the same business menu.
            param.getCustomParams().put("bizmenu", customParams.get("bizmenu"));//业务菜单

            param.getOpenStyle().setShowType(ShowType.Modal);
        } else {
            // The caption is set only when the board record was found; otherwise no caption is set
            // for the new tab.
            if (largeBoard != null) {
                param.setCaption(largeBoard.getString("name"));
            }
            param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        }
        this.getView().showForm(param);
    }
}
