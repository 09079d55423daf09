package com.seltatro.obdadex.metaData;

import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.index.IIndexColumn;
import com.seltatro.obdadex.element.naming.NamedUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges one-row-per-column indexes into one index per name, keeping row order. Rows of the same
 * index must be adjacent.
 */
public final class RowIndexCollapser {

  @SuppressWarnings("unchecked")
  public List<Index> getCollapsedIndexes(List<Index> rowIndexes) {
    List<Index> collapsedIndexes = new ArrayList();
    List<IIndexColumn> indexColumns = new ArrayList();
    int collectionSize = rowIndexes.size();

    for(int i = 0; i < collectionSize; i++) {
      Index rowIndex     = rowIndexes.get(i);
      Index nextRowIndex = (Index) namedUtil.getNextNamedIfExists(i, rowIndexes);
      // Each row index carries only its own column at position 0.
      IIndexColumn indexColumn = rowIndex.getIndexColumn(0);

      indexColumns.add(indexColumn);

      // if the next row is not a new index, collect the column and carry on
      boolean isComplete = !namedUtil.areNamedTheSame(rowIndex, nextRowIndex);
      if(isComplete) {
        // The first row of a run keeps all the collected columns, e.g. rows A(x), A(y), B(z) give
        // A with x and y, then B with z.
        rowIndex.setIndexColumns(indexColumns);
        // index complete so keep it with its collected columns
        collapsedIndexes.add(rowIndex);
        // setup a new column list
        indexColumns = new ArrayList();
      }
    }

    return collapsedIndexes;
  }

  // ************ Attributes **************
  private NamedUtil namedUtil = new NamedUtil();
}
