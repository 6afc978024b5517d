/*
 * Drives the change-action and change-category edit plugins through HostView saves and checks what
 * they persist. Each test starts from a reset seed holding one action type, so
 * ORM.query("hbss_actiontype")[0] in actionForm resolves to it. Action saves are checked for the
 * message action and back action they attach, the copied number, name and description, and how
 * often saveActionDy runs. Category saves are checked for the action type they create, reuse or
 * rename, and for the notification that refuses a clashing number or name.
 */
package kd.hr.hpfs.formplugin;

import static kd.hr.hpfs.business.OnboardingSeed.row;
import static kd.hr.hpfs.business.OnboardingSeed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.form.HostView;
import kd.bos.orm.ORM;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hpfs.business.OnboardingSeed;

class ChgActionAndCategoryEditPluginTest {

    /**
     * Notification text expected when a save is refused because it clashes with an existing action
     * or action type; it is compared whole, so the plugin's wording must match exactly.
     */
    private static final String CLASH = "\u7f16\u7801\u6216\u540d\u79f0\u5728\u6d88\u606f\u534f\u540c\u4e2d\u6709\u91cd\u590d\uff0c\u8bf7\u4fee\u6539\uff01";

    /**
     * Suffix the plugin appends, after an underscore, to the name and description of each back
     * action.
     */
    private static final String BACK = "\u64a4\u56de";

    /**
     * Action type seeded in setUp with business domain 103010; every category built by actionForm
     * points at it, and back actions must inherit it.
     */
    private DynamicObject actionType;

    @BeforeEach
    void setUp() {
        OnboardingSeed.reset();
        actionType = save(row("hbss_actiontype", "number", "C1", "name", new OrmLocaleValue("入职"), "businessdomain", "103010"));
    }

    @Test
    void savingANewActionCreatesItsMessageActionAndItsBackAction() {
        // A brand-new action: its message action copies number, name and description verbatim, and
        // its back action gets number A1_BACK and the BACK suffix on both texts.
        HostView view = actionForm("A1", "入职");
        view.getModel().setValue("description", "新员工");

        assertTrue(view.invokeOperation("save").isSuccess());

        DynamicObject saved = ORM.query("hpfs_chgaction")[0];
        assertEquals(Arrays.asList("A1", "入职", "新员工"), fields(saved.getDynamicObject("action")));
        assertEquals(Arrays.asList("A1_BACK", "入职_" + BACK, "新员工_" + BACK), fields(saved.getDynamicObject("backaction")));
        assertEquals(actionType.getLong("id"), saved.getLong("backaction.actiontype.id"));
        // Exactly two saveActionDy calls for a new action, matching the two actions it creates.
        assertEquals(2, HRMServiceHelper.calls("saveActionDy").size());
    }

    @Test
    void aMessageActionWithTheSameNameNumberAndTypeIsReusedAndAClashCancelsTheSave() {
        // Seeds a message action with the same number, name and type the form will submit, so the
        // plugin must link it instead of creating one.
        DynamicObject existing = save(row("hbss_action", "number", "A1", "name", new OrmLocaleValue("入职"), "actiontype", actionType));
        HostView reuse = actionForm("A1", "入职");
        assertTrue(reuse.invokeOperation("save").isSuccess());
        assertEquals(existing.getLong("id"), ORM.query("hpfs_chgaction")[0].getLong("action_id"));

        // A2 differs only in number, but its name matches the seeded action, so the save is
        // refused and no second chgaction row appears.
        HostView clash = actionForm("A2", "入职");
        assertFalse(clash.invokeOperation("save").isSuccess());
        assertEquals(Arrays.asList(CLASH), clash.getNotifications());
        assertEquals(1, ORM.query("hpfs_chgaction").length);
        // Zero calls across both saves: the reuse attaches the existing action without
        // saveActionDy, and the refused save never reaches it.
        assertEquals(0, HRMServiceHelper.calls("saveActionDy").size());
    }

    @Test
    void anEditedActionWithANewNameAndCategoryUpdatesItsOwnMessageActions() {
        assertTrue(actionForm("A1", "入职").invokeOperation("save").isSuccess());
        DynamicObject stored = ORM.query("hpfs_chgaction")[0];
        // A second action type, reached through a new category, to show that a category change
        // carries through to the stored message action's type.
        DynamicObject otherType = save(row("hbss_actiontype", "number", "C3", "name", new OrmLocaleValue("调动")));
        HostView view = new HostView("hpfs_chgaction", new ChgActionEditPlugin(), stored);
        view.getModel().setValue("chgcategory", save(row("hpfs_chgcategory", "actiontype", otherType)));
        view.getModel().setValue("name", new OrmLocaleValue("入职二"));

        assertTrue(view.invokeOperation("save").isSuccess());

        DynamicObject saved = ORM.load("hpfs_chgaction", stored.getLong("id"));
        // Only number and name are compared: the numbers stay A1 and A1_BACK while both names
        // follow the edit.
        assertEquals(Arrays.asList("A1", "入职二"), fields(saved.getDynamicObject("action")).subList(0, 2));
        assertEquals(Arrays.asList("A1_BACK", "入职二_" + BACK), fields(saved.getDynamicObject("backaction")).subList(0, 2));
        assertEquals(otherType.getLong("id"), saved.getLong("action.actiontype.id"));
        // Still two message actions in total, so an edit updates the existing pair instead of
        // adding new ones.
        assertEquals(2, ORM.query("hbss_action").length);
    }

    @Test
    void aNewCategoryCreatesItsActionTypeOrReusesTheOneOfTheSameNumberAndName() {
        // A null category makes the form a new record; with no type numbered C2 the plugin creates
        // one and fills business domain 103010 itself, since the form never sets it.
        HostView created = categoryForm(null, "C2", "调动");
        assertTrue(created.invokeOperation("save").isSuccess());
        DynamicObject newType = created.getModel().getDataEntity().getDynamicObject("actiontype");
        assertEquals(Arrays.asList("C2", "调动", "103010"), Arrays.asList(newType.getString("number"),
            newType.getString("name"), newType.getString("businessdomain")));

        // The padded number " C1 " still finds the seeded C1 type, so the number is trimmed before
        // matching and no second type is created.
        HostView reused = categoryForm(null, " C1 ", "入职");
        assertTrue(reused.invokeOperation("save").isSuccess());
        assertEquals(actionType.getLong("id"), reused.getModel().getDataEntity().getLong("actiontype_id"));
        assertEquals(1, HRMServiceHelper.calls("saveActionTypeDy").size());
    }

    @Test
    void anEditedCategoryIsRefusedWhenItsNumberOrNameIsTakenAndElseUpdatesItsActionType() {
        // Setup for the refusals: another category owns number C1 and name 入职, and an action type
        // with no category owns number X9.
        save(row("hpfs_chgcategory", "number", "C1", "name", new OrmLocaleValue("入职"), "actiontype", actionType));
        DynamicObject ownType = save(row("hbss_actiontype", "number", "C2", "name", new OrmLocaleValue("调动")));
        save(row("hbss_actiontype", "number", "X9", "name", new OrmLocaleValue("离职")));
        DynamicObject edited = save(row("hpfs_chgcategory", "number", "C2", "name", new OrmLocaleValue("调动"), "actiontype", ownType));

        // A number taken by another category, a name taken by another category, and a number used
        // only by an action type each give a different first notification, and the stored row
        // keeps number C2 afterwards.
        assertEquals("\u7f16\u7801\u5df2\u5b58\u5728\uff0c\u8bf7\u4fee\u6539\uff01", refusal(edited, "C1", "调动"));
        assertEquals("\u540d\u79f0\u5df2\u5b58\u5728\uff0c\u8bf7\u4fee\u6539\uff01", refusal(edited, "C2", "入职"));
        assertEquals(CLASH, refusal(edited, "X9", "调动"));
        assertEquals("C2", ORM.load("hpfs_chgcategory", edited.getLong("id")).getString("number"));

        // A rename to a free name succeeds and is written into the category's own action type,
        // which stays linked by the same id.
        HostView view = categoryForm(edited, "C2", "调动二");
        assertTrue(view.invokeOperation("save").isSuccess());
        assertEquals("调动二", ORM.load("hbss_actiontype", ownType.getLong("id")).getString("name"));
        assertEquals(ownType.getLong("id"), ORM.load("hpfs_chgcategory", edited.getLong("id")).getLong("actiontype_id"));
    }

    /**
     * Builds an unsaved action form whose category points at the first stored action type, then
     * sets number and name.
     */
    private static HostView actionForm(String number, String name) {
        HostView view = new HostView("hpfs_chgaction", new ChgActionEditPlugin(), null);
        view.getModel().setValue("chgcategory", save(row("hpfs_chgcategory", "actiontype", ORM.query("hbss_actiontype")[0])));
        view.getModel().setValue("number", number);
        view.getModel().setValue("name", new OrmLocaleValue(name));
        return view;
    }

    /**
     * Passing null opens a new category; passing a stored one edits it.
     */
    private static HostView categoryForm(DynamicObject category, String number, String name) {
        HostView view = new HostView("hpfs_chgcategory", new ChgCategoryEditPlugin(), category);
        view.getModel().setValue("number", number);
        view.getModel().setValue("name", new OrmLocaleValue(name));
        return view;
    }

    /**
     * Asserts that the save fails and hands back the first notification for comparison.
     */
    private static String refusal(DynamicObject category, String number, String name) {
        HostView view = categoryForm(category, number, name);
        assertFalse(view.invokeOperation("save").isSuccess());
        return view.getNotifications().get(0);
    }

    /**
     * Number, name and description of a message action, in that order, for list comparison.
     */
    private static List<String> fields(DynamicObject action) {
        return Arrays.asList(action.getString("number"), action.getString("name"), action.getString("description"));
    }
}
