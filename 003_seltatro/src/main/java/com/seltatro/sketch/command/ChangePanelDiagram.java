/*
 * Switches a diagram tab panel between two diagrams as an undoable command. Execute shows the new
 * diagram through the panel's changeDiagram, and undo shows the old one again.
 */
package com.seltatro.sketch.command;

import com.seltatro.coregui.command.Command;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.j2d.DiagramTabPanel;

public final class ChangePanelDiagram extends Command {
    public ChangePanelDiagram(DiagramTabPanel panel, Diagram oldDiagram, Diagram newDiagram) {
        this(panel, oldDiagram, newDiagram, Command.getStateDo());
    }

    public ChangePanelDiagram(DiagramTabPanel panel, Diagram oldDiagram, Diagram newDiagram, int state) {
        this.panel_ = panel;
        this.oldDiagram_ = oldDiagram;
        this.newDiagram_ = newDiagram;
        // Field initializers run before this body, so name_ still holds "Change Diagram" here; a
        // new diagram named Plan gives "Change Diagram: Plan". newDiagram must not be null.
        this.name_ = this.name_ + ": " + newDiagram.getName();
        this.setState(state);
        this.setProps();
    }

    public Command duplicate() {
        // The three-argument constructor always sets the do state; cloneCommon is applied to the
        // copy afterwards.
        ChangePanelDiagram cmd = new ChangePanelDiagram(this.panel_, this.oldDiagram_, this.newDiagram_);
        this.cloneCommon(cmd);
        return cmd;
    }

    protected void execute() {
        this.panel_.changeDiagram(this.newDiagram_);
    }

    protected void setProps() {
        String name = this.getDoPrefix() + this.name_;
        this.putValue("Name", name);
        this.putValue("ShortDescription", name);
        // The long description adds the target name once more, e.g. "…: Plan to: Plan".
        this.putValue("LongDescription", name + " to: " + this.newDiagram_.getName());
    }

    protected void undo() {
        this.panel_.changeDiagram(this.oldDiagram_);
    }

    private String name_ = "Change Diagram";
    private DiagramTabPanel panel_;
    private Diagram newDiagram_;
    private Diagram oldDiagram_;
}
