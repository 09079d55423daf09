/*
 * Computes a table glyph's width from text measurements taken from the render config's
 * TextWidthStore. getWidth measures the title from TableTitleStringBldr as a header. When columns
 * are displayed, it also adds the tab from getColNmMaxWidth to the widest details string that
 * getDetailsStr builds under the current verbosity. It keeps the larger of the two and adds the
 * icon indent on both sides.
 */
package com.seltatro.obdadex.diagram.table;

import com.obdadex.sketch.core.TextWidthStore;
import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.diagram.column.ColumnDiagramTextFormatter;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.glyph.calc.IconGlyphSizeCalc;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Width of a table glyph: the widest of its title and its column lines, plus an icon indent on
 * each side. Column details start at one tab, a tenth wider than the widest column name, so they
 * line up.
 */
public class TableGlyphWidthCalc {
    private final TableGlyph tableGlyph;
    private final RenderConfig renderConfig;
    private final TextWidthStore textWidthStore;

    public TableGlyphWidthCalc(TableGlyph tableGlyph) {
        this.tableGlyph = tableGlyph;
        // The render config and its width store are read once here, so a config later swapped onto
        // the diagram is not seen by this instance.
        this.renderConfig = tableGlyph.getDiagram().getRenderConfig();
        this.textWidthStore = this.renderConfig.getTextWidthStore();
    }

    /**
     * Where the details of every column start, measured from the column name.
     */
    public int getColNmMaxWidth() {
        final List<String> names = this.tableGlyph.getDisplayColumns().stream().map(Column::getName).collect(Collectors.toList());
        // The 10% margin is truncated by the int cast: a widest name of 100 gives 110, and one of
        // 95 gives 104.5, so 104.
        return (int) (1.1 * this.textWidthStore.getMaxTextsWidth(names));
    }

    public int getWidth() {
        final DbVerbosity verbosity = this.renderConfig.getDbVerbosity();
        final String title = new TableTitleStringBldr().getTitleStr(this.tableGlyph.getTable(), verbosity);
        // The title is measured as a header, so it starts as the width floor even for a table with
        // no displayed columns.
        int width = this.textWidthStore.getHeaderWidth(title);
        // With no displayed columns, the column tab and details are skipped and the width rests on
        // the title alone.
        if (!this.tableGlyph.getDisplayColumns().isEmpty()) {
            final List<String> details = new ArrayList<>();
            for (Column column : this.tableGlyph.getDisplayColumns()) {
                details.add(this.getDetailsStr(column, verbosity));
            }
            // For example, a title of 180 against a tab of 110 plus widest details of 90 gives
            // 200.
            width = Math.max(width, this.getColNmMaxWidth() + this.textWidthStore.getMaxTextsWidth(details));
        }
        // The indent grows with the scale factor; an icon space of 16 gives an indent of 18,
        // turning 200 into 236.
        final int indent = new IconGlyphSizeCalc().getIconSpace(this.renderConfig.getScaleFactor()) + 2;
        return width + 2 * indent;
    }

    /**
     * The details as the column text builder lays them out after the name.
     */
    private String getDetailsStr(Column column, DbVerbosity verbosity) {
        final ColumnDiagramTextFormatter formatter = new ColumnDiagramTextFormatter();
        formatter.setColumn(column);
        final StringBuilder details = new StringBuilder();
        // The order is the data type with optional length and scale, the array text and two
        // spaces, then signed, auto-number, default and comment, each followed by a space.
        // Trailing spaces are measured too.
        if (verbosity.getShowFlag(DbVerbosity.getKeyDataType())) {
            details.append(column.getDataTypeDesc());
            if (verbosity.getShowFlag(DbVerbosity.getKeyLength()) && column.getDataType().isLengthUsed()) {
                details.append('(').append(column.getLengthStr());
                // A null scale gives just the length in brackets, such as "(20)"; otherwise both
                // appear, such as "(10, 2)".
                if (column.getScale() != null) {
                    details.append(", ").append(column.getScaleStr());
                }
                details.append(')');
            }
            details.append(formatter.getArrayText()).append("  ");
        }
        if (verbosity.getShowFlag(DbVerbosity.getKeySigned())) {
            details.append(formatter.getSignedText()).append(' ');
        }
        if (verbosity.getShowFlag(DbVerbosity.getKeyAutoNumber())) {
            details.append(formatter.getAutoNumberText()).append(' ');
        }
        if (verbosity.getShowFlag(DbVerbosity.getKeyDefault())) {
            details.append(formatter.getDefaultText()).append(' ');
        }
        if (verbosity.getShowFlag(DbVerbosity.getKeyComment())) {
            details.append(formatter.getCommentText()).append(' ');
        }
        return details.toString();
    }
}
