/*
 * Holds the stored datastatus code of a change record; CHANGED is written when saveData builds a
 * record.
 */
package kd.hr.hpfs.business.perchg.executor.enums;

/**
 * 异动记录状态，回滚后为"4"
 *
 */
public enum ChgRecordStatusEnum {
    CHANGED("1");    //已变动

    private final String code;

    ChgRecordStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
