// Stand-in for the platform: a combo box field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class ComboProp extends DynamicProperty {

    public ComboProp(String name) {
        super(name, null, null, false);
    }
}
