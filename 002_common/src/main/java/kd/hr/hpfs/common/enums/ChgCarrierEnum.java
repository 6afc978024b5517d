/*
 * Only one carrier exists, the bill, with code "1"; OnboardingSeed writes this code into a guide's
 * carrier field.
 */
package kd.hr.hpfs.common.enums;

/**
 * 异动载体
 *
 */
public enum ChgCarrierEnum {
    CARRIER_BILL("1");   //单据

    private final String code;

    ChgCarrierEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
