/*
 * Codes for blacklist log entries in three groups: the operation kind, whether the source is
 * inside the system, and the detailed source. The groups reuse the same strings, so ADD, INSYSTEM
 * and MANUAL_ADDITION all hold 1, and no method maps a value back to a constant.
 */
package kd.hr.hpfs.common.enums;

public enum BlackListLogEnum {
    /**
     * 新增
     **/
    ADD("1"),
    /**
     * 移除
     **/
    REMOVE("2"),
    /**
     * 更新
     **/
    UPDATE("3"),
    /**
     * 黑名单来源-系统内
     **/
    INSYSTEM("1"),
    /**
     * 黑名单来源-系统外
     **/
    OUTSYSTME("0"),
    /**
     * 黑名单来源-手工新增
     **/
    MANUAL_ADDITION("1"),
    /**
     * 黑名单来源-手工批量引入
     **/
    MANUAL_BATCH_INTRODUCTION("2"),
    /**
     * 黑名单来源-离职生效
     **/
    RESIGNATION_EFFECTIVE("3"),
    /**
     * 黑名单来源-离职申请单处理列表
     **/
    RESIGNATION_PROCESSING_LIST("4"),
    /**
     * 黑名单来源-档案离职
     **/
    RESIGNATION_PROFILE("5"),
    /**
     * 黑名单来源-外系统集成
     **/
    EXTERNAL_INTEGRATION("6"),
    /**
     * 黑名单来源-手工修改
     **/
    MANUAL_MODIFICATION("7"),
    /**
     * 黑名单来源-离职（审批）申请单（作废/撤销/驳回）
     **/
    RESIGNATION_WITHDRAWA("8"),
    /**
     * 黑名单来源-手工移除
     **/
    MANUAL_REMOVAL("9");

    private String value;

    BlackListLogEnum(String value) {
        this.value = value;
    }

    /**
     * Returns only the code string, so the caller must already know which group the constant
     * belongs to.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
