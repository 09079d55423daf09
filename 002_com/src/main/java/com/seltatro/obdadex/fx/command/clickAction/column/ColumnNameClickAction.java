/*
 * Makes a column's name text in a table glyph clickable. The action is placed using the glyph's
 * origin and the diagram zoom, and a click runs an update prompt for the column built with the
 * COLUMN dialog config.
 */
package com.seltatro.obdadex.fx.command.clickAction.column;

import com.obdadex.sketch.clickaction.TextClickAction;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.PromptUpdate;
import com.seltatro.obdadex.sketch.core.TextRenderable;

/**
 * A click on a column name in a table glyph opens the column for editing.
 */
public class ColumnNameClickAction extends TextClickAction {
    private final Column column;

    public ColumnNameClickAction(Column column, TextRenderable textRenderable, TableGlyph tableGlyph) {
        // The lambda captures the column and builds a new PromptUpdate on each click, not once at
        // construction.
        super(textRenderable, tableGlyph.getOrigin(), tableGlyph.getDiagram().getZoom(),
            () -> new PromptUpdate<>(column, DialogConfig.COLUMN).actionPerformed());
        this.column = column;
    }

    public Column getColumn() {
        return column;
    }
}
