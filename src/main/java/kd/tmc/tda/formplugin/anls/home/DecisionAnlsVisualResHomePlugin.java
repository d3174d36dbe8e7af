/*
 * The decision dashboard plug-in of the forms tda_decisanlsresvisual, tda_resvisual_new and their
 * blue variants. The theme items of the type combo, the amount units and the date types come from
 * the entity that getBlueEntityName names; the datetype combo is linked to type.
 */
package kd.tmc.tda.formplugin.anls.home;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;

/**
 * 决策看板（组织视图）
 */
public class DecisionAnlsVisualResHomePlugin extends AbstractDecisionAnlsHomePlugin {

    @Override
    protected void initThemesComboItem(Long orgView) {
        this.initComboItem("type");
    }

    @Override
    protected String getBlueEntityName() {
        return "tda_decisanlsvisualset";
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        this.typeLinkEvent(e.getProperty().getName(), "type", "datetype", "initDateTypeComboItem");
    }

    /**
     * 重建联动的日期类型下拉项；typeLinkEvent按名称反射调用，传入false
     *
     * @param needInitRPComItem 保留typeLinkEvent要求的方法签名
     */
    protected void initDateTypeComboItem(boolean needInitRPComItem) {
        this.initComboItem("datetype");
    }

    private void initComboItem(String key) {
        List<ComboItem> comboItems = new ArrayList<>();
        for (ValueMapItem item : this.getEnumItemsByProperty(key)) {
            ComboItem comboItem = new ComboItem();
            comboItem.setCaption(item.getName());
            comboItem.setValue(item.getValue());
            comboItems.add(comboItem);
        }
        ComboEdit comboEdit = this.getView().getControl(key);
        comboEdit.setComboItems(comboItems);
    }
}
