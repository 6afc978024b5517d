/*
 * Codes for when a change tactic applies: 0 covers form initialization up to saving, and 1 covers
 * the stage after the change takes effect.
 */
package kd.hr.hpfs.common.enums;

/**
 * 异动策略-适用节点
 *
 */
public enum ChgTacticApplicableStageEnum {

    APPLICABLE_STAGE_BEFORE("0"),   // 表单初始化到保存数据
    APPLICABLE_STAGE_AFTER("1");   // 生效后-原始同步策略；定时任务触发-主表

    private final String code;

    ChgTacticApplicableStageEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
