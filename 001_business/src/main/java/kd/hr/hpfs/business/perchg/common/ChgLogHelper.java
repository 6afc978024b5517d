/*
 * Reads and writes change log rows in hpfs_chglog. Both write methods get their target row through
 * currentLog. currentLog reuses the log whose id is in LOG_ID_THREAD_LOCAL for the current thread,
 * or starts a new empty row when no id is set or no row matches. The caller's thread must
 * therefore set the id before writing if the result belongs on an existing log. updateLogResult
 * records the outcome of a run with its bill and change record, and writeErrorLogBeforeChg records
 * a failure with the exception's stack trace.
 */
package kd.hr.hpfs.business.perchg.common;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hpfs.business.perchg.executor.enums.ChgLogStatusEnum;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizInfo;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizResult;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgParam;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * 异动日志 hpfs_chglog
 */
public final class ChgLogHelper {

    /**
     * 当前处理的异动日志id；有值时结果写在该日志上，否则新建日志
     */
    public static final ThreadLocal<Long> LOG_ID_THREAD_LOCAL = new ThreadLocal<>();

    private static final HRBaseServiceHelper LOG_HELPER = new HRBaseServiceHelper("hpfs_chglog");

    private ChgLogHelper() {
    }

    /**
     * Returns only id and params of the logs that match both the consumer and the transaction
     * status.
     */
    public static DynamicObject[] queryChgLog(String consumer, String status) {
        return LOG_HELPER.query("id,params", new QFilter[]{new QFilter("consumer", "=", consumer),
            new QFilter("transactionstatus", "=", status)});
    }

    /**
     * Copies the change record, event, bill and source ids from bizInfo and the error message from
     * result, stamps the current time, then saves the row in one call.
     */
    public static void updateLogResult(PerChgBizInfo bizInfo, PerChgBizResult result, String status) {
        DynamicObject chgLog = currentLog();
        chgLog.set("transactionstatus", status);
        chgLog.set("chgrecord", bizInfo.getChgrecordId());
        chgLog.set("event", bizInfo.getEventId());
        chgLog.set("bill", bizInfo.getBillId());
        chgLog.set("billsource", bizInfo.getBillSource());
        chgLog.set("errormsg", result.getErrMsg());
        chgLog.set("consumeexetime", new Date());
        LOG_HELPER.save(new DynamicObject[]{chgLog});
    }

    /**
     * 执行异动前失败，param可能为空
     */
    public static void writeErrorLogBeforeChg(PerChgParam param, Exception e) {
        DynamicObject chgLog = currentLog();
        // A null param or an empty biz info list leaves bill and billsource unset; otherwise only
        // the first biz info's bill is recorded.
        List<PerChgBizInfo> bizInfos = param == null ? null : param.getBizInfoList();
        if (!CollectionUtils.isEmpty(bizInfos)) {
            chgLog.set("bill", bizInfos.get(0).getBillId());
            chgLog.set("billsource", bizInfos.get(0).getBillSource());
        }
        chgLog.set("transactionstatus", ChgLogStatusEnum.FAIL.getFlag());
        chgLog.set("errormsg", ExceptionUtils.getStackTrace(e));
        chgLog.set("consumeexetime", new Date());
        LOG_HELPER.save(new DynamicObject[]{chgLog});
    }

    private static DynamicObject currentLog() {
        Long logId = LOG_ID_THREAD_LOCAL.get();
        // A stale id whose row no longer exists falls through to a new empty log instead of
        // failing.
        DynamicObject chgLog = logId == null ? null : LOG_HELPER.queryOne(logId);
        return chgLog == null ? LOG_HELPER.generateEmptyDynamicObject() : chgLog;
    }
}
