/*
 * Checks HpfsRollbackServiceHelper's parameter check, the user sync it performs when rolling back
 * change records, and its message title. Each test builds hpfs_chgrecord rows whose entries point
 * at hrpi_person with a chgmode and a person id. The test then reads the recorded
 * syncPersonToSysUer calls as "synctype personid" strings. After the reset, setUp saves two
 * persons named 张三: the old one numbered E001_1 and the new one numbered E001.
 */
package kd.hr.hpfs.business.service.hpfsrollback;

import static kd.hr.hpfs.business.OnboardingSeed.entry;
import static kd.hr.hpfs.business.OnboardingSeed.row;
import static kd.hr.hpfs.business.OnboardingSeed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hpfs.business.OnboardingSeed;

class HpfsRollbackServiceHelperTest {

    private long oldPerson;

    private long newPerson;

    @BeforeEach
    void setUp() {
        OnboardingSeed.reset();
        oldPerson = save(row("hrpi_person", "name", "张三", "number", "E001_1")).getLong("id");
        newPerson = save(row("hrpi_person", "name", "张三", "number", "E001")).getLong("id");
    }

    /**
     * An empty map gives 入参为空. Otherwise each missing value, or one equal to 0, is named with
     * "为空;" in the order billId, chgaction, billNo, and a complete map gives "".
     */
    @Test
    void checkParamsNamesEveryMissingValueInOrder() {
        Map<String, Object> param = new HashMap<>();
        assertEquals("入参为空", HpfsRollbackServiceHelper.checkParams(param));
        param.put("chgaction", 1010L);
        assertEquals("billId 为空;billNo 为空;", HpfsRollbackServiceHelper.checkParams(param));
        param.put("billId", 0L);
        param.put("chgaction", 0L);
        param.put("billNo", "B001");
        assertEquals("billId 为空;chgaction 为空;", HpfsRollbackServiceHelper.checkParams(param));
        param.put("billId", 5L);
        param.put("chgaction", 1010L);
        assertEquals("", HpfsRollbackServiceHelper.checkParams(param));
    }

    /**
     * Event 1010, with the old person in mode "4" and the new person in mode "0": only the old
     * person is synced, as back_update.
     */
    @Test
    void anEnabledPersonIsSyncedBackAloneAsAnUpdate() {
        HpfsRollbackServiceHelper.rollbackSynBosUser(new DynamicObject[]{record(1010L, "4", oldPerson, "0", newPerson)});

        assertEquals(Arrays.asList("back_update " + oldPerson), synced());
    }

    /**
     * With the old person in mode "1", nothing is synced until an hpfs_chglog points at the
     * record. After that, the new person gets back_join, and the old person gets enble_bos_user
     * and then disableupdate.
     */
    @Test
    void aRejoinWithItsLogDeletesTheNewUserAndRestoresTheOldOne() {
        DynamicObject rejoin = record(1010L, "1", oldPerson, "0", newPerson);
        HpfsRollbackServiceHelper.rollbackSynBosUser(new DynamicObject[]{rejoin});
        assertEquals(0, synced().size());

        // Only the chgrecord link is set on this log.
        save(row("hpfs_chglog", "chgrecord", rejoin));
        HpfsRollbackServiceHelper.rollbackSynBosUser(new DynamicObject[]{rejoin});

        assertEquals(Arrays.asList("back_join " + newPerson, "enble_bos_user " + oldPerson, "disableupdate " + oldPerson), synced());
    }

    /**
     * Event 1070, with one entry in mode "0": that person is synced as back_quit.
     */
    @Test
    void aLeaveSyncsEveryPersonBackAsAQuit() {
        HpfsRollbackServiceHelper.rollbackSynBosUser(new DynamicObject[]{record(1070L, "0", newPerson)});

        assertEquals(Arrays.asList("back_quit " + newPerson), synced());
    }

    /**
     * A record with no entries is passed over without stopping the loop, so the next record's
     * person is still synced.
     */
    @Test
    void aRecordWithoutEntriesIsSkippedAndTheRecordsAfterItAreSynced() {
        HpfsRollbackServiceHelper.rollbackSynBosUser(new DynamicObject[]{record(1010L), record(1070L, "0", newPerson)});

        assertEquals(Arrays.asList("back_quit " + newPerson), synced());
    }

    /**
     * When the entry's person exists, the title is that person's name plus the action name and
     * _撤回. For a missing person id (99) the title is the action name, _撤回 and the bill number. A
     * record without entries, or a null record, gives "".
     */
    @Test
    void theMessageTitleIsThePersonAndTheActionOrTheActionAndTheBillNumber() {
        assertEquals("张三入职_撤回", HpfsRollbackServiceHelper.getMsgTitle(record(1010L, "0", newPerson)));
        assertEquals("入职_撤回_B001", HpfsRollbackServiceHelper.getMsgTitle(record(1010L, "0", 99L)));
        assertEquals("", HpfsRollbackServiceHelper.getMsgTitle(record(1010L)));
        assertEquals("", HpfsRollbackServiceHelper.getMsgTitle(null));
    }

    /** a stored change record of an action whose category has that event; entries: chgmode, person id, ... */
    private static DynamicObject record(long eventId, Object... modesAndPersons) {
        // A new category and action are made on every call, so no two records share them.
        DynamicObject category = save(row("hpfs_chgcategory", "chgevent", eventId));
        DynamicObject action = save(row("hpfs_chgaction", "name", new OrmLocaleValue("入职"), "chgcategory", category));
        // chgcategory is set on the record as well as on the action.
        DynamicObject record = row("hpfs_chgrecord", "billno", "B001", "chgaction", action, "chgcategory", category);
        for (int i = 0; i < modesAndPersons.length; i += 2) {
            // chgentity is an unsaved bos_entityobject row that carries only the number
            // hrpi_person.
            entry(record, "entryentity", "chgentity", row("bos_entityobject", "number", "hrpi_person"),
                "chgmode", modesAndPersons[i], "idafter", modesAndPersons[i + 1]);
        }
        return save(record);
    }

    /** each synced user as "synctype personid", in call order */
    @SuppressWarnings("unchecked")
    private static List<String> synced() {
        return HRMServiceHelper.calls("syncPersonToSysUer").stream()
            .flatMap(args -> ((List<Map<String, Object>>) args[0]).stream())
            .map(user -> user.get("synctype") + " " + user.get("personid")).collect(Collectors.toList());
    }
}
