/*
 * Wraps a two-column model in the sorter behind a real table header and sorts it by dispatching
 * mouse clicks on header cells. It checks direction toggling, null placement, a by-name
 * comparator, edits reaching the right model row, and an empty model.
 */
package com.seltatro.coregui.table;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * Sorting a results grid by clicks on its column headers.
 */
public class TableSorterTest {
    private final DefaultTableModel model = new DefaultTableModel(
            new Object[][] {{"b", 10}, {null, 2}, {"a", 9}, {"C", 30}}, new Object[] {"name", "size"});
    private final TableSorter sorter = new TableSorter();
    private JTableHeader header;

    @BeforeEach
    public void beforeEach() {
        // The model is set before the header, so every click has a model to sort.
        sorter.setTableModel(model);
        JTable table = new JTable(sorter);
        header = table.getTableHeader();
        sorter.setTableHeader(header);
    }

    private void click(int column) {
        // Clicks two pixels inside the header cell so that columnAtPoint resolves to that column.
        int x = header.getHeaderRect(column).x + 2;
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 2, 1, false));
    }

    private List<Object> column(int column) {
        List<Object> values = new ArrayList<>();
        for (int row = 0; row < sorter.getRowCount(); row++) {
            values.add(sorter.getValueAt(row, column));
        }
        return values;
    }

    @Test
    public void clickSortsAndSecondClickReverses() {
        click(1);
        assertThat(column(1), is(List.<Object>of(2, 9, 10, 30)));
        click(1);
        assertThat(column(1), is(List.<Object>of(30, 10, 9, 2)));
        click(0);
        // Natural string order puts the null first and uppercase C before lowercase a.
        assertThat(column(0), is(java.util.Arrays.asList(null, "C", "a", "b")));
    }

    @Test
    public void comparatorByColumnNameWinsAndEditsReachTheModelRow() {
        sorter.setDbWrColumnComparatorMap(Collections.singletonMap("name", String.CASE_INSENSITIVE_ORDER));
        click(0);
        // The case-insensitive comparator registered for name gives a, b, C.
        assertThat(column(0), is(java.util.Arrays.asList(null, "a", "b", "C")));
        // View row 1 shows a, which is model row 2, so the edit lands there.
        sorter.setValueAt("z", 1, 0);
        assertThat(model.getValueAt(2, 0), is("z"));
        // The model's change event makes the sorter re-sort, so z moves to the end.
        assertThat(column(0), is(java.util.Arrays.asList(null, "b", "C", "z")));
    }

    @Test
    public void clickOnAnEmptyGridSortsNothing() {
        // Switches to an empty model with the same two columns; the sort column resets, and the
        // click then sorts zero rows.
        sorter.setTableModel(new TableModelBasic(new Object[][] {}, new Object[] {"name", "size"}));
        click(1);
        assertThat(sorter.getRowCount(), is(0));
    }
}
