/*
 * Consumes a person-change message and runs each bill it carries through the change executor,
 * returning one result per processed bill. The public execute parses the JSON, sets the
 * third-party app id on the request context, then hands each bill entry to a per-bill step that
 * takes a distributed lock. Under the lock it either reports an already effective change record or
 * loads config, rule and source data and calls the executor. Results go back to the caller and, if
 * a callback queue is named, are also published to that queue; the thread-local log id is cleared
 * at the end.
 */
package kd.hr.hpfs.business.perchg.executor;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hpfs.business.domain.repository.perchg.ChgGuideBaseRepository;
import kd.hr.hpfs.business.perchg.common.ChgLogHelper;
import kd.hr.hpfs.business.perchg.common.MQHelper;
import kd.hr.hpfs.business.perchg.config.ConfigService;
import kd.hr.hpfs.business.perchg.executor.enums.ChgLogStatusEnum;
import kd.hr.hpfs.business.perchg.executor.enums.ChgRecordStatusEnum;
import kd.hr.hpfs.business.perchg.executor.service.InitDataQueryService;
import kd.hr.hpfs.common.enums.ChgCarrierEnum;
import kd.hr.hpfs.common.perchg.PerChgBizOperateType;
import kd.hr.hpfs.common.perchg.PerChgEnumUtil;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizInfo;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizResult;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgParam;
import kd.sdk.hr.hpfs.common.perchg.PerChgConstants;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * 异动消息执行入口，执行结束后清理threadlocal中的logId.
 * @see kd.hr.hpfs.business.perchg.common.ChgLogHelper#LOG_ID_THREAD_LOCAL
 */
public class MserviceService implements PerChgConstants {

    private static final Log LOGGER = LogFactory.getLog(MserviceService.class);

    /**
     * Single shared instance; the class keeps no per-call fields, so callers share it through
     * getInstance.
     */
    private static final MserviceService MSERVICESERVICE = new MserviceService();

    public static MserviceService getInstance() {
        return MSERVICESERVICE;
    }


    /**
     * Never throws: any parsing, lock-free or executor failure is logged and recorded through
     * ChgLogHelper, and the list built so far (possibly empty) is returned.
     */
    public List<PerChgBizResult> execute(String msg) {
        PerChgParam perChgParam = null;
        List<PerChgBizResult> bizResultList = new ArrayList<>();
        try {
            LOGGER.info("CHG_HPFS getMessage: " + msg);
            Map<String, Object> mqParam = SerializationUtils.fromJsonString(msg, Map.class);
            // The "billdata" value is written back to a JSON string and then read as a
            // PerChgParam, so whatever structure the map parser produced is bound to the typed
            // bean.
            perChgParam = SerializationUtils.fromJsonString(HRJSONUtils.toString(mqParam.get("billdata")), PerChgParam.class);
            resetRequestContext(perChgParam);
            // A value that is not an Integer throws here and ends in the catch block, so no bill
            // is processed and an empty list is returned.
            Integer operateTypeCode = (Integer) mqParam.get("operatetype");
            bizResultList = execute(perChgParam, operateTypeCode);

            String resultCallBackQueue = perChgParam.getResultCallBackQueue();
            // Publishing needs both a non-empty queue name and at least one result; a bill skipped
            // by a busy lock therefore may lead to nothing being sent.
            if(StringUtils.isNotEmpty(resultCallBackQueue) && !CollectionUtils.isEmpty(bizResultList)){
                    MQHelper.publish(JSONObject.toJSONString(bizResultList),resultCallBackQueue);
            }


        } catch (Exception e) {
            LOGGER.error("CHG_HPFS_ERROR MserviceService.execute Error:", e);
            // perChgParam is still null here when the failure happened before "billdata" was
            // parsed.
            ChgLogHelper.writeErrorLogBeforeChg(perChgParam, e);
        } finally {
            // Runs on success and failure alike, so a pooled thread does not carry this message's
            // log id into the next message.
            ChgLogHelper.LOG_ID_THREAD_LOCAL.remove();
        }

        return bizResultList;
    }

    /**
     * 多bizInfo
     */
    private List<PerChgBizResult> execute(PerChgParam perChgParam, Integer operateTypeCode) {

        // Bills are handled in list order, and each handled bill appends at most one result.
        List<PerChgBizResult> bizResultList = new ArrayList<>();

        List<PerChgBizInfo> bizInfos = perChgParam.getBizInfoList();
        for (PerChgBizInfo bizInfo : bizInfos) {
            String billSource = bizInfo.getBillSource();
            Long billId = bizInfo.getBillId();
            // An entry is skipped only when both the source is empty and the id is null; with
            // either one present it is processed.
            if (StringUtils.isEmpty(billSource) && Objects.isNull(billId)) {
                continue;
            }

            perChgExecuteDistributed(bizResultList, bizInfo, operateTypeCode);
        }

        return bizResultList;


    }

    private void perChgExecuteDistributed(List<PerChgBizResult> bizResultList, PerChgBizInfo bizInfo, Integer operateTypeCode) {

        String billSource = bizInfo.getBillSource();
        Long billId = bizInfo.getBillId();
        Long actionId = bizInfo.getActionId();


        // Lock key joins source and id with "_", e.g. source "src" and id 42 give "src_42"; a null
        // id becomes "null". If tryLock fails, no result is added for this bill.
        try (DLock dLock = DLock.create(String.join("_", billSource, String.valueOf(billId)))) {
            if (dLock.tryLock()) {

                //如果已经生效,直接返回
                DynamicObject successBill = querySuccessBill(billSource, billId, actionId);
                if (!Objects.isNull(successBill)) {

                    PerChgBizResult bizResult = billExisted(successBill, bizInfo);
                    bizResultList.add(bizResult);
                    return;

                }

                perChgExecute(bizResultList, bizInfo, operateTypeCode, billId);

            }

        } catch (Exception e) {
            // Any exception under the lock, including from the executor, becomes a fail result
            // holding the stack trace, is written to the change log as FAIL and is still returned
            // to the caller.
            LOGGER.error("MserviceService.execute in dlock error:", e);
            PerChgBizResult result = PerChgBizResult.fail(billId, billSource, ExceptionUtils.getStackTrace(e));
            ChgLogHelper.updateLogResult(bizInfo, result, ChgLogStatusEnum.FAIL.getFlag());
            bizResultList.add(result);
        }
    }

    private void perChgExecute(List<PerChgBizResult> bizResultList, PerChgBizInfo bizInfo, Integer operateTypeCode, Long billId) {
        // The config and data services take lists, so the single bill is wrapped in a one-element
        // list.
        List<PerChgBizInfo> bizInfoList = new ArrayList<>();
        bizInfoList.add(bizInfo);
        PerChgBizOperateType operateType = PerChgEnumUtil.getByBizOperateCode(PerChgBizOperateType.class, operateTypeCode);
        List<Long> pchgCnfIdList = bizInfoList.stream().map(PerChgBizInfo::getActionId).collect(Collectors.toList());
        Map<String, Object> allConfig = ConfigService.getInstance().getAllConfigByBillConfId(pchgCnfIdList);

        // The change rule must be set and the bill initialized before the true data query below.
        bizInfo.setChgRule(ConfigService.getInstance().getChgRuleByBizInfo(bizInfo, allConfig));
        ConfigService.getInstance().initBizInfo(bizInfo);


        Map<Long, Map<String, List<DynamicObject>>> trueData = new InitDataQueryService().getAllBillTrueData(bizInfoList, operateType);
        // Source data is keyed by bill id in the returned map.
        Map<String, List<DynamicObject>> sourceData = trueData.get(billId);


        DynamicObject chgGuideBase = ChgGuideBaseRepository.getInstance().queryGuideBaseByAction(bizInfo.getActionId(), ChgCarrierEnum.CARRIER_BILL.getCode());
        // The guide base for this action and the bill carrier is passed to the executor inside the
        // same config map under "chgGuideBase".
        allConfig.put("chgGuideBase", chgGuideBase);
        PerChgBizResult perChgBizResult = ExecutorService.getInstance().executeSingle(bizInfo, operateType, allConfig, sourceData);
        bizResultList.add(perChgBizResult);
    }


    /**
     * Builds a success result pointing at the existing record, adds the new ids and message-sync
     * action id, sets event and record id on the bill, then attaches an "already effective"
     * message and logs the attempt as FAIL.
     */
    private PerChgBizResult billExisted(DynamicObject successBill, PerChgBizInfo bizInfo) {

        Long recordId = successBill.getLong("id");

        PerChgBizResult perChgBizResult = PerChgBizResult.success(bizInfo.getBillId(), bizInfo.getBillSource(), recordId);
        wrapPerChgBizResultForRepeatConsume(perChgBizResult, bizInfo);
        bizInfo.setEventId((Long) successBill.get("event"));

        bizInfo.setChgrecordId(recordId);
        perChgBizResult.setErrMsg(ResManager.loadKDString("当前单据已生效，无法生效！", "MserviceService_0", "hr-hpfs-business", new Object[0]));

        ChgLogHelper.updateLogResult(bizInfo, perChgBizResult, ChgLogStatusEnum.FAIL.getFlag());
        return perChgBizResult;
    }

    /**
     * 直接查询成功单据
     */
    private DynamicObject querySuccessBill(String billSource, Long billId, Long actionId) {

        // All four conditions must match; queryOne returns a single record or null when none
        // matches.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hpfs_chgrecord");
        QFilter billSourceFilter = new QFilter("billsource", "=", billSource);
        QFilter billIdFilter = new QFilter("bill", "=", billId);
        QFilter actionFilter = new QFilter("chgaction", "=", actionId);
        QFilter transactionStatusFilter = new QFilter("datastatus", "=", ChgRecordStatusEnum.CHANGED.getCode());

        return helper.queryOne("id,bill,billsource,event", new QFilter[]{billSourceFilter, billIdFilter, transactionStatusFilter, actionFilter});

    }

    /**
     * 重发消息 回传数据
     */
    private void wrapPerChgBizResultForRepeatConsume(PerChgBizResult result, PerChgBizInfo bizInfo) {
        Long recordId = result.getRecordId();
        // Record id null or 0 skips the entry lookup, leaving the new-id fields unset.
        if (!Objects.isNull(recordId) && recordId != 0L) {
            HRBaseServiceHelper helper = new HRBaseServiceHelper("hpfs_chgrecord");
            QFilter filter = new QFilter("id", "=", recordId);
            DynamicObject record = helper.queryOne("entryentity.chgentity,entryentity.idafter", new QFilter[]{filter});
            if (Objects.isNull(record)) {
                return;
            }
            DynamicObjectCollection entryEntity = record.getDynamicObjectCollection("entryentity");
            if (CollectionUtils.isEmpty(entryEntity)) {
                return;
            }

            // Each entry's target entity number picks which new id receives its "idafter" value;
            // unlisted entity numbers are ignored, and a later entry for the same entity
            // overwrites an earlier one.
            for (DynamicObject object : entryEntity) {
                String entityNumber = object.getString("chgentity.number");
                Long afterId = (Long) object.get("idafter");
                switch (entityNumber) {
                    case "hrpi_person":
                        result.setNewPersonId(afterId);
                        break;
                    case "hrpi_employee":
                        result.setNewEmployeeId(afterId);
                        break;
                    case "hrpi_cmpemp":
                        result.setNewComEmpId(afterId);
                        break;
                    case "hrpi_depemp":
                        result.setNewDepEmpId(afterId);
                        break;
                    case "hspm_ermanfile":
                        result.setNewErfileId(afterId);
                }
            }
        }

        Long actionId = bizInfo.getActionId();
        // Action id null or 0, or no matching action row, leaves msgSynActionId unset.
        if (!Objects.isNull(actionId) && actionId != 0L) {
            HRBaseServiceHelper helper = new HRBaseServiceHelper("hpfs_chgaction");
            QFilter filter = new QFilter("id", "=", actionId);
            DynamicObject chgAction = helper.queryOne("action_id", filter);
            if (!Objects.isNull(chgAction)) {
                result.setMsgSynActionId(chgAction.getLong("action_id"));
            }
        }

    }

    private void resetRequestContext(PerChgParam param) {
        try {
            // A failure to set the app id is only logged, so message processing still continues.
            RequestContext.get().setApi3rdAppId(param.getAppId());
        } catch (Exception exe) {
            LOGGER.error("create user info failed", exe);
        }
    }

}
