/*
 * Status codes that record how a change-log plugin run ended.
 */
package kd.hr.hpfs.common.enums;

import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 异动日志插件执行状态
 *
 */
public enum ChgLogPluginExeStatusEnum {
    SUCCESS("0"),     //成功

    FAIL("1"),            //失败

    PASSED("2");      //无异动日志明细，跳过插件执行

    private final String code;

    ChgLogPluginExeStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Maps a message to a code: null gives PASSED (2), a message that HRStringUtils.isEmpty
     * accepts gives SUCCESS (0), and any other text gives FAIL (1).
     */
    public static String getStatusByMsg(String msg) {
        if (msg == null) {
            return PASSED.code;
        } else if (HRStringUtils.isEmpty(msg)) {
            return SUCCESS.code;
        } else {
            return FAIL.code;
        }
    }
}
