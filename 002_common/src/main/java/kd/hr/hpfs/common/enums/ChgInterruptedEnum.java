/*
 * Codes 1 and 0 that tell whether change synchronization is interrupted for the trigger and
 * transfer-in operation types.
 */
package kd.hr.hpfs.common.enums;

/**
 * 操作类型为“触发”|“转入”时，设置异动是否中断
 *
 *
 * */
public enum ChgInterruptedEnum {
    INTERRUPT("1"),    //要中断异常单同步
    KEEP_ON("0");    //不中断异动单同步

    private final String code;

    ChgInterruptedEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
