// Stand-in for the platform: reads and writes rows of one entity in the in-memory store. The
// select string is not interpreted: whole rows come back.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return ORM.query(entityName, filters);
    }

    public DynamicObject[] query(QFilter[] filters) {
        return ORM.query(entityName, filters);
    }

    public DynamicObject queryOne(String selectProperties, QFilter[] filters) {
        DynamicObject[] rows = ORM.query(entityName, filters);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject queryOne(String selectProperties, QFilter filter) {
        return queryOne(selectProperties, new QFilter[]{filter});
    }

    public DynamicObject queryOne(Object pk) {
        return ORM.load(entityName, Long.parseLong(String.valueOf(pk)));
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return queryOne("", new QFilter[]{filter});
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return queryOne("", filters);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return Arrays.stream(pks).map(this::queryOne).filter(Objects::nonNull).toArray(DynamicObject[]::new);
    }

    public void save(DynamicObject[] rows) {
        Arrays.stream(rows).forEach(ORM::save);
    }

    public void delete(Object[] pks) {
        Arrays.stream(pks).forEach(pk -> ORM.delete(entityName, Long.parseLong(String.valueOf(pk))));
    }

    public DynamicObject generateEmptyDynamicObject() {
        return BusinessDataServiceHelper.newDynamicObject(entityName);
    }
}
