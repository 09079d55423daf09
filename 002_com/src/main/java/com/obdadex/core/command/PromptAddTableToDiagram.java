/*
 * A command that opens the table add dialog on a fresh template table and, unless it is cancelled,
 * hands the resulting table and an add point for the diagram to AddTableToDiagram. That command
 * runs through the shared CommandChain. The prompt changes nothing itself; both the table add and
 * the glyph placement come from the inner command.
 */
package com.obdadex.core.command;

import com.obdadex.fx.diagram.DiagramLookup;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.DialogPurpose;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.DialogUtils;
import com.seltatro.obdadex.sketch.core.Diagram;

import javafx.scene.control.ButtonType;

public class PromptAddTableToDiagram extends Command {
    private final Diagram diagram;

    public PromptAddTableToDiagram(Diagram diagram) {
        super();
        this.diagram = diagram;

        this.setProps();
    }

    @Override
    public void execute() {

        Table templateTable = new Table("");
        final DialogResult<Table> response = DialogUtils.showModal(this.getClass(), DialogConfig.TABLE_ADD, templateTable,
                DialogPurpose.ADD);

        if (response.getButtonTypeClicked() != ButtonType.CANCEL) {
            Table newTable = response.getNewValue();
            // When DiagramLookup yields no add point, null is passed on as the location for the
            // new glyph.
            Point location = DiagramLookup.getGlyphAddPoint(this.diagram).orElse(null);

            AddTableToDiagram innerCommand = new AddTableToDiagram(this.diagram, newTable, location);
            CommandChain.getInstance().execute(innerCommand);
        }
    }

    @Override
    protected void setProps() {
        String display = this.getDoPrefix() + "Add Table to Diagram";
        this.putValue(Command.NAME, display);
        this.putValue(Command.SHORT_DESCRIPTION, display);
        this.putValue(Command.LONG_DESCRIPTION, display);
    }

}
