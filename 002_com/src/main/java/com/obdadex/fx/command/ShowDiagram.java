/*
 * A command that, when executed, opens the diagram it was built with through a new
 * ShowDiagramTabs; the constructor stores the diagram and fills in the display values.
 */
package com.obdadex.fx.command;

import com.obdadex.fx.diagram.ShowDiagramTabs;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.sketch.core.Diagram;

public class ShowDiagram extends Command {
    private final Diagram diagram;

    public ShowDiagram(Diagram diagram) {
        this.diagram = diagram;
        setProps();
    }

    @Override
    public void execute() {
        ShowDiagramTabs showDiagramTabs = new ShowDiagramTabs();
        showDiagramTabs.showDiagram(diagram);
    }

    @Override
    protected void setProps() {
        // One label is used for the name, the short description and the long description, so all
        // three read "Open".
        String display = "Open";
        putValue(Command.NAME, display);
        putValue(Command.SHORT_DESCRIPTION, display);
        putValue(Command.LONG_DESCRIPTION, display);
    }
}
