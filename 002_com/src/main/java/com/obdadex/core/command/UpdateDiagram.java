package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.javafx.root.MainWindowController;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.xml.DiagramProps;
import com.seltatro.obdadex.system.DatabaseLookup;

public class UpdateDiagram extends Command {

    /**
     * The diagram to be updated.
     */
    private final Diagram diagram;
    /**
     * The new name for the diagram.
     */
    private final String newName;
    /**
     * The old name of the diagram.
     */
    private final String oldName;
    /**
     * The old diagram properties.
     */
    private final DiagramProps oldDiagramProps;
    /**
     * The old render config for the diagram.
     */
    private final RenderConfig oldRenderConfig;
    /**
     * The new diagram properties to set.
     */
    private final DiagramProps newDiagramProps;
    /**
     * The new render config to set.
     */
    private final RenderConfig newRenderConfig;


    /**
     * Constructs a new {@code UpdateDiagram} command to update the diagram specified
     * with the new diagram properties and render config provided.
     * @param diagram The diagram to update.
     * @param newName The new name for the diagram.
     * @param newDiagramProps The new diagram properties to set.
     * @param newRenderConfig The new render config to set.
     */
    public UpdateDiagram(Diagram diagram, String newName, DiagramProps newDiagramProps, RenderConfig newRenderConfig) {
        this.diagram = diagram;
        this.newName = newName;
        // Old name, props and render config are read at construction; undo restores those values
        // even if the diagram changed between construction and execute.
        this.oldName = diagram.getName();
        this.oldDiagramProps = diagram.getDiagramProps();
        this.oldRenderConfig = diagram.getRenderConfig();
        this.newDiagramProps = newDiagramProps;
        this.newRenderConfig = newRenderConfig;
    }

    @Override
    public void execute() {

        // Rename work is skipped when the name is unchanged, leaving the database and tab
        // untouched.
        if(!oldName.equals(newName)) {
            Database db = DatabaseLookup.getDatabase();
            // The database rename comes first; the tab is then found under its old title.
            db.rename(diagram, oldName, newName);
            MainWindowController mainWindowController = MainWindowController.getInstance();
            mainWindowController.renameTab(oldName, newName);
        }

        diagram.setDiagramProps(newDiagramProps);
        diagram.setRenderConfig(newRenderConfig);
        // Props and render config are always replaced, even on a name-only change, so the diagram
        // is always redrawn.
        invalidateDiagram();
    }

    @Override
    protected void undo() {

        if(!oldName.equals(newName)) {
            Database db = DatabaseLookup.getDatabase();
            // Undo renames newName back to oldName and only works if the diagram still carries
            // newName.
            db.rename(diagram, newName, oldName);
            MainWindowController mainWindowController = MainWindowController.getInstance();
            mainWindowController.renameTab(newName, oldName);
        }

        // re-set the Diagram properties to what they were previously
        diagram.setDiagramProps(oldDiagramProps);
        diagram.setRenderConfig(oldRenderConfig);
        invalidateDiagram();
    }

    /**
     * Marks the diagram as updated and then re-draws the diagram.
     */
    private void invalidateDiagram() {
        // Flags the diagram as changed before the redraw.
        diagram.setIsUpdated(true);
        diagram.invalidate();
    }

    @Override
    public Command duplicate() {
        // The copy re-reads old state from the diagram at this moment, not from this command.
        UpdateDiagram duplicate = new UpdateDiagram(diagram, newName, newDiagramProps, newRenderConfig);
        cloneCommon(duplicate);
        return duplicate;
    }

    @Override
    protected void setProps() {
        String display = getDoPrefix() + "Update Diagram";
        putValue(Command.NAME, display);
        putValue(Command.SHORT_DESCRIPTION, display);
        putValue(Command.LONG_DESCRIPTION, display);
    }

}
