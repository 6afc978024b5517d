/*
 * Checks how ParserUtil copies fields from a source row to a target row according to a guide's
 * field entry, along with its date and init-status helpers. Rows are built in memory through
 * OnboardingSeed. Only rows that must be found by id are saved: the person, and the action type,
 * category and action. reset clears them before each test. Each test gets its own PerChgBizInfo,
 * and only its action id is ever set.
 */
package kd.hr.hpfs.business.perchg.parser.util;

import static kd.hr.hpfs.business.OnboardingSeed.entry;
import static kd.hr.hpfs.business.OnboardingSeed.row;
import static kd.hr.hpfs.business.OnboardingSeed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hpfs.business.OnboardingSeed;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizInfo;

class ParserUtilTest {

    /**
     * JUnit creates a new test instance for every test method, so this object is never shared
     * between tests.
     */
    private final PerChgBizInfo bizInfo = new PerChgBizInfo();

    @BeforeEach
    void setUp() {
        OnboardingSeed.reset();
    }

    /**
     * Five pairs are passed: three fields both rows have, plus title→nosuchfield and
     * nosuchfield→title, which must be skipped without an error. Boolean TRUE arrives as "1", a
     * row reference arrives as the row's id, and the target also gains creator 1L and a
     * modifytime.
     */
    @Test
    void mappingCopiesValuesTurnsBooleansIntoComboCodesAndSkipsFieldsEitherSideLacks() {
        DynamicObject person = save(row("hrpi_person", "name", "张三"));
        DynamicObject source = row("test_source", "title", "T", "flag", Boolean.TRUE, "ref", person);
        // ref starts at 0L so the test can see it replaced by the person's id.
        DynamicObject target = row("test_target", "ref", 0L);

        ParserUtil.generateHisByFieldMapping(fields("title", "title", "flag", "flag", "ref", "ref", "title", "nosuchfield",
            "nosuchfield", "title"), source, target, bizInfo);

        assertEquals("T", target.get("title"));
        assertEquals("1", target.get("flag"));
        assertEquals(person.getLong("id"), target.get("ref"));
        assertEquals(1L, target.get("creator"));
        assertNotNull(target.getDate("modifytime"));
    }

    /**
     * The source's tag row (fbasedataid 7) is appended after the target's own row (8) as a new
     * object rather than the same one, so the target ends up with two rows.
     */
    @Test
    void multiSelectRowsAreAddedAsCopiesBesideTheTargetsOwn() {
        DynamicObject source = row("test_source");
        DynamicObject sourceTag = entry(source, "tags", "fbasedataid", 7L);
        DynamicObject target = row("test_target");
        entry(target, "tags", "fbasedataid", 8L);

        ParserUtil.generateByFieldMapping(fields("tags", "tags"), source, target, bizInfo);

        DynamicObjectCollection tags = target.getDynamicObjectCollection("tags");
        assertEquals(2, tags.size());
        assertEquals(7L, tags.get(1).get("fbasedataid"));
        assertNotSame(sourceTag, tags.get(1));
    }

    /**
     * affaction ignores the source value "ignored". It follows actionId to the action, then its
     * category and that category's actiontype, and puts that very object into the target. If the
     * action has no category, a KDException is thrown whose message joins the target entity,
     * target field and source field.
     */
    @Test
    void affactionTakesTheActionTypeOfTheChangeAndAFailureNamesTheFields() {
        DynamicObject actionType = save(row("hbss_actiontype", "name", "入职"));
        DynamicObject category = save(row("hpfs_chgcategory", "actiontype", actionType));
        DynamicObject action = save(row("hpfs_chgaction", "chgcategory", category));
        DynamicObject source = row("test_source", "affaction", "ignored");
        DynamicObject target = row("test_target");
        bizInfo.setActionId(action.getLong("id"));

        ParserUtil.generateByFieldMapping(fields("affaction", "affaction"), source, target, bizInfo);
        assertSame(actionType, target.getDynamicObject("affaction"));

        // This saved action has no chgcategory, so the lookup chain breaks.
        bizInfo.setActionId(save(row("hpfs_chgaction")).getLong("id"));
        KDException e = assertThrows(KDException.class,
            () -> ParserUtil.generateByFieldMapping(fields("affaction", "affaction"), source, row("test_target"), bizInfo));
        assertEquals("ParserUtilError targetEntityName :test_targettargetField:affaction sourceField:affaction", e.getMessage());
    }

    /**
     * Given a date, the call sets bsed and startdate to it and keeps an existing enddate (2000
     * ms). Given null, startdate becomes null and the empty enddate gets
     * HRBaseUtils.getMaxEndDate(). setInit then puts "2" in initstatus.
     */
    @Test
    void fixDateAlwaysSetsTheStartAndFillsOnlyEmptyEndDates() {
        Date bsed = new Date(1_000L);
        Date end = new Date(2_000L);
        DynamicObject kept = row("test_target", "startdate", new Date(), "enddate", end);
        DynamicObject filled = row("test_target", "startdate", new Date());

        ParserUtil.fixDate(kept, bsed);
        ParserUtil.fixDate(filled, null);
        ParserUtil.setInit(filled);

        assertEquals(bsed, kept.getDate("bsed"));
        assertEquals(bsed, kept.getDate("startdate"));
        assertEquals(end, kept.getDate("enddate"));
        assertNull(filled.getDate("startdate"));
        assertEquals(HRBaseUtils.getMaxEndDate(), filled.getDate("enddate"));
        assertEquals("2", filled.get("initstatus"));
    }

    /** the guide's field entry: source field, target field, ... */
    private static DynamicObjectCollection fields(String... sourceAndTarget) {
        // An unsaved guide row; only its entry collection is used. Arguments are read in pairs, so
        // an odd count throws an ArrayIndexOutOfBoundsException on the last one.
        DynamicObject guide = row("hpfs_chgguidebase");
        for (int i = 0; i < sourceAndTarget.length; i += 2) {
            entry(guide, "fieldentry", "sourcefield", sourceAndTarget[i], "targetfield", sourceAndTarget[i + 1]);
        }
        return guide.getDynamicObjectCollection("fieldentry");
    }
}
