/*
 * Icon click action bound to a single column. Its name comes from the column's dot notation, and a
 * click opens a remove prompt for that one column.
 */
package com.seltatro.obdadex.fx.command.clickAction.column;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.common.dialog.PromptRemove;
import com.seltatro.obdadex.sketch.command.clickAction.action.BaseClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.action.ClickActionSizeCalc;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionMouseCalc;

import java.util.Collections;

/**
 * Icon click action that removes the column, once the user confirms.
 */
@Deprecated
public class DeleteColumnClickAction extends BaseClickAction {
    private final Table table;
    private final Column column;

    public DeleteColumnClickAction(ClickActionSizeCalc sizeCalc, ClickActionMouseCalc mouseCalc, Table table, Column column) {
        super(sizeCalc, mouseCalc);
        this.table = table;
        this.column = column;
        // The name is worked out once at construction. A later change to the column's dot notation
        // does not change the key this action was stored under.
        this.setName(createName(column));
    }

    /**
     * The key the table glyph's click action ctrl stores this action under.
     */
    public static String createName(Column column) {
        // For a column with dot notation s.t.c this gives "DeleteColumn.s.t.c". The prefix keeps
        // it apart from the "SetPk." name of the same column.
        return "DeleteColumn." + column.getDotNote();
    }

    @Override
    public void doAction() {
        // PromptRemove takes a list, so the one column is wrapped in a single-item list.
        new PromptRemove(Collections.singletonList(this.column)).actionPerformed();
    }
}
