/*
 * Covers the blacklist dialogs and the person card through HostView. The tests add selected
 * employees with a reason, refuse employees who are already listed, limit the employee F7 to orgs
 * returned by the admin-org service, count and remove selected rows, and show or link a person
 * card. setUp creates two employees, each a hrpi_person plus a hrpi_employee that points at it.
 * Adds and removals are checked by the rows left in hpfs_blacklist and by the operatetype of each
 * hpfs_blacklistlog row, which is 1 for an add and 2 for a removal.
 */
package kd.hr.hpfs.formplugin.blacklist;

import static kd.hr.hpfs.business.OnboardingSeed.entry;
import static kd.hr.hpfs.business.OnboardingSeed.row;
import static kd.hr.hpfs.business.OnboardingSeed.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.HostView;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.orm.ORM;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hpfs.business.OnboardingSeed;

class BlacklistFormPluginsTest {

    /**
     * First employee, number E001, and the one the person card tests read.
     */
    private DynamicObject zhang;

    private DynamicObject li;

    @BeforeEach
    void setUp() {
        OnboardingSeed.reset();
        zhang = employee("张三", "E001");
        li = employee("李四", "E002");
    }

    @Test
    void addConfirmPutsTheSelectedEmployeesOnTheListWithTheReasonAndLogsEach() {
        DynamicObject reason = save(row("hpfs_blacklistreason", "name", "违纪"));
        HostView view = addForm(zhang, li);
        view.getModel().setValue("toreason", reason);
        view.getModel().setValue("toreasondetail", "旷工");

        // Each selected employee becomes one row holding the employee's id, name and number, the
        // chosen reason, the detail typed into toreasondetail (stored as reasondetail), and
        // issysperson true.
        assertTrue(view.invokeOperation("addconfirm").isSuccess());

        DynamicObject[] rows = ORM.query("hpfs_blacklist");
        assertEquals(2, rows.length);
        assertEquals(Arrays.asList(zhang.getLong("id"), "张三", "E001", reason.getLong("id"), "旷工", true),
            Arrays.asList(rows[0].getLong("employee_id"), rows[0].getString("name"), rows[0].getString("number"),
                rows[0].getLong("toreason_id"), rows[0].getString("reasondetail"), rows[0].getBoolean("issysperson")));
        assertEquals(li.getLong("id"), rows[1].getLong("employee_id"));
        // One add log per employee; the dialog then returns addconfirm to its caller and closes.
        assertEquals(Arrays.asList("1", "1"), logTypes());
        assertEquals("addconfirm", view.getReturnedData());
        assertTrue(view.isClosed());
    }

    @Test
    void addConfirmRefusesEmployeesAlreadyOnTheList() {
        // Pre-lists the first employee so that both selections below overlap the list.
        save(row("hpfs_blacklist", "employee", zhang.getLong("id"), "name", "张三", "issysperson", "1"));

        HostView some = addForm(zhang, li);
        assertFalse(some.invokeOperation("addconfirm").isSuccess());
        // A partly listed selection is refused with the listed names in brackets, and a fully
        // listed one gets a separate message; neither adds rows or closes the dialog.
        assertEquals(Arrays.asList("以下人员已存在黑名单中：[张三],请重新选择。"), some.getNotifications());

        HostView all = addForm(zhang);
        assertFalse(all.invokeOperation("addconfirm").isSuccess());
        assertEquals(Arrays.asList("所选人员都已存在黑名单系统中,请重新选择。"), all.getNotifications());
        assertEquals(1, ORM.query("hpfs_blacklist").length);
        assertFalse(all.isClosed());
    }

    @Test
    void theSyspersonF7IsLimitedToTheOrgsTheUserManages() {
        // With no admin-org answer registered, the F7 carries no filter, so nothing is narrowed.
        assertTrue(addForm().showF7("sysperson").getListFilterParameter().getQFilters().isEmpty());

        AuthorizedOrgResult someOrgs = new AuthorizedOrgResult();
        someOrgs.setHasPermOrgs(Arrays.asList(11L, 12L));
        // Once the hrcs answer is registered, the F7 is restricted to the admin org ids of the
        // position org relation.
        HRMServiceHelper.register("hrcs", "IHRCSBizDataPermissionService", "getUserAdminOrgs", args -> someOrgs);

        assertEquals("[hrpi_empposorgrel.adminorg.id in [11, 12]]",
            addForm().showF7("sysperson").getListFilterParameter().getQFilters().toString());
    }

    @Test
    void theRemoveFormCountsTheSelectionAndHidesTheTipForOne() {
        // The tip shows the count of the ids parameter and is hidden when only one id is passed.
        HostView two = removeForm(Arrays.asList(1L, 2L));
        assertEquals("你已选中2人", ((Label) two.getControl("tiplabel")).getText());
        assertTrue(two.isVisible("tippanel"));

        assertFalse(removeForm(Collections.singletonList(1L)).isVisible("tippanel"));
    }

    @Test
    void removeConfirmDeletesTheRowsAndLogsEachRemovalWithItsReason() {
        long first = save(row("hpfs_blacklist", "employee", zhang.getLong("id"), "name", "张三")).getLong("id");
        long second = save(row("hpfs_blacklist", "employee", li.getLong("id"), "name", "李四")).getLong("id");
        HostView view = removeForm(Arrays.asList(first, second));
        // The removal reason typed once is written into every log row.
        view.getModel().setValue("rmreasondetail", "误加");

        assertTrue(view.invokeOperation("rmconfirm").isSuccess());

        assertEquals(0, ORM.query("hpfs_blacklist").length);
        assertEquals(Arrays.asList("2", "2"), logTypes());
        // Logs follow the order of the ids, so index 1 belongs to the second employee.
        DynamicObject log = ORM.query("hpfs_blacklistlog")[1];
        assertEquals(Arrays.asList(li.getLong("id"), "李四", "误加"),
            Arrays.asList(log.getLong("employee_id"), log.getString("name"), log.getString("rmreasondetail")));
        assertTrue(view.isClosed());
    }

    @Test
    void thePersonCardShowsItsParamsAndHidesTheNumberAndLinkOfAnExternalPerson() {
        // A system person shows name, number, the in-company label and gender from the open
        // parameters, and its photo URL ends with the emppicture path.
        HostView card = personCard(true);
        assertEquals(Arrays.asList("张三", "E001", "企业内人员", "男"), labels(card, "namelabel", "numberlabel", "issyslabel", "genderlabel"));
        assertEquals("http://localhost:8080/images/photo/1.png", ((Image) card.getControl("emppicture")).getUrl());
        assertFalse(card.isVisible("nationlabel"));
        assertTrue(card.isVisible("moredetaillabel"));

        // An external person swaps the label and hides the number, the employee and the
        // more-detail link.
        HostView external = personCard(false);
        assertEquals("外部人员", labels(external, "issyslabel").get(0));
        for (String hidden : new String[]{"numberlabel", "employeelabel", "moredetaillabel"}) {
            assertFalse(external.isVisible(hidden));
        }
    }

    @Test
    void theCardLinkOpensTheEmployeesCurrentFileOrSaysThereIsNone() {
        // The employee comes from the parent list row, not from the card parameters; without a
        // current personnel file the link only notifies.
        HostView card = personCard(true);
        card.click("moredetaillabel");
        assertEquals(Arrays.asList("人事业务档案ID为空，请检查系统中是否存在该人员。"), card.getNotifications());

        // A current-version file of type 1050 for that employee makes the link open htm_erfilelist
        // keyed by the file id.
        DynamicObject file = save(row("hspm_ermanfile", "employee", zhang.getLong("id"), "filetype", 1050L, "iscurrentversion", "1"));
        card.click("moredetaillabel");

        assertEquals("htm_erfilelist", card.getShownForms().get(0).getFormId());
        assertEquals(file.getLong("id"), card.getShownForms().get(0).getCustomParam("pkId"));
    }

    /**
     * Saves a person and then an employee that references it by id with the same number.
     */
    private static DynamicObject employee(String name, String number) {
        DynamicObject person = save(row("hrpi_person", "name", name, "number", number));
        return save(row("hrpi_employee", "person", person.getLong("id"), "empnumber", number));
    }

    /**
     * Selected employees are added as multi-basedata entries before open, so the plugin sees them
     * as the form opens.
     */
    private static HostView addForm(DynamicObject... employees) {
        HostView view = new HostView("hpfs_addsysperson", new ConfirmAddSysPersonFormPlugin(), null);
        for (DynamicObject employee : employees) {
            entry(view.getModel().getDataEntity(), "sysperson", "fbasedataid", employee);
        }
        return view.open(new HashMap<>());
    }

    private static HostView removeForm(List<Long> ids) {
        // The ids reach the dialog as its ids custom parameter.
        return new HostView("hpfs_rmconfirm", new ConfirmRemoveFormPlugin(), null).open(Collections.singletonMap("ids", ids));
    }

    /**
     * The card parameters mimic a list row, and sysPerson chooses between the internal and
     * external layouts; the parent list view's row holds the first employee, whom the card link
     * reads.
     */
    private HostView personCard(boolean sysPerson) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", "张三");
        params.put("empnumber", "E001");
        params.put("issysperson", sysPerson);
        params.put("gender", "男");
        params.put("emppicture", "photo/1.png");
        HostView card = new HostView("hpfs_personcard", new PersonCardInfoFormPlugin(), null);
        HostView list = new HostView("hpfs_blacklist", new PersonCardInfoFormPlugin(), row("hpfs_blacklist", "employee", zhang));
        card.setParentView(list);
        return card.open(params);
    }

    /**
     * Text of each named label, in the order given.
     */
    private static List<String> labels(HostView view, String... keys) {
        return Arrays.stream(keys).map(key -> ((Label) view.getControl(key)).getText()).collect(Collectors.toList());
    }

    /**
     * Operatetype of every log row, in stored order.
     */
    private static List<String> logTypes() {
        return Arrays.stream(ORM.query("hpfs_blacklistlog")).map(log -> log.getString("operatetype"))
            .collect(Collectors.toList());
    }
}
