/*
 * Calls the rollback and licence services the way remote callers do, through
 * HRMServiceHelper.invokeHRService, after onboarding employees via MserviceService. setUp seeds
 * the onboarding setup for JOIN, so onboard returns a result that carries the record id, the new
 * person id and the new personnel file id. The tests check what a rollback undoes and whom it
 * notifies, that repeating it changes nothing, and that a missing billNo or a billId of 0 is
 * refused. They also check how leaving, rolling back a leave, and re-signing change the licence
 * check for a person.
 */
package kd.hr.hpfs.servicehelper;

import static kd.hr.hpfs.business.OnboardingSeed.JOIN;
import static kd.hr.hpfs.business.OnboardingSeed.action;
import static kd.hr.hpfs.business.OnboardingSeed.bill;
import static kd.hr.hpfs.business.OnboardingSeed.bizInfo;
import static kd.hr.hpfs.business.OnboardingSeed.entry;
import static kd.hr.hpfs.business.OnboardingSeed.message;
import static kd.hr.hpfs.business.OnboardingSeed.onboarding;
import static kd.hr.hpfs.business.OnboardingSeed.row;
import static kd.hr.hpfs.business.OnboardingSeed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;
import kd.hr.hpfs.business.OnboardingSeed;
import kd.hr.hpfs.business.perchg.executor.MserviceService;
import kd.hr.hpfs.business.service.cert.HRCertValidateServiceHelper;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizResult;

class RollbackAndLicenceRpcTest {

    @BeforeEach
    void setUp() {
        OnboardingSeed.reset();
        onboarding(JOIN);
    }

    @Test
    void rollingBackAnOnboardingUndoesItOnceAndTellsTheMessageCentre() {
        // Links JOIN to a published message of type 2 so that the rollback has a message to send.
        DynamicObject publish = save(row("hrcs_msgpublish", "number", "MSG01", "action", save(row("hbss_action"))));
        save(row("hpfs_actionrelate", "chgaction", JOIN, "msgtype", "2", "enable", "1", "msgpublish", publish));
        DynamicObject bill = bill("B001", "张三", "E001");
        PerChgBizResult joined = onboard(bill);
        DynamicObject record = ORM.load("hpfs_chgrecord", joined.getRecordId());

        // A rollback should set datastatus 4, remove the person flow, revoke the record's event,
        // write one change log with transaction status 3, and leave a non-null licence message for
        // the new person.
        Map<String, Object> answer = rollback(bill.getLong("id"), JOIN, "B001");

        assertEquals("200", answer.get("code"));
        assertEquals("4", record.getString("datastatus"));
        assertEquals(0, ORM.query("hpfs_personflow").length);
        assertEquals(Collections.singletonList(record.getLong("event")), HisModelController.REVOKED_EVENTS);
        assertEquals(1, ORM.query("hpfs_chglog", new QFilter("transactionstatus", "=", "3"),
            new QFilter("chgrecord", "=", record)).length);
        assertNotNull(HRCertValidateServiceHelper.getValidataMsg(joined.getNewPersonId(), "入职"));
        // The user sync is told back_join for the new person, and exactly one message goes out
        // under MSG01, titled from the name, the action and the rollback suffix.
        Map<String, Object> user = lastSyncedUser();
        assertEquals("back_join", user.get("synctype"));
        assertEquals(joined.getNewPersonId(), user.get("personid"));
        assertEquals(1, HRProducerServiceHelper.PUBLISHED.size());
        assertEquals("张三入职_撤回", HRProducerServiceHelper.PUBLISHED.get(0).get("msgTitle"));
        assertEquals("MSG01", HRProducerServiceHelper.PUBLISHED.get(0).get("msgPubNo"));

        // A second identical call still answers 200 but revokes and publishes nothing more.
        assertEquals("200", rollback(bill.getLong("id"), JOIN, "B001").get("code"));
        assertEquals(1, HisModelController.REVOKED_EVENTS.size());
        assertEquals(1, HRProducerServiceHelper.PUBLISHED.size());
    }

    @Test
    void aCallWithoutBillNoOrWithBillIdZeroAnswersTheCheckAndChangesNothing() {
        DynamicObject bill = bill("B001", "张三", "E001");
        DynamicObject record = ORM.load("hpfs_chgrecord", onboard(bill).getRecordId());

        // The checks run before any change: a null billNo and a billId of 0 are each reported as
        // empty with status 400, and the record stays at datastatus 1.
        assertEquals("billNo 为空;", rollback(bill.getLong("id"), JOIN, null).get("msg"));
        Map<String, Object> answer = rollback(0L, JOIN, "B001");

        assertEquals("400", answer.get("code"));
        assertEquals("billId 为空;", answer.get("msg"));
        assertEquals("1", record.getString("datastatus"));
        assertTrue(HisModelController.REVOKED_EVENTS.isEmpty());
    }

    @Test
    void aLeaveDeletesTheLicenceAndRollingBackAStoredLeaveGivesItBack() {
        PerChgBizResult joined = onboard(bill("B001", "张三", "E001"));
        long personId = joined.getNewPersonId();
        // Action 1070 is set up as a leave, and the leave message names the onboarded person
        // through oldPersonId.
        DynamicObject leave = action(1070L, 1070L, new String[0]);
        Map<String, Object> leaveInfo = bizInfo(bill("B002", "张三", "E001"), 1070L);
        leaveInfo.put("oldPersonId", personId);

        assertTrue(MserviceService.getInstance().execute(message(null, leaveInfo)).get(0).getSuccess());
        // After the leave, the licence check for that person returns a message.
        assertNotNull(HRCertValidateServiceHelper.getValidataMsg(personId, "入职"));

        // A stored leave record whose entry points at the onboarding's personnel file with chgmode
        // 2; rolling it back restores the licence.
        DynamicObject stored = row("hpfs_chgrecord", "billno", "L001", "bill", 3L, "chgaction", leave,
            "chgcategory", leave.get("chgcategory"), "datastatus", "1");
        entry(stored, "entryentity", "chgentity", row("bos_entityobject", "number", "hspm_ermanfile"), "chgmode", "2",
            "idafter", joined.getNewErfileId());
        save(stored);
        assertEquals("200", rollback(3L, 1070L, "L001").get("code"));

        assertNull(HRCertValidateServiceHelper.getValidataMsg(personId, "入职"));
    }

    @Test
    void reSigningAfterTheNumberChangedMakesTheLicenceValidAgain() {
        long personId = onboard(bill("B001", "张三", "E001")).getNewPersonId();
        // Changing the person's number in place makes the licence check report a message until the
        // details are signed again.
        ORM.load("hrpi_person", personId).set("number", "E009");
        assertNotNull(HRCertValidateServiceHelper.getValidataMsg(personId, "调动"));

        DynamicObject[] details = ORM.query("hpfs_licensedetail", new QFilter("person", "=", personId));
        HRMServiceHelper.invokeHRService("hpfs", "IHPFSLicenseService", "updateLicenseDetailSign", new Object[]{details});

        assertNull(HRCertValidateServiceHelper.getValidataMsg(personId, "调动"));
    }

    /**
     * Runs one onboarding message for the bill with JOIN and returns its first result.
     */
    private static PerChgBizResult onboard(DynamicObject bill) {
        return MserviceService.getInstance().execute(message(null, bizInfo(bill, JOIN))).get(0);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> rollback(long billId, long chgAction, String billNo) {
        Map<String, Object> param = new HashMap<>();
        param.put("billId", billId);
        param.put("chgaction", chgAction);
        param.put("billNo", billNo);
        return (Map<String, Object>) HRMServiceHelper.invokeHRService("hpfs", "IHPFSRollbackService", "dataRollback",
            new Object[]{param});
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> lastSyncedUser() {
        List<Object[]> calls = HRMServiceHelper.calls("syncPersonToSysUer");
        return ((List<Map<String, Object>>) calls.get(calls.size() - 1)[0]).get(0);
    }
}
