/*
 * Rebuilds the servicetype dropdown from the options declared on the form's servicetype combo
 * property, so every declared option is listed and shown as visible. It runs both after a new
 * record is created and after an existing record is bound, so new and reopened forms show the same
 * list.
 */
package kd.tmc.tda.formplugin.anls.largeboard;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 数据服务编辑插件，初始化服务类型下拉项
 */
public class TdaDataServiceEditPlugin extends AbstractFormPlugin {
    @Override
    public void afterCreateNewData(EventObject e) {
        this.initServiceTypeCombo();
    }

    @Override
    public void afterBindData(EventObject e) {
        this.initServiceTypeCombo();
    }

    private void initServiceTypeCombo() {
        ComboEdit serviceTypeCombo = this.getView().getControl("servicetype");

        // Options are read from the entity metadata rather than from the control. Each one is
        // copied name to caption and value to value, with itemVisible forced to true. The
        // control's previous item list is then replaced entirely.
        List<ValueMapItem> comboItems = ((ComboProp) this.getModel().getDataEntityType()
                .getProperty("servicetype")).getComboItems();
        List<ComboItem> comboItemList = new ArrayList<>(comboItems.size());
        comboItems.forEach(item -> {
            ComboItem comboItem = new ComboItem();
            comboItem.setCaption(item.getName());
            comboItem.setValue(item.getValue());
            comboItem.setItemVisible(true);
            comboItemList.add(comboItem);
        });
        serviceTypeCombo.setComboItems(comboItemList);
    }
}
