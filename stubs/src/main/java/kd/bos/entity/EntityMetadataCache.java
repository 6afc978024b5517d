// Stand-in for the platform: reads every metadata.properties on the class path into entity types
// and form layouts.
//   <entity>=field,...          every entity also has id
//     field  plain value   field:combo  combo box   field:<entity>  reference
//     field:*<entity>  multi-select reference (rows with fbasedataid)
//   <entity>.<entry>=field,...  an entry collection named <entry> on <entity>
//   <form>.controls=key,key:Label,key:Image,key:BasedataEdit  the controls of a form's layout
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.ComboProp;
import kd.bos.exception.KDBizException;

public final class EntityMetadataCache {

    private static final String CONTROLS = ".controls";

    private static final Properties METADATA = load();

    private static final Map<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();

    private EntityMetadataCache() {
    }

    public static DynamicObjectType getDataEntityType(String entityNumber) {
        return TYPES.computeIfAbsent(entityNumber, number -> {
            String fields = METADATA.getProperty(number);
            if (fields == null) {
                throw new KDBizException("no metadata for entity " + number);
            }
            DynamicObjectType type = buildType(number, fields);
            for (String key : METADATA.stringPropertyNames()) {
                if (key.startsWith(number + ".") && !key.endsWith(CONTROLS)) {
                    String entry = key.substring(number.length() + 1);
                    type.getProperties().add(new DynamicProperty(entry, null, buildType(entry, METADATA.getProperty(key)), false));
                }
            }
            return type;
        });
    }

    /** key -> control kind (Label, Image, BasedataEdit, or "" for a plain control) */
    public static Map<String, String> getControls(String formId) {
        Map<String, String> controls = new LinkedHashMap<>();
        for (String control : METADATA.getProperty(formId + CONTROLS, "").split(",")) {
            String[] keyKind = control.trim().split(":", 2);
            if (!keyKind[0].isEmpty()) {
                controls.put(keyKind[0], keyKind.length > 1 ? keyKind[1] : "");
            }
        }
        return controls;
    }

    private static DynamicObjectType buildType(String name, String fields) {
        DynamicObjectType type = new DynamicObjectType(name);
        type.getProperties().add(new DynamicProperty("id", null, null, false));
        for (String field : fields.split(",")) {
            String[] nameKind = field.trim().split(":", 2);
            String kind = nameKind.length > 1 ? nameKind[1] : "";
            if (nameKind[0].isEmpty()) {
                continue;
            }
            if ("combo".equals(kind)) {
                type.getProperties().add(new ComboProp(nameKind[0]));
            } else if (kind.startsWith("*")) {
                DynamicObjectType rowType = buildType(nameKind[0], "fbasedataid:" + kind.substring(1));
                type.getProperties().add(new DynamicProperty(nameKind[0], null, rowType, true));
            } else {
                type.getProperties().add(new DynamicProperty(nameKind[0], kind.isEmpty() ? null : kind, null, false));
            }
        }
        return type;
    }

    private static Properties load() {
        Properties metadata = new Properties();
        try {
            Enumeration<URL> urls = EntityMetadataCache.class.getClassLoader().getResources("metadata.properties");
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    metadata.load(in);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("metadata.properties cannot be read", e);
        }
        return metadata;
    }
}
