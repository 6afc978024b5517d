// Stand-in for the platform: copies the fields of one row onto another.
package kd.hr.hbp.common.util;

import java.util.Collections;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public final class HRDynamicObjectUtils {

    private HRDynamicObjectUtils() {
    }

    public static void copy(DynamicObject source, DynamicObject target) {
        copy(source, target, Collections.emptySet());
    }

    /** Copies every field that the target also has, except those left out. */
    public static void copy(DynamicObject source, DynamicObject target, Set<String> leftOut) {
        for (DynamicProperty property : source.getDataEntityType().getProperties()) {
            String name = property.getName();
            if (leftOut.contains(name) || !target.containsProperty(name)) {
                continue;
            }
            Object value = source.get(name);
            if (value instanceof DynamicObjectCollection) {
                target.getDynamicObjectCollection(name).addAll((DynamicObjectCollection) value);
            } else {
                target.set(name, value);
            }
        }
    }
}
