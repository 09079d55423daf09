/*
 * Creates click action objects for one table, giving each the size calculator, mouse calculator
 * and table passed to the constructor. Column actions also receive their target column, and the
 * add-column action receives an insert position instead. The controller creates a new instance of
 * this class on each refresh, so actions from one instance all share that refresh's calculators.
 */
package com.seltatro.obdadex.fx.diagram.clickAction.bldr;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.fx.command.clickAction.column.AddColumnClickAction;
import com.seltatro.obdadex.fx.command.clickAction.column.DeleteColumnClickAction;
import com.seltatro.obdadex.fx.command.clickAction.column.SetPkClickAction;
import com.seltatro.obdadex.fx.command.clickAction.table.DeleteTableClickAction;
import com.seltatro.obdadex.fx.command.clickAction.table.SetTablePropsClickAction;
import com.seltatro.obdadex.fx.command.clickAction.table.ShowDataClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.action.ClickActionSizeCalc;
import com.seltatro.obdadex.sketch.command.clickAction.action.IClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionMouseCalc;
import com.seltatro.obdadex.sketch.core.Diagram;

final class DbTableGlyphClickActionBldr {
    private final ClickActionSizeCalc sizeCalc;
    private final Table table;
    private final ClickActionMouseCalc mouseCalc;

    /**
     * The calculators are stored by reference, so every action built here uses the same instances;
     * when the zoom or font changes, a new builder with new calculators is needed.
     */
    DbTableGlyphClickActionBldr(ClickActionSizeCalc sizeCalc, ClickActionMouseCalc mouseCalc, final Table table) {
        this.table = table;
        this.sizeCalc = sizeCalc;
        this.mouseCalc = mouseCalc;
    }

    public IClickAction buildShowDataClickAction() {
        return new ShowDataClickAction(this.sizeCalc, this.mouseCalc, this.table);
    }

    IClickAction buildSetTablePropsClickAction() {
        return new SetTablePropsClickAction(this.sizeCalc, this.mouseCalc, this.table);
    }

    IClickAction buildSetTableDetailsClickAction() {
        return null;
    }

    IClickAction buildDeleteTableClickAction() {
        return new DeleteTableClickAction(this.sizeCalc, this.mouseCalc, this.table);
    }

    IClickAction buildSetPkClickAction(final Column column) {
        return new SetPkClickAction(this.sizeCalc, this.mouseCalc, this.table, column);
    }

    IClickAction buildNullClickAction(final Column column) {
        return null;
    }

    IClickAction buildSetFkClickAction(final Diagram diagram, final Column column) {
        return null;
    }

    IClickAction buildSetIndexClickAction(final Column column) {
        return null;
    }

    IClickAction buildDeleteColumnClickAction(final Column column) {
        return new DeleteColumnClickAction(this.sizeCalc, this.mouseCalc, this.table, column);
    }

    /**
     * colInsertPos is passed through unchanged; the controller caches the result under a name
     * built from this position, so each insert position gets its own action.
     */
    IClickAction buildAddColumnClickAction(int colInsertPos) {
        return new AddColumnClickAction(this.sizeCalc, this.mouseCalc, this.table, colInsertPos);
    }
}
