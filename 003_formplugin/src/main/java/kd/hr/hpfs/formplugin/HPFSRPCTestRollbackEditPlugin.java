/*
 * A test form whose buttons call remote services with values typed into form fields and show each
 * result in a result field. registerListener binds five controls, and click dispatches on the
 * control key to one handler each. Each handler reads its own input fields and writes its own
 * output field, so the handlers share no state. They cover a generic RPC call with JSON-parsed
 * parameters, two lookups by record id, publishing a coordination message, and an action lookup by
 * entity name.
 */
package kd.hr.hpfs.formplugin;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Control;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * description: RPC测试编辑器插件
 *
 */
public class HPFSRPCTestRollbackEditPlugin extends HRDataBaseEdit {
    /**
     * Used only to log the parsed parameters of the two rollback calls.
     */
    private static final Log LOG = LogFactory.getLog(HPFSRPCTestRollbackEditPlugin.class);
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // These keys must match the switch cases in click; a control missing from this list never
        // raises the event.
        addClickListeners(new String[] {"invoke", "getchginfobyrecordidquery", "detailquery","send","getactionidsbybillquery"});
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);

        Control control = (Control) evt.getSource();
        String key = control.getKey();
        // Keys without a case fall to default and do nothing.
        switch (key){
            case "invoke":
                invokeRPC();
                break;
            case "getchginfobyrecordidquery":
                getChgInfoByRecordIdQuery();
                break;
            case "detailquery":
                detailQuery();
                break;
            case "send":
                send();
                break;
            case "getactionidsbybillquery":
                getActionIdsByBill();
                break;
            default:
                break;
        }
    }

    /**
     * 通过RPC调用
     * */
    private void invokeRPC(){
        String cloud = (String) getModel().getValue("cloud");
        String appid = (String) getModel().getValue("appid");
        String serviceName = (String) getModel().getValue("servicename");
        String methodName = (String) getModel().getValue("methodname");

        String params = (String) getModel().getValue("params");
        Object res = null;
        // The method name decides how the params text is shaped. For dataRollback, a JSON object
        // such as {"a":1} becomes Map {a=1}; for dataRollbackValid, a JSON array becomes a List of
        // maps. Any other method gets the raw string as its only argument.
        if("dataRollback".equals(methodName)){
            Map<String,Object> paramsMap = (Map<String,Object>) JSON.parseObject(params, Map.class);
            LOG.info("==paramsMap:{}==", paramsMap);
            res = HRMServiceHelper.invokeBizService(cloud,appid,serviceName,methodName, new Object[]{paramsMap});
        }
        else if("dataRollbackValid".equals(methodName)){
            List<Map<String,Object>> paramsMap = (List<Map<String,Object>> ) JSON.parseObject(params, List.class);
            LOG.info("==paramsMap:{}==", paramsMap);
            res = HRMServiceHelper.invokeBizService(cloud,appid,serviceName,methodName, new Object[]{paramsMap});
        }
        else {
            res = HRMServiceHelper.invokeBizService(cloud,appid,serviceName,methodName, new Object[]{params});
        }
        // Whatever the service returns is stored in rpctestres as returned, including null.
        getModel().setValue("rpctestres",res);
    }

    /**
     * 通过业务id 获取异动方案及变动动作
     * */
    private void getChgInfoByRecordIdQuery(){
        long recordId;
        try {
            // Long.parseLong throws NumberFormatException for null, empty or non-numeric text, so
            // any such input shows a notification and stops before the service is called.
            recordId = Long.parseLong((String )getModel().getValue("recordid"));
        } catch (NumberFormatException e) {
            getView().showErrorNotification(ResManager.loadKDString("请输入数字。", "HPFSRPCTestRollbackEditPlugin_0", "hr-hpfs-formplugin"));
            return;
        }
        Object res = HRMServiceHelper.invokeHRService("hpfs","IHPFSPersonChgService","getChgInfoByRecordId", new Object[]{recordId});
        getModel().setValue("getchginfobyrecordidres",res);
    }

    /**
     * 通过业务id 获取异动详情
     * */
    private void detailQuery(){
        long recordId;
        try {
            // Uses the same parse-or-stop rule, but reads its own field, recordid1.
            recordId = Long.parseLong((String ) getModel().getValue("recordid1"));
        } catch (NumberFormatException e) {
            getView().showErrorNotification(ResManager.loadKDString("请输入数字。", "HPFSRPCTestRollbackEditPlugin_0", "hr-hpfs-formplugin"));
            return;
        }
        Object res = HRMServiceHelper.invokeHRService("hpfs","IHPFSPersonChgService","getChgInfoDetailByRecordId", new Object[]{recordId});
        getModel().setValue("detailres",res);
    }

    /**
     *发送协同消息
     * */
    private void send(){
        String msgNumber = (String ) getModel().getValue("msgnumber");
        String msgPubNo = (String) getModel().getValue("msgpubno");
        long actionId;
        try {
            // The action id must parse as a long, under the same parse-or-stop rule as the
            // record-id queries.
            actionId = Long.parseLong((String)getModel().getValue("actionid"));
        } catch (NumberFormatException e) {
            getView().showErrorNotification(ResManager.loadKDString("请输入数字。", "HPFSRPCTestRollbackEditPlugin_0", "hr-hpfs-formplugin"));
            return;
        }
        String params = (String) getModel().getValue("coordinateparam");

        // Seven entries are put into a map created with capacity 8.
        Map<String, Object> messageParams = new HashMap<>(8);
        messageParams.put("msgNumber", msgNumber);
        messageParams.put("msgPubNo", msgPubNo);
        // The title is fixed; only number, publication number, action id and params come from the
        // form.
        messageParams.put("msgTitle", "hpfs test coordinate msg send");
        messageParams.put("actionId", actionId);
        // The sender is the current request's user, and the send time is the moment of the click.
        messageParams.put("senderId", RequestContext.get().getCurrUserId());
        messageParams.put("sendTime", new Date());
        messageParams.put("params", params);

        // Publishes the message; nothing is written back to the form, so a success is not shown.
        HRProducerServiceHelper.publishAction(messageParams);
    }

    /**
     * 获取单据对应的动作
     * */
    private void getActionIdsByBill(){
        String entityName = (String ) getModel().getValue("entityname");
        // The entity name is passed as entered, without any check, and the service result goes
        // into getactionidsbybillres.
        Object res = HRMServiceHelper.invokeHRService("hpfs","IHPFSPersonChgService","getActionResByBill", new Object[]{entityName});
        getModel().setValue("getactionidsbybillres",res);
    }
}
