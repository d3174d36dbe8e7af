/* Stand-in of the form platform (kd.bos): an entity's name and the fields of its metadata. */
package kd.bos.entity;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.ComboProp;

/**
 * Keeps only metadata lines of the six listed types, making combo lines ComboProp; other lines are
 * dropped.
 */
public class MainEntityType {
    private static final List<String> FIELD_TYPES = Arrays.asList("text", "date", "decimal", "combo", "basedata", "entrygrid");
    private final String name;
    private final Map<String, DynamicProperty> properties = new HashMap<>();

    public MainEntityType(String name, Map<String, String[]> metadata) {
        this.name = name;
        metadata.forEach((key, spec) -> {
            if (FIELD_TYPES.contains(spec[0])) {
                properties.put(key, "combo".equals(spec[0]) ? new ComboProp(key, spec) : new DynamicProperty(key, spec));
            }
        });
    }

    public String getName() {
        return name;
    }

    public DynamicProperty getProperty(String name) {
        return properties.get(name);
    }

    public Collection<DynamicProperty> getProperties() {
        return properties.values();
    }
}
