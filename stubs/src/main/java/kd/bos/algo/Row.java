/* Stand-in of the form platform (kd.bos): one row of a data set. */
package kd.bos.algo;

import java.math.BigDecimal;

/**
 * Reads values by field position; an unknown field throws ArrayIndexOutOfBoundsException here.
 */
public class Row {
    private final RowMeta rowMeta;
    final Object[] values;

    Row(RowMeta rowMeta, Object[] values) {
        this.rowMeta = rowMeta;
        this.values = values;
    }

    public Object get(String field) {
        return values[rowMeta.getFieldIndex(field)];
    }

    public String getString(String field) {
        Object value = get(field);
        return value == null ? null : value.toString();
    }

    public Long getLong(String field) {
        Object value = get(field);
        return value == null ? null : ((Number) value).longValue();
    }

    public BigDecimal getBigDecimal(String field) {
        return (BigDecimal) get(field);
    }
}
