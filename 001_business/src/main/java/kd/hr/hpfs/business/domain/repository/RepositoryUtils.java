/*
 * Wraps HRBaseServiceHelper so that callers can read, save and delete rows of any entity by
 * passing its code. Each method builds a fresh helper for that entity. queryByIds and
 * delFlowInfoByRecordId reduce to queryDynamicObjects with an "in" filter. isEnable supplies a
 * reusable filter for rows whose enable field equals "1".
 */
package kd.hr.hpfs.business.domain.repository;

import java.util.Arrays;
import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 按实体编码读写数据
 */
public final class RepositoryUtils {

    private RepositoryUtils() {
    }

    /**
     * Wraps the single filter in an array, so exactly one condition applies; selectProperties is
     * the comma-separated list of fields returned.
     */
    public static DynamicObject[] queryDynamicObjects(String entityName, String selectProperties, QFilter filter) {
        return new HRBaseServiceHelper(entityName).query(selectProperties, new QFilter[]{filter});
    }

    public static DynamicObject[] queryByIds(String entityName, String selectProperties, Collection<Long> ids) {
        return queryDynamicObjects(entityName, selectProperties, new QFilter("id", "in", ids));
    }

    public static DynamicObject loadDynamicObject(String entityName, QFilter filter) {
        return new HRBaseServiceHelper(entityName).loadDynamicObject(filter);
    }

    public static void saveDynamicObjects(String entityName, DynamicObject[] dys) {
        new HRBaseServiceHelper(entityName).save(dys);
    }

    /**
     * Uses the same save call as saveDynamicObjects, so the objects passed in decide whether rows
     * are inserted or updated.
     */
    public static void updDynamicObjects(String entityName, DynamicObject[] dys) {
        new HRBaseServiceHelper(entityName).save(dys);
    }

    /**
     * 删除异动记录在recordIds中的数据
     */
    public static void delFlowInfoByRecordId(String entityName, Collection<Long> recordIds) {
        // Works in two steps: it reads only the ids of rows whose chgrecord is in recordIds, then
        // deletes those ids on the same entity.
        DynamicObject[] flows = queryDynamicObjects(entityName, "id", new QFilter("chgrecord", "in", recordIds));
        new HRBaseServiceHelper(entityName).delete(Arrays.stream(flows).map(flow -> flow.get("id")).toArray());
    }

    /**
     * 可用的数据
     */
    public static QFilter isEnable() {
        return new QFilter("enable", "=", "1");
    }
}
