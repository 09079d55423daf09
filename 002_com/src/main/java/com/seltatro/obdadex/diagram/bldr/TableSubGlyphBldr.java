package com.seltatro.obdadex.diagram.bldr;

import com.obdadex.coregui.image.ImageKey;
import com.obdadex.sketch.clickaction.ClickActionStore;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.fx.render.ImageRenderable;
import com.seltatro.obdadex.sketch.glyph.calc.IconGlyphSizeCalc;

import java.util.Iterator;
import java.util.Optional;

/**
 * The icons of a table glyph's column rows. Key icons sit at the left of the row, in the indent;
 * the index icon sits at the right edge of the box. Each getter is empty when the icon does not
 * apply to the column.
 */
public class TableSubGlyphBldr {
    /**
     * Gap kept between the index icon and the right edge of the box.
     */
    private static final int ICON_PAD = 2;
    private final TableGlyph tableGlyph;
    /**
     * Width of the table box; the index icon is placed against its right edge.
     */
    private final int rectWidth;

    /**
     * @param clickActionStore the table's click actions; the icons add none of their own.
     */
    public TableSubGlyphBldr(TableGlyph tableGlyph, int rectWidth, ClickActionStore clickActionStore) {
        this.tableGlyph = tableGlyph;
        this.rectWidth = rectWidth;
    }

    /**
     * Icon for a primary key column, in the left indent at the cursor position.
     */
    public Optional<ImageRenderable> getPkGlyph(Column column, Point cursor) {
        return column.isPkField(this.getTable()) ? Optional.of(new ImageRenderable(ImageKey.PRIMARY_KEY, cursor.clone())) : Optional.empty();
    }

    /**
     * Only for a column that carries no key icon, which would take the same place.
     */
    public Optional<ImageRenderable> getNullableGlyph(Column column, Point cursor) {
        final boolean hasKeyIcon = column.isPkField(this.getTable()) || this.isFkColumn(column);
        return column.getIsNullable() && !hasKeyIcon ? Optional.of(new ImageRenderable(ImageKey.NULLABLE, cursor.clone())) : Optional.empty();
    }

    public Optional<ImageRenderable> getIndexGlyph(Column column, Point cursor) {
        if (!this.isIndexColumn(column)) {
            return Optional.empty();
        }
        // The icon width follows the diagram's scale factor, so the right-edge position is worked
        // out on each call. For example, with cursor x 10, box width 200 and icon width 16, the
        // icon starts at 10 + 200 - 16 - 2 = 192.
        final int iconWidth = new IconGlyphSizeCalc().getIconWidth(this.tableGlyph.getDiagram().getRenderConfig().getScaleFactor());
        return Optional.of(new ImageRenderable(ImageKey.INDEX, new Point(cursor.getX() + this.rectWidth - iconWidth - ICON_PAD, cursor.getY())));
    }

    public Optional<ImageRenderable> getFkGlyph(Column column, Point cursor) {
        return this.isFkColumn(column) ? Optional.of(new ImageRenderable(ImageKey.FOREIGN_KEY, cursor.clone())) : Optional.empty();
    }

    /**
     * The table's foreign key columns are looked up by column name.
     */
    private boolean isFkColumn(Column column) {
        return this.getTable().getIsFkCol(column.getName());
    }

    private boolean isIndexColumn(Column column) {
        // Walks every index of the table and stops at the first entry that matches; a table with
        // no indexes gives false.
        final Iterator it = this.getTable().values(Index.getClassName()).iterator();
        while (it.hasNext()) {
            // An index entry shows as its column name, or as its function text.
            if (((Index) it.next()).getIndexColumns().stream().anyMatch(indexColumn -> column.getName().equals(indexColumn.getCustomText()))) {
                return true;
            }
        }
        return false;
    }

    private Table getTable() {
        return this.tableGlyph.getTable();
    }
}
