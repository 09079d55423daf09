/*
 * Presents another table model's rows in sorted order through an index array that maps each view
 * row to a model row, leaving the wrapped model untouched. The mapping is rebuilt from scratch
 * whenever the wrapped model changes or a header cell is clicked. Reads, edits and editability all
 * translate the row through that array before reaching the wrapped model. Comparators can be
 * registered per column class or supplied as a map keyed by column name, and the name map is
 * consulted first.
 */
package com.seltatro.coregui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of another model sorted by a column. A click on a header sorts
 * by that column; a second click on the same column reverses the order.
 */
public final class TableSorter extends AbstractTableModel
// --------------------------------------------------------------------------------
{
  private TableModel tableModel_ = null;
  private JTableHeader tableHeader_ = null;
  /**
   * Entry i holds the model row shown at view row i.
   */
  private Integer[] viewToModel_ = new Integer[0];
  /**
   * -1 means unsorted, so rows appear in model order.
   */
  private int sortColumn_ = -1;
  private boolean ascending_ = true;
  /** comparators by column class */
  private Map columnComparators_ = new HashMap();
  /** comparators by column name; these win over the ones by class */
  private Map dbWrColumnComparators_ = new HashMap();

  private MouseAdapter headerListener_ = new MouseAdapter() {
    public void mouseClicked(MouseEvent e) {
      // columnAtPoint gives -1 outside any column, and such clicks are ignored.
      int viewCol = tableHeader_.columnAtPoint(e.getPoint());
      if (viewCol < 0)
        return;
      // Converted to the model index because the user may have dragged the columns into a
      // different view order.
      int col = tableHeader_.getColumnModel().getColumn(viewCol).getModelIndex();
      // A second click on the same column toggles the direction, and a new column always starts
      // ascending; clicks on size, size, name give ascending, descending, ascending.
      ascending_ = (col == sortColumn_) ? !ascending_ : true;
      sortColumn_ = col;
      sort();
      // A full data change makes the table re-read every row through the new mapping.
      fireTableDataChanged();
    }
  };

  private TableModelListener modelListener_ = new TableModelListener() {
    public void tableChanged(TableModelEvent e) {
      // The mapping is rebuilt first, since the row count or the values may have changed.
      sort();
      // When unsorted, or on a structure change, the event's row numbers still match the view, so
      // it is passed on with this model as source. Once sorted, model rows no longer match view
      // rows, so only a full data change is sent.
      if (sortColumn_ < 0 || e.getFirstRow() == TableModelEvent.HEADER_ROW)
        fireTableChanged(new TableModelEvent(TableSorter.this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
      else
        fireTableDataChanged();
    }
  };

  public void setTableModel(TableModel tableModel)
  {
    // The listener moves from the old model to the new one, so the old model no longer drives this
    // sorter; null just detaches.
    if (tableModel_ != null)
      tableModel_.removeTableModelListener(modelListener_);
    tableModel_ = tableModel;
    if (tableModel_ != null)
      tableModel_.addTableModelListener(modelListener_);
    // Reset to unsorted because the old sort column may not exist in the new model.
    sortColumn_ = -1;
    sort();
    // A structure change lets the table rebuild its columns for the new model.
    fireTableStructureChanged();
  }

  public void setTableHeader(JTableHeader tableHeader)
  {
    // The click listener moves from any previous header; null just detaches.
    if (tableHeader_ != null)
      tableHeader_.removeMouseListener(headerListener_);
    tableHeader_ = tableHeader;
    if (tableHeader_ != null)
      tableHeader_.addMouseListener(headerListener_);
  }

  public void setColumnComparator(Class type, Comparator comparator)
  {
    columnComparators_.put(type, comparator);
  }

  public void setDbWrColumnComparatorMap(Map comparators)
  {
    // Replaces the whole name map instead of merging, and null clears it. The given map itself is
    // stored, so later changes to it take effect at the next sort.
    dbWrColumnComparators_ = (comparators == null) ? new HashMap() : comparators;
  }

  private Comparator getComparator(int col)
  {
    // Looks up the column's name first, then its declared class; null means the default ordering
    // in sort applies.
    Comparator c = (Comparator) dbWrColumnComparators_.get(tableModel_.getColumnName(col));
    if (c == null)
      c = (Comparator) columnComparators_.get(tableModel_.getColumnClass(col));
    return c;
  }

  private void sort()
  {
    // Starts from the identity mapping 0..n-1, then sorts those indices by the column's values.
    // Arrays.sort on objects is stable, so equal values keep their model order.
    int rows = (tableModel_ == null) ? 0 : tableModel_.getRowCount();
    viewToModel_ = new Integer[rows];
    for (int i = 0; i < rows; i++)
      viewToModel_[i] = Integer.valueOf(i);
    // A sort column that is out of range, for example after the model lost columns, leaves model
    // order.
    if (sortColumn_ < 0 || sortColumn_ >= tableModel_.getColumnCount())
      return;
    final int col = sortColumn_;
    final Comparator comparator = getComparator(col);
    Arrays.sort(viewToModel_, new Comparator<Integer>() {
      public int compare(Integer a, Integer b) {
        Object va = tableModel_.getValueAt(a.intValue(), col);
        Object vb = tableModel_.getValueAt(b.intValue(), col);
        // Cases in order: nulls first (null against a value gives -1, two nulls 0), then the
        // column comparator, then natural order only when both values share one class, else their
        // string forms. Natural string order puts "C" before "a" because uppercase letters sort
        // first.
        int result;
        if (va == null || vb == null)
          result = (va == null ? 0 : 1) - (vb == null ? 0 : 1);
        else if (comparator != null)
          result = comparator.compare(va, vb);
        else if (va instanceof Comparable && va.getClass() == vb.getClass())
          result = ((Comparable) va).compareTo(vb);
        else
          result = va.toString().compareTo(vb.toString());
        // Descending just negates the result, which also moves nulls to the end.
        return ascending_ ? result : -result;
      }
    });
  }

  public int modelIndex(int viewRow)
  {
    // Throws ArrayIndexOutOfBoundsException for a row outside the current mapping.
    return viewToModel_[viewRow].intValue();
  }

  public int getRowCount()
  {
    // The mapping length is refreshed by sort on every model change, so it matches the model's row
    // count.
    return (tableModel_ == null) ? 0 : viewToModel_.length;
  }

  public int getColumnCount()
  {
    return (tableModel_ == null) ? 0 : tableModel_.getColumnCount();
  }

  public String getColumnName(int col)
  {
    return tableModel_.getColumnName(col);
  }

  public Class getColumnClass(int col)
  {
    return tableModel_.getColumnClass(col);
  }

  public boolean isCellEditable(int row, int col)
  {
    // Only the row is translated; columns pass through unchanged because the sorter never reorders
    // columns.
    return tableModel_.isCellEditable(modelIndex(row), col);
  }

  public Object getValueAt(int row, int col)
  {
    return tableModel_.getValueAt(modelIndex(row), col);
  }

  public void setValueAt(Object value, int row, int col)
  {
    tableModel_.setValueAt(value, modelIndex(row), col);
  }
}
