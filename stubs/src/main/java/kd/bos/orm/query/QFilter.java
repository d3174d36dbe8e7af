/*
 * Stand-in of the form platform (kd.bos): a filter tested against the values of a stored object or a
 * row. A data object, in the filter or in the field, compares by its id; numbers compare by value.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        ands.add(new QFilter(property, cp, value));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public boolean test(Function<String, Object> fields) {
        Object actual = normalize(fields.apply(property));
        boolean passed;
        if (QCP.in.equals(cp)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
            passed = values.stream().anyMatch(candidate -> compare(actual, normalize(candidate)) == 0);
        } else {
            Integer compared = compare(actual, normalize(value));
            passed = "!=".equals(cp) ? !Integer.valueOf(0).equals(compared)
                    : compared != null && (cp.contains("=") && compared == 0 || cp.contains("<") && compared < 0
                    || cp.contains(">") && compared > 0);
        }
        return passed && ands.stream().allMatch(filter -> filter.test(fields));
    }

    private static Object normalize(Object value) {
        Object plain = value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
        return plain instanceof Number ? new BigDecimal(plain.toString()) : plain;
    }

    /**
     * Null when the values can't be ordered; two nulls are equal.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Integer compare(Object actual, Object expected) {
        if (actual == null || expected == null) {
            return actual == expected ? 0 : null;
        }
        return ((Comparable) actual).compareTo(expected);
    }
}
