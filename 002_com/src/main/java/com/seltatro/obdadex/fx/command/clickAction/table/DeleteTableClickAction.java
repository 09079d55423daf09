package com.seltatro.obdadex.fx.command.clickAction.table;

import com.obdadex.core.command.PromptRemoveTable;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.sketch.command.clickAction.action.BaseClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.action.ClickActionSizeCalc;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionMouseCalc;

/**
 * Icon click action that removes the table, once the user confirms.
 */
@Deprecated
public class DeleteTableClickAction extends BaseClickAction {
    private final Table table;

    public DeleteTableClickAction(ClickActionSizeCalc sizeCalc, ClickActionMouseCalc mouseCalc, Table table) {
        super(sizeCalc, mouseCalc);
        this.table = table;
        this.setName(createName(table));
    }

    /**
     * The key the table glyph's click action ctrl stores this action under.
     */
    public static String createName(Table table) {
        // A table with dot notation "s.t" gives "DeleteTable.s.t".
        return "DeleteTable." + table.getDotNote();
    }

    @Override
    public void doAction() {
        // The prompt decides whether the table is removed.
        new PromptRemoveTable(this.table).actionPerformed();
    }
}
