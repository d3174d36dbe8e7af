/*
 * Liquidity indicator detail board that reloads the liquityentity grid and the accounting period
 * label. The reload happens when org, query date, currency or amount unit changes, after data
 * binding, and when the refresh button is clicked. loadDataAndFillEntry instantiates a data-fetch
 * class by name, queries it with filters built from the header fields, and turns each non-empty
 * result row into an entry map and a cell style for each positive growth. The amount due within
 * three months is converted through tranRate and getRate, which reuse a per-plugin rate cache keyed
 * by source currency, org view, target currency and date. The inddetail button opens the
 * tda_liquidity_inddet report in a new tab.
 */
package kd.tmc.tda.formplugin.anls.liquidity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bd.gbs.plugin.largeboard.api.IDataSnapExecute;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportShowParameter;
import kd.tmc.fbp.common.helper.AmountTransHelper;
import kd.tmc.fbp.common.helper.TmcBusinessBaseHelper;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.tda.common.helper.LiquidityDataCheckHelper;

/**
 * @desc 流动性指标明细查询功能实现
 */
public class LiquidityIndicatorDetailPlugin extends AbstractFormPlugin {

    private static final Log logger = LogFactory.getLog(LiquidityIndicatorDetailPlugin.class);

    private static final String OP_IND_DETAIL = "inddetail";
    /**
     * Font colour for an indicator whose month-on-month growth is above zero.
     */
    private static final String COLOR_THEMECOLOR = "rgba(255, 0, 0, 1)";
    /**
     * Background for filled rows on the standard form; ROW_BACK_COLOR_BL replaces it when the form
     * id ends in _bl.
     */
    private static final String ROW_BACK_COLOR = "rgba(210, 234, 241, .2)";

    private static final String ROW_BACK_COLOR_BL = "rgba(0, 59, 97, .9)";
    /**
     * 汇率缓存
     */
    private Map<String, BigDecimal> rateCache = new HashMap<>(16);

    /**
     * 流动性指标明细取数类
     */
    private static final String LIQUIDITY_INDICATOR_CLASS =
            "kd.tmc.tda.report.liquidity.qing.LiquidityIndicatorDetailQingDataListPlugin";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Both controls are routed to click; without this registration neither button reacts.
        this.addClickListeners(OP_IND_DETAIL, "btnrefresh");
    }

    /**
     * 值改变触发
     *
     * @param e
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String property = e.getProperty().getName();
        // Each of these four header fields triggers a full reload. orgview is not listed, so a
        // change to orgview alone does not reload here.
        switch (property) {
            case "org":
            case "querydate":
            case "currency":
            case "amountunit":
                this.loadDataAndFillEntry();
                break;
            default:
                break;
        }
    }

    /**
     * 绑定完成后触发
     *
     * @param event
     */
    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);

        // 获取并填充流动性指标分录数据
        this.loadDataAndFillEntry();
    }

    /**
     * 控件点击事件
     *
     * @param evt
     */
    @Override
    public void click(EventObject evt) {
        Control source = (Control) evt.getSource();
        String proKey = source.getKey();
        switch (proKey) {
            case OP_IND_DETAIL:
                this.liquidityIndicatorDetailView();
                break;
            case "btnrefresh":
                this.loadDataAndFillEntry();
                break;
            default:
                break;
        }
    }

    /**
     * 指标明细查询
     */
    private void liquidityIndicatorDetailView() {
        ReportShowParameter parameter = new ReportShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setFormId("tda_liquidity_inddet");

        // The report opens with an empty custom parameter map, so none of this board's header
        // values are passed to it.
        parameter.setCustomParams(new HashMap<>(4));
        this.getView().showForm(parameter);
    }

    /**
     * 加载流动性指标分录数据
     */
    private void loadDataAndFillEntry() {
        Date queryDate = (Date) this.getModel().getValue("querydate");
        DynamicObject orgview = (DynamicObject) this.getModel().getValue("orgview");
        DynamicObject org = (DynamicObject) this.getModel().getValue("org");
        DynamicObject currency = (DynamicObject) this.getModel().getValue("currency");
        String amountUnit = (String) this.getModel().getValue("amountunit");
        // Nothing is loaded, and the period label is not updated, until all five header values are
        // filled in.
        if (EmptyUtil.isAnyoneEmpty(orgview, org, queryDate, currency, amountUnit)) {
            return;
        }

        EntryGrid entryGrid = this.getView().getControl("liquityentity");
        String formId = this.getView().getFormShowParameter().getFormId();
        // The grid is filled only when the form has a liquityentity grid and its id does not end
        // with _new. The period label further down is refreshed in either case.
        if (null != entryGrid && !formId.endsWith("_new")) { // 新流动性指标看板不处理逻辑
            QFilter orgViewFilter = new QFilter("orgview", "=", orgview);
            QFilter orgFilter = new QFilter("org", "=", org);
            QFilter currencyFilter = new QFilter("currency", "=", currency);
            QFilter queryDateFilter = new QFilter("querydate", "=", queryDate);
            QFilter amountUnitFilter = new QFilter("amountunit", "=", this.getModel().getValue("amountunit"));
            QFilter[] qFilters = new QFilter[]{orgViewFilter, orgFilter, queryDateFilter, currencyFilter,
                    amountUnitFilter};

            List<Map<String, Object>> entryList = new ArrayList<>(10);
            List<CellStyle> cellStyles = new ArrayList<>(10);
            List<Integer> changeBackColorIndexs = new ArrayList<>(10);
            DataSet ds = null;
            try { // 调用取数类
                // The fetch class is instantiated reflectively from its fully qualified name on
                // every reload. It is queried for tda_liquidity_inddet_qing with an empty second
                // argument and the five header filters.
                IDataSnapExecute service = (IDataSnapExecute) Class.forName(LIQUIDITY_INDICATOR_CLASS).newInstance();
                ds = service.data("tda_liquidity_inddet_qing", "", qFilters);
                // 逐行遍历取数结果，跳过空行，行号只对非空行递增
                Iterator<Row> iterator = ds.iterator();
                // index counts only kept rows, so it matches the grid row each entry lands in. For
                // result rows A, empty, B, the styles and backgrounds target rows 0 and 1.
                for (int index = 0; iterator.hasNext(); ) {
                    Row row = iterator.next();
                    if (LiquidityDataCheckHelper.isEmptyRow(row)) {
                        continue;
                    }
                    changeBackColorIndexs.add(index);
                    cellStyles.addAll(this.createCellStyle(row, index));
                    entryList.add(this.createLiquidityEntry(row));
                    index++;
                }
            } catch (Exception e) {
                // Any exception while fetching or building rows is logged and shown to the user.
                // Rows gathered before it are still filled, so the grid can end up partial or empty.
                logger.error("获取流动性指标明细数据错误，", e);
                this.getView().showErrorNotification(ResManager.loadKDString("获取流动性指标明细数据错误。",
                        "LiquidityIndicatorDetailPlugin_1", "tmc-tda-formplugin", new Object[0]));
            } finally {
                if (ds != null) {
                    ds.close();
                }
            }

            // 填充行
            AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
            // The dataChanged flag is saved before the fill and restored after it, so a reload
            // does not leave the form marked as changed.
            boolean dataChanged = this.getModel().getDataChanged();
            model.beginInit();
            TmcViewInputHelper.batchFillEntity("liquityentity", model, entryList);
            model.endInit();
            // Refreshes the grid so it shows the rows just written to the model.
            this.getView().updateView("liquityentity");
            this.getModel().setDataChanged(dataChanged);

            // 设置单元格样式
            entryGrid.setCellStyle(cellStyles);

            // 设置行背景色，兼容原版/蓝灰主题
            if (formId.endsWith("_bl")) {
                // Every kept row index is listed, so all filled rows get the theme background.
                entryGrid.setRowBackcolor(ROW_BACK_COLOR_BL,
                        changeBackColorIndexs.stream().mapToInt(Integer::intValue).toArray());
            } else {
                entryGrid.setRowBackcolor(ROW_BACK_COLOR,
                        changeBackColorIndexs.stream().mapToInt(Integer::intValue).toArray());
            }
        }
        // 更新真实会计期间
        Label realdatetext = this.getView().getControl("realdatetext");
        Map<String, Object> paramMap = new HashMap<>(8);
        paramMap.put("querydate", queryDate);
        paramMap.put("orgview", orgview);
        paramMap.put("org", org);
        // The label uses the real query date from the helper, shifted by -1 month through
        // getLastDateOfAnyMonth and formatted as yyyy-MM.
        Date realQueryDate = LiquidityDataCheckHelper.getRealQueryDate(paramMap);

        realdatetext.setText(
                String.format(ResManager.loadKDString("会计期间：%s", "LiquidityIndicatorDetailPlugin_0", "tmc-tda-formplugin",
                        new Object[0]),
                        DateUtils.formatString(DateUtils.getLastDateOfAnyMonth(realQueryDate, -1), "yyyy-MM")));
    }

    /**
     * 根据取数数据创建指标格式信息
     *
     * @param row 取数数据行
     * @return
     */
    private List<CellStyle> createCellStyle(Row row, int index) {
        // One CellStyle is built for each indicator whose growth is positive, setting that field of
        // the row in red font. A row with no positive growth gets no style.
        List<CellStyle> cellStyles = new ArrayList<>(4);
        BigDecimal intCoverRatioMonth = row.getBigDecimal("intcoverratiomonth");
        // 利息保障倍数（EBITDA/当年利息支出）环比增速 >0
        if (intCoverRatioMonth.compareTo(BigDecimal.ZERO) > 0) {
            CellStyle cellStyle = new CellStyle();
            cellStyle.setFieldKey("intcoverratio");
            cellStyle.setRow(index);
            cellStyle.setForeColor(COLOR_THEMECOLOR);
            cellStyles.add(cellStyle);
        }
        BigDecimal quickRatioMonth = row.getBigDecimal("quickratiomonth");
        // 速动比率(速动资产/流动负债)环比增速 >0
        if (quickRatioMonth.compareTo(BigDecimal.ZERO) > 0) {
            CellStyle cellStyle = new CellStyle();
            cellStyle.setFieldKey("quickratio");
            cellStyle.setRow(index);
            cellStyle.setForeColor(COLOR_THEMECOLOR);
            cellStyles.add(cellStyle);
        }
        BigDecimal flowRatioMonth = row.getBigDecimal("flowratiomonth");
        // 流动比率（流动资产/流动负债）环比增速> 0
        if (flowRatioMonth.compareTo(BigDecimal.ZERO) > 0) {
            CellStyle cellStyle = new CellStyle();
            cellStyle.setFieldKey("flowratio");
            cellStyle.setRow(index);
            cellStyle.setForeColor(COLOR_THEMECOLOR);
            cellStyles.add(cellStyle);
        }
        BigDecimal fundDueThreeMthRatioMonth = row.getBigDecimal("fundduethreemthratiomonth");
        //未来3个月带息负债/资金比例环比增速 >0
        if (fundDueThreeMthRatioMonth.compareTo(BigDecimal.ZERO) > 0) {
            CellStyle cellStyle = new CellStyle();
            cellStyle.setFieldKey("fundduethreemthratio");
            cellStyle.setRow(index);
            cellStyle.setForeColor(COLOR_THEMECOLOR);
            cellStyles.add(cellStyle);
        }
        return cellStyles;
    }

    /**
     * 封装指标数据到流动指标集数组中
     *
     * @param row
     * @return
     */
    private Map<String, Object> createLiquidityEntry(Row row) {
        Map<String, Object> liquidityMap = new HashMap<>(16);
        liquidityMap.put("orgname", row.getString("orgname"));
        // Values are rounded half-up to two places. The two debt rates and duethreemonthratio
        // become strings with a percent sign, so 45.678 becomes "45.68%", while the other ratios
        // stay numbers.
        liquidityMap.put("assetsdebtrate",
                row.getBigDecimal("assetsdebtrate").setScale(2, RoundingMode.HALF_UP) + "%");
        liquidityMap.put("intdebtrate", row.getBigDecimal("intdebtrate").setScale(2, RoundingMode.HALF_UP) + "%");
        liquidityMap.put("quickratio", row.getBigDecimal("quickratio").setScale(2, RoundingMode.HALF_UP));
        liquidityMap.put("flowratio", row.getBigDecimal("flowratio").setScale(2, RoundingMode.HALF_UP));
        liquidityMap.put("intcoverratio", row.getBigDecimal("intcoverratio").setScale(2, RoundingMode.HALF_UP));
        // Only the amount due within three months is converted by exchange rate and amount unit
        // before it is rounded.
        liquidityMap.put("duethreemonthamt",
                tranRate(row.getBigDecimal("duethreemonthamt")).setScale(2, RoundingMode.HALF_UP));
        liquidityMap.put("fundduethreemthratio",
                row.getBigDecimal("fundduethreemthratio").setScale(2, RoundingMode.HALF_UP));
        liquidityMap.put("duethreemonthratio",
                row.getBigDecimal("duethreemonthratio").setScale(2, RoundingMode.HALF_UP) + "%");
        return liquidityMap;
    }

    /**
     * 按所选币种汇率及金额单位转换金额
     *
     * @param amt 原始金额
     * @return 转换后金额
     **/
    private BigDecimal tranRate(BigDecimal amt) {
        // The source currency is the org view's base currency, so the raw amount is treated as
        // being in that currency.
        Long orgViewId = ((DynamicObject) this.getModel().getValue("orgview")).getLong("id");
        Long fromCurrencyId = AmountTransHelper.getBaseCurrency(orgViewId);
        BigDecimal rate = getRate(fromCurrencyId, orgViewId);
        BigDecimal tranRateAmt = amt.multiply(rate);

        BigDecimal amountUnit = new BigDecimal((String) this.getModel().getValue("amountunit"));
        // Example: an amount of 1000000 at a rate of 0.14 with amountunit "10000" gives 140000,
        // then 14. The amountunit value must parse as a number.
        return tranRateAmt.divide(amountUnit);
    }

    /**
     * 获取查询日期汇率，按原币、组织视图、目标币种和日期缓存
     *
     * @param fromCurrencyId 原币id
     * @param orgViewId 组织视图id
     * @return 汇率
     **/
    private BigDecimal getRate(Long fromCurrencyId, Long orgViewId) {
        Date queryDate = (Date) this.getModel().getValue("querydate");

        DynamicObject currency = (DynamicObject) this.getModel().getValue("currency");
        // The key includes target currency and query date, so changing either one misses the
        // cache, while rows within one load reuse a single rate. A missing currency leaves that
        // part of the key empty.
        String key = fromCurrencyId + "_" + orgViewId + "_" + (currency == null ? "" : currency.getLong("id"))
                + "_" + DateUtils.formatString(queryDate, "yyyy-MM-dd");
        if (this.rateCache.containsKey(key)) {
            return this.rateCache.get(key);
        }
        String orgRootId = TmcOrgDataHelper.getOrgRootId(orgViewId);
        // 先初始化为到1，避免后继rate未被初始化使用报空指针异常
        BigDecimal rate = BigDecimal.ONE;
        if (EmptyUtil.isNoEmpty(orgRootId)) {
            long rootOrgId = Long.parseLong(orgRootId);
            Long tarCurrencyId = ((DynamicObject) this.getModel().getValue("currency")).getLong("id");
            if (fromCurrencyId.equals(tarCurrencyId)) {
                rate = BigDecimal.ONE;
            } else {
                // The rate is looked up from source to target currency for the view's root org on
                // the query date.
                rate = TmcBusinessBaseHelper
                        .getExchangeRateFromCache(fromCurrencyId, tarCurrencyId, rootOrgId, queryDate);
                if (rate == null) {
                    rate = BigDecimal.ONE;
                }
            }
        }
        this.rateCache.put(key, rate);
        return rate;
    }
}
