/*
 * Seeds the store with an onboarding change category and action, a rule tying that action to the
 * onboarding bill entity, a field-mapping guide, one bill and one pending change-log message. It
 * then runs the scheduled onboarding task once and prints what it produced. Rows are saved in
 * dependency order, each before the rows that refer to it. After the task, each change record's
 * entries are followed to the rows they point at, and each change log's status is printed.
 */
package kd.hr.hpfs.example;

import java.util.HashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hpfs.business.perchg.schedule.ScheduleOnbrdPerchgTask;

/**
 * 演示宿主的一次调度：配置入职变动操作、一张入职单和一条待处理的异动消息，运行定时任务，打印异动记录
 */
public class Example {

    public static void main(String[] args) {
        DynamicObject category = newRow("hpfs_chgcategory", "number", "onbrd", "name", "入职", "chgevent", 1010L);
        ORM.save(category);
        DynamicObject action = newRow("hpfs_chgaction", "id", 1010L, "number", "1010", "name", new OrmLocaleValue("入职"),
            "chgcategory", category);
        ORM.save(action);
        ORM.save(newRow("hpfs_chgrule", "chgaction", action, "bill", "hom_onbrdinfo"));
        DynamicObject guide = newRow("hpfs_chgguidebase", "chgaction", action, "carrier", "1");
        DynamicObjectCollection fields = guide.getDynamicObjectCollection("fieldentry");
        // Each group of three strings is one mapping row: target entity, field on the bill, then
        // target field. Stepping by 3 turns the 18 strings into 6 rows; for example, hrpi_person
        // takes the bill's empnumber into its number.
        String[] mapping = {"hrpi_person", "name", "name", "hrpi_person", "empnumber", "number",
            "hrpi_employee", "empnumber", "empnumber", "hrpi_empentrel", "empnumber", "empnumber",
            "hspm_ermanfile", "name", "name", "hspm_ermanfile", "empnumber", "number"};
        for (int i = 0; i < mapping.length; i += 3) {
            // New entry rows take their type from the collection, so they carry the fields
            // declared for fieldentry.
            DynamicObject field = new DynamicObject(fields.getDynamicObjectType());
            field.set("targetentity", mapping[i]);
            field.set("sourcefield", mapping[i + 1]);
            field.set("targetfield", mapping[i + 2]);
            fields.add(field);
        }
        ORM.save(guide);

        DynamicObject bill = newRow("hom_onbrdinfo", "billno", "ONBRD-0001", "name", "张三", "empnumber", "E0001");
        ORM.save(bill);
        // The JSON ties the message to the seeded bill through billSource and billId, and to the
        // seeded action through actionId 1010. The bill's id is read only after the bill has been
        // saved.
        String message = "{\"operatetype\":1,\"billdata\":{\"appId\":\"hom\",\"bizInfoList\":[{\"billSource\":\"hom_onbrdinfo\","
            + "\"billId\":" + bill.getLong("id") + ",\"actionId\":1010,\"bsed\":\"2026-12-01\"}]}}";
        // transactionstatus starts at 0 here; the last loop prints it and chgrecord_id again once
        // the task has run.
        ORM.save(newRow("hpfs_chglog", "consumer", "HPFSPersonChgOnbrdConsumer", "transactionstatus", "0", "params", message));

        // RequestContext.get() returns the one shared context, and the task gets an empty
        // parameter map.
        new ScheduleOnbrdPerchgTask().execute(RequestContext.get(), new HashMap<>());

        for (DynamicObject record : ORM.query("hpfs_chgrecord")) {
            System.out.println("change record " + record.getLong("id") + " of bill " + record.getString("billno")
                + ", action " + record.getString("chgaction.name") + ", status " + record.getString("datastatus"));
            for (DynamicObject entry : record.getDynamicObjectCollection("entryentity")) {
                String entity = entry.getString("chgentity.number");
                // Each entry names its target entity through chgentity.number and the row through
                // idafter, and the row is loaded by those two values.
                DynamicObject row = ORM.load(entity, entry.getLong("idafter"));
                // containsProperty guards the reads because not every target entity declares name
                // or number, and reading an undeclared field throws in DynamicObject.
                System.out.println("  " + entity + " " + row.getLong("id") + " chgmode " + entry.getString("chgmode")
                    + (row.containsProperty("name") ? " name " + row.getString("name") : "")
                    + (row.containsProperty("number") ? " number " + row.getString("number") : ""));
            }
        }
        for (DynamicObject chgLog : ORM.query("hpfs_chglog")) {
            System.out.println("change log status " + chgLog.getString("transactionstatus") + ", record " + chgLog.getLong("chgrecord_id"));
        }
    }

    /**
     * Arguments come in pairs of field name then value, so an odd count throws
     * ArrayIndexOutOfBoundsException on the last name. The row is only built here, not saved.
     */
    private static DynamicObject newRow(String entityName, Object... fieldsAndValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entityName);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            row.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return row;
    }
}
