/*
 * Before a change category is saved, trims its number and name and keeps it in step with an action
 * type record in hbss_actiontype. For a category that already has an id, it rejects a number or
 * name used by another category, then one used by any action type other than the linked one. If
 * both checks pass, it overwrites the linked action type remotely. For a new category, it creates
 * an action type, links an existing one whose number and name both match the same record in
 * business domain 103010, or cancels with an error. Each remote save returns an id that is written
 * into the actiontype field.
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
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sdk.hr.hpfs.common.constants.ChgConstants;

/**
 * description: 编辑变动类别定制插件
 */
public class ChgCategoryEditPlugin extends HRDataBaseEdit implements ChgConstants {
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String key = formOperate.getOperateKey();
        // Only the "save" operation is checked; other operations proceed after the base handling.
        if (HRStringUtils.equals(key, "save")) {
            HRBaseServiceHelper actionTypeHelper = new HRBaseServiceHelper("hbss_actiontype");
            long id = getModel().getDataEntity().getLong("id");
            String number = (String) getModel().getValue("number");
            String name = ((OrmLocaleValue) getModel().getValue("name")).getLocaleValue();
            // The trimmed copies are used only in the duplicate queries; updateAction and
            // syncHBSSActionType read name and number from the model again.
            number = strTrim(number);
            name = strTrim(name);
            // A nonzero id means the category has been saved before and so already has an action
            // type linked.
            if (id != 0) {
                HRBaseServiceHelper chgHelper = new HRBaseServiceHelper("hpfs_chgcategory");
                QFilter notIdFilter = new QFilter("id", "!=", id);
                QFilter numFilter = new QFilter("number", "=", number);
                QFilter nameFilter = new QFilter("name", "=", name);
                DynamicObject chgByNum = chgHelper.loadDynamicObject(new QFilter[] {numFilter, notIdFilter});
                DynamicObject chgByName = chgHelper.loadDynamicObject(new QFilter[] {nameFilter, notIdFilter});
                // Number is checked before name, so when both clash only the number message is
                // shown.
                if (chgByNum != null) {
                    getView().showErrorNotification(
                        ResManager.loadKDString("\u7f16\u7801\u5df2\u5b58\u5728\uff0c\u8bf7\u4fee\u6539\uff01", "ChgCategoryEditPlugin_3", "hr-hpfs-formplugin"));
                    args.setCancel(true);
                    return;
                }
                if (chgByName != null) {
                    getView().showErrorNotification(
                        ResManager.loadKDString("\u540d\u79f0\u5df2\u5b58\u5728\uff0c\u8bf7\u4fee\u6539\uff01", "ChgCategoryEditPlugin_4", "hr-hpfs-formplugin"));
                    args.setCancel(true);
                    return;
                }

                // The category's own linked action type is excluded, so keeping an unchanged
                // number and name does not count as a clash.
                long actionId = getModel().getDataEntity().getLong("actiontype.id");
                QFilter actionNotIdFilter = new QFilter("id", "!=", actionId);
                QFilter actionNumFilter = new QFilter("number", "=", number);
                QFilter actionNameFilter = new QFilter("name", "=", name);

                DynamicObject actionNumDy = actionTypeHelper.loadDynamicObject(new QFilter[] {actionNumFilter, actionNotIdFilter});
                DynamicObject actionNameDy = actionTypeHelper.loadDynamicObject(new QFilter[] {actionNameFilter, actionNotIdFilter});

                // Here any hit on number or name cancels; unlike the new-category branch, no
                // existing action type can be adopted.
                if (actionNumDy != null || actionNameDy != null) {
                    getView().showErrorNotification(
                        ResManager.loadKDString("\u7f16\u7801\u6216\u540d\u79f0\u5728\u6d88\u606f\u534f\u540c\u4e2d\u6709\u91cd\u590d\uff0c\u8bf7\u4fee\u6539\uff01", "ChgCategoryEditPlugin_0", "hr-hpfs-formplugin"));
                    args.setCancel(true);
                    return;
                }
                // The linked action type is reloaded and overwritten, so the remote save updates
                // it in place.
                DynamicObject actionType = actionTypeHelper.queryOne(actionId);
                updateAction(actionType);
            } else {
                // A new category has nothing linked, so these lookups exclude no id.
                DynamicObject actionTypeByNumber =
                    actionTypeHelper.loadDynamicObject(new QFilter[] {new QFilter("number", "=", number)});
                DynamicObject actionTypeByName =
                    actionTypeHelper.loadDynamicObject(new QFilter[] {new QFilter("name", "=", name)});
                if (actionTypeByNumber == null && actionTypeByName == null) {
                    syncHBSSActionType(actionTypeHelper);
                    return;
                }
                // Reuse needs both lookups to return one record whose business domain id equals
                // 103010. For example, number and name both hitting id 9 in that domain link id 9.
                // If they hit different records, or the domain id is another value, the save
                // fails.
                if (actionTypeByName != null && actionTypeByNumber != null
                    && actionTypeByName.getLong("id") == actionTypeByNumber.getLong("id")
                    && actionTypeByName.getLong("businessdomain.id") == actionTypeByNumber.getLong("businessdomain.id")
                    && HRStringUtils.equals(String.valueOf(actionTypeByName.getLong("businessdomain.id")), "103010")) {
                    getModel().setValue("actiontype", actionTypeByName.getLong("id"));
                    return;
                }

                // Every other combination, including a match on only one key, shows the error and
                // cancels.
                getView().showErrorNotification(
                    ResManager.loadKDString("\u7f16\u7801\u6216\u540d\u79f0\u5728\u6d88\u606f\u534f\u540c\u4e2d\u6709\u91cd\u590d\uff0c\u8bf7\u4fee\u6539\uff01", "ChgCategoryEditPlugin_0", "hr-hpfs-formplugin"));
                args.setCancel(true);
            }
        }
    }

    /**
     * A null or empty value is returned unchanged; any other value loses its leading and trailing
     * whitespace.
     */
    private String strTrim(String val) {
        if (HRStringUtils.isNotEmpty(val)) {
            val = val.trim();
        }
        return val;
    }

    /**
     * The action type is forced to business domain 103010 with status "C" and enable "1", whatever
     * values it held before.
     */
    private void updateAction(DynamicObject actionType) {
        actionType.set("businessdomain", "103010");
        actionType.set("name", getModel().getValue("name"));
        actionType.set("number", getModel().getValue("number"));
        actionType.set("status", "C");
        actionType.set("enable", "1");
        actionType.set("description", getModel().getValue("description"));
        Long newId = (Long) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSMsgService", "saveActionTypeDy",
            new Object[] {actionType});
        getModel().setValue("actiontype", newId);
    }


    /**
     * The action type is always built from an empty object, so every call creates a new record
     * rather than updating one.
     */
    private void syncHBSSActionType(HRBaseServiceHelper actionTypeHelper) {
        DynamicObject newDy = actionTypeHelper.generateEmptyDynamicObject();
        newDy.set("businessdomain", "103010");
        newDy.set("name", getModel().getValue("name"));
        newDy.set("number", getModel().getValue("number"));
        newDy.set("status", "C");
        newDy.set("enable", "1");
        newDy.set("description", getModel().getValue("description"));
        Long newId = (Long) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSMsgService", "saveActionTypeDy",
            new Object[] {newDy});
        getModel().setValue("actiontype", newId);
    }
}
