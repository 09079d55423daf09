/*
 * JTable that paints each cell's background from a color matrix indexed by view row and column.
 * Selected cells keep the normal selection colors.
 */
package com.seltatro.coregui.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public final class ColorableJTable extends JTable
// ----------------------------------------------------------
{
  // ----------------------------------------------------------
  // DECLARATIONS
  // ----------------------------------------------------------
  private Color[][] colorMatrix_ = null;
  
  // ----------------------------------------------------------
  // DEFINITIONS
  // ----------------------------------------------------------
  public ColorableJTable(TableModel tm)
  // ----------------------------------------------------------
  {
    super(tm);
  }
  
  public void setColorMatrix(Color[][] colorMatrix)
  // ----------------------------------------------------------
  {
    // The array is stored, not copied, so later changes to it show on the next repaint. Passing
    // null turns the coloring off.
    colorMatrix_ = colorMatrix;
  }

  @Override
  public Component prepareRenderer(TableCellRenderer tcr, int nRow, int nCol)
  // ----------------------------------------------------------
  {
    Component c = super.prepareRenderer(tcr, nRow, nCol);
    if(colorMatrix_ != null) {
      // Cells outside the matrix keep the renderer's own color. For example, a 2x3 matrix colors
      // only rows 0-1 and columns 0-2.
      if(isCellSelected(nRow, nCol) == false && inBounds(nRow, nCol))
        c.setBackground(colorMatrix_[nRow][nCol]);
    }
    return c;
  }
  
  private boolean inBounds(int r, int c)
  // ----------------------------------------------------------
  {
    boolean bRows = r < colorMatrix_.length;
    // The column bound comes from the first row, so the matrix is treated as rectangular.
    boolean bCols = c < colorMatrix_[0].length;
    return (bRows && bCols) ;
  }
}
