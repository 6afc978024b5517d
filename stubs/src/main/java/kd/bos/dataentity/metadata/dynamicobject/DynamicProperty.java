// Stand-in for the platform: one field of an entity type, read from metadata.properties.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty {

    private final String name;

    /** entity number of a reference field, else null */
    private final String refEntity;

    /** row type of an entry or multi-select field, else null */
    private final DynamicObjectType itemType;

    private final boolean multiSelect;

    public DynamicProperty(String name, String refEntity, DynamicObjectType itemType, boolean multiSelect) {
        this.name = name;
        this.refEntity = refEntity;
        this.itemType = itemType;
        this.multiSelect = multiSelect;
    }

    public String getName() {
        return name;
    }

    public String getRefEntity() {
        return refEntity;
    }

    public DynamicObjectType getItemType() {
        return itemType;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }
}
