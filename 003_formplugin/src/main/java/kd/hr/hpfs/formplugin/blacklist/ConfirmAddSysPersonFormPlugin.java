/*
 * Lets a user pick in-company employees and add them to the blacklist in two steps that share
 * passList. Before the operation runs, beforeDoOperation finds which selected employees already
 * have an in-company blacklist row, keeps the others in passList, and cancels the operation if any
 * selected employee is already listed. After a successful "addconfirm", afterDoOperation loads
 * details for the ids in passList, adds the chosen reason to them, saves blacklist rows and writes
 * one operation log per row inside a new transaction, then returns the operate key to the parent
 * view. The F7 picker on "sysperson" only offers employees in admin orgs the current user may
 * manage, unless the user has all-org permission.
 */
package kd.hr.hpfs.formplugin.blacklist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hpfs.business.utils.BlacklistUtils;

public class ConfirmAddSysPersonFormPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    private static final Log LOGGER = LogFactory.getLog(ConfirmAddSysPersonFormPlugin.class);

    /**
     * Holds the ids that passed the duplicate check. beforeDoOperation fills it and
     * afterDoOperation reads it, so the before step must run first on the same plugin instance. It
     * is cleared at the start of each check and in the finally block after saving.
     */
    private volatile List<Long> passList = new CopyOnWriteArrayList<>();

    /**
     * 初始化事件，添加监听。
     *
     * @param e EventObject
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registering here makes beforeF7Select run each time the sysperson selector opens. If the
        // form has no such control, no org filter is applied.
        BasedataEdit sysPerson = this.getControl("sysperson");
        if (Objects.nonNull(sysPerson)) {
            sysPerson.addBeforeF7SelectListener(this);
        }
    }

    /**
     * 操作前事件。
     *
     * @param beforeDoOperationEventArgs BeforeDoOperationEventArgs
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        super.beforeDoOperation(beforeDoOperationEventArgs);
        // Clearing first drops ids left over from an earlier cancelled attempt.
        passList.clear();

        DynamicObject dataEntity = this.getModel().getDataEntity();
        DynamicObjectCollection syspersonList = dataEntity.getDynamicObjectCollection("sysperson");

        //准备好后续校验逻辑使用的数据 人员id和姓名
        Map<Long, String> empNameMap = syspersonList.stream().collect(Collectors.toMap(person -> person.getDynamicObject("fbasedataid").getLong("id"), person -> person.getDynamicObject("fbasedataid").getString("person.name"), (oldValue, newValue) -> newValue));
        List<Long> empIds = syspersonList.stream().map(person -> person.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toList());

        //查询出对应的黑名单数据。
        Map<Long, Boolean> isExistMap = empIds.stream().collect(Collectors.toMap(empId -> empId, empId -> Boolean.FALSE));
        HRBaseServiceHelper blacklistHelper = new HRBaseServiceHelper("hpfs_blacklist");
        QFilter empIdFilter = new QFilter("employee", "in", empIds);
        QFilter isSysFilter = new QFilter("issysperson", "=", Boolean.TRUE);
        // Only rows with issysperson set to true are matched. Other blacklist rows for the same
        // employee do not count here.
        DynamicObject[] blackLists = blacklistHelper.query("employee,issysperson,number", new QFilter[]{isSysFilter, empIdFilter});
        //标识对应的人员已经加入了黑名单
        Arrays.stream(blackLists).forEach(blackList -> {
            isExistMap.put(blackList.getLong("employee.id"), Boolean.TRUE);
        });

        //拼装返回数据的逻辑
        //同一个人可能加入了多个黑名单，所以加入的数据可能重复，使用map去掉重复的部分。
        Map<Long, String> failMap = new HashMap<>();
        for (Long empId : empIds) {
            // Example: ids 101, 102 and 103 are selected and only 102 has a matching row. This
            // gives failMap {102=name} and passList [101, 103], and the partial-failure branch
            // below then cancels the operation.
            if (isExistMap.get(empId)) {
                failMap.put(empId, empNameMap.get(empId));
                continue;
            }
            passList.add(empId);
        }

        //所有人员都不能加入，直接结束操作提示
        if (empIds.size() != 0 && failMap.size() == empIds.size()) {

            this.getView().showErrorNotification(ResManager.loadKDString("所选人员都已存在黑名单系统中,请重新选择。", "ConfirmAddSysPersonFormPlugin_0",
                    "hr-hpfs-formplugin", new Object[0]));
            beforeDoOperationEventArgs.setCancel(true);
            return;
        }
        //部分人员已存在黑名单中，提示这些人员并取消操作
        if (!CollectionUtils.isEmpty(failMap)) {
            this.getView().showErrorNotification(ResManager.loadKDString("以下人员已存在黑名单中：%s,请重新选择。", "ConfirmAddSysPersonFormPlugin_1",
                    "hr-hpfs-formplugin", new Object[]{failMap.values().toString()}));
            beforeDoOperationEventArgs.setCancel(true);
        }
    }

    /**
     * 操作后事件。
     *
     * @param afterDoOperationEventArgs AfterDoOperationEventArgs
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);

        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (operationResult.isSuccess() && "addconfirm".equals(operateKey)) {
            // The work in the try block runs in its own new transaction. The catch block marks it
            // for rollback and the finally block closes it.
            TXHandle required = TX.requiresNew();
            try {
                DynamicObject dataEntity = this.getModel().getDataEntity();
                DynamicObjectCollection syspersonList = dataEntity.getDynamicObjectCollection("sysperson");

                //获取确认添加界面选中的加入原因信息和原因明细
                DynamicObject toreason = dataEntity.getDynamicObject("toreason");
                String toreasondetail = dataEntity.getString("toreasondetail");

                List<Long> empIds = syspersonList.stream().map(person -> person.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toList());

                Map<Long, String> failMap = new HashMap<>();
                Map<Long, String> passMap = new HashMap<>();
                // The result is keyed by employee id as a string, which is why the lookup below
                // uses String.valueOf(empId).
                Map<String, Object> map = BlacklistUtils.queryOutEmpInfoByEmpId(passList);

                final Collection<Object> values = map.values();
                //为每个人员的信息补充加入原因、原因明细、来源和是否企业内人员
                values.stream().forEach(value -> {
                    if (value instanceof Map) {
                        Map<String, Object> valueMap = (Map<String, Object>) value;
                        valueMap.put("toreason", toreason);
                        valueMap.put("reasondetail", toreasondetail);
                        valueMap.put("datasource", "1");
                        valueMap.put("issysperson", "1");
                    }
                });

                List<DynamicObject> blackListDys = new ArrayList<>(map.size());
                // An empty result returns before returnDataToParent and close, so the dialog stays
                // open. The finally block still clears passList and closes the transaction.
                if (CollectionUtils.isEmpty(map)) {
                    //未查询到人员信息，提示加入失败且不关闭界面
                    LOGGER.error(ResManager.loadKDString("加入黑名单失败。", "ConfirmAddSysPersonFormPlugin_2",
                            "hr-hpfs-formplugin", new Object[0]));
                    this.getView().showErrorNotification(ResManager.loadKDString("加入黑名单失败。", "ConfirmAddSysPersonFormPlugin_2",
                            "hr-hpfs-formplugin", new Object[0]));
                    return;
                } else {
                    List<Map<String, Object>> mapList = new ArrayList<>(map.size());
                    // Iterating passList keeps only ids that passed the duplicate check. An id
                    // with no details gets no blacklist row.
                    passList.forEach(empId -> {
                        Object obj = map.get(String.valueOf(empId));
                        if (HRObjectUtils.isEmpty(obj)) {
                            failMap.put(empId, "can not find person message");
                        } else if (obj instanceof Map) {
                            Map<String, Object> objDy = (Map<String, Object>) obj;
                            mapList.add(objDy);
                            passMap.put(empId, "success");
                        }
                    });

                    blackListDys = BlacklistUtils.assembleBlackListDy(mapList);
                    BlacklistUtils.saveBlackList(blackListDys.toArray(new DynamicObject[0]));
                    //记录操作日志
                    blackListDys.stream().forEach(dy -> {
                        // A failed log write is only recorded in the server log. The saved rows
                        // are kept.
                        Map<String, Object> logResult = BlacklistUtils.saveBlacklistOperationLog("1", dy, null);
                        if(logResult.get("success") instanceof Boolean && !(Boolean) logResult.get("success")){
                            LOGGER.error("fail.to.record.blacklistlog={}={}", dy.getString("name"), dy.getLong("employee.id"));
                        }
                    });

                }
            }catch (Exception ex){
                this.getView().showErrorNotification(ResManager.loadKDString("加入黑名单失败。", "ConfirmAddSysPersonFormPlugin_2",
                        "hr-hpfs-formplugin", new Object[0]));
                LOGGER.error("fail.to.add.blacklist==", ex);
                required.markRollback();
            } finally {
                passList.clear();
                required.close();
            }
            this.getView().returnDataToParent(operateKey);
            this.getView().close();
        }
    }

    /**
     * 根据用户权限控制人员选择权限
     *
     * @param beforeF7SelectEvent F7弹出
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        ListShowParameter formShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        ListFilterParameter listFilterParameter = formShowParameter.getListFilterParameter();
        List<QFilter> qFilters = new ArrayList<>();
        long userId = RequestContext.get().getCurrUserId();
        AuthorizedOrgResult result = (AuthorizedOrgResult) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSBizDataPermissionService", "getUserAdminOrgs",
                new Object[]{userId, "hpfs", "hpfs_blacklist",
                        "47150e89000000ac", "boid", new HashMap<>()});
        // Users with all-org permission get no extra filter. Other users only see employees whose
        // position-org relation points to one of the returned admin orgs. setQFilters replaces the
        // list filter with this single condition.
        if (!result.isHasAllOrgPerm()) {
            List<Long> hasPermOrgs = result.getHasPermOrgs();
            qFilters.add(new QFilter("hrpi_empposorgrel.adminorg.id", "in",hasPermOrgs));
            listFilterParameter.setQFilters(qFilters);
        }
    }
}
