/*
 * Undoes the effects of personnel change records for one bill. defaultRollback loads the matching
 * records and runs a fixed chain of steps: revoke history events, reset org leaders and dark
 * positions, roll back licenses, delete flow rows, resync system users, mark the records revoked
 * and append log copies. Most steps read each record's "entryentity" rows and sort them by changed
 * entity number ("chgentity.number") and change mode, keyed by "idafter". Remote work goes through
 * HRMServiceHelper.invokeHRMPService calls to the hrpi and hbpm apps. checkParams and buildRespon
 * validate input and shape a reply, and publishAction sends one message per record, titled by
 * getMsgTitle.
 */
package kd.hr.hpfs.business.service.hpfsrollback;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisTransRevocationListBo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.business.domain.repository.RepositoryUtils;
import kd.hr.hpfs.business.perchg.executor.enums.ChgLogStatusEnum;
import kd.hr.hpfs.business.service.cert.HRCertServiceHelper;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;

/**
 * @className: HpfsRollbackServiceHelper
 */
public class HpfsRollbackServiceHelper {
    /**
     * Change-event ids for which rollbackHRLicense collects "hrpi_person" rows. The numbers are
     * taken as given; this set and LICENSE_OUT share no id, so one event hits at most one of them.
     */
    private static final Set<Long> LICENSE_IN = Sets.newHashSet(1010L, 1060L);
    /**
     * Change-event ids that send rollbackSynBosUser down the backQuit path and make
     * rollbackHRLicense collect "hspm_ermanfile" rows.
     */
    private static final Set<Long> LICENSE_OUT = Sets.newHashSet(1070L, 1080L);
    private static final Log LOG = LogFactory.getLog(HpfsRollbackServiceHelper.class);
    /**
     * Columns read from "hrpi_empposorgrel" by getHasDarkPosition and getHasLeaderPositon;
     * enOrdisableLeader later reads person, startdate, adminorg and depemp from these rows.
     */
    private static final String PROPERTIES = "id, person," +
            "adminorg, startdate, position, depemp, apositiontype";
    private static final String PROPERTIES_EVENT = "id, event, boid, sourceentity";
    /**
     * Used only by rollbackAddLog to create fresh, empty "hpfs_chglog" objects that the copied log
     * data is written into.
     */
    private static final HRBaseServiceHelper logHelper = new HRBaseServiceHelper("hpfs_chglog");
    private static final String UPDPLUGINPATH = "kd.hr.hpfs.business.perchg.service.impl.UpdateUserAfterDataFormatServiceImpl";

    /**
     * 根据单据numbeer查询名称 chgaction,是否可用
     */
    public static DynamicObject[] queryChgRecordByBillAction(Map<String, Object> param) {
        // Matches the bill ids and change actions from the parameter map plus the exact bill
        // number, and skips datastatus "4", the value rollbackChgRecord writes. A second rollback
        // of the same bill therefore finds nothing and does nothing.
        QFilter filter = new QFilter("bill", "in", param.get("billId"))
                .and("chgaction", "in", param.get("chgaction"))
                .and("datastatus", "!=", "4")
                .and("billno", "=", param.get("billNo"));
        return RepositoryUtils.queryDynamicObjects("hpfs_chgrecord", "", filter);
    }

    /**
     * Order matters here. Every step before rollbackChgRecord still sees the records as loaded,
     * and nothing here catches exceptions. If one step throws, the steps before it stay applied,
     * while the status change and the log entry never happen.
     */
    public static void defaultRollback(Map<String, Object> param) {
        DynamicObject[] chgRecords = queryChgRecordByBillAction(param);
        // With no matching records the method returns at once: no remote call, no status change
        // and no log row.
        if (chgRecords == null || chgRecords.length <= 0) {
            return;
        }
        //回退历史记录
        rollbackByEventId(chgRecords);
        //禁用or启用岗位负责人
        rollbackOrgLeader(chgRecords);
        //禁用or启用岗位
        rollbackPosition(chgRecords);
        //资质证书禁用
        rollbackHRLicense(chgRecords);
        //人事异动全流程
        rollbackFlow(chgRecords);
        //业务用户数据恢复
        rollbackSynBosUser(chgRecords);
        //异动记录 撤销
        rollbackChgRecord(chgRecords);
        //记录日志
        rollbackAddLog(chgRecords, ChgLogStatusEnum.ROLLBACK_SUCCESS.getFlag());
    }

    /**
     * Works per record and picks one kind of user sync for it. For LICENSE_OUT events it is a quit
     * reversal. Otherwise mode "4" person rows win; failing that, modes "1" and "0" decide between
     * the re-join path and a plain join reversal.
     */
    public static void rollbackSynBosUser(DynamicObject[] chgRecords) {
        for (DynamicObject chgRec : chgRecords) {
            DynamicObjectCollection coll = chgRec.getDynamicObjectCollection("entryentity");
            // Records without entry rows are logged and skipped, so they produce no user sync.
            if (CollectionUtils.isEmpty(coll)) {
                LOG.info("==CHG_RECORD COLL is empty==");
                continue;
            }
            //离职-删除系统用户组织
            long chgEventId = chgRec.getLong("chgcategory.chgevent.id");
            //离职-删除系统用户
            if (LICENSE_OUT.contains(chgEventId)) {
                // Every "hrpi_person" row of the record is sent as "back_quit", whatever its
                // chgmode.
                backQuit(coll);
            } else {
                //如果有启用, 同步业务用户组织且启用
                Set<Long> personSet = coll.stream().filter(row -> HRStringUtils.equals(row.getString("chgentity.number"), "hrpi_person") && HRStringUtils.equals(row.getString("chgmode"), "4"))
                        .map(row -> row.getLong("idafter"))
                        .collect(Collectors.toSet());
                // When any person row has mode "4", only "back_update" is sent for this record,
                // and rows with modes "1" and "0" are ignored.
                if (!CollectionUtils.isEmpty(personSet)) {
                    synBosUser(personSet, "back_update");
                } else {
                    //如果没有启用, 有停用，有重新入职， 入职-同步用户，停用-禁用
                    Set<Long> oldpersonSet = coll.stream().filter(row -> HRStringUtils.equals(row.getString("chgentity.number"), "hrpi_person") && HRStringUtils.equals(row.getString("chgmode"), "1"))
                            .map(row -> row.getLong("idafter"))
                            .collect(Collectors.toSet());
                    Set<Long> newpersonSet = coll.stream().filter(row -> HRStringUtils.equals(row.getString("chgentity.number"), "hrpi_person") && HRStringUtils.equals(row.getString("chgmode"), "0"))
                            .map(row -> row.getLong("idafter"))
                            .collect(Collectors.toSet());
                    // Example: person A with mode "1" and person B with mode "0" go to
                    // backAgainJoin as {A} and {B}. Only "0" rows lead to "back_join". Only "1"
                    // rows lead to no sync at all.
                    if (!CollectionUtils.isEmpty(oldpersonSet) && !CollectionUtils.isEmpty(newpersonSet)) {
                        backAgainJoin(chgRec, oldpersonSet, newpersonSet);
                    } else if (!CollectionUtils.isEmpty(newpersonSet)) {
                        synBosUser(newpersonSet, "back_join");
                    }
                }
            }
        }
    }

    /**
     * 重新入职-撤销
     */
    private static void backAgainJoin(DynamicObject chgRec, Set<Long> oldpersonSet, Set<Long> newpersonSet) {
        // The re-join reversal runs only when an "hpfs_chglog" row exists for this record;
        // otherwise neither person set is synced. Three calls follow in order: new persons get
        // "back_join", then old persons get "enble_bos_user" and then "disableupdate".
        QFilter filter = new QFilter("chgrecord", "=", chgRec.getLong("id"));
        DynamicObject chgLog = RepositoryUtils.loadDynamicObject("hpfs_chglog", filter);
        if (chgLog != null) {
            //1.入职-删除业务人员
            synBosUser(newpersonSet, "back_join");
            //2.离职-启用业务人员
            synBosUser(oldpersonSet, "enble_bos_user");
            synBosUser(oldpersonSet, "disableupdate");
        }
    }

    private static void backQuit(DynamicObjectCollection coll) {
        // Collects "idafter" from every "hrpi_person" row; the set drops duplicate ids.
        Set<Long> personSet = coll.stream().filter(row -> HRStringUtils.equals(row.getString("chgentity.number"), "hrpi_person"))
                .map(row -> row.getLong("idafter"))
                .collect(Collectors.toSet());
        synBosUser(personSet, "back_quit");
    }

    /**
     * Empty input makes no call. Ids that do not load as persons are dropped, and if none load the
     * method returns. The rest go out as one batch. A failed reply is only logged, and only when
     * it carries a message, so the rollback goes on.
     */
    private static void synBosUser(Set<Long> personSet, String synType) {
        if (!CollectionUtils.isEmpty(personSet)) {
            DynamicObject[] personDys = RepositoryUtils.queryByIds(
                    "hrpi_person", "", personSet
            );
            if (personDys == null || personDys.length <= 0) {
                return;
            }
            List<Map<String, Object>> userList = new ArrayList<>(personDys.length);
            //组装数据
            for (DynamicObject personDy : personDys) {
                //组装数据
                userList.add(buildSynPersonParam(personDy, synType));
            }
            if (!CollectionUtils.isEmpty(userList)) {
                LOG.info("===userList:{}==", userList);
                // All persons go in one call, with the list as its only argument.
                Map<String, Object> res = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi",
                        "IHRPIPersonService", "syncPersonToSysUer", new Object[]{userList});
                LOG.info("===SYNC_PERSON_SERVICE res:{}==", res);
                if ((Boolean) res.get("success")) {
                    LOG.info("==CHG_HPFS ROLLBACK syncPersonToSysUer success");
                } else if (res.get("message") != null) {
                    LOG.error("==CHG_HPFS ROLLBACK syncPersonToSysUer fail, the error message is{}", res.get("message").toString());
                }
            }
        }
    }

    /**
     * Builds the four keys the sync call reads: personid, number, name and synctype. Each person
     * in a batch carries the same synctype.
     */
    public static Map<String, Object> buildSynPersonParam(DynamicObject personDy, String synType) {
        Map<String, Object> synPersonParam = new HashMap<>(16);
        String number = personDy.getString("number");
        String name = personDy.getString("name");
        Long personid = personDy.getLong("id");
        synPersonParam.put("personid", personid);
        synPersonParam.put("number", number);
        synPersonParam.put("name", name);
        synPersonParam.put("synctype", synType);
        return synPersonParam;
    }

        /**
         * 回写资质证书对应的人员ID
         */
        private static void rollbackHRLicense(DynamicObject[] chgRecords) {
            // The event id comes from the first record and is applied to all records. This relies
            // on a non-empty array, which defaultRollback ensures.
            Map<Long, DynamicObject> licenseInMap = new HashMap<>(chgRecords.length);
            Map<Long, DynamicObject> licenseOutMap = new HashMap<>(chgRecords.length);
            long chgEventId = chgRecords[0].getLong("chgcategory.chgevent.id");
            for (DynamicObject chgRecord : chgRecords) {
                DynamicObjectCollection coll = chgRecord.getDynamicObjectCollection("entryentity");
                if (!CollectionUtils.isEmpty(coll)) {
                    for (DynamicObject dy : coll) {
                        String chgentityNum = dy.getString("chgentity.number");
                        // Keys are the row's "idafter". A later record with the same id replaces
                        // the earlier one in the map.
                        if (LICENSE_IN.contains(chgEventId) && HRStringUtils.equals("hrpi_person", chgentityNum)) {
                            licenseInMap.put(dy.getLong("idafter"), chgRecord);
                        }
                        if (LICENSE_OUT.contains(chgEventId) && HRStringUtils.equals("hspm_ermanfile", chgentityNum)) {
                            // For "hspm_ermanfile" rows only the invalid and delete modes count;
                            // rows added by the change are left out.
                            if ((ChgModeEnum.INVALID.getChgMode().equals(dy.getString("chgmode")))
                                    || (ChgModeEnum.DELETE.getChgMode().equals(dy.getString("chgmode")))) {
                                licenseOutMap.put(dy.getLong("idafter"), chgRecord);
                            }
                        }
                    }
                }
            }
            // Both maps go through the same helper with the same event id. Because the two id sets
            // share no value, at most one of them can hold entries.
            HRCertServiceHelper.rollbackLicenseExcute(licenseInMap, chgEventId);
            HRCertServiceHelper.rollbackLicenseExcute(licenseOutMap, chgEventId);
        }

        /**
         * 新增日志
         */
        private static void rollbackAddLog(DynamicObject[] chgRecords, String logStatus) {
            // Records whose event is 0 are skipped, so they add neither a record id nor an event
            // id to the log query.
            Set<Long> recordIds = new HashSet<>(chgRecords.length);
            Set<Long> eventIds = new HashSet<>(chgRecords.length);
            for (DynamicObject chgDy : chgRecords) {
                long eventId = chgDy.getLong("event");
                if (eventId == 0L) {
                    continue;
                }
                recordIds.add(chgDy.getLong("id"));
                eventIds.add(eventId);
            }
            // The query is a cross match: any log whose record is in recordIds and whose event is
            // in eventIds is picked, and only logs in the MAIN_SUCCESS or FAIL state.
            DynamicObject[] chgLogs = queryLogByRecIdAndEventId(recordIds, eventIds);
            if (chgLogs != null && chgLogs.length > 0) {
                List<DynamicObject> copyChgLogs = new ArrayList<>(chgLogs.length);
                for (DynamicObject dy : chgLogs) {
                    DynamicObject logDy = logHelper.generateEmptyDynamicObject();
                    // Copying everything except "id" makes each save insert a new log row, so the
                    // original log stays unchanged next to its rollback copy.
                    HRDynamicObjectUtils.copy(dy, logDy, Sets.newHashSet("id"));
                    logDy.set("consumeexetime", new Date());
                    logDy.set("transactionstatus", logStatus);
                    copyChgLogs.add(logDy);
                }
                // All copies are saved in one call, and only when at least one source log was
                // found.
                RepositoryUtils.saveDynamicObjects("hpfs_chglog", copyChgLogs.toArray(new DynamicObject[0]));
            }
        }

        /**
         * 异动记录状态,撤销
         */
        private static void rollbackChgRecord(DynamicObject[] chgRecords) {
            for (DynamicObject chgDy : chgRecords) {
                // Status "4" is the value queryChgRecordByBillAction excludes; this step marks the
                // records as revoked.
                chgDy.set("datastatus", "4");
            }
            RepositoryUtils.updDynamicObjects("hpfs_chgrecord", chgRecords);
        }

        /**
         * Rows added by the change (ADD_NEW) are collected to disable their positions, and invalid
         * or deleted rows to enable them. Both groups are keyed by the relation "idafter".
         */
        private static void rollbackPosition(DynamicObject[] chgRecords) {
            Map<Long, DynamicObject> enablePositionMap = new HashMap<>(chgRecords.length);
            Map<Long, DynamicObject> diablePositionMap = new HashMap<>(chgRecords.length);
            for (DynamicObject chgRecord : chgRecords) {
                DynamicObjectCollection coll = chgRecord.getDynamicObjectCollection("entryentity");
                if (!CollectionUtils.isEmpty(coll)) {
                    for (DynamicObject dy : coll) {
                        String chgentityNum = dy.getString("chgentity.number");
                        if (!HRStringUtils.equals("hrpi_empposorgrel", chgentityNum)) {
                            continue;
                        }
                        //单据数据状态
                        if (ChgModeEnum.ADD_NEW.getChgMode().equals(dy.getString("chgmode"))) {
                            diablePositionMap.put(dy.getLong("idafter"), chgRecord);
                        }
                        if (ChgModeEnum.INVALID.getChgMode().equals(dy.getString("chgmode"))
                                || ChgModeEnum.DELETE.getChgMode().equals(dy.getString("chgmode"))) {
                            enablePositionMap.put(dy.getLong("idafter"), chgRecord);
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(diablePositionMap)) {
                List<Map<String, Object>> paramsList = new ArrayList<>(16);
                // Filtering can leave no rows. In that case the list stays empty and
                // invokeHbpmService returns an empty map without calling the remote service.
                Map<Long, DynamicObject> disableMap = getHasDarkPosition(diablePositionMap);
                enOrdisableDarkPosition(disableMap, paramsList);
                Map<String, Object> result = invokeHbpmService("hbpm",
                        "IStandardPositionService",
                        "disableDarkPosition", paramsList);
                LOG.info("==disableDarkPosition result:{}==", result);
            }
            if (!CollectionUtils.isEmpty(enablePositionMap)) {
                List<Map<String, Object>> paramsList = new ArrayList<>(16);
                Map<Long, DynamicObject> enableMap = getHasDarkPosition(enablePositionMap);
                enOrdisableDarkPosition(enableMap, paramsList);
                Map<String, Object> result = invokeHbpmService("hbpm",
                        "IStandardPositionService", "enableDarkPosition", paramsList);
                LOG.info("==enableDarkPosition result:{}==", result);
            }
        }

        /**
         * Loads the relation rows by id and keeps only those with apositiontype "0" or "2", mapped
         * id to row. Ids with no stored row are dropped, and on a duplicate id the later row wins.
         */
        private static Map<Long, DynamicObject> getHasDarkPosition(Map<Long, DynamicObject> diablePositionMap) {
            QFilter disFilter = new QFilter("id", "in", diablePositionMap.keySet());
            DynamicObject[] enOrdisableEmps = RepositoryUtils.queryDynamicObjects("hrpi_empposorgrel", PROPERTIES, disFilter);
            return Arrays.stream(enOrdisableEmps)
                    .filter(dy -> ("0".equals(dy.getString("apositiontype")) || "2".equals(dy.getString("apositiontype"))) )
                    .collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy, (oldVal, newVal) -> newVal));
        }

        /**
         * 人事异动全流程
         */
        private static void rollbackFlow(DynamicObject[] chgRecords) {
            // Deletes the "hpfs_personflow" rows of all the records, including those with no
            // event.
            Set<Long> recordIds = Arrays.stream(chgRecords).map(dy -> dy.getLong("id")).collect(Collectors.toSet());
            RepositoryUtils.delFlowInfoByRecordId("hpfs_personflow", recordIds);
            LOG.info("==DEL recordIds :{}==", recordIds);
        }

        /**
         * 回退历史记录
         */
        private static void rollbackByEventId(DynamicObject[] chgRecords) {
            // One request object is reused. Its event id is overwritten on each pass, and
            // revocationEvent runs once per record with a non-zero event. An event shared by two
            // records is therefore passed twice.
            HisTransRevocationListBo listHisBo = new HisTransRevocationListBo();
            Long eventId;
            for (DynamicObject chgRecord : chgRecords) {
                eventId = chgRecord.getLong("event");
                if (eventId == null || eventId == 0L) {
                    continue;
                }
                listHisBo.setEventId(eventId);
                listHisBo.setResisterEventGroupAppId("0QO140ANVBBZ");
                LOG.info("==rollbackByEventId listHisBo:{}==", listHisBo.getEventId());
                HisModelController.getInstance().revocationEvent(listHisBo);
                LOG.info("==rollbackByEventId success ==");
            }
        }

        /**
         * 调用同步引擎，配置禁用 or 启用
         */
        private static Map<String, Object> rollbackOrgLeader(DynamicObject[] chgRecords) {
            // Uses the same split as rollbackPosition: added relations are marked for disabling
            // and invalid or deleted ones for enabling. Only rows whose position is a leader go
            // on. The map it returns is always empty, and defaultRollback ignores it.
            Map<Long, DynamicObject> enableLeaderMap = new HashMap<>(chgRecords.length);
            Map<Long, DynamicObject> diableLeaderMap = new HashMap<>(chgRecords.length);
            for (DynamicObject chgRecord : chgRecords) {
                DynamicObjectCollection coll = chgRecord.getDynamicObjectCollection("entryentity");
                if (!CollectionUtils.isEmpty(coll)) {
                    for (DynamicObject dy : coll) {
                        String chgentityNum = dy.getString("chgentity.number");
                        if (!HRStringUtils.equals("hrpi_empposorgrel", chgentityNum)) {
                            continue;
                        }
                        //单据数据状态
                        if (ChgModeEnum.ADD_NEW.getChgMode().equals(dy.getString("chgmode"))) {
                            diableLeaderMap.put(dy.getLong("idafter"), chgRecord);
                        }
                        if (ChgModeEnum.INVALID.getChgMode().equals(dy.getString("chgmode"))
                                || ChgModeEnum.DELETE.getChgMode().equals(dy.getString("chgmode"))) {
                            enableLeaderMap.put(dy.getLong("idafter"), chgRecord);
                        }
                    }
                }
            }
            List<Map<String, Object>> chargePersonParam = new ArrayList<>(16);
            if (!CollectionUtils.isEmpty(diableLeaderMap)) {
                Map<Long, DynamicObject> disableMap = getHasLeaderPositon(diableLeaderMap);
                // Disable entries get operatetype "1" and enable entries "0". Both go into one
                // list, so at most one setChargePerson call is made.
                enOrdisableLeader(disableMap, chargePersonParam, "1");
            }
            if (!CollectionUtils.isEmpty(enableLeaderMap)) {
                Map<Long, DynamicObject> enableMap = getHasLeaderPositon(enableLeaderMap);
                enOrdisableLeader(enableMap, chargePersonParam, "0");
            }
            // The charge-person service is called only when at least one leader row passed the
            // filter; its reply is only logged.
            if (!CollectionUtils.isEmpty(chargePersonParam)) {
                LOG.info("==setChargePerson chargePersonParam:{}==", chargePersonParam);
                Map<String, Object> responMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi",
                        "IHRPIChargeService", "setChargePerson", new Object[]{chargePersonParam});
                LOG.info("==chargePersonParam.responMap:{}==", responMap);
            }
            return new HashMap<>();
        }

        /**
         * 禁用因人事异动调动新增的岗位主管
         */
        public static Map<Long, DynamicObject> getHasLeaderPositon(Map<Long, DynamicObject> enOrdiableLeaderMap) {
            // Keeps the relation rows whose "position.isleader" is "1", mapped id to row; on a
            // duplicate id the later row wins.
            QFilter disFilter = new QFilter("id", "in", enOrdiableLeaderMap.keySet());
            DynamicObject[] disableEmps = RepositoryUtils.queryDynamicObjects("hrpi_empposorgrel", PROPERTIES, disFilter);
            return Arrays.stream(disableEmps).filter(dy -> "1".equals(dy.getString("position.isleader")))
                    .collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy, (oldVal, newVal) -> newVal));
        }

        /**
         * 禁用因人事异动调动新增的岗位主管
         */
        public static void enOrdisableLeader(Map<Long, DynamicObject> enOrdisableMap, List<Map<String, Object>> chargePersonParam,
                                             String operatetype) {
            // Adds one entry per relation row to the shared list: the operatetype passed in, the
            // fixed change source 1030, the row's startdate as effdt, and the ids of person,
            // adminorg and depemp.
            if (!CollectionUtils.isEmpty(enOrdisableMap)) {
                for (Map.Entry<Long, DynamicObject> entry : enOrdisableMap.entrySet()) {
                    DynamicObject dy = entry.getValue();
                    Map<String, Object> parm = new HashMap<>(8);
                    parm.put("operatetype", operatetype);
                    parm.put("person", dy.getLong("person.id"));
                    parm.put("changesource", 1030L);
                    parm.put("effdt", dy.getDate("startdate"));
                    parm.put("adminorg", dy.getLong("adminorg.id"));
                    parm.put("depemp", dy.getLong("depemp.id"));
                    chargePersonParam.add(parm);
                }
            }
        }

        /**
         * 调用同步引擎配禁用岗位的方法
         */
        public static void enOrdisableDarkPosition(Map<Long, DynamicObject> enOrdisableMap, List<Map<String, Object>> chargePersonParam) {
            // Adds one entry per row, holding only the position id; an empty or null map adds
            // nothing.
            if (!CollectionUtils.isEmpty(enOrdisableMap)) {
                for (Map.Entry<Long, DynamicObject> entry : enOrdisableMap.entrySet()) {
                    DynamicObject dy = entry.getValue();
                    Map<String, Object> parm = new HashMap<>(8);
                    parm.put("position", dy.getLong("position.id"));
                    chargePersonParam.add(parm);
                }
            }
        }

        /**
         * An empty map returns a single message. Otherwise it collects one message per missing
         * field, and an empty result means the input is valid. billId and chgaction must hold Long
         * values, since the cast to long unboxes them. Example: billId 0L, chgaction 5L, billNo ""
         * gives the billId and billNo messages joined.
         */
        public static String checkParams(Map<String, Object> param) {
            if (CollectionUtils.isEmpty(param)) {
                return ResManager.loadKDString("入参为空", "HpfsRollbackServiceHelper_4", "hr-hpfs-business");
            }
            StringBuilder sb = new StringBuilder();
            if (HRObjectUtils.isEmpty(param.get("billId"))
                    || (long) param.get("billId") == 0L) {
                String msg = ResManager.loadKDString("billId 为空;", "HpfsRollbackServiceHelper_2", "hr-hpfs-business");
                sb.append(msg);
            }
            if (HRObjectUtils.isEmpty(param.get("chgaction"))
                    || (long) param.get("chgaction") == 0L) {
                String msg = ResManager.loadKDString("chgaction 为空;", "HpfsRollbackServiceHelper_3", "hr-hpfs-business");
                sb.append(msg);
            }
            if (HRStringUtils.isEmpty((String) param.get("billNo"))) {
                String msg = ResManager.loadKDString("billNo 为空;", "HpfsRollbackServiceHelper_5", "hr-hpfs-business");
                sb.append(msg);
            }
            return sb.toString();
        }

        /**
         * Writes code and msg into the caller's map and returns that same map.
         */
        public static Map<String, Object> buildRespon(Map<String, Object> respon, String checkParamMsg, String code) {
            respon.put("code", code);
            respon.put("msg", checkParamMsg);
            return respon;
        }

        /**
         * An empty list skips the remote call and returns an empty map, so callers always get a
         * map back, never null.
         */
        public static Map<String, Object> invokeHbpmService(String appId, String serviceName, String methodName, List<Map<String, Object>> paramsList) {
            LOG.info("==invokeHbpmService paramsList:{}==", paramsList);
            if (!CollectionUtils.isEmpty(paramsList)) {
                return (Map<String, Object>) HRMServiceHelper.invokeHRMPService(appId, serviceName, methodName, new Object[]{paramsList});
            }
            return new HashMap<>(1);
        }

        public static DynamicObject[] queryLogByRecIdAndEventId(Set<Long> recIds, Set<Long> eventIds) {
            //只查正常节点
            Set<String> chgStatus = Sets.newHashSet(ChgLogStatusEnum.MAIN_SUCCESS.getFlag(), ChgLogStatusEnum.FAIL.getFlag());
            QFilter filter = new QFilter("chgrecord", "in", recIds)
                    .and("event", "in", eventIds)
                    .and("transactionstatus", "in", chgStatus);
            return RepositoryUtils.queryDynamicObjects("hpfs_chglog", "", filter);
        }

        /**
         * For each record it looks up an enabled "hpfs_actionrelate" row for the record's action
         * with msgtype "2"; records without one send nothing. The message gets a new id, the
         * current user as sender, the same text as title and description, and Base64-serialized
         * ids of action, record and category.
         */
        public static void publishAction(DynamicObject[] chgRecords) {
            if (chgRecords == null || chgRecords.length <= 0) {
                return;
            }
            LOG.info("==start send message : params{}==", Arrays.toString(chgRecords));
            for (DynamicObject dy : chgRecords) {
                long chgActionId = dy.getLong("chgaction.id");
                QFilter filter = new QFilter("chgaction", "=", chgActionId)
                        .and("msgtype", "=", "2")
                        .and(RepositoryUtils.isEnable());
                DynamicObject msgDy = RepositoryUtils.loadDynamicObject("hpfs_actionrelate", filter);
                if (msgDy == null) {
                    continue;
                }
                String pubNo = msgDy.getString("msgpublish.number");
                Long actionId = msgDy.getLong("msgpublish.action.id");
                Map<String, Object> messageParams = new HashMap<>(16);
                messageParams.put("msgNumber", String.valueOf(generateMessageId()));
                messageParams.put("msgPubNo", pubNo);
                // getMsgTitle runs twice here, so the person lookup is also done twice for each
                // message.
                messageParams.put("msgTitle", getMsgTitle(dy));
                messageParams.put("msgDesc", getMsgTitle(dy));
                messageParams.put("actionId", actionId);
                messageParams.put("senderId", RequestContext.get().getCurrUserId());
                messageParams.put("sendTime", new Date());
                Map<String, Object> params = new HashMap<>();
                params.put("affactionId", chgActionId);
                params.put("recordId", dy.getLong("id"));
                params.put("chgcategoryId", dy.getLong("chgcategory.id"));
                LOG.info("==publish params :{}", params);
                messageParams.put("params", SerializationUtils.serializeToBase64(params));
                LOG.info("==start send message : messageParams {} ==", messageParams);
                HRProducerServiceHelper.publishAction(messageParams);
            }
        }

        /**
         * A new long id is drawn from the ORM for the "hrcs_msgcenter" entity and used as the
         * message number.
         */
        private static long generateMessageId() {
            return ORM.create().genLongId("hrcs_msgcenter");
        }

        /**
         * Uses only the first "hrpi_person" row. Example with name N, action A and bill B: a found
         * person gives "NA_撤回", and a missing one gives "A_撤回_B". A null record, or one with no
         * person row, gives "".
         */
        public static String getMsgTitle(DynamicObject record) {
            if (record == null) {
                return "";
            }
            DynamicObjectCollection coll = record.getDynamicObjectCollection("entryentity");
            if (!CollectionUtils.isEmpty(coll)) {
                Optional<DynamicObject> first = coll.stream()
                        .filter(row -> HRStringUtils.equals("hrpi_person", row.getString("chgentity.number")))
                        .findFirst();
                if (first.isPresent()) {
                    Long personId = first.get().getLong("idafter");
                    QFilter idQFilter = new QFilter("id", "=", personId);
                    DynamicObject personDy = new HRBaseServiceHelper("hrpi_person").loadDynamicObject(idQFilter);
                    String chgName = record.getString("chgaction.name");
                    if (null == personDy) {
                        return String.join("_", chgName, ResManager.loadKDString("撤回", "HpfsRollbackServiceHelper_8", "hr-hpfs-business"), record.getString("billno"));
                    }
                    return personDy.getString("name")
                            + chgName + '_'
                            + ResManager.loadKDString("撤回", "HpfsRollbackServiceHelper_8", "hr-hpfs-business");
                }
            }
            return "";
        }
    }
