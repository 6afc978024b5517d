/*
 * Codes for the three points at which change plugins run: after querying, after matching related
 * objects, and after saving.
 */
package kd.hr.hpfs.common.enums;

/**
 * 异动插件执行场合，影响执行顺序
 *
 *
 */
public enum ChgPluginOccasionEnum {
    AFTER_DATA_QUERIED("0"),     //查询到异动记录后执行
    AFTER_DATA_FORMATTED("1"),   //匹配关联对象后执行
    AFTER_DATA_SAVED("2");       //保存后执行

    private final String code;

    ChgPluginOccasionEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
