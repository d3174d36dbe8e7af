/*
 * Stand-in of the form platform (kd.bos): a data set, rows of named fields that are read once, in order,
 * and then closed. It counts the data sets not yet closed.
 */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class DataSet implements Iterator<Row>, Iterable<Row>, AutoCloseable {
    private static int openCount;
    private final RowMeta rowMeta;
    private final Iterator<Object[]> rows;
    private boolean closed;

    public DataSet(RowMeta rowMeta, Collection<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows.iterator();
        openCount++;
    }

    public static int getOpenCount() {
        return openCount;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    @Override
    public boolean hasNext() {
        return rows.hasNext();
    }

    @Override
    public Row next() {
        return new Row(rowMeta, rows.next());
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    /**
     * Keeps the rows that pass one comparison of a field with a number, such as "id != 5".
     */
    public DataSet filter(String expression) {
        String[] parts = expression.trim().split("\\s+");
        QFilter filter = new QFilter(parts[0], parts[1], new BigDecimal(parts[2]));
        List<Object[]> kept = new ArrayList<>();
        while (hasNext()) {
            Row row = next();
            if (filter.test(row::get)) {
                kept.add(row.values);
            }
        }
        return new DataSet(rowMeta, kept);
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            openCount--;
        }
    }
}
