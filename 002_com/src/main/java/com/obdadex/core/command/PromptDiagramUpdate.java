package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.DialogPurpose;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.DialogUtils;
import com.seltatro.obdadex.sketch.core.Diagram;

import javafx.scene.control.ButtonType;

/**
 * Builds, executes and displays a modal user dialog for editing a diagram.
 */
public class PromptDiagramUpdate extends Command {
    /** Diagram to be updated in this command. */
    private final Diagram diagram;

    /**
     * Creates the command - the trigger for the edit diagram user dialog.
     * 
     * @param diagram diagram to be updated
     */
    public PromptDiagramUpdate(Diagram diagram) {
        super();
        this.diagram = diagram;
        this.setProps();
    }

    /**
     * Prompts a modal dialog to request the user to edit the details of the
     * Diagram and, unless cancelled, a command to update the Diagram is executed.
     * 
     * @see UpdateDiagram
     */
    @Override
    public void execute() {
        // The existing diagram is passed to the dialog; its values come back in a separate diagram
        // object.
        final DialogResult<Diagram> response = DialogUtils.showModal(this.getClass(), DialogConfig.DIAGRAM, this.diagram,
                DialogPurpose.UPDATE);

        if (response.getButtonTypeClicked() != ButtonType.CANCEL) {
            // Only the name, props and render config are taken from the returned diagram, so any
            // other edits are dropped.
            Diagram tempDiagram = response.getNewValue();
            // The update goes through a command so that it is undoable.
            UpdateDiagram command = new UpdateDiagram(this.diagram, tempDiagram.getName(), tempDiagram.getDiagramProps(),
                    tempDiagram.getRenderConfig());
            CommandChain.getInstance().execute(command);
        }
    }

    @Override
    protected void setProps() {
        String display = this.getDoPrefix() + "Edit";
        this.putValue(Command.NAME, display);
        this.putValue(Command.SHORT_DESCRIPTION, display);
        this.putValue(Command.LONG_DESCRIPTION, display);
    }
}
