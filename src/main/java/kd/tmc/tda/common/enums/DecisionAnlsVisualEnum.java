/*
 * The tabs of the tab controller on the new blue decision dashboard, keyed as its tabs are; the
 * part of a key before "_bl" is the main tab that it activates.
 */
package kd.tmc.tda.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 决策看板（蓝色）页签
 */
public enum DecisionAnlsVisualEnum {
    LABEL_SYNTHESIS_NEW_BL("tabsynthesis_bl", "综合分析"),
    LABEL_CASH_NEW_BL("tabcash_bl", "资金与负债"),
    LABEL_LIQUIDITY_NEW_BL("tabliquidity_bl", "流动性分析");

    private final String key;
    private final String name;

    DecisionAnlsVisualEnum(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getName() {
        return ResManager.loadKDString(name, "DecisionAnlsVisualEnum_" + ordinal(), "tmc-tda-common");
    }

    public static String getName(String key) {
        for (DecisionAnlsVisualEnum value : values()) {
            if (value.key.equals(key)) {
                return value.getName();
            }
        }
        return null;
    }
}
