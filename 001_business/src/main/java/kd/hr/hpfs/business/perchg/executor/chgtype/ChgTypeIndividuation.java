/*
 * After a successful person change, runs a fixed chain of side effects in this order: generate the
 * person flow, update department leaders, push person data to system users, and save attachment
 * rows. Each step reads entity snapshots out of each ParserResult's parameter map, where
 * "entityName" names the entity and "hisDy" holds the row. A failure in any step is logged and
 * does not stop the steps after it; only the flow step writes error text onto the result. The two
 * ThreadLocals are read by the user sync to pair old and new person ids; nothing here sets or
 * clears them, so callers must fill them beforehand.
 */
package kd.hr.hpfs.business.perchg.executor.chgtype;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.business.perchg.parser.ParserResult;
import kd.hr.hpfs.business.service.personflow.IPersonFlowService;
import kd.hr.hpfs.common.constants.PerModelConstants;
import kd.hr.hpfs.common.model.EmployeeModel;
import kd.hr.hpfs.common.model.PreEmployeeModel;
import kd.hr.hpfs.common.perchg.PerChgBizOperateType;
import kd.hr.hpfs.common.utils.ObjectUtils;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizInfo;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizResult;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.common.constants.ChgConstants;
import kd.sdk.hr.hpfs.common.perchg.PerChgConstants;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 人员信息变动个性化功能
 */

public class ChgTypeIndividuation implements ChgConstants, PerChgConstants, PerModelConstants {
    // 存储preEmployeeModel的线程副本
    public static final ThreadLocal<PreEmployeeModel> THREAD_LOCAL_PREEMPLOYEEMODEL = new ThreadLocal<>();

    // 存储employeeModel的线程副本
    public static final ThreadLocal<EmployeeModel> THREAD_LOCAL_EMPLOYEEMODEL = new ThreadLocal<>();

    /**
     * Single shared instance returned by getInstance; the class keeps no per-call instance state,
     * so everything travels through arguments and the ThreadLocals.
     */
    private static final ChgTypeIndividuation CHGTYPEINDIVIDUATION = new ChgTypeIndividuation();

    private static final Log LOGGER = LogFactory.getLog(ChgTypeIndividuation.class);

    /**
     * Compared against ChgRecordEntryDto.getChgMode; only this mode and CHGMODEL_FAILURE are acted
     * on, and records with any other mode are ignored by synLeader.
     */
    private final static String CHGMODEL_ADD = "0";

    private final static String CHGMODEL_FAILURE = "2";

    private final static List<String> CHGMODEL_LIST = Arrays.asList(CHGMODEL_ADD, CHGMODEL_FAILURE);

    /**
     * Put into every charge-person parameter map as "changesource".
     */
    private final static Long CHANGESOURCE_EMPPOSORGRELCHG = 1030L;

    /**
     * Keyed by the change action id written as a decimal string, as synPerson looks it up. The
     * value becomes the "synctype" of every archive row not claimed by a thread model. Ids with no
     * entry give null.
     */
    private final static Map<String, String> PROCESSOR = new HashMap<>();

    static {
        // Filled once at class load and only read afterwards.
        PROCESSOR.put("1010", "join");
        PROCESSOR.put("1030", "join");
        PROCESSOR.put("1290", "join");
        PROCESSOR.put("1020", "quit");
        PROCESSOR.put("1050", "transfer");
        PROCESSOR.put("1060", "transfer");
        PROCESSOR.put("1070", "parttime");
        PROCESSOR.put("1100", "parttimeend");
    }

    public static ChgTypeIndividuation getInstance() {
        return CHGTYPEINDIVIDUATION;
    }

    public void execute(PerChgBizResult bizResult, PerChgBizInfo bizInfo, PerChgBizOperateType operateType, DynamicObject chgActionInfo, List<ParserResult> parserResults) {

        // A missing or unsuccessful result triggers none of the steps below.
        if (bizResult == null || !bizResult.getSuccess()) {
            return;
        }
        // ============================ 个性化定制 begin ================================
        //插入人员流程
        generatePersonFlow(bizInfo, bizResult);
        // 负责人信息同步
        synLeader(bizInfo, parserResults);

        // 用户信息同步
        try {
            // Only synPerson lacks its own catch, so it is wrapped here. Without this, an error in
            // it would skip saveAttachment and reach the caller.
            synPerson(chgActionInfo, parserResults);
        } catch (Exception e) {
            LOGGER.error("CHG_HPFS_ERROR syncPerson error:", e);
        }

        //保存附件实体
        saveAttachment(parserResults);
        // ============================ 个性化定制 end ================================

    }

    /**
     * 插入人员流程
     *
     * @param bizInfo
     * @param bizResult
     */
    private void generatePersonFlow(PerChgBizInfo bizInfo, PerChgBizResult bizResult) {
        // Errors are logged and copied into bizResult's error message instead of being rethrown,
        // so leader and user sync still run.
        try {
            Map<String, Object> params = new HashMap<>(8);
            params.put("flowTime", bizInfo.getBsed());
            params.put("chgAction", bizInfo.getActionId());
            // Reads chgRule, then its "chgaction" object, then "chgcategory"; if any link is null,
            // the exception is caught below like any other failure.
            params.put("chgCategory", bizInfo.getChgRule().getDynamicObject("chgaction").get("chgcategory"));
            params.put("chgRecord", bizResult.getRecordId());
            IPersonFlowService.getInstance().generatePersonFlow(params);
        } catch (Exception e) {
            String errorInfo = String.format("CHG_HPFS_ERROR generatePersonFlow chgActionId : %s, chgRecordId: %s", bizInfo.getActionId(), bizResult.getRecordId());
            bizResult.setErrMsg(errorInfo);
            LOGGER.error(errorInfo, e);
        }
    }

    /**
     * 负责人信息同步
     * <p>
     * 员工任职组织关系新增或失效时，同步更新部门负责人信息。
     *
     * @param bizInfo
     * @param parserResults
     */
    public void synLeader(PerChgBizInfo bizInfo, List<ParserResult> parserResults) {
        try {
            Map<String, List<ChgRecordEntryDto>> idsRecord = bizInfo.getIdsRecord();
            // A missing key gives null here, which emptyIfNull below turns into an empty stream.
            List<ChgRecordEntryDto> empposorgrelRecord = idsRecord.get("hrpi_empposorgrel");
            // 只处理新增和失效的变动记录
            Set<ChgRecordEntryDto> chgRecordList = CollectionUtils.emptyIfNull(empposorgrelRecord).stream().filter(record -> CHGMODEL_LIST.contains(record.getChgMode())).collect(Collectors.toSet());
            if (CollectionUtils.isEmpty(chgRecordList)) {
                LOGGER.info("synLeader ==> synLeader end, the chgRecordList is empty");
                return;
            }
            // Full snapshots of the relation rows, used to look up dates and ids by the id chosen
            // from each change record.
            List<DynamicObject> empposorgrelList = getDynamicObjectListFromParseResult("hrpi_empposorgrel", parserResults);

            List<DynamicObject> personrolerelList = getDynamicObjectListFromParseResult("hrpi_personrolerel", parserResults);

            List<Map<String, Object>> chargePersonParamList = new ArrayList<>();
            for (ChgRecordEntryDto chgRecordEntryDto : chgRecordList) {
                String chgModel = chgRecordEntryDto.getChgMode();
                //新增取变动后id，失效取变动后vid
                Long empposorgrelId = HRStringUtils.equals(chgModel, CHGMODEL_ADD) ? chgRecordEntryDto.getIdAfter() : chgRecordEntryDto.getVidAfter();

                // Records with a null or non-positive id are skipped, and so is every record when
                // there are no snapshots to match against.
                if (null == empposorgrelId || empposorgrelId <= 0 || CollectionUtils.isEmpty(empposorgrelList)) {
                    continue;
                }

                // 根据id获取新增或失效后的DynamicObject实体
                Optional<DynamicObject> emppoOptional = empposorgrelList.stream()
                        .filter(empposorgrel -> empposorgrel.getLong("id") == empposorgrelId).findFirst();

                if (!emppoOptional.isPresent()) {
                    LOGGER.info("synLeader ==> emppoOptional is empty, the empposorgrelId is{}", empposorgrelId);
                    continue;
                }

                DynamicObject targetEmpposorgrel = emppoOptional.get();
                // 新增时需校验负责人是否为主负责人
                if (HRStringUtils.equals(chgModel, CHGMODEL_ADD)) {
                    long depemp_id = targetEmpposorgrel.getLong("depemp_id");
                    if (depemp_id == 0) {
                        LOGGER.warn("synLeader ==> depempis is empty, the empposorgrelId is{}", empposorgrelId);
                        continue;
                    }
                    // 查询分录中该负责人是否具有主负责人角色，否则跳过
                    Optional<DynamicObject> roleOptional =
                            CollectionUtils.emptyIfNull(personrolerelList).stream()
                                    .filter(personrolerel -> personrolerel.getLong("depemp_id") == depemp_id)
                                    .findFirst();

                    // Only the first role row with the same depemp_id is checked, even if the
                    // person holds several roles on that record.
                    if (!roleOptional.isPresent()) {
                        LOGGER.warn("synLeader ==> roleOptional is empty, the empposorgrelId is{}", empposorgrelId);
                        continue;
                    }
                    DynamicObject role = roleOptional.get().getDynamicObject("role");
                    if (Objects.isNull(role) || !role.getBoolean("mainpeoincharge")) {
                        continue;
                    }

                }
                // Example: an add record with idAfter 501 matches snapshot 501 with depemp_id 77,
                // and the role row for 77 has mainpeoincharge true. The map then gets operatetype
                // "0" and the snapshot's startdate as effdt.
                chargePersonParamList.add(buildChargePersonParam(chgModel, targetEmpposorgrel));
            }
            // 更新部门负责人
            if (CollectionUtils.isNotEmpty(chargePersonParamList)) {
                LOGGER.info("synLeader request , the chargePersonparamList size is {}", chargePersonParamList.size());
                // All accepted records go out in one remote call whose single argument is the
                // whole list. Its return value is not read, and any exception from it falls into
                // the catch below.
                HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIChargeService", "setChargePerson",
                        new Object[]{chargePersonParamList});
            }
        } catch (Exception ex) {
            LOGGER.error("synLeader error, the error message is :", ex);
        }
    }

    /**
     * 从解析数据结果集中提取实体数据集
     *
     * @param parserResults 解析结果集
     * @return
     */
    private List<DynamicObject> getDynamicObjectListFromParseResult(String entityNumber, List<ParserResult> parserResults) {
        // A null entity name or no results yields an immutable empty list, which callers only
        // read.
        if (Objects.isNull(entityNumber) || CollectionUtils.isEmpty(parserResults)) {
            return Collections.emptyList();
        }

        // A matching row that has no "hisDy" adds a null element to the list.
        return parserResults.stream().filter(parserResult -> HRStringUtils.equals((String) parserResult.getParserParam().
                        get("entityName"), entityNumber)).map(parserResult -> (DynamicObject) parserResult.getParserParam().get("hisDy"))
                .collect(Collectors.toList());
    }

    private Map<String, Object> buildChargePersonParam(String chgModel, DynamicObject empposorgrelDy) {
        // The add mode maps to "0" with the relation's start date. Every other mode maps to "1"
        // with its end date; only the failure mode reaches here.
        String operatetype = HRStringUtils.equals(CHGMODEL_ADD, chgModel) ? "0" : "1";
        Date effdt = HRStringUtils.equals(CHGMODEL_ADD, chgModel) ? empposorgrelDy.getDate("startdate") : empposorgrelDy.getDate("enddate");
        Map<String, Object> chargePersonParam = new HashMap<>();
        chargePersonParam.put("operatetype", operatetype);
        chargePersonParam.put("person", empposorgrelDy.getLong("person_id"));
        chargePersonParam.put("depemp", empposorgrelDy.getLong("depemp_id"));
        chargePersonParam.put("adminorg", empposorgrelDy.getLong("adminorg_id"));
        chargePersonParam.put("effdt", effdt);
        //变动来源为任职组织关系变动
        chargePersonParam.put("changesource", CHANGESOURCE_EMPPOSORGRELCHG);
        return chargePersonParam;
    }

    /**
     * 用户信息同步
     *
     * @param chgActionInfo
     * @param parserResults
     */
    private void synPerson(DynamicObject chgActionInfo, List<ParserResult> parserResults) {
        // Needs chgActionInfo to be non-null. An action id missing from PROCESSOR leaves
        // chgTypeProcessor null.
        Long chgActionId = chgActionInfo.getLong("id");
        String chgTypeProcessor = PROCESSOR.get(chgActionId + "");

        // 每个人员只取一条档案数据
        List<DynamicObject> ermanfileDys = parserResults.stream()
                .filter(row -> HRStringUtils.equals((String) row.getParserParam().get("entityName"), "hspm_ermanfile"))
                .map(row -> (DynamicObject) row.getParserParam().get("hisDy"))
                .collect(Collectors.groupingBy(d -> d.getLong("person_id")))
                .values()
                .stream().flatMap(v -> v.stream().limit(1))
                .collect(Collectors.toList());
        // The collector yields an empty list rather than null when nothing matches, so the size
        // test is what ends the sync.
        if (Objects.isNull(ermanfileDys) || ermanfileDys.size() == 0) {
            LOGGER.info("ermanfileDy is empty, synPerson end");
            return;
        }
        List<Map<String, Object>> userList = new ArrayList<>();

        // ================================== begin ===========================================
        // preEmployeeModel不为空，则以disableupdate同步旧人员；
        // employeeModel不为空，则按其oldSyncType、syncType分别同步旧人员和新人员
        PreEmployeeModel preEmployeeModel = THREAD_LOCAL_PREEMPLOYEEMODEL.get();
        if (!Objects.isNull(preEmployeeModel)) {
            Optional<DynamicObject> preErmanfileOp = ermanfileDys.stream().filter(ermanfileDy -> ermanfileDy.getLong("person_id") == preEmployeeModel.getOldPersonId())
                    .findFirst();

            if (preErmanfileOp.isPresent()) {
                DynamicObject preErmanfile = preErmanfileOp.get();
                // Taking the row out keeps it out of the final loop, so this person is not sent
                // again with the action's processor type.
                ermanfileDys.remove(preErmanfile);
                Map<String, Object> synPreMap = buildSynPersonParam(preErmanfile, "disableupdate");
                userList.add(synPreMap);
            }

        }
        EmployeeModel employeeModel = THREAD_LOCAL_EMPLOYEEMODEL.get();
        if (!Objects.isNull(employeeModel)) {
            Optional<DynamicObject> ermanfileOp = ermanfileDys.stream().filter(ermanfileDy -> ermanfileDy.getLong("person_id") == employeeModel.getNewPersonId())
                    .findFirst();

            if (ermanfileOp.isPresent()) {
                DynamicObject ermanfile = ermanfileOp.get();
                ermanfileDys.remove(ermanfile);

                // One archive row produces two entries. The first uses oldSyncType and has
                // personid replaced by the old person id. The second keeps the new person's id,
                // uses syncType and carries oldpersonid so the receiver can link them.
                Map<String, Object> synOldPersonMap = buildSynPersonParam(ermanfile, employeeModel.getOldSyncType());
                synOldPersonMap.put("personid", employeeModel.getOldPersonId());
                userList.add(synOldPersonMap);

                Map<String, Object> synNewPersonMap = buildSynPersonParam(ermanfile, employeeModel.getSyncType());
                synNewPersonMap.put("oldpersonid", employeeModel.getOldPersonId());
                userList.add(synNewPersonMap);
            }
        }
        // =============================== end ===============================================

        if (ObjectUtils.isEmpty(chgTypeProcessor) && userList.size() == 0) {
            return;
        }
        // Every row not claimed by a thread model gets the action's processor type.
        ermanfileDys.forEach(ermanfileDy -> userList.add(buildSynPersonParam(ermanfileDy, chgTypeProcessor)));

        @SuppressWarnings("unchecked")
        Map<String, Object> res = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "syncPersonToSysUer", new Object[]{userList});
        // The success flag is unboxed directly. A failure with no message logs nothing, and
        // neither outcome raises, so execute goes on to attachments.
        if ((Boolean) res.get("success")) {
            LOGGER.info("CHG_HPFS syncPersonToSysUer success");
        } else {
            if (res.get("message") != null) {
                LOGGER.error("CHG_HPFS syncPersonToSysUer fail, the error message is{}", res.get("message").toString());
            }
        }
    }

    /**
     * Always fills the same four keys; callers may then overwrite personid or add oldpersonid.
     */
    private Map<String, Object> buildSynPersonParam(DynamicObject ermanfileDy, String synType) {
        Map<String, Object> synPersonParam = new HashMap<>(16);

        String number = ermanfileDy.getString("number");
        String name = ermanfileDy.getString("name");
        Long personid = ermanfileDy.getLong("person_id");
        synPersonParam.put("personid", personid);
        synPersonParam.put("number", number);
        synPersonParam.put("name", name);
        synPersonParam.put("synctype", synType);

        return synPersonParam;
    }

    /**
     * 保存附件实体
     *
     * @param parserResults
     */
    private void saveAttachment(List<ParserResult> parserResults) {

        try {
            // If no row is an attachment, an empty array is still passed to save.
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("bos_attachment");
            DynamicObject[] datas = parserResults.stream()
                    .filter(row -> row.getParserParam().get("entityName").equals("bos_attachment"))
                    .map(row -> (DynamicObject) row.getParserParam().get("hisDy")).toArray(DynamicObject[]::new);
            hrBaseServiceHelper.save(datas);
        } catch (Exception e) {
            LOGGER.error("CHG_HPFS_ERROR save attachment fail", e);
        }
    }

}
