package kd.hr.hpfs.business;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.mq.MQFactory;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;

/**
 * Test helper: seeds the configuration of a change (category, action, rule, guide), bills and
 * change messages, and clears what the host stand-in keeps between tests.
 */
public final class OnboardingSeed {

    public static final String BILL_SOURCE = "hom_onbrdinfo";

    /** the onboarding action id, and the event that adds a licence */
    public static final long JOIN = 1010L;

    /** the bill fields onto the new person's rows: target entity, source field, target field */
    private static final String[] ONBOARDING_MAPPING = {
        "hrpi_person", "name", "name", "hrpi_person", "empnumber", "number", "hrpi_person", "gender", "gender",
        "hrpi_employee", "empnumber", "empnumber", "hrpi_empentrel", "empnumber", "empnumber",
        "hspm_ermanfile", "name", "name", "hspm_ermanfile", "empnumber", "number"};

    private OnboardingSeed() {
    }

    public static void reset() {
        ORM.clear();
        HRMServiceHelper.reset();
        HRProducerServiceHelper.PUBLISHED.clear();
        MQFactory.PUBLISHED.clear();
        HisModelController.REVOKED_EVENTS.clear();
    }

    /** An onboarding action whose guide maps the bill onto person, employee, empentrel and file. */
    public static DynamicObject onboarding(long actionId, String... pluginsAndParams) {
        return action(actionId, JOIN, ONBOARDING_MAPPING, pluginsAndParams);
    }

    /**
     * An action of that id and event, its rule for the bill (plug-ins run after the data is
     * formatted: class, params JSON, ...) and its guide (target entity, source, target, ...).
     */
    public static DynamicObject action(long actionId, long eventId, String[] mapping, String... pluginsAndParams) {
        DynamicObject category = save(row("hpfs_chgcategory", "number", "C" + actionId, "name", "category " + actionId,
            "chgevent", eventId));
        DynamicObject action = row("hpfs_chgaction", "number", "A" + actionId, "name", new OrmLocaleValue("入职"),
            "chgcategory", category);
        action.set("id", actionId);
        save(action);

        DynamicObject rule = row("hpfs_chgrule", "chgaction", action, "bill", BILL_SOURCE);
        for (int i = 0; i < pluginsAndParams.length; i += 2) {
            entry(rule, "pluginentry", "plugin", pluginsAndParams[i], "occasion", "1", "params", pluginsAndParams[i + 1]);
        }
        save(rule);

        DynamicObject guide = row("hpfs_chgguidebase", "chgaction", action, "carrier", "1");
        for (int i = 0; i < mapping.length; i += 3) {
            entry(guide, "fieldentry", "targetentity", mapping[i], "sourcefield", mapping[i + 1], "targetfield", mapping[i + 2]);
        }
        save(guide);
        return action;
    }

    public static DynamicObject bill(String billNo, String name, String empNumber) {
        return save(row(BILL_SOURCE, "billno", billNo, "name", name, "empnumber", empNumber, "gender", "1"));
    }

    /** One bill of a change message; more keys may be put before it is sent. */
    public static Map<String, Object> bizInfo(DynamicObject bill, long actionId) {
        Map<String, Object> bizInfo = new HashMap<>();
        bizInfo.put("billSource", BILL_SOURCE);
        bizInfo.put("billId", bill.getLong("id"));
        bizInfo.put("actionId", actionId);
        bizInfo.put("bsed", "2026-12-01");
        return bizInfo;
    }

    @SafeVarargs
    public static String message(String resultCallBackQueue, Map<String, Object>... bizInfos) {
        Map<String, Object> billData = new HashMap<>();
        billData.put("appId", "hom");
        billData.put("resultCallBackQueue", resultCallBackQueue);
        billData.put("bizInfoList", Arrays.asList(bizInfos));
        Map<String, Object> message = new HashMap<>();
        message.put("operatetype", 1);
        message.put("billdata", billData);
        return JSON.toJSONString(message);
    }

    /** A new row of the entity with the fields given as name, value, ... */
    public static DynamicObject row(String entityName, Object... fieldsAndValues) {
        return fill(BusinessDataServiceHelper.newDynamicObject(entityName), fieldsAndValues);
    }

    /** A new row of the parent's entry. */
    public static DynamicObject entry(DynamicObject parent, String entryName, Object... fieldsAndValues) {
        DynamicObjectCollection entries = parent.getDynamicObjectCollection(entryName);
        DynamicObject entry = fill(new DynamicObject(entries.getDynamicObjectType()), fieldsAndValues);
        entries.add(entry);
        return entry;
    }

    private static DynamicObject fill(DynamicObject row, Object... fieldsAndValues) {
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            row.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return row;
    }

    public static DynamicObject save(DynamicObject row) {
        ORM.save(row);
        return row;
    }
}
