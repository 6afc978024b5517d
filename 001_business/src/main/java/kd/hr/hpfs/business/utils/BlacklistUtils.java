/*
 * Builds and saves blacklist rows in hpfs_blacklist and writes operation logs to
 * hpfs_blacklistlog. queryOutEmpInfoByEmpId gathers employee and person details as maps keyed by
 * employee id, and assembleBlackListDy turns such maps into new blacklist objects. saveBlackList
 * persists them, and saveBlacklistOperationLog records each add or remove without throwing.
 */
package kd.hr.hpfs.business.utils;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

/**
 * 黑名单 hpfs_blacklist 及其操作日志 hpfs_blacklistlog
 */
public final class BlacklistUtils {

    private static final Log LOGGER = LogFactory.getLog(BlacklistUtils.class);

    private BlacklistUtils() {
    }

    /**
     * @return 员工id（字符串） -> 员工的人员信息 employee、person、name、number
     */
    public static Map<String, Object> queryOutEmpInfoByEmpId(List<Long> empIds) {
        // Ids with no employee row simply have no entry in the result.
        DynamicObject[] employees = new HRBaseServiceHelper("hrpi_employee").query("id,person,empnumber",
            new QFilter[]{new QFilter("id", "in", empIds)});
        Map<String, Object> empInfos = new HashMap<>(employees.length);
        for (DynamicObject employee : employees) {
            Map<String, Object> empInfo = new HashMap<>(8);
            empInfo.put("employee", employee.getLong("id"));
            // The person id and name are read through the employee's person reference.
            empInfo.put("person", employee.getLong("person.id"));
            empInfo.put("name", employee.getString("person.name"));
            empInfo.put("number", employee.getString("empnumber"));
            // Keys are the id as a string, for example "1001", not a Long, so look-ups must use
            // String.valueOf.
            empInfos.put(String.valueOf(employee.getLong("id")), empInfo);
        }
        return empInfos;
    }

    /**
     * 每个map一条新黑名单，取黑名单实体有的字段
     */
    public static List<DynamicObject> assembleBlackListDy(List<Map<String, Object>> maps) {
        List<DynamicObject> blackListDys = new ArrayList<>(maps.size());
        for (Map<String, Object> map : maps) {
            DynamicObject blackListDy = BusinessDataServiceHelper.newDynamicObject("hpfs_blacklist");
            // Keys that are not properties of hpfs_blacklist are dropped silently, so a map may
            // carry extra entries.
            map.forEach((field, value) -> {
                if (blackListDy.containsProperty(field)) {
                    blackListDy.set(field, value);
                }
            });
            blackListDys.add(blackListDy);
        }
        return blackListDys;
    }

    public static void saveBlackList(DynamicObject[] blackListDys) {
        // Saves all the objects in one call.
        new HRBaseServiceHelper("hpfs_blacklist").save(blackListDys);
    }

    /**
     * @param operateType BlackListLogEnum.ADD / REMOVE 的值
     * @param rmDy 移除确认界面的数据，新增时为null
     * @return success
     */
    public static Map<String, Object> saveBlacklistOperationLog(String operateType, DynamicObject blackListDy,
        DynamicObject rmDy) {
        Map<String, Object> result = new HashMap<>(2);
        try {
            HRBaseServiceHelper logHelper = new HRBaseServiceHelper("hpfs_blacklistlog");
            DynamicObject logDy = logHelper.generateEmptyDynamicObject();
            // For a removal, the confirmation data is copied first, except its id, so the log
            // keeps its own identity. Fields set below then override any copied value of the same
            // name.
            if (rmDy != null) {
                HRDynamicObjectUtils.copy(rmDy, logDy, Sets.newHashSet("id"));
            }
            logDy.set("operatetype", operateType);
            // Employee and name come from the blacklist row, not from rmDy.
            logDy.set("employee", blackListDy.get("employee"));
            logDy.set("name", blackListDy.get("name"));
            // The operator is the current request's user.
            logDy.set("operator", RequestContext.get().getCurrUserId());
            logDy.set("operatetime", new Date());
            logHelper.save(new DynamicObject[]{logDy});
            result.put("success", Boolean.TRUE);
        } catch (Exception e) {
            LOGGER.error("save blacklist log error", e);
            result.put("success", Boolean.FALSE);
        }
        return result;
    }
}
