package com.seltatro.obdadex.fx.command.clickAction.table;

import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.fx.command.table.PromptTableProps;
import com.seltatro.obdadex.sketch.command.clickAction.action.BaseClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.action.ClickActionSizeCalc;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionMouseCalc;

/**
 * Icon click action that prompts for the table's properties.
 */
@Deprecated
public class SetTablePropsClickAction extends BaseClickAction {
    private final Table table;

    public SetTablePropsClickAction(ClickActionSizeCalc sizeCalc, ClickActionMouseCalc mouseCalc, Table table) {
        super(sizeCalc, mouseCalc);
        this.table = table;
        this.setName(createName(table));
    }

    /**
     * The key the table glyph's click action ctrl stores this action under.
     */
    public static String createName(Table table) {
        // A table with dot notation "s.t" gives "SetTableProps.s.t".
        return "SetTableProps." + table.getDotNote();
    }

    @Override
    public void doAction() {
        // A new properties prompt is created on every click.
        new PromptTableProps(this.table).actionPerformed();
    }
}
