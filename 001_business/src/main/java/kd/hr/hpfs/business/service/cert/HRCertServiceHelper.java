/*
 * Keeps per-person license detail records in step with person change events and their rollbacks,
 * and refreshes stored signatures on existing details. Each public entry first requires one of the
 * three listed executor or service classes to appear near the top of the call stack. It then hands
 * the record work to HRLicenseRecordManager, which runs its own stack check that accepts this
 * class as the caller. Events in LICENSE_IN add a record for the new person, events in LICENSE_OUT
 * remove the old person's record, and rollback reverses each of these.
 */
package kd.hr.hpfs.business.service.cert;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.business.domain.repository.RepositoryUtils;
import kd.hr.hpfs.business.domain.repository.hrpi.PersonRepository;
import kd.hr.hpfs.business.domain.repository.license.LicenseRepository;
import kd.hr.hpfs.business.perchg.parser.ParserResult;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizInfo;

import org.apache.commons.lang3.StringUtils;

public final class HRCertServiceHelper {

    private static final Log LOGGER = LogFactory.getLog(HRCertServiceHelper.class);

    /**
     * These are the event ids that grant and revoke a license. 1150 is in both sets, so that event
     * adds a record for the new person and then deletes the old person's record, while its
     * rollback deletes first and re-adds afterwards.
     */
    private static final Set<Long> LICENSE_IN = Sets.newHashSet(1010L, 1060L, 1150L);
    private static final Set<Long> LICENSE_OUT = Sets.newHashSet(1070L, 1080L, 1150L);

    private static final Set<String> ALLOWEDCLASSNAMESET = Sets.newHashSet(
        "kd.hr.hpfs.business.perchg.executor.ExecutorService", "kd.hr.hpfs.mservice.HPFSLicenseService",
        "kd.hr.hpfs.mservice.HPFSRollbackService");

    /**
     * These fields are read from hspm_ermanfile on rollback; number and person.id are the two
     * inputs a new record needs.
     */
    private static final String SELPROP = "id, number, person.id";

    private HRCertServiceHelper() {
    }


    /**
     * 许可处理入口
     */
    public static void licenseExcute(PerChgBizInfo bizInfo, List<ParserResult> parserResults) {

        LOGGER.info(" cert license {}", bizInfo);
        // 校验允许
        HRLicenseRecordManager.isAllowedClassName(ALLOWEDCLASSNAMESET);

        // 许可新增
        if (LICENSE_IN.contains(bizInfo.getChgEventId())) {
            // The employee number comes from the hisDy object of any parser result whose
            // entityName is hrpi_person; when there is none, the number stays empty and no record
            // is added.
            Long personId = bizInfo.getNewPersonId();
            // 找到人员对象信息
            DynamicObject personDy = parserResults.stream()
                .filter(row -> HRStringUtils.equals((String) row.getParserParam().get("entityName"), "hrpi_person"))
                .map(row -> (DynamicObject)row.getParserParam().get("hisDy")).findAny().orElse(null);
            String number = personDy == null ? "" : personDy.getString("number");
            if (!HRStringUtils.isEmpty(number) && personId > 0) {
                HRLicenseRecordManager.addLicenseRecord(personId, number);
            }
        }

        // 离职删除
        if (LICENSE_OUT.contains(bizInfo.getChgEventId())) {
            // Deletion keys on the old person id, and a non-positive id skips it.
            Long personId = bizInfo.getOldPersonId();
            if (personId > 0) {
                HRLicenseRecordManager.delLicenseRecord(personId);
            }
        }
    }

    /**
     * 许可回滚处理入口
     */
    public static void rollbackLicenseExcute(Map<Long, DynamicObject> personMap, long eventId) {
        // An empty or null map means no person is affected, so neither the stack check nor any
        // change runs.
        if (CollectionUtils.isEmpty(personMap)) {
            return;
        }
        LOGGER.info("== rollbackLicenseExcute personMap：{} eventId：{}", personMap, eventId);
        // 校验允许
        HRLicenseRecordManager.isAllowedClassName(ALLOWEDCLASSNAMESET);

        // 许可新增，回滚时删除许可
        if (LICENSE_IN.contains(eventId)) {
            // Rolling back a grant deletes each person's record by the map key; the map values are
            // not used.
            personMap.forEach((personId, dy) -> HRLicenseRecordManager.delLicenseRecord(personId));
        }

        // 离职删除，补回许可
        if (LICENSE_OUT.contains(eventId)) {
            // 新增许可必须要有人员id和工号两个值
            DynamicObject[] ermanFiles = RepositoryUtils.queryByIds("hspm_ermanfile",
                SELPROP, personMap.keySet());
            // Rows lacking a number or a positive person id are skipped, since both feed the
            // signature.
            for (DynamicObject dy : ermanFiles) {
                String number = dy.getString("number");
                Long personId = dy.getLong("person.id");
                if (!HRStringUtils.isEmpty(number) && personId > 0) {
                    HRLicenseRecordManager.addLicenseRecord(personId, number);
                }
            }
        }
    }

    /**
     * 更新许可明细中的sign号
     */
    public static void updateLicenseDetailSign(DynamicObject[] details) {
        // 校验允许
        HRLicenseRecordManager.isAllowedClassName(ALLOWEDCLASSNAMESET);

        // The first pass gathers distinct person ids so that all persons are fetched in one query.
        Set<Long> personIds = Sets.newHashSetWithExpectedSize(details.length);
        for (int i = 0; i < details.length; i++) {
            DynamicObject item = details[i];
            personIds.add((Long) item.get("person"));
        }

        // 查询人员获取number
        DynamicObject[] persons = PersonRepository.queryByPersonId(personIds);
        // This maps person id to number; if the query returns the same id twice, the first number
        // is kept.
        Map<Long, String> map = Arrays.stream(persons)
            .collect(Collectors.toMap(person -> (Long) person.get("id"), person -> person.getString("number"),
                (v1, v2) -> v1));

        for (int k = 0; k < details.length; k++) {
            DynamicObject tmpPerson = details[k];
            Long personId = (Long) tmpPerson.get("person");
            String number = map.get(personId);
            // Details whose person was not found or has a blank number keep their old sign and
            // audit fields.
            if (StringUtils.isBlank(number)) {
                continue;
            }
            tmpPerson.set("sign", HRLicenseRecordManager.getLicenseSign(personId, number));
            tmpPerson.set("modifytime", new Date());
            tmpPerson.set("modifier", RequestContext.get().getCurrUserId());
        }

        // The whole array is written back in one update, including the details skipped above.
        LicenseRepository.update(details);
    }
}
