/*
 * Enumerates business operation kinds for change messages, each tied to a fixed integer code, with
 * EFFECT at 1.
 */
package kd.hr.hpfs.common.perchg;

/**
 * 异动消息的业务操作类型
 *
 */
public enum PerChgBizOperateType {
    EFFECT(1);    //单据生效

    private final Integer code;

    PerChgBizOperateType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
