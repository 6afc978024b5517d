/*
 * Gives each change mode the string code that ChgRecordEntryDto.chgMode and stored record entries
 * hold.
 */
package kd.sdk.hr.hpfs.business.perchg.executor.enums;

/**
 * 异动记录的变动方式
 *
 */
public enum ChgModeEnum {
    ADD_NEW("0"),    //新增
    INVALID("2"),    //失效
    DELETE("3");     //删除

    private final String chgMode;

    ChgModeEnum(String chgMode) {
        this.chgMode = chgMode;
    }

    public String getChgMode() {
        return chgMode;
    }
}
