/*
 * Before a change action is saved, looks in hbss_action for other action records that use the same
 * number or name. If there is no clash, it creates or updates the linked action and a paired
 * "back" action through the remote IHRCSMsgService saveActionDy call, then writes both returned
 * ids into the form's action and backaction fields. If one existing record matches both name and
 * number and already has the selected category's action type, the form links to that record
 * instead. Any other clash shows an error and cancels the save.
 */
package kd.hr.hpfs.formplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sdk.hr.hpfs.common.constants.ChgConstants;

/**
 * 编辑平台自定义变动动作
 */
public class ChgActionEditPlugin extends HRDataBaseEdit implements ChgConstants {
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String key = formOperate.getOperateKey();
        if (HRStringUtils.equals(key, "save")) {
            saveAction(args);
        }
    }

    private void saveAction(BeforeDoOperationEventArgs args) {
        // The change category's actiontype_id is the action type that every action saved or reused
        // here must carry.
        DynamicObject chgCategory = (DynamicObject) getModel().getValue("chgcategory");
        long actionTypeId = chgCategory.getLong("actiontype_id");

        String number = (String) getModel().getValue("number");
        String name = ((OrmLocaleValue) getModel().getValue("name")).getLocaleValue();
        HRBaseServiceHelper actionHelper = new HRBaseServiceHelper("hbss_action");
        // Excluding the action already linked to this record stops a resave from clashing with its
        // own action; when nothing is linked yet, the id read here is 0.
        QFilter notOwnFilter = new QFilter("id", "!=", getModel().getDataEntity().getLong("action_id"));
        DynamicObject actionByName = actionHelper
            .loadDynamicObject(new QFilter[] {new QFilter("name", "=", name), notOwnFilter});

        DynamicObject actionByNumber = actionHelper
            .loadDynamicObject(new QFilter[] {new QFilter("number", "=", number), notOwnFilter});
        // With no clash on either key, the linked action is created or overwritten from the form
        // values.
        if (actionByName == null && actionByNumber == null) {
            syncHBSSAction(actionHelper, actionTypeId);
            return;
        }

        // An existing action is reused only when both lookups return the same record and its
        // action type equals the category's. For example, name and number both hitting record 5
        // with type 7, under a category of type 7, link record 5. If the number hits 5 but the
        // name hits 6, the save fails.
        if (actionByName != null && actionByNumber != null && actionByName.getLong("id") == actionByNumber.getLong("id")
            && actionByName.getLong("actiontype_id") == actionByNumber.getLong("actiontype_id")
            && actionByName.getLong("actiontype_id") == actionTypeId) {
            getModel().setValue("action", actionByName.getLong("id"));
            return;
        }


        // Every other case ends here, including a match on only one of the two keys, and the
        // cancelled save leaves the form unsaved.
        getView().showErrorNotification(
            ResManager.loadKDString("\u7f16\u7801\u6216\u540d\u79f0\u5728\u6d88\u606f\u534f\u540c\u4e2d\u6709\u91cd\u590d\uff0c\u8bf7\u4fee\u6539\uff01", "ChgActionEditPlugin_0", "hr-hpfs-formplugin"));
        args.setCancel(true);
    }


    /**
     * The main action is saved first and then the back action, and each returned id is written to
     * the model before the method goes on.
     */
    private void syncHBSSAction(HRBaseServiceHelper actionHelper, Long actionTypeId) {
        long actionId = getModel().getDataEntity().getLong("action_id");
        // An id of 0 means no action is linked yet, so an empty object is built; otherwise the
        // existing record is loaded, so the remote save updates it rather than adding a second
        // one.
        DynamicObject newDy = actionId == 0 ? actionHelper.generateEmptyDynamicObject() : actionHelper.queryOne(actionId);
        newDy.set("name", getModel().getValue("name"));
        newDy.set("number", getModel().getValue("number"));
        newDy.set("actiontype", actionTypeId);
        Object desc = getModel().getValue("description");
        newDy.set("description", desc);
        newDy.set("status", "C");
        newDy.set("enable", "1");
        // The remote service returns the saved record's id, which is cast to Long and becomes the
        // form's action reference.
        Long newId = (Long) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSMsgService", "saveActionDy",
            new Object[] {newDy});
        getModel().setValue("action", newId);
        // 添动作对应的动作-回撤
        long backActionId = getModel().getDataEntity().getLong("backaction_id");
        // The back action follows the same create-or-reload rule, keyed by backaction_id.
        DynamicObject backDy = backActionId == 0 ? actionHelper.generateEmptyDynamicObject() : actionHelper.queryOne(backActionId);
        String backMsg = ResManager.loadKDString("\u64a4\u56de", "ChgActionEditPlugin_4",
            "hr-hpfs-formplugin");
        // Its name and number are derived from the main ones, so number "A01" becomes "A01_BACK",
        // and the name gets "_" plus a localized suffix.
        backDy.set("name", getModel().getValue("name") + "_" + backMsg);
        backDy.set("number", getModel().getValue("number") + "_" + "BACK");
        backDy.set("actiontype", actionTypeId);
        // The description is suffixed only when one was entered; otherwise the back action's
        // description is left as built or loaded.
        if (!HRObjectUtils.isEmpty(desc)) {
            backDy.set("description", desc + "_" + backMsg);
        }
        backDy.set("status", "C");
        backDy.set("enable", "1");
        Long backId = (Long) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSMsgService", "saveActionDy",
            new Object[] {backDy});
        getModel().setValue("backaction", backId);
    }
}
