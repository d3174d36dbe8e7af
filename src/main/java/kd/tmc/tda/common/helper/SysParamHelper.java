/*
 * Reads the app-wide parameters of the tda app (org 0 in bos_appparameter) and converts the stored
 * text to the asked type; an unset Boolean parameter is false.
 */
package kd.tmc.tda.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.enums.TmcAppEnum;

/**
 * 决策分析系统参数
 */
public class SysParamHelper {
    public static Object getSysParamValue(String key, Class<?> type) {
        QFilter filter = new QFilter("app", QCP.equals, TmcAppEnum.TDA.getId()).and("org", QCP.equals, 0L)
                .and("key", QCP.equals, key);
        DynamicObject parameter = QueryServiceHelper.queryOne("bos_appparameter", "value", filter.toArray());
        String value = parameter == null ? null : parameter.getString("value");
        return Boolean.class.equals(type) ? Boolean.valueOf(value) : value;
    }
}
