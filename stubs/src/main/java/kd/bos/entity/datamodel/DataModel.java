// Stand-in for the platform: the data model of a form, over its data entity.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DataModel {

    private final DynamicObject dataEntity;

    public DataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    /** A reference field gives the referenced row. */
    public Object getValue(String key) {
        DynamicProperty property = dataEntity.getDataEntityType().getProperties().get(key);
        return property != null && property.getRefEntity() != null ? dataEntity.getDynamicObject(key) : dataEntity.get(key);
    }

    public void setValue(String key, Object value) {
        dataEntity.set(key, value);
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }
}
