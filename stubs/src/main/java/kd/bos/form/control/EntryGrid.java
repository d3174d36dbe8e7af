/* Stand-in of the form platform (kd.bos): the grid of an entry; it keeps its cell styles and row colours. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.entity.report.CellStyle;

public class EntryGrid extends Control {
    private List<CellStyle> cellStyles = new ArrayList<>();
    private final Map<Integer, String> rowBackcolors = new TreeMap<>();

    public List<CellStyle> getCellStyles() {
        return cellStyles;
    }

    public void setCellStyle(List<CellStyle> cellStyles) {
        this.cellStyles = cellStyles;
    }

    public Map<Integer, String> getRowBackcolors() {
        return rowBackcolors;
    }

    public void setRowBackcolor(String color, int[] rows) {
        for (int row : rows) {
            rowBackcolors.put(row, color);
        }
    }
}
