/*
 * Arranges a list of glyphs into a near-square grid and works out each glyph's top-left point,
 * keyed by glyph name. getGlyphLocations stores the glyphs and start point in fields.
 * calcLocations then runs four steps in a fixed order: size the grid, fill it row by row, record
 * each row's tallest and each column's widest glyph, and walk the grid adding those sizes plus
 * fixed gaps. Each step reads the arrays the previous one built, so the steps cannot be reordered.
 */
package com.seltatro.sketch.layout;

import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BasicDiagramLayoutCtrl
{
    /**
     * Caches the diagram's zoom level here. getGlyphLocations scales the start point with this
     * cached value, because calcLocations only refreshes it afterwards.
     */
    public BasicDiagramLayoutCtrl(Diagram diag)
    {
        diagram_ = diag;
        zoomLevel_ = diagram_.getZoom().getLevel();
    }

    /**
     * An empty list returns an empty map and leaves the fields from the last run untouched.
     * Otherwise the start point is first scaled through Zoomer by the reciprocal of the zoom
     * level.
     */
    public Map getGlyphLocations(List glyphs, Point topLeft)
    {
        Map locs = new HashMap();
        if (glyphs.size() > 0)
        {
            glyphs_ = glyphs;
            topLeft_ = Zoomer.zoom(topLeft, 1.0/zoomLevel_);
            locs = calcLocations();
        }
        return locs;
    }

    private Map calcLocations()
    {
        zoomLevel_ = diagram_.getZoom().getLevel();
        initGrid();
        loadGrid();
        updateGridDimensions();
        return getGlyphStarts();
    }

    /**
     * Counts of one, two and four get exact fits. Any other count gets a square whose side is the
     * integer square root plus one: 5 glyphs give 2 + 1 = 3, a 3x3 grid, and 9 glyphs give a 4x4
     * grid. The default case therefore always leaves at least one spare cell.
     */
    private void initGrid()
    {
        int glyphCount = glyphs_.size();
        switch (glyphCount)
        {
            case 1:
                rowCount_ = 1;
                columnCount_ = 1;
                break;
            case 2:
                rowCount_ = 1;
                columnCount_ = 2;
                break;
            case 4:
                rowCount_ = 2;
                columnCount_ = 2;
                break;
            default:
                rowCount_ = (int) Math.sqrt(glyphCount) + 1;
                columnCount_ = rowCount_;
                break;
        }
        columnWidths_ = new int[columnCount_];
        rowHeights_ = new int[rowCount_];
        grid_ = new Object[rowCount_][columnCount_];
    }

    /**
     * Fills row-major: with 3 columns, glyphs 0 to 2 go to row 0 and glyphs 3 and 4 to row 1,
     * while unused cells stay null.
     */
    private void loadGrid()
    {
        int nextColumn = 0;
        int nextRow = 0;

        for (Iterator it = glyphs_.iterator(); it.hasNext();)
        {
            Glyph glyph = (Glyph) it.next();
            grid_[nextRow][nextColumn] = glyph;

            if (nextColumn == columnCount_-1)
            {
                nextColumn = 0;
                nextRow++;
            }
            else
            {
                nextColumn++;
            }
        }
    }

    private void updateGridDimensions()
    {
        for (int row = 0; row < rowCount_; row++)
        {
            for (int col = 0; col < columnCount_; col++)
            {
                // Null cells are skipped, so a row or column without a glyph keeps size 0.
                if (grid_[row][col] instanceof Glyph)
                {
                    Glyph glyph = (Glyph) grid_[row][col];
                    Rectangle2D bb = glyph.getBounds2D();
                    updateRowHeight(bb, row);
                    updateColumnWidth(bb, col);
                }
            }

        }

    }

    private void updateRowHeight(Rectangle2D bb, int row)
    {
        int rowHt = rowHeights_[row];
        // Heights and widths are truncated to int before the maximum is taken.
        int bbHt = (int) bb.getHeight();
        rowHeights_[row] = Math.max(bbHt, rowHt);
    }

    private void updateColumnWidth(Rectangle2D bb, int col)
    {
        int colWd = columnWidths_[col];
        int bbWd = (int) bb.getWidth();
        columnWidths_[col] = Math.max(bbWd, colWd);
    }

    /**
     * Each column starts where the previous one ended plus HORZ_GLYPH_GAP, and rows do the same
     * with VERT_GLYPH_GAP. For example, with start x 10 and column widths 100 and 50, a glyph in
     * column 1 starts at 10 + 100 + 95 = 205. Empty cells still advance x, and glyphs sharing a
     * name overwrite each other's entry.
     */
    private Map getGlyphStarts()
    {
        Map locs = new HashMap();

        double posY = topLeft_.getY();
        for (int row = 0; row < rowCount_; row++)
        {
            double posX = topLeft_.getX();
            for (int col = 0; col < columnCount_; col++)
            {
                if (grid_[row][col] instanceof Glyph)
                {
                    Glyph glyph = (Glyph) grid_[row][col];

                    Point p_topLeft;
                    p_topLeft = new Point((int) posX, (int) posY);

                    locs.put(glyph.getName(), p_topLeft);
                }
                posX = posX + columnWidths_[col] + HORZ_GLYPH_GAP;
            }
            posY = posY + rowHeights_[row] + VERT_GLYPH_GAP;
        }
        return locs;
    }

    private double zoomLevel_;
    private Diagram diagram_;
    private List glyphs_;
    private Object[][] grid_;   //stores Glyph objects
    private int columnCount_;
    private int rowCount_;
    private int[] columnWidths_;
    private int[] rowHeights_;
    private Point topLeft_;
    private int glyphCount_;

    //constants...
    public static final int HORZ_GLYPH_GAP = 95;
    public static final int VERT_GLYPH_GAP = 65;
}
