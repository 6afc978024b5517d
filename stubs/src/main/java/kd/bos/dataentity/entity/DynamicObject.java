// Stand-in for the platform: a data row of an entity type. Paths such as a.b.c walk references,
// x_id is the id of reference x, and a field the type does not declare throws, as the ORM does.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.ORM;

public class DynamicObject {

    private final DynamicObjectType type;

    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (DynamicProperty property : type.getProperties()) {
            DynamicObjectType itemType = property.getItemType();
            if (itemType != null) {
                values.put(property.getName(), property.isMultiSelect()
                        ? new MulBasedataDynamicObjectCollection(itemType) : new DynamicObjectCollection(itemType));
            }
        }
        values.put("id", 0L);
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public boolean containsProperty(String name) {
        return type.getProperties().get(name) != null;
    }

    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            String head = name.substring(0, dot);
            String rest = name.substring(dot + 1);
            Object value = get(head);
            if ("id".equals(rest) && value != null && !(value instanceof DynamicObject)) {
                return value;
            }
            DynamicObject next = getDynamicObject(head);
            return next == null ? null : next.get(rest);
        }
        if (!containsProperty(name) && name.endsWith("_id")) {
            Object ref = values.get(property(name.substring(0, name.length() - 3)).getName());
            return ref instanceof DynamicObject ? ((DynamicObject) ref).get("id") : ref;
        }
        return values.get(property(name).getName());
    }

    public void set(String name, Object value) {
        values.put(property(name).getName(), value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().isEmpty() ? 0L : Long.parseLong(value.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return Boolean.TRUE.equals(value) || "1".equals(value) || "true".equals(value);
    }

    /** The referenced row: held directly, or loaded from the store by its id. */
    public DynamicObject getDynamicObject(String name) {
        Object value = get(name);
        if (value == null || value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        long id = value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        return id == 0L ? null : ORM.load(property(name).getRefEntity(), id);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    private DynamicProperty property(String name) {
        DynamicProperty property = type.getProperties().get(name);
        if (property == null) {
            throw new IllegalArgumentException(type.getName() + " has no field " + name);
        }
        return property;
    }
}
