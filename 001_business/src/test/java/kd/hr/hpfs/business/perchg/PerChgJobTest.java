/*
 * Runs whole onboarding changes end to end. Each test seeds an action, rule and guide through
 * OnboardingSeed, then sends a JSON change message, either through the scheduled task reading a
 * waiting hpfs_chglog or directly to MserviceService.execute. It then checks the stored rows and
 * logs, the syncPersonToSysUer calls recorded by HRMServiceHelper, and what was published through
 * MQFactory. setUp resets all of that before each test, so counts of records, logs and calls start
 * from zero.
 */
package kd.hr.hpfs.business.perchg;

import static kd.hr.hpfs.business.OnboardingSeed.JOIN;
import static kd.hr.hpfs.business.OnboardingSeed.bill;
import static kd.hr.hpfs.business.OnboardingSeed.bizInfo;
import static kd.hr.hpfs.business.OnboardingSeed.message;
import static kd.hr.hpfs.business.OnboardingSeed.onboarding;
import static kd.hr.hpfs.business.OnboardingSeed.row;
import static kd.hr.hpfs.business.OnboardingSeed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MQFactory;
import kd.bos.orm.ORM;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hpfs.business.OnboardingSeed;
import kd.hr.hpfs.business.perchg.executor.MserviceService;
import kd.hr.hpfs.business.perchg.schedule.ScheduleOnbrdPerchgTask;
import kd.hr.hpfs.business.perchg.service.impl.AddNewUserAfterDataFormatServiceImpl;
import kd.hr.hpfs.business.perchg.service.impl.NumberRepeatAfterDataFormatServiceImpl;
import kd.hr.hpfs.business.service.cert.HRCertValidateServiceHelper;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizResult;

class PerChgJobTest {

    @BeforeEach
    void setUp() {
        OnboardingSeed.reset();
    }

    /**
     * A log with status "0" and a callback queue is picked up by the task. Afterwards the log has
     * status "1" and links to the single record, whose four entries all have mode "0"
     * (ChgModeEnum.ADD_NEW), one for each distinct target entity in the guide.
     */
    @Test
    void theTaskAppliesAWaitingMessageOnceAndLicensesTheNewPerson() {
        onboarding(JOIN);
        DynamicObject bill = bill("B001", "张三", "E001");
        DynamicObject chgLog = save(row("hpfs_chglog", "consumer", "HPFSPersonChgOnbrdConsumer", "transactionstatus", "0",
            "params", message("hom_result_queue", bizInfo(bill, JOIN))));

        // The task gets a null context and an empty parameter map, so the test relies on it
        // finding the seeded log on its own.
        new ScheduleOnbrdPerchgTask().execute(null, new HashMap<>());

        // Only one record exists, so index 0 is the one this change made.
        DynamicObject record = ORM.query("hpfs_chgrecord")[0];
        assertEquals("1", chgLog.getString("transactionstatus"));
        assertEquals(record.getLong("id"), chgLog.getLong("chgrecord.id"));
        assertEquals(1, ORM.query("hpfs_chgrecord").length);
        // The entries are keyed by entity number; toMap throws on a duplicate key, so this also
        // proves there is one entry per entity.
        Map<String, Long> ids = record.getDynamicObjectCollection("entryentity").stream()
            .peek(entry -> assertEquals("0", entry.getString("chgmode")))
            .collect(Collectors.toMap(entry -> entry.getString("chgentity.number"), entry -> entry.getLong("idafter")));
        assertEquals(4, ids.size());

        // The guide maps the bill's empnumber onto the person's number, so E001 must show up
        // there.
        DynamicObject person = ORM.load("hrpi_person", ids.get("hrpi_person"));
        assertEquals("张三", person.getString("name"));
        assertEquals("E001", person.getString("number"));
        DynamicObject file = ORM.load("hspm_ermanfile", ids.get("hspm_ermanfile"));
        assertEquals("E001", file.getString("number"));
        // The file must point at the person and employee made by this same record, which the ids
        // taken from its entries confirm.
        assertEquals(person.getLong("id"), file.getLong("person_id"));
        assertEquals((long) ids.get("hrpi_employee"), file.getLong("employee_id"));
        assertEquals("E001", ORM.load("hrpi_empentrel", ids.get("hrpi_empentrel")).getString("employee.empnumber"));
        assertEquals(record.getLong("id"), ORM.query("hpfs_personflow")[0].getLong("chgrecord_id"));

        // Null means the check reports nothing for the new person, while a person saved outside
        // the change does get a message, so the difference comes from the join.
        assertNull(HRCertValidateServiceHelper.getValidataMsg(person.getLong("id"), "调动"));
        DynamicObject stranger = save(row("hrpi_person", "name", "李四", "number", "E002"));
        assertNotNull(HRCertValidateServiceHelper.getValidataMsg(stranger.getLong("id"), "调动"));

        // Exactly one user sync is expected, of type join. The published callback goes to the
        // queue named in the message, and its JSON body contains "recordId":<record id>.
        assertEquals(Arrays.asList("join"), syncTypes());
        Object[] published = MQFactory.PUBLISHED.get(0);
        assertEquals("hom_result_queue", published[0]);
        assertTrue(((String) published[1]).contains("\"recordId\":" + record.getLong("id")));
    }

    /**
     * Applying the same message a second time must not create a second record. The second answer
     * is a success with the first answer's record and person ids plus the notice text, and the
     * logs read "1" then "2".
     */
    @Test
    void theSameMessageAgainAnswersTheExistingRecordAndLogsAFailure() {
        onboarding(JOIN);
        String message = message(null, bizInfo(bill("B001", "张三", "E001"), JOIN));
        PerChgBizResult first = MserviceService.getInstance().execute(message).get(0);

        PerChgBizResult again = MserviceService.getInstance().execute(message).get(0);

        assertTrue(again.getSuccess());
        assertEquals(first.getRecordId(), again.getRecordId());
        assertEquals(first.getNewPersonId(), again.getNewPersonId());
        assertEquals("当前单据已生效，无法生效！", again.getErrMsg());
        assertEquals(1, ORM.query("hpfs_chgrecord").length);
        assertEquals(Arrays.asList("1", "2"), Arrays.stream(ORM.query("hpfs_chglog"))
            .map(log -> log.getString("transactionstatus")).collect(Collectors.toList()));
    }

    /**
     * The plug-in is registered with an empty params string. With oldPersonId 42 in the bill, the
     * sync sees userdisable for 42 first and useraddnew for the new person second.
     */
    @Test
    void theAddNewUserPluginDisablesTheOldUserAndAddsTheNewOne() {
        onboarding(JOIN, AddNewUserAfterDataFormatServiceImpl.class.getName(), "");
        Map<String, Object> bizInfo = bizInfo(bill("B001", "张三", "E001"), JOIN);
        // The bizInfo map can take extra keys before message() turns it into JSON.
        bizInfo.put("oldPersonId", 42L);

        PerChgBizResult result = MserviceService.getInstance().execute(message(null, bizInfo)).get(0);

        List<Map<String, Object>> users = syncedUsers();
        assertEquals(2, users.size());
        assertEquals("userdisable", users.get(0).get("synctype"));
        assertEquals(42L, users.get(0).get("personid"));
        assertEquals("useraddnew", users.get(1).get("synctype"));
        assertEquals(result.getNewPersonId(), users.get(1).get("personid"));
    }

    /**
     * A person, a file and an employee already hold E001. After the change all three carry the
     * same new number starting with E001_, and the record lists three entries with mode "1".
     */
    @Test
    void theNumberRepeatPluginRenumbersThePersonWhoHoldsTheNumber() {
        // "{}" gives the plug-in no repeatednumber setting, unlike the failing test below, which
        // names a field the bill lacks.
        onboarding(JOIN, NumberRepeatAfterDataFormatServiceImpl.class.getName(), "{}");
        DynamicObject old = save(row("hrpi_person", "name", "张三", "number", "E001"));
        DynamicObject oldFile = save(row("hspm_ermanfile", "name", "张三", "number", "E001", "person", old.getLong("id")));
        DynamicObject oldEmployee = save(row("hrpi_employee", "person", old.getLong("id"), "empnumber", "E001"));

        PerChgBizResult result = MserviceService.getInstance().execute(message(null, bizInfo(bill("B002", "张三", "E001"), JOIN))).get(0);

        String replaced = ORM.load("hrpi_person", old.getLong("id")).getString("number");
        assertTrue(replaced.startsWith("E001_"));
        assertEquals(replaced, ORM.load("hspm_ermanfile", oldFile.getLong("id")).getString("number"));
        assertEquals(replaced, ORM.load("hrpi_employee", oldEmployee.getLong("id")).getString("empnumber"));
        DynamicObject record = ORM.load("hpfs_chgrecord", result.getRecordId());
        assertEquals(3, record.getDynamicObjectCollection("entryentity").stream()
            .filter(entry -> "1".equals(entry.getString("chgmode"))).count());
        // toMap on person id throws if a person is synced twice, so the old and the new person
        // each appear exactly once.
        Map<Object, Map<String, Object>> syncByPerson = syncedUsers().stream()
            .collect(Collectors.toMap(user -> user.get("personid"), user -> user));
        assertEquals("disableupdate", syncByPerson.get(old.getLong("id")).get("synctype"));
        assertEquals(replaced, syncByPerson.get(old.getLong("id")).get("number"));
        assertEquals("join", syncByPerson.get(result.getNewPersonId()).get("synctype"));
    }

    /**
     * The first bill's rule runs a plug-in pointed at a missing field, and the second bill uses a
     * plain action. The first fails with the plug-in's text in both its result and its log, the
     * second still succeeds, and only one person row exists afterwards.
     */
    @Test
    void aFailingPluginFailsItsBillAndTheNextBillStillRuns() {
        onboarding(JOIN, NumberRepeatAfterDataFormatServiceImpl.class.getName(), "{\"repeatednumber\":\"nosuchfield\"}");
        // Action 1030 gets the same JOIN event and guide as 1010, but no plug-in.
        onboarding(1030L);
        String message = message(null, bizInfo(bill("B001", "张三", "E001"), JOIN), bizInfo(bill("B002", "李四", "E002"), 1030L));

        List<PerChgBizResult> results = MserviceService.getInstance().execute(message);

        assertFalse(results.get(0).getSuccess());
        assertEquals("has repatednumber config,but bill not find config field", results.get(0).getErrMsg());
        assertTrue(results.get(1).getSuccess());
        // The test expects one log per bill, in bill order.
        DynamicObject[] logs = ORM.query("hpfs_chglog");
        assertEquals("2", logs[0].getString("transactionstatus"));
        assertEquals("has repatednumber config,but bill not find config field", logs[0].getString("errormsg"));
        assertEquals("1", logs[1].getString("transactionstatus"));
        assertEquals(1, ORM.query("hrpi_person").length);
    }

    /**
     * Input that is not JSON yields an empty result list, yet one log with status "2" is still
     * written.
     */
    @Test
    void aMessageThatIsNotJsonGivesNoResultAndAFailLog() {
        assertTrue(MserviceService.getInstance().execute("not json").isEmpty());

        DynamicObject[] logs = ORM.query("hpfs_chglog");
        assertEquals(1, logs.length);
        assertEquals("2", logs[0].getString("transactionstatus"));
    }

    /**
     * Flattens the first argument of every recorded syncPersonToSysUer call (each a list of user
     * maps) into one list, in call order.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> syncedUsers() {
        return HRMServiceHelper.calls("syncPersonToSysUer").stream()
            .flatMap(args -> ((List<Map<String, Object>>) args[0]).stream()).collect(Collectors.toList());
    }

    /**
     * Only the synctype of each synced user, in the same order as syncedUsers.
     */
    private static List<Object> syncTypes() {
        return syncedUsers().stream().map(user -> user.get("synctype")).collect(Collectors.toList());
    }
}
