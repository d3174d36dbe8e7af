/*
 * Drives the decision dashboard home form by choosing the white or blue form variant before
 * opening, filling the query fields (org view, org, query date, currency, amount unit) from the
 * user's default settings, and pointing each embedded board IFrame at a source built from those
 * fields. Field changes, the refresh button, tab switches and the settings or query dialogs all
 * end in reFresh or initQingBroadSrc, which reload the IFrames. The page cache carries org view,
 * amount unit, org, the clicked label and a 'coderefresh' flag between events, and the application
 * cache holds this page id per user. Subclasses supply the theme combo items and the entity whose
 * combo items name the top labels.
 */
package kd.tmc.tda.formplugin.anls.home;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.ComboProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.IFrame;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.qing.plugin.actionhandler.QingActionDispatcher;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.common.helper.AmountTransHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;
import kd.tmc.fbp.common.helper.TmcParameterHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.tda.common.enums.DecisionAnlsVisualEnum;
import kd.tmc.tda.common.helper.SysParamHelper;
import kd.tmc.tda.common.helper.TdaCommonHelper;

/**
 * 决策看板（组织视图）
 * 统一抽象父类
 * 向上提取了公共的方法，具体正常模式下或者蓝色皮肤下个性化的方法以抽象方式留给各自的表单插件实现
 */
public abstract class AbstractDecisionAnlsHomePlugin extends AbstractFormPlugin implements ListRowClickListener,
        TabSelectListener, BeforeF7SelectListener {
    /**
     * Only typeLinkEvent writes to it, when a reflective call fails.
     */
    private static final Log logger = LogFactory.getLog(AbstractDecisionAnlsHomePlugin.class);
    /**
     * Action id that closedCallBack matches to apply the result of the default settings dialog.
     */
    public static final String SET_CALL_BACK = "setCallBack";
    /**
     * Action id that closedCallBack matches to apply the result of the query dialog.
     */
    public static final String QUERY_CALL_BACK = "queryCallBack";
    private static final String BTN_SET = "btnset";
    private static final String LABEL_ORGVIEW = "labelorgview";
    private static final String LABEL_ORG = "labelorg";
    private static final String LABEL_QUERYDATE = "labelquerydate";
    private static final String LABEL_CURRENCY = "labelcurrency";
    private static final String LABEL_AMOUNTUNIT = "labelamountunit";
    /**
     * Form ids ending in this suffix are treated as the blue variant everywhere: preOpenForm,
     * afterCreateNewData and initQingBroadSrc all test it with endsWith.
     */
    protected static final String BLUE_SUFFIX = "_bl"; //蓝色配色方案表单后缀
    private static final String topBackgroundImg = "/kingdee/tmc/images/pc/tda/bg/tda_blue_hometop_new.png"; //蓝色方案顶部背景图片


    /**
     * Every custom event renews the cached page id; only 'linkageJump' events are passed on to
     * QingActionDispatcher with this view.
     */
    @Override
    public void  customEvent(CustomEventArgs e) {
        super.customEvent(e);
        appCache();
        if("linkageJump".equals(e.getEventName())){
            QingActionDispatcher.dispatch(e, getView());
        }
    }

    /**
     * Runs before the form opens, so changing the form id here opens the blue variant instead. Two
     * ids map to fixed blue ids; any other id just gains the suffix, e.g. tda_configtheme becomes
     * tda_configtheme_bl. Ids that already end in the suffix are left alone, so the swap never
     * applies twice.
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        DynamicObject defaultSet = TdaCommonHelper.getCurrentUserDefaultSet();
        String formId = e.getFormShowParameter().getFormId();
        // 用户默认主题为蓝色时，改为打开对应的蓝色表单
        if (EmptyUtil.isNoEmpty(defaultSet) && "blue".equals(defaultSet.getString("theme"))
                && !formId.endsWith(BLUE_SUFFIX)) {
            String blueFormId;
            if ("tda_resvisual_new".equals(formId)) {
                blueFormId = "tda_declsviewblue_new_bl";
            } else if ("tda_configtheme_new".equals(formId)) {
                blueFormId = "tda_configtheme_new_bl";
            } else {
                blueFormId = formId + BLUE_SUFFIX;
            }
            e.getFormShowParameter().setFormId(blueFormId);
        }
    }


    /**
     * The buttons and the five top labels get both click and item click listeners, so either event
     * reaches click; the main tab and both basedata fields route to tabSelected and
     * beforeF7Select.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners(BTN_SET, "btnrefresh", LABEL_ORGVIEW, LABEL_ORG, LABEL_QUERYDATE, LABEL_CURRENCY, LABEL_AMOUNTUNIT);
        addItemClickListeners(BTN_SET, "btnrefresh", LABEL_ORGVIEW, LABEL_ORG, LABEL_QUERYDATE, LABEL_CURRENCY, LABEL_AMOUNTUNIT);
        Tab mainTab = this.getView().getControl("tabap");
        mainTab.addTabSelectListener(this);
        BasedataEdit orgview = this.getView().getControl("orgview");
        orgview.addBeforeF7SelectListener(this);
        BasedataEdit org = this.getView().getControl("org");
        org.addBeforeF7SelectListener(this);

        // Only some layouts have a tab controller, hence the null check; selecting one of its tabs
        // switches the main tab through configContainerLabel instead of only renewing the cache.
        Tab tabController = this.getView().getControl("tabcontroller");
        if (tabController != null) {
            tabController.addTabSelectListener(tabSelectEvent -> {
                String tabKey = tabSelectEvent.getTabKey();
                configContainerLabel(tabKey);
            });
        }
    }

    /**
     * A 'coderefresh' flag, set by reFresh, marks a rebuild started by code; then the user's
     * defaults are not re-read and the page cache keeps its values. With no default set the user
     * has no org view permission and creating the data fails with an exception.
     */
    public void createNewData(BizDataEventArgs e) {
        if (!getPageCache().getAll().containsKey("coderefresh")) {
            DynamicObject set = TdaCommonHelper.getCurrentUserDefaultSet();
            String amountUnit = "100000000";
            if (set == null) {
                throw new KDBizException(ResManager.loadKDString("无任何“组织视图”权限，请到“司库云>基础资料>资金管理>资金管理组织视图”菜单进行权限设置。", "FinanceBaseHelper_0",
                        "tmc-tda-common"));
            } else {
                long orgViewId = set.getLong("orgview.id");
                amountUnit = set.getString("amountunit");
                // The defaults go to the page cache, not the model, because afterCreateNewData
                // copies them into the model from there.
                getPageCache().put("orgview", String.valueOf(orgViewId));
                getPageCache().put("amountunit", amountUnit);
            }
            appCache();
        }
        // The flag is cleared on every call, so only the first rebuild after a reFresh skips the
        // defaults.
        getPageCache().remove("coderefresh");
        // On the two new blue forms the top container gets its background image and the clicked
        // label starts at the synthesis entry, which setBlueTopLabel then shows as the title.
        if("tda_declsviewblue_new_bl".equals(getView().getFormShowParameter().getFormId())
                ||"tda_configtheme_new_bl".equals(getView().getFormShowParameter().getFormId())){
            Container containerTop=getControl("hometop");
            containerTop.setBackgroundImg(topBackgroundImg);
            getPageCache().put(CURRENT_LABEL_CLICKED, DecisionAnlsVisualEnum.LABEL_SYNTHESIS_NEW_BL.getName());
        }
    }

    /**
     * Copies the cached defaults into the model, falling back to amount unit 100000000 and org
     * view 0 when the cache is empty, then sets the root permitted org of that view. When no org
     * is found it stops after the error notice, so currency, theme items and board sources stay
     * uninitialised.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        String orgViewId = getPageCache().get("orgview");
        String amountUnit = getPageCache().get("amountunit");
        amountUnit = EmptyUtil.isEmpty(amountUnit) ? "100000000" : amountUnit;
        Long orgView = EmptyUtil.isEmpty(orgViewId) ? 0L : Long.valueOf(orgViewId);
        getModel().setValue("orgview", orgView);
        getModel().setValue("amountunit", amountUnit);
        Long orgId = TdaCommonHelper.getRootPermOrgIdByOrgView(orgView);
        getModel().setValue("org", orgId);

        // Labels are drawn after org view, amount unit and org are set, so they read the new
        // values.
        if (this.getView().getFormShowParameter().getFormId().endsWith(BLUE_SUFFIX)) {
            setBlueTopLabel();
        }

        if (EmptyUtil.isEmpty(orgId)) {
            this.getView().showErrorNotification(ResManager.loadKDString("当前组织视图下无可用组织，请分配组织权限。", "DecisionAnlsVisualResHomePlugin_2",
                    "tmc-tda-formplugin"));
            return;
        }
        // Currency is derived from the org just set, so this must follow the org assignment.
        setCurrentOrgCurrency();
        if (EmptyUtil.isNoEmpty(orgId)) {
            getPageCache().put("org", String.valueOf(orgId));
        } else {
            getPageCache().put("org", null);
        }
        // Theme items are built before the board sources, the same order reFresh uses.
        initThemesComboItem(orgView);
        initQingBroadSrc();
    }

    /**
     * 抽象以形成父类调用子类具体实现(主要是个性化提供不同页面下表单名称不同带来的额外操作)
     *
     * @param orgView 组织视图
     */
    protected abstract void initThemesComboItem(Long orgView);


    /**
     * Loads enabled zh_CN boards of the current theme (blue for suffixed forms, white otherwise)
     * and sets each matching IFrame's src to the board src plus permission parameters, this page
     * id and a random UUID, so the URL differs on every call. Boards whose control key has no
     * IFrame on this form are skipped.
     */
    protected void initQingBroadSrc() {
        QFilter filter = new QFilter("enable", QCP.equals, Boolean.TRUE);
        if (this.getView().getFormShowParameter().getFormId().endsWith(BLUE_SUFFIX)) {
            filter.and("theme", QCP.equals, "blue");
        } else {
            filter.and("theme", QCP.equals, "white");
        }
        filter.and("language", QCP.equals, "zh_CN");
        Map<Object, DynamicObject> boards = TmcDataServiceHelper.loadFromCache("tda_qingboard",
                "control,src", filter.toArray());
        for(DynamicObject board : boards.values()) {
            IFrame iFrame = this.getControl(board.getString("control"));
            if(EmptyUtil.isNoEmpty(iFrame)) {
                iFrame.setSrc(board.getString("src") + getPermCheckParam() + "&mainpageid="
                        + getView().getPageId() + "&randomStr=" + UUID.randomUUID());
                // For the two cash boards the src is set again with notInIds appended when
                // rebuildCashNotInIds returns something; otherwise the first src stays.
                if(iFrame.getKey().equals("iframecash_new_bl") || iFrame.getKey().equals("iframecash_new")) {
                    //现金与负债看板追加需排除的维度id
                    if (EmptyUtil.isNoEmpty(rebuildCashNotInIds())) {
                        iFrame.setSrc(board.getString("src") + getPermCheckParam() + "&mainpageid="
                                + getView().getPageId() + "&randomStr=" + UUID.randomUUID()
                                + "&notInIds=" + rebuildCashNotInIds());
                    }
                }
            }
        }
    }

    /**
     * 启用“仅中国”参数时，返回现金与负债看板需排除的维度
     *
     * @return 排除的小维度id集合
     */
    protected String rebuildCashNotInIds() {
        // The parameter is read for the selected org, so ids are excluded only when that org has
        // it on; with no org selected nothing is excluded.
        DynamicObject org = (DynamicObject) getModel().getValue("org");
        if (EmptyUtil.isNoEmpty(org)) {
            boolean isonlychina = TmcParameterHelper.getAppBoolParameter(TmcAppEnum.TDA.getId(), org.getLong("id"), "isonlychina");
            if (isonlychina) {
                return "2216150254242647040,2221225966489953280,1971009333991049216,2223366190083282944,2220501649238462464,2016797656625708032";
            }
        }
        // Null means no exclusion, which initQingBroadSrc treats as empty and appends nothing.
        return null;
    }

    protected String getPermCheckParam() {
        // Starts with '&' because initQingBroadSrc joins it straight after the board src.
        return "&appnum=tda&entityname=tda_resvisual_new&permitemid=47150e89000000ac";
    }

    /**
     * 判断是否启用了默认组织视图
     */
    public static boolean isEnableDefaultOrgView() {
        // beforeF7Select uses this to decide whether the default org view stays among the
        // selectable views.
        return (Boolean) SysParamHelper.getSysParamValue("isenabledefaultorgview", Boolean.class);
    }

    /**
     * 刷新操作前重置缓存数据
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Only the refresh operation is handled: it renews the per-user page id entry; every other
        // operation passes through untouched.
        AbstractOperate op = (AbstractOperate) args.getSource();
        String key = op.getOperateKey();
        switch (key) {
            case "refresh"://手动刷新后,重置缓存数据
                appCache();
                break;
            default:
        }
    }

    protected void setCurrentOrgCurrency() {
        // With no org selected nothing happens and the previous currency stays.
        DynamicObject org = (DynamicObject) getModel().getValue("org");
        if (EmptyUtil.isNoEmpty(org)) {
            Long orgCurrency = AmountTransHelper.getOrgBaseCurrency(org.getLong("id"));
            getModel().setValue("currency", orgCurrency);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String property = e.getProperty().getName();
        switch (property) {
            // An org view change does not refresh directly; it goes through setOrgInfo, which
            // picks a new org for the view.
            case "orgview":
                //重新选择组织视图后，需重新刷新组织
                setOrgInfo();
                break;
            case "org":
                // The two blue forms keep the top title current: the older one reads it from the
                // type combo, the newer one reuses the last clicked label.
                if ("tda_decisanlsresvisual_bl".equals(getView().getFormShowParameter().getFormId())) {
                    setLabelTopName();
                } else if ("tda_declsviewblue_new_bl".equals(getView().getFormShowParameter().getFormId())) {
                    String labelClicked = getPageCache().get(CURRENT_LABEL_CLICKED);
                    setLabelTopName(labelClicked);
                }
                // Currency is reset before the refresh so reFresh works with the new org's base
                // currency.
                setCurrentOrgCurrency();
                //选择组织后,需重新刷新数据
                reFresh(true);
                break;
            // These fields only change what the boards show, so they reload directly, theme items
            // included.
            case "querydate":
            case "currency":
            case "amountunit":
                this.reFresh(true);
                break;
            default:
                break;
        }
        // Only the first change is checked; when a field is cleared reFresh has already returned
        // early, and this tip tells the user why nothing reloaded.
        ChangeData changeData = e.getChangeSet()[0];
        if (changeData.getNewValue() == null) {
            this.getView().showTipNotification(ResManager.loadKDString("查询条件不能为空，请填写完整。", "DecisionAnlsVisualResHomePlugin_4",
                    "tmc-tda-formplugin"));
        }
    }

    /**
     * Finds the root permitted org of the chosen org view. Without one the cached org is cleared,
     * an error is shown and the model's org keeps its old value. An empty org view does nothing.
     */
    private void setOrgInfo() {
        DynamicObject orgview = (DynamicObject) this.getModel().getValue("orgview");
        if (EmptyUtil.isNoEmpty(orgview)) {
            Long orgViewId = orgview.getLong("id");
            Long orgId = TdaCommonHelper.getRootPermOrgIdByOrgView(orgViewId);
            if (!EmptyUtil.isNoEmpty(orgId)) {
                this.getPageCache().put("org", null);
                this.getView().showErrorNotification(ResManager.loadKDString("当前组织视图下无可用组织，请分配组织权限。", "DecisionAnlsVisualResHomePlugin_2",
                        "tmc-tda-formplugin"));
                return;
            }
            this.getPageCache().put("org", String.valueOf(orgId));
            getModel().setValue("org", orgId);
            setCurrentOrgCurrency();
        }
    }

    @Override
    public void click(EventObject evt) {
        Control source = (Control) evt.getSource();
        String proKey = source.getKey();
        // Refresh reloads with theme items, the set button opens the default settings dialog, and
        // all five top labels open the same query dialog.
        switch (proKey) {
            case "btnrefresh":
                this.reFresh(true);
                break;
            case BTN_SET:
                this.showSetPage();
                break;
            case LABEL_ORGVIEW:
            case LABEL_ORG:
            case LABEL_QUERYDATE:
            case LABEL_CURRENCY:
            case LABEL_AMOUNTUNIT:
                this.showQueryPage();
                break;
            default:
        }
    }

    //非模态表单下进入点击子模块跳转
    private void configContainerLabel(String proKey) {
        // Expects a tab key containing '_bl' and activates the main tab named by the part before
        // its last occurrence, e.g. 'sample_bl' activates 'sample'.
        String tabapName = proKey.substring(0, proKey.lastIndexOf(BLUE_SUFFIX));
        Tab tab = this.getView().getControl("tabap");
        tab.activeTab(tabapName);
        // The title is looked up with the suffixed key and cached under CURRENT_LABEL_CLICKED, so
        // later org changes and setBlueTopLabel show it too.
        String titleName = DecisionAnlsVisualEnum.getName(proKey);
        getPageCache().put(CURRENT_LABEL_CLICKED, titleName);
        if("tda_declsviewblue_new_bl".equals(getView().getFormShowParameter().getFormId())){
            setLabelTopName(titleName);
        }
    }

    /**
     * 查询条件完整时刷新当前页面数据
     */
    protected void reFresh(boolean needInitRPComItem) {
        // All five query fields must be filled; if any is empty nothing is cached or reloaded.
        DynamicObject orgview = (DynamicObject) this.getModel().getValue("orgview");
        DynamicObject org = (DynamicObject) this.getModel().getValue("org");
        Date queryDate = (Date) this.getModel().getValue("querydate");
        DynamicObject currency = (DynamicObject) this.getModel().getValue("currency");
        String amountUnit = (String) this.getModel().getValue("amountunit");
        if (EmptyUtil.isAnyoneEmpty(orgview, org, queryDate, currency, amountUnit)) {
            return;
        }
        appCache();
        // Marks the next createNewData as code-triggered so it keeps the cached values instead of
        // reloading the user's defaults.
        getPageCache().put("coderefresh", "true");
        // typeLinkEvent passes false, so a linked combo change reloads the boards without
        // rebuilding the theme items.
        if (needInitRPComItem) {
            this.initThemesComboItem(orgview.getLong("id"));
        }
        this.initQingBroadSrc();
    }

    /**
     * 根据类型，通过反射调用方法变更联动的combo下拉项
     */
    protected void typeLinkEvent(String propertyChanged, String typeTag, String linkTag, String methodName) {
        // When the type field changed, a filled type calls the method named methodName with false
        // to rebuild the linked combo, and an empty type clears the linked value and its items.
        // When the linked field changed, an empty value rebuilds the items the same way and a
        // filled value reloads the boards without rebuilding theme items.
        try {
            if (propertyChanged.equals(typeTag)) {
                String type = (String) getModel().getValue(typeTag);
                if (EmptyUtil.isNoEmpty(type)) {
                    // getDeclaredMethod looks only at the runtime class itself, so the method must
                    // be declared in the concrete class, not inherited, and take one boolean
                    // parameter.
                    Method method = this.getClass().getDeclaredMethod(methodName, boolean.class);
                    method.invoke(this, false);
                } else {
                    getModel().setValue(linkTag, "");
                    ComboEdit comboEdit = this.getView().getControl(linkTag);
                    comboEdit.setComboItems(null);
                }
            } else if (propertyChanged.equals(linkTag)) {
                String date = (String) getModel().getValue(linkTag);
                if (EmptyUtil.isEmpty(date)) {
                    Method method = this.getClass().getDeclaredMethod(methodName, boolean.class);
                    method.invoke(this, false);
                } else {
                    this.reFresh(false);
                }
            }
        } catch (Exception e) {
            logger.error("反射根据类型设置下拉框列表失败", e);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        // Limits the org view picker to views authorised for the current user and the org picker
        // to the chosen view's scheme.
        String property = evt.getProperty().getName();
        ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
        switch (property) {
            case "orgview":
                DataSet ds = TmcOrgDataHelper.getAuthorizedBankOrgViewDataSet(RequestContext.get().getCurrUserId());
                DataSet authorizedDs = ds;
                // Unless the default org view is enabled, that view is filtered out of the
                // authorised set.
                if (!isEnableDefaultOrgView()) {
                    ds = ds.filter("id != " + TdaCommonHelper.DEFAULT_FUN_ORG_VIEW_ID);
                }
                Set<Long> ids = new HashSet<>(16);
                while (ds.hasNext()) {
                    Row row = ds.next();
                    ids.add(row.getLong("id"));
                }
                ds.close();
                authorizedDs.close();
                showParameter.getListFilterParameter().getQFilters().add(new QFilter("id", QCP.in, ids));
                break;
            case "org":
                DynamicObject orgView = (DynamicObject) this.getModel().getValue("orgview");
                // The org list gets the view's number as a custom parameter; with no view chosen
                // it gets a filter on id -1 instead.
                if (orgView != null) {
                    showParameter.setCustomParam("orgViewSchemeNumber", orgView.getString("number"));
                } else {
                    showParameter.getListFilterParameter().getQFilters().add(new QFilter("id", QCP.equals, -1));
                }
                break;
        }
    }

    /**
     * 界面tab切换时刷新缓存数据
     *
     * @param tabSelectEvent
     */
    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        // Only renews the cached page id; switching tabs does not reload the boards.
        appCache();
    }

    /**
     * 缓存当前用户的主页面id
     */
    private void appCache() {
        // Keyed by user id plus 'mainpageid', so each user has one entry, overwritten by whichever
        // page calls this last; the entry is put with a 60000 timeout and renewed by the many
        // callers.
        AppCache.get("tda")
                .put(RequestContext.get().getCurrUserId() + "mainpageid", getView().getPageId(), 60000);
    }

    /**
     * Opens the default settings form modally, editing the user's existing record or adding one
     * when none exists; the result reaches closedCallBack under SET_CALL_BACK.
     */
    private void showSetPage() {
        BaseShowParameter showParameter = new BaseShowParameter();
        showParameter.setFormId("tda_userdefaultset");
        showParameter.setShowTitle(false);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCloseCallBack(new CloseCallBack(this, SET_CALL_BACK));

        DynamicObject defaultSet = TdaCommonHelper.getCurrentUserDefaultSet();
        if (EmptyUtil.isNoEmpty(defaultSet)) {
            showParameter.setPkId(defaultSet.getPkValue());
            showParameter.setStatus(OperationStatus.EDIT);
        } else {
            showParameter.setStatus(OperationStatus.ADDNEW);
        }
        this.getView().showForm(showParameter);
    }

    private void showQueryPage() {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("tda_userqueryset");
        // Blue ids map back to their white ids so the query dialog always gets a white parent id,
        // e.g. tda_configtheme_bl becomes tda_configtheme; other ids pass unchanged.
        String formId = this.getView().getFormShowParameter().getFormId();
        if("tda_declsviewblue_new_bl".equals(formId)){
            formId="tda_resvisual_new";
        }else if("tda_configtheme_new_bl".equals(formId)){
            formId="tda_configtheme_new";
        }else if("tda_decisanlsresvisual_bl".equals(formId)){
            formId="tda_decisanlsresvisual";
        }else if("tda_configtheme_bl".equals(formId)){
            formId="tda_configtheme";
        }
        showParameter.setCustomParam("parentFormId", formId);
        showParameter.setShowTitle(false);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCloseCallBack(new CloseCallBack(this, QUERY_CALL_BACK));
        this.getView().showForm(showParameter);
    }

    /**
     * Results are applied only when the dialog returns non-empty data; a cancelled dialog changes
     * nothing.
     */
    public void closedCallBack(ClosedCallBackEvent evt) {
        if (SET_CALL_BACK.equals(evt.getActionId())) {
            Object returnData = evt.getReturnData();
            if (EmptyUtil.isNoEmpty(returnData)) {
                Map<String, Object> returnMap = (Map<String, Object>) returnData;
                // A new org view from the settings dialog resets org to its root permitted org and
                // currency to that org's default, like the initial load.
                if (returnMap.get("orgview") != null) {
                    DynamicObject dynamicObject = (DynamicObject) returnMap.get("orgview");
                    Long orgViewId = dynamicObject.getLong("id");
                    getModel().setValue("orgview", orgViewId);
                    Long defaultOrgId = TdaCommonHelper.getRootPermOrgIdByOrgView(orgViewId);
                    getModel().setValue("org", defaultOrgId);
                    getModel().setValue("currency", TdaCommonHelper.getDefaultCurrencyByOrg(defaultOrgId));
                }
                if (returnMap.get("amountunit") != null) {
                    getModel().setValue("amountunit", returnMap.get("amountunit"));
                }
                // Only these three blue forms redraw the top labels here; other forms keep their
                // labels.
                if ("tda_decisanlsresvisual_bl".equals(this.getView().getFormShowParameter().getFormId())
                        ||"tda_declsviewblue_new_bl".equals(this.getView().getFormShowParameter().getFormId())
                        ||"tda_configtheme_new_bl".equals(getView().getFormShowParameter().getFormId())
                        ) {
                    setBlueTopLabel();
                }

                // The variant is chosen only in preOpenForm, so a theme change cannot apply to the
                // open page and the user is told to reopen it.
                if (EmptyUtil.isNoEmpty(returnMap.get("changeTheme"))) {
                    getView().showTipNotification(ResManager.loadKDString("主题色切换后，为确保新的主题颜色准确呈现，请退出当前页面后重新进入。","DecisionAnlsVisualResHomePlugin_3",
                            "tmc-tda-formplugin"));
                }
                appCache();
            }
        } else if (QUERY_CALL_BACK.equals(evt.getActionId())) {
            Object returnData = evt.getReturnData();
            if (EmptyUtil.isNoEmpty(returnData)) {
                Map<String, Object> returnMap = (Map<String, Object>) returnData;
                // Org view and org are kept when the dialog returns none, but date, currency and
                // amount unit are always overwritten, null included.
                if (returnMap.get("orgview") != null) {
                    getModel().setValue("orgview", returnMap.get("orgview"));
                }
                if (returnMap.get("org") != null) {
                    getModel().setValue("org", returnMap.get("org"));
                }
                getModel().setValue("querydate", returnMap.get("querydate"));
                getModel().setValue("currency", returnMap.get("currency"));
                getModel().setValue("amountunit", returnMap.get("amountunit"));
                // Labels are redrawn after all values are set so they show the new query.
                setBlueTopLabel();
                appCache();
            }
        }
    }

    protected void setLabelTopName() {
        // Finds the display name of the current 'type' value among the combo items of the subclass
        // entity; if none matches the title becomes empty.
        List<ValueMapItem> typeProperty = getEnumItemsByProperty("type");
        String typeName = "";
        if (!typeProperty.isEmpty()) {
            for (ValueMapItem valueMapItem : typeProperty) {
                if (valueMapItem.getValue().equals(getModel().getValue("type"))) {
                    typeName = String.valueOf(valueMapItem.getName());
                    break;
                }
            }
        }
        Label labelTopName = this.getView().getControl("labeltopname");
        labelTopName.setText(typeName);
    }

    protected void setLabelTopName(String typeName) {
        // Used where the title comes from a clicked label rather than the type combo.
        Label labelTopName = this.getView().getControl("labeltopname");
        labelTopName.setText(typeName);
    }

    private void setBlueTopLabel() {
        // Copies the query fields into the top labels, showing empty text for a missing org view,
        // org or currency.
        DynamicObject orgView = (DynamicObject) getModel().getValue("orgview");
        DynamicObject org = (DynamicObject) getModel().getValue("org");
        DynamicObject currency = (DynamicObject) getModel().getValue("currency");
        Label labelOrgView = this.getView().getControl(LABEL_ORGVIEW);
        labelOrgView.setText(EmptyUtil.isEmpty(orgView) ? "" : orgView.getString("name"));
        Label labelOrg = this.getView().getControl(LABEL_ORG);
        labelOrg.setText(EmptyUtil.isEmpty(org) ? "" : org.getString("name"));
        // Same title split as propertyChanged: the new blue form shows the cached clicked label,
        // or the synthesis entry when none is cached; other forms use the type combo.
        if ("tda_declsviewblue_new_bl".equals(getView().getFormShowParameter().getFormId())) {
            String labelClicked = getPageCache().get(CURRENT_LABEL_CLICKED);
            if (labelClicked != null && !"".equals(labelClicked)) {
                setLabelTopName(labelClicked);
            } else {
                setLabelTopName(DecisionAnlsVisualEnum.LABEL_SYNTHESIS_NEW_BL.getName());
            }
        } else {
            setLabelTopName();
        }
        Label labelBizDate = this.getView().getControl(LABEL_QUERYDATE);
        labelBizDate.setText(DateUtils.formatString((Date) getModel().getValue("querydate"), "yyyy-MM-dd"));
        Label labelCurrency = this.getView().getControl(LABEL_CURRENCY);
        labelCurrency.setText(EmptyUtil.isEmpty(currency) ? "" : currency.getString("name"));
        Label labelAmountUnit = this.getView().getControl(LABEL_AMOUNTUNIT);
        // Shows the combo name matching the model's amount unit; when no item matches the label
        // keeps its old text, and when the entity has no amountunit field a fixed resource text is
        // used.
        List<ValueMapItem> unitProperty = getEnumItemsByProperty("amountunit");
        if (!unitProperty.isEmpty()) {
            for (ValueMapItem valueMapItem : unitProperty) {
                if (valueMapItem.getValue().equals(getModel().getValue("amountunit"))) {
                    labelAmountUnit.setText(String.valueOf(valueMapItem.getName()));
                    break;
                }
            }
        } else {
            labelAmountUnit.setText(ResManager.loadKDString("亿元", "DecisionAnlsVisualResHomePlugin_0",
                    "tmc-tda-formplugin"));
        }
    }

    /**
     * Reads combo items from the metadata of the entity named by getBlueEntityName, not from this
     * form's model, so the property must be a combo field there; a missing property gives an empty
     * list.
     */
    public List<ValueMapItem> getEnumItemsByProperty(String property) {
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(getBlueEntityName());
        DynamicProperty propertyObj = dataEntityType.getProperty(property);
        if (propertyObj == null) {
            return Collections.emptyList();
        } else {
            return  ((ComboProp) propertyObj).getComboItems();
        }
    }

    /**
     * 获得实体标识，便于获取字段的下拉项
     */
    protected abstract String getBlueEntityName();



    /**
     * Page cache key of the clicked label's title, written by createNewData and configContainerLabel.
     */
    private static final String CURRENT_LABEL_CLICKED="labelClicked";
}
