package com.seltatro.obdadex.fx.command.clickAction.column;

import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.root.item.ColumnItemBuilder;
import com.seltatro.obdadex.sketch.command.clickAction.action.BaseClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.action.ClickActionSizeCalc;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionMouseCalc;

/**
 * Icon click action that prompts for a new column of the table. Each row has its own action, named
 * by its insert position; the prompt adds the column at the end of the table.
 */
@Deprecated
public class AddColumnClickAction extends BaseClickAction {
    private final Table table;
    /**
     * The insert position is used only in the action's name. doAction does not pass it on.
     */
    private final int colInsertPos;

    public AddColumnClickAction(ClickActionSizeCalc sizeCalc, ClickActionMouseCalc mouseCalc, Table table, int colInsertPos) {
        super(sizeCalc, mouseCalc);
        this.table = table;
        this.colInsertPos = colInsertPos;
        this.setName(createName(colInsertPos));
    }

    /**
     * The key the table glyph's click action ctrl stores this action under.
     */
    public static String createName(int colInsertPos) {
        // Insert position 3 gives "AddColumn.3".
        return "AddColumn." + colInsertPos;
    }

    @Override
    public void doAction() {
        // A new add-column command for this table is built on every click.
        ColumnItemBuilder.getAddColumnCommand(this.table).actionPerformed();
    }
}
