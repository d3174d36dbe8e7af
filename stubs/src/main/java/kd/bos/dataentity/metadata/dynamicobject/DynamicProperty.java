/* Stand-in of the form platform (kd.bos): a field of an entity, with its metadata line (type, then its arguments). */
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty {
    private final String name;
    private final String[] spec;

    public DynamicProperty(String name, String[] spec) {
        this.name = name;
        this.spec = spec;
    }

    public String getName() {
        return name;
    }

    public String[] getSpec() {
        return spec;
    }
}
