/*
 * Scheduled task that replays pending onboarding change logs, those for consumer
 * "HPFSPersonChgOnbrdConsumer" with status "0", by passing each log's "params" to MserviceService.
 * It queries again after each batch and stops only when a query returns null or no rows. Setting
 * the system property hpfs_skip_onbrd_perchg to "true" makes the task return without doing
 * anything.
 */
package kd.hr.hpfs.business.perchg.schedule;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hpfs.business.perchg.common.ChgLogHelper;
import kd.hr.hpfs.business.perchg.executor.MserviceService;

/**
 * describe:刷数据机制
 */
public class ScheduleOnbrdPerchgTask extends AbstractTask {
    private final Log LOGGER = LogFactory.getLog(ScheduleOnbrdPerchgTask.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        boolean isSkipOnbrd = false;
        try {
            isSkipOnbrd = Boolean.parseBoolean(System.getProperty("hpfs_skip_onbrd_perchg"));
        } catch (IllegalArgumentException | NullPointerException e) {
            LOGGER.warn("", e);
        }
        if (isSkipOnbrd) {
            LOGGER.info("hpfs_skip_onbrd_perchg is true");
            return;
        }
        LOGGER.info("ScheduleOnbrdPerchgTask-execute");
        DynamicObject[] chgLogs = ChgLogHelper.queryChgLog("HPFSPersonChgOnbrdConsumer", "0");
        while (null != chgLogs && chgLogs.length > 0) {
            LOGGER.info("ScheduleOnbrdPerchgTask-execute,size:{}", chgLogs.length);
            for (DynamicObject chgLog : chgLogs) {
                // The log id is put in the thread-local before execute, so code run by execute on
                // this thread can read which log it is processing.
                ChgLogHelper.LOG_ID_THREAD_LOCAL.set(chgLog.getLong("id"));
                MserviceService.getInstance().execute(chgLog.getString("params"));
            }
            chgLogs = ChgLogHelper.queryChgLog("HPFSPersonChgOnbrdConsumer", "0");
        }

    }

}
