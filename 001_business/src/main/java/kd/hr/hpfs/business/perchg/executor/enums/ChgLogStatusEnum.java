/*
 * Maps the change log's transaction status to its stored flag string; getFlag gives the value
 * written to hpfs_chglog.
 */
package kd.hr.hpfs.business.perchg.executor.enums;

/**
 * 异动日志状态，"0"为待处理
 *
 */
public enum ChgLogStatusEnum {
    MAIN_SUCCESS("1"),        //异动成功
    FAIL("2"),                //异动失败
    ROLLBACK_SUCCESS("3");    //回滚成功

    private final String flag;

    ChgLogStatusEnum(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }
}
