/*
 * Confirms removal of the blacklist rows whose primary keys arrive in the "ids" custom parameter.
 * Before binding, it shows how many people were chosen and hides the tip panel when only one was
 * chosen. After a successful "rmconfirm", it loads the rows, deletes them and logs each removal
 * inside a new transaction, then returns the operate key to the parent and closes.
 */
package kd.hr.hpfs.formplugin.blacklist;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hpfs.business.utils.BlacklistUtils;

public class ConfirmRemoveFormPlugin  extends AbstractFormPlugin  {
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Object ids = formShowParameter.getCustomParam("ids");
        if (ids instanceof List){
            int size = ((List<?>) ids).size();
            Label namelabel = (Label) this.getView().getControl("tiplabel");
            if(!HRObjectUtils.isEmpty(namelabel)){
                namelabel.setText(ResManager.loadKDString("你已选中%s人","ConfirmRemoveFormPlugin_0",
                        "hr-hpfs-formplugin",new Object[]{size}));
            }
            // With exactly one id the count tip is hidden. An empty list still shows a count of 0.
            if(size==1){
                this.getView().setVisible(Boolean.FALSE, "tippanel");
            }
        }

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Object ids = formShowParameter.getCustomParam("ids");
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (operationResult.isSuccess() && "rmconfirm".equals(operateKey)) {
            if(ids instanceof List){
                TXHandle required = TX.requiresNew();
                try {
                    List<Object> pkList = (List<Object>) ids;
                    HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper("hpfs_blacklist");
                    DynamicObject[] dynamicObjects = baseServiceHelper.loadDynamicObjectArray(pkList.toArray());

                    //删除前先查询出对应的数据，用于记录操作日志
                    baseServiceHelper.delete(pkList.toArray());
                    //记录移除操作日志
                    Arrays.stream(dynamicObjects).forEach(dy -> {
                        // The current confirm form's data entity is passed with every removed row,
                        // so all log entries share the same second object.
                        DynamicObject rmDy=this.getModel().getDataEntity();
                        Map<String, Object> logResult = BlacklistUtils.saveBlacklistOperationLog("2", dy, rmDy);
                        // A failed log write only shows a notification. The deletion stands and
                        // the dialog still closes.
                        if (logResult.get("success") instanceof Boolean && !(Boolean) logResult.get("success")) {
                            this.getView().showErrorNotification("fail to remove person for log exe");
                        }
                    });

                } catch (Exception ex) {
                    required.markRollback();
                    this.getView().showErrorNotification("fail to remove person: " + ex.getMessage());
                    return;
                } finally {
                    required.close();
                }
                this.getView().returnDataToParent(operateKey);
                this.getView().close();
            }
        }
    }
}
