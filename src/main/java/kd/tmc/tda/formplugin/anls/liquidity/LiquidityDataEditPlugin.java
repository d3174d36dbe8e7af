/*
 * Edit plugin for the daily liquidity indicator set that narrows two lookups and keeps org and
 * currency in step with the chosen org view. The orgview lookup offers only bank org views the
 * current user may access, minus the default view unless the isenabledefaultorgview system
 * parameter is on. The org lookup is scoped by the chosen view's number and lists nothing when no
 * view is chosen. Choosing an org view fills org with the root permitted org, and that org change
 * in turn sets currency to the org's base currency.
 */
package kd.tmc.tda.formplugin.anls.liquidity;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.helper.AmountTransHelper;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.tda.common.helper.SysParamHelper;
import kd.tmc.tda.common.helper.TdaCommonHelper;

/**
 * @desc 日资金流动指标集编辑 界面插件
 */
public class LiquidityDataEditPlugin extends AbstractBillPlugIn {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 组织视图F7按当前用户有权限的组织视图过滤
        BasedataEdit orgViewF7 = this.getControl("orgview");
        orgViewF7.addBeforeF7SelectListener(beforeF7SelectEvent -> {
            ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
            // This runs every time the lookup opens, so the permitted views are read again for the
            // current user at that moment rather than once at form load.
            DataSet ds = TmcOrgDataHelper.getAuthorizedBankOrgViewDataSet(RequestContext.get().getCurrUserId());
            DataSet authorizedDs = ds;
            // 未启用默认组织视图时，排除默认组织视图
            if (!((Boolean) SysParamHelper.getSysParamValue("isenabledefaultorgview", Boolean.class))) {
                ds = ds.filter("id != " + TdaCommonHelper.DEFAULT_FUN_ORG_VIEW_ID);
            }
            Set<Long> ids = new HashSet<>(16);
            while (ds.hasNext()) {
                ids.add(ds.next().getLong("id"));
            }
            ds.close();
            authorizedDs.close();
            // The permitted ids are gathered into a set and added as an id in filter alongside the
            // list's existing filters.
            showParameter.getListFilterParameter().getQFilters().add(new QFilter("id", "in", ids));
        });

        // 组织F7按所选组织视图过滤，未选组织视图时不显示任何组织
        BasedataEdit orgF7 = this.getControl("org");
        orgF7.addBeforeF7SelectListener(beforeF7SelectEvent -> {
            ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();

            DynamicObject orgView = (DynamicObject) this.getModel().getValue("orgview");
            if (orgView != null) {
                // The view's number goes over as the orgViewSchemeNumber custom parameter rather
                // than as a filter, so the lookup list applies it itself.
                showParameter.setCustomParam("orgViewSchemeNumber", orgView.getString("number"));
            } else {
                showParameter.getListFilterParameter().getQFilters().add(new QFilter("id", "=", -1));
            }
        });
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String property = e.getProperty().getName();
        ChangeData[] changeData = e.getChangeSet();
        Object newValue = changeData[0].getNewValue();
        Object oldValue = changeData[0].getOldValue();
        // This compares references, so it returns early only when both values are the same object,
        // for example both null.
        if (newValue == oldValue) {
            return;
        }
        // setOrgInfo sets org, which fires this method again for org and then sets currency, so a
        // single org view change updates both fields.
        if ("orgview".equals(property)) {
            // 切换组织视图，刷新组织
            setOrgInfo();
        } else if ("org".equals(property)) {
            // 切换组织，刷新币种
            DynamicObject org = (DynamicObject) newValue;
            if (EmptyUtil.isNoEmpty(org)) {
                // Currency is changed only when an org is chosen; clearing org leaves the previous
                // currency in place.
                Long baseCurrencyId = AmountTransHelper.getOrgBaseCurrency((Long) org.getPkValue());
                // 设置为组织本位币
                this.getModel().setValue("currency", baseCurrencyId);
            }
        }
    }

    /**
     * 编辑界面，设置组织信息
     */
    private void setOrgInfo() {
        DynamicObject orgview = (DynamicObject) this.getModel().getValue("orgview");
        if (EmptyUtil.isNoEmpty(orgview)) {
            Long orgViewId = orgview.getLong("id");
            // The root org the user holds permission on within this view becomes the org. When
            // there is none, a business exception stops the change and asks for org permissions to
            // be assigned.
            Long orgId = TdaCommonHelper.getRootPermOrgIdByOrgView(orgViewId);
            if (EmptyUtil.isEmpty(orgId)) { //当前组织视图下无可用组织
                throw new KDBizException(ResManager.loadKDString("当前组织视图下无可用组织，请分配组织权限。", "DecisionAnlsVisualResHomePlugin_2",
                        "tmc-tda-formplugin", new Object[0]));
            }
            this.getModel().setValue("org", orgId);

        }
    }

}
