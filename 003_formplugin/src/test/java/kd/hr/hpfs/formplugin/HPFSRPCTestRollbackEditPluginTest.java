/*
 * Exercises the RPC test form, where each button reads its input fields, calls a service and
 * stores the answer in a paired result field. setUp seeds onboarding for ACTION, creates a bill,
 * runs it through MserviceService to obtain a change record, and opens the form. Every test
 * therefore starts with one stored record to query or roll back.
 */
package kd.hr.hpfs.formplugin;

import static kd.hr.hpfs.business.OnboardingSeed.BILL_SOURCE;
import static kd.hr.hpfs.business.OnboardingSeed.bill;
import static kd.hr.hpfs.business.OnboardingSeed.bizInfo;
import static kd.hr.hpfs.business.OnboardingSeed.message;
import static kd.hr.hpfs.business.OnboardingSeed.onboarding;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.HostView;
import kd.bos.orm.ORM;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;
import kd.hr.hpfs.business.OnboardingSeed;
import kd.hr.hpfs.business.perchg.executor.MserviceService;

class HPFSRPCTestRollbackEditPluginTest {

    /** a large id, as the platform's are, so that JSON reads it back as a long */
    private static final long ACTION = 1_700_000_000_000_000_999L;

    private DynamicObject bill;
    private long recordId;
    private HostView view;
    private DataModel model;

    @BeforeEach
    void setUp() {
        OnboardingSeed.reset();
        onboarding(ACTION);
        bill = bill("B001", "张三", "E001");
        // The record id obtained here is what the recordid fields are later filled with.
        recordId = MserviceService.getInstance().execute(message(null, bizInfo(bill, ACTION))).get(0).getRecordId();
        view = new HostView("hpfs_rpctest", new HPFSRPCTestRollbackEditPlugin(), null).open(new HashMap<>());
        model = view.getModel();
    }

    @Test
    @SuppressWarnings("unchecked")
    void eachButtonWritesTheAnswerOfItsServiceIntoItsField() {
        // The input field holds text, so the id is passed as its decimal string.
        model.setValue("recordid", String.valueOf(recordId));
        view.click("getchginfobyrecordidquery");
        Map<String, Object> chgInfo = (Map<String, Object>) model.getValue("getchginfobyrecordidres");
        assertEquals(ACTION, chgInfo.get("chgAction"));
        assertEquals(ORM.query("hpfs_chgrule")[0].getLong("id"), chgInfo.get("chgRule"));

        model.setValue("recordid1", String.valueOf(recordId));
        view.click("detailquery");
        // The onboarding record carries four detail entries, answered as one map each.
        assertEquals(4, ((List<Map<String, Object>>) model.getValue("detailres")).size());

        model.setValue("entityname", BILL_SOURCE);
        view.click("getactionidsbybillquery");
        // Only the action whose rule targets the bill source comes back, and only once.
        assertEquals(Collections.singletonList(ACTION), model.getValue("getactionidsbybillres"));

        model.setValue("cloud", "hr");
        model.setValue("appid", "hpfs");
        model.setValue("servicename", "IHPFSRollbackService");
        model.setValue("methodname", "dataRollback");
        // Hand-built JSON holding billId, chgaction and billNo, the three keys dataRollback
        // checks.
        model.setValue("params", "{\"billId\":" + bill.getLong("id") + ",\"chgaction\":" + ACTION + ",\"billNo\":\"B001\"}");
        view.click("invoke");
        assertEquals("200", ((Map<String, Object>) model.getValue("rpctestres")).get("code"));
        // A successful rollback leaves the record at datastatus 4.
        assertEquals("4", ORM.load("hpfs_chgrecord", recordId).getString("datastatus"));

        model.setValue("msgnumber", "N1");
        model.setValue("msgpubno", "MSG01");
        model.setValue("actionid", "5");
        model.setValue("coordinateparam", "{}");
        view.click("send");
        assertEquals("N1", HRProducerServiceHelper.PUBLISHED.get(0).get("msgNumber"));
        // The action id typed as "5" is published as the Long 5.
        assertEquals(5L, HRProducerServiceHelper.PUBLISHED.get(0).get("actionId"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void theValidMethodAnswersEachMapInOrderAndRollsNothingBack() {
        String dataStatus = ORM.load("hpfs_chgrecord", recordId).getString("datastatus");
        model.setValue("cloud", "hr");
        model.setValue("appid", "hpfs");
        model.setValue("servicename", "IHPFSRollbackService");
        model.setValue("methodname", "dataRollbackValid");
        // A JSON array selects the list form of the call: two maps, the second lacking billNo.
        model.setValue("params", "[{\"billId\":" + bill.getLong("id") + ",\"chgaction\":" + ACTION + ",\"billNo\":\"B001\"},"
            + "{\"billId\":" + bill.getLong("id") + ",\"chgaction\":" + ACTION + "}]");
        view.click("invoke");

        List<Map<String, Object>> answers = (List<Map<String, Object>>) model.getValue("rpctestres");
        // One answer per input map, in input order; the second reports 400 naming the missing key,
        // and the record's datastatus is unchanged.
        assertEquals(2, answers.size());
        assertEquals("200", answers.get(0).get("code"));
        assertEquals("success", answers.get(0).get("msg"));
        assertEquals("400", answers.get(1).get("code"));
        assertEquals("billNo 为空;", answers.get(1).get("msg"));
        assertEquals(dataStatus, ORM.load("hpfs_chgrecord", recordId).getString("datastatus"));
    }
}
