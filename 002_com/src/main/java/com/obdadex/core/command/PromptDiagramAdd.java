package com.obdadex.core.command;

import com.obdadex.fx.diagram.CloseDiagramTabs;
import com.obdadex.fx.diagram.ShowDiagramTabs;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.DialogPurpose;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.DialogUtils;
import com.seltatro.obdadex.javafx.root.MainWindowController;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.system.DatabaseLookup;

import javafx.scene.control.ButtonType;

/**
 * Builds, executes and displays a modal user dialog for adding a diagram to the
 * application and invokes the AddIdentifiable command.
 */
public class PromptDiagramAdd extends Command {

    /**
     * Creates the command - the trigger for the add diagram user dialog.
     */
    public PromptDiagramAdd() {
        super();
        this.setProps();
    }

    /**
     * Prompts a modal dialog to request the user to enter the details of the
     * diagram being added. Unless cancelled, the AddIdentifiable command is
     * executed and the new diagram is shown.
     */
    @Override
    public void execute() {
        // A blank template diagram is filled in by the dialog.
        Diagram templateDiagram = new Diagram("");
        final DialogResult<Diagram> response = DialogUtils.showModal(this.getClass(), DialogConfig.DIAGRAM,
                templateDiagram, DialogPurpose.ADD);

        if (response.getButtonTypeClicked() != ButtonType.CANCEL) {
            final Diagram newDiagram = response.getNewValue();
            // Adding runs through the chain so that it can be undone.
            AddIdentifiable command = AddIdentifiable.Builder.newInstance(newDiagram).build();
            // Once the add is undone, the diagram tabs close and those of the remaining diagrams
            // open again.
            command.setPostProcess(() -> {
                if (!DatabaseLookup.getDatabase().getDiagrams().contains(newDiagram)) {
                    CloseDiagramTabs.CloseDiagramTabs();
                    MainWindowController.getInstance().showDiagrams();
                }
            });
            CommandChain.getInstance().execute(command);

            // The tab is shown after the add, so the diagram is already registered when it is
            // displayed.
            ShowDiagramTabs showDiagramTabs = new ShowDiagramTabs();
            showDiagramTabs.showDiagram(newDiagram);
        }
    }

    @Override
    protected void setProps() {
        String display = this.getDoPrefix() + "Add Diagram";
        this.putValue(Command.NAME, display);
        this.putValue(Command.SHORT_DESCRIPTION, display);
        this.putValue(Command.LONG_DESCRIPTION, display);
    }
}
