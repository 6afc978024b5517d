/*
 * Runs one bill's change from start to finish. executeSingle builds new data objects from the
 * change guide, lets the rule's after-format plugins adjust them, and saves them with one
 * hpfs_chgrecord entry per object. It then handles licences, fills the result with the new ids,
 * runs the change-type individuation and writes the log. bizInfo carries state between the steps:
 * formatData may set the new person id, saveData fills idsRecord and sets the event and change
 * record ids, and later steps read them. Any exception in the chain becomes a fail result and a
 * failed log instead of propagating.
 */
package kd.hr.hpfs.business.perchg.executor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.business.perchg.common.ChgLogHelper;
import kd.hr.hpfs.business.perchg.executor.chgtype.ChgTypeIndividuation;
import kd.hr.hpfs.business.perchg.executor.enums.ChgLogStatusEnum;
import kd.hr.hpfs.business.perchg.executor.enums.ChgRecordStatusEnum;
import kd.hr.hpfs.business.perchg.parser.ParserResult;
import kd.hr.hpfs.business.perchg.parser.util.ParserUtil;
import kd.hr.hpfs.business.perchg.service.IAfterDataFormatPluginService;
import kd.hr.hpfs.business.service.cert.HRCertServiceHelper;
import kd.hr.hpfs.common.constants.PerModelConstants;
import kd.hr.hpfs.common.enums.ChgPluginOccasionEnum;
import kd.hr.hpfs.common.perchg.PerChgBizOperateType;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizInfo;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizResult;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;

/**
 * 单据异动执行：按变动指引生成数据，执行插件，保存数据和异动记录，处理许可，执行个性化功能，写异动日志
 */
public class ExecutorService {

    private static final Log LOGGER = LogFactory.getLog(ExecutorService.class);

    private static final ExecutorService EXECUTORSERVICE = new ExecutorService();

    public static ExecutorService getInstance() {
        return EXECUTORSERVICE;
    }

    /**
     * sourceData must map the bill source to a list whose first element is the bill, and allConfig
     * must hold the guide under "chgGuideBase". An empty list or an absent guide throws and ends
     * as a fail result.
     */
    public PerChgBizResult executeSingle(PerChgBizInfo bizInfo, PerChgBizOperateType operateType,
        Map<String, Object> allConfig, Map<String, List<DynamicObject>> sourceData) {
        PerChgBizResult result;
        try {
            DynamicObject chgRule = bizInfo.getChgRule();
            DynamicObject chgAction = chgRule.getDynamicObject("chgaction");
            DynamicObject bill = sourceData.get(bizInfo.getBillSource()).get(0);
            List<ParserResult> parserResults = formatData(bizInfo, (DynamicObject) allConfig.get("chgGuideBase"), bill);
            // Plugins run after formatting and before saving, so anything they add to or change in
            // parserResults is persisted by saveData.
            executePlugins(parserResults, bizInfo, sourceData, chgAction, chgRule);
            DynamicObject chgRecord = saveData(bizInfo, chgAction, bill, parserResults);
            HRCertServiceHelper.licenseExcute(bizInfo, parserResults);

            // The success result carries the bill and the id of the change record built by
            // saveData.
            result = PerChgBizResult.success(bizInfo.getBillId(), bizInfo.getBillSource(), chgRecord.getLong("id"));
            setNewIds(result, parserResults);
            result.setMsgSynActionId(chgAction.getLong("action_id"));
            ChgTypeIndividuation.getInstance().execute(result, bizInfo, operateType, chgAction, parserResults);
            // The log is written last, so a failure in any earlier step, including individuation,
            // marks the log FAIL instead.
            ChgLogHelper.updateLogResult(bizInfo, result, ChgLogStatusEnum.MAIN_SUCCESS.getFlag());
        } catch (Exception e) {
            LOGGER.error("CHG_HPFS_ERROR ExecutorService.executeSingle Error:", e);
            // The fail result carries only the exception message; the stack trace goes to the
            // logger.
            result = PerChgBizResult.fail(bizInfo.getBillId(), bizInfo.getBillSource(), e.getMessage());
            ChgLogHelper.updateLogResult(bizInfo, result, ChgLogStatusEnum.FAIL.getFlag());
        } finally {
            // Cleared on both the success and failure paths, so a later call on the same thread
            // cannot see this call's employee models.
            ChgTypeIndividuation.THREAD_LOCAL_PREEMPLOYEEMODEL.remove();
            ChgTypeIndividuation.THREAD_LOCAL_EMPLOYEEMODEL.remove();
        }
        return result;
    }

    /**
     * 变动指引的每个目标实体生成一条新数据
     */
    private List<ParserResult> formatData(PerChgBizInfo bizInfo, DynamicObject chgGuideBase, DynamicObject bill) {
        // Guide field entries are grouped by targetentity. LinkedHashMap keeps the order in which
        // each entity first appears, and that order becomes the order of parserResults and thus of
        // saving.
        DynamicObjectCollection fieldEntry = chgGuideBase.getDynamicObjectCollection("fieldentry");
        Map<String, DynamicObjectCollection> fieldsByEntity = new LinkedHashMap<>();
        for (DynamicObject field : fieldEntry) {
            fieldsByEntity.computeIfAbsent(field.getString("targetentity"),
                entityName -> new DynamicObjectCollection(fieldEntry.getDynamicObjectType())).add(field);
        }

        Map<String, DynamicObject> newDys = new HashMap<>(fieldsByEntity.size());
        List<ParserResult> parserResults = new ArrayList<>(fieldsByEntity.size());
        fieldsByEntity.forEach((entityName, fields) -> {
            DynamicObject hisDy = BusinessDataServiceHelper.newDynamicObject(entityName);
            // The id is drawn before saving so that the objects can reference one another's ids
            // below.
            hisDy.set("id", ORM.create().genLongId(entityName));
            ParserUtil.generateHisByFieldMapping(fields, bill, hisDy, bizInfo);
            ParserUtil.fixDate(hisDy, bizInfo.getBsed());
            ParserUtil.setInit(hisDy);
            newDys.put(entityName, hisDy);
            parserResults.add(new ParserResult(entityName, hisDy, ChgModeEnum.ADD_NEW.getChgMode()));
        });

        // bizInfo gets a new person id only when the guide produces a hrpi_person object;
        // otherwise it keeps whatever it already held.
        if (newDys.containsKey("hrpi_person")) {
            bizInfo.setNewPersonId(newDys.get("hrpi_person").getLong("id"));
        }
        // 新数据的人员模型引用（person、employee、cmpemp、depemp）指向同一次异动生成的该实体数据
        for (DynamicObject hisDy : newDys.values()) {
            for (String page : PerModelConstants.PERSON_MODEL_PAGES) {
                // Each page name minus its "hrpi_" prefix is the reference field; for example,
                // "hrpi_employee" gives "employee".
                String field = page.substring("hrpi_".length());
                DynamicObject newRef = newDys.get(page);
                // Uses the id of this run's object for that page. For "person" with no new person
                // object, it falls back to bizInfo's new person id; any other absent page yields
                // null, and the field stays as mapped.
                Long refId = newRef != null ? (Long) newRef.getLong("id") : "person".equals(field) ? bizInfo.getNewPersonId() : null;
                // Only objects that have the property get it, and an object with a property named
                // after its own page gets its own id.
                if (refId != null && hisDy.containsProperty(field)) {
                    hisDy.set(field, refId);
                }
            }
        }
        return parserResults;
    }

    private void executePlugins(List<ParserResult> parserResults, PerChgBizInfo bizInfo,
        Map<String, List<DynamicObject>> sourceData, DynamicObject chgAction, DynamicObject chgRule) {
        for (DynamicObject pluginDy : chgRule.getDynamicObjectCollection("pluginentry")) {
            // Only entries whose occasion is the after-data-formatted code run; the rest are
            // skipped, and entries run in collection order.
            if (!ChgPluginOccasionEnum.AFTER_DATA_FORMATTED.getCode().equals(pluginDy.getString("occasion"))) {
                continue;
            }
            // The plugin field holds a type name, and the same registered singleton serves every
            // call, so any per-bill state kept in its fields is shared across bills.
            IAfterDataFormatPluginService plugin = TypesContainer.getOrRegisterSingletonInstance(pluginDy.getString("plugin"));
            String params = pluginDy.getString("params");
            @SuppressWarnings("unchecked")
            Map<String, String> paramMap = HRStringUtils.isEmpty(params) ? new HashMap<>(0)
                : SerializationUtils.fromJsonString(params, Map.class);
            plugin.performParserResult(parserResults, bizInfo, sourceData, chgAction, chgRule, paramMap);
        }
    }

    /**
     * 保存数据，再保存异动记录 hpfs_chgrecord，一条数据一条分录
     */
    private DynamicObject saveData(PerChgBizInfo bizInfo, DynamicObject chgAction, DynamicObject bill,
        List<ParserResult> parserResults) {
        HRBaseServiceHelper recordHelper = new HRBaseServiceHelper("hpfs_chgrecord");
        // Builds one change record per call, with one entry for each ParserResult.
        DynamicObject chgRecord = recordHelper.generateEmptyDynamicObject();
        chgRecord.set("billno", bill.getString("billno"));
        chgRecord.set("bill", bizInfo.getBillId());
        chgRecord.set("billsource", bizInfo.getBillSource());
        chgRecord.set("chgaction", chgAction);
        chgRecord.set("chgcategory", chgAction.getDynamicObject("chgcategory"));
        // event gets a freshly generated id, not an existing event, and is copied to bizInfo after
        // saving.
        chgRecord.set("event", ORM.create().genLongId("hpfs_chgrecord"));
        chgRecord.set("datastatus", ChgRecordStatusEnum.CHANGED.getCode());
        DynamicObjectCollection entries = chgRecord.getDynamicObjectCollection("entryentity");
        for (ParserResult parserResult : parserResults) {
            String entityName = (String) parserResult.getParserParam().get("entityName");
            DynamicObject hisDy = (DynamicObject) parserResult.getParserParam().get("hisDy");
            String chgMode = (String) parserResult.getParserParam().get("chgMode");
            // Each object is saved separately under its own entity before the record is saved.
            new HRBaseServiceHelper(entityName).save(new DynamicObject[]{hisDy});

            // Only the number is filled, so the changed entity is identified by its code.
            DynamicObject chgEntity = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
            chgEntity.set("number", entityName);
            DynamicObject entry = new DynamicObject(entries.getDynamicObjectType());
            entry.set("chgentity", chgEntity);
            entry.set("chgmode", chgMode);
            entry.set("idafter", hisDy.getLong("id"));
            // idafter and vidafter both take the object's own id.
            entry.set("vidafter", hisDy.getLong("id"));
            entries.add(entry);

            ChgRecordEntryDto entryDto = new ChgRecordEntryDto();
            entryDto.setChgMode(chgMode);
            entryDto.setIdAfter(hisDy.getLong("id"));
            entryDto.setVidAfter(hisDy.getLong("id"));
            // idsRecord must be non-null, which initBizInfo ensures; ids are grouped by entity
            // code in result order.
            bizInfo.getIdsRecord().computeIfAbsent(entityName, key -> new ArrayList<>()).add(entryDto);
        }
        recordHelper.save(new DynamicObject[]{chgRecord});
        bizInfo.setEventId(chgRecord.getLong("event"));
        bizInfo.setChgrecordId(chgRecord.getLong("id"));
        return chgRecord;
    }

    /**
     * 新增数据的id回传，同 MserviceService 重发消息回传
     */
    private void setNewIds(PerChgBizResult result, List<ParserResult> parserResults) {
        for (ParserResult parserResult : parserResults) {
            Map<String, Object> parserParam = parserResult.getParserParam();
            // Only ADD_NEW results are reported; rows added with any other change mode are
            // skipped.
            if (!ChgModeEnum.ADD_NEW.getChgMode().equals(parserParam.get("chgMode"))) {
                continue;
            }
            Long newId = ((DynamicObject) parserParam.get("hisDy")).getLong("id");
            // Only these five entity codes have result fields. If an entity appears twice, the
            // later id overwrites the earlier one.
            switch ((String) parserParam.get("entityName")) {
                case "hrpi_person":
                    result.setNewPersonId(newId);
                    break;
                case "hrpi_employee":
                    result.setNewEmployeeId(newId);
                    break;
                case "hrpi_cmpemp":
                    result.setNewComEmpId(newId);
                    break;
                case "hrpi_depemp":
                    result.setNewDepEmpId(newId);
                    break;
                case "hspm_ermanfile":
                    result.setNewErfileId(newId);
                    break;
                default:
                    break;
            }
        }
    }
}
