/*
 * Replaces one identifiable with another in the collector that holds the old one. When the
 * replacement implements IRenameTrackable, the name change is also recorded with the database's
 * RenameManager. execute asks the collector to update the item and registers the rename only if
 * the returned ITestResult passed, keeping the returned id in renameId. undo swaps the pair back
 * and removes the rename by that id. Instances can only be built through the Builder, because the
 * constructor is private.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.coreclasses.rename.IRenameTrackable;
import com.seltatro.obdadex.rename.RenameManager;
import com.seltatro.obdadex.system.DatabaseLookup;

/**
 * Command to update the identifiable, replacing it with the new one.
 *
 */
public class UpdateIdentifiable extends Command {

    private final Collector collector;
    private final Identifiable oldIdentifiable;
    private final Identifiable newIdentifiable;
    private final String name;
    private final RenameManager renameMgr;
    /**
     * Set by execute or copied in by duplicate. It stays null when the update did not pass or when
     * the new item is not rename-trackable.
     */
    private String renameId;

    private UpdateIdentifiable(Builder builder) {
        oldIdentifiable = builder.oldIdentifiable;
        newIdentifiable = builder.newIdentifiable;
        // The collector comes from the old item, so the replacement is stored in whichever
        // collector held the original.
        collector = oldIdentifiable.getCollector();
        // Captured once at construction, so the label keeps the pre-update name even after
        // execute.
        name = "Update " + oldIdentifiable.getName();
        renameMgr = DatabaseLookup.getDatabase().getRenameMgr();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        // The collector decides whether the swap is accepted. A failed result leaves no rename
        // recorded.
        ITestResult result = collector.updateItem(oldIdentifiable, newIdentifiable);

        if(result.getPassed()) {

            if(newIdentifiable instanceof IRenameTrackable) {
                // Both names are read from the two objects rather than from the collector, so
                // oldName is the name the original carried before the swap.
                String oldName = oldIdentifiable.getName();
                String newName = newIdentifiable.getName();
                setRenameId(renameMgr.addRename((IRenameTrackable) newIdentifiable, collector, oldName, newName));
            }

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void undo() {
        // Passes the same pair with the arguments reversed, so the collector puts the original
        // object back in place of the replacement.
        collector.updateItem(newIdentifiable, oldIdentifiable);

        if(newIdentifiable instanceof IRenameTrackable) {
            renameMgr.removeRename(renameId);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setProps() {
        String display = getDoPrefix() + name;
        putValue(Command.NAME, display);
        putValue(Command.SHORT_DESCRIPTION, display);
        putValue(Command.LONG_DESCRIPTION, display);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Command duplicate() {
        UpdateIdentifiable duplicate = Builder.newInstance(oldIdentifiable, newIdentifiable).build();
        // Copying renameId lets undo on the duplicate remove the same tracked rename that this
        // command's execute registered.
        duplicate.setRenameId(renameId);
        cloneCommon(duplicate);
        return duplicate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // renameId is left out of this text, unlike the other fields.
        return
                "collector=" + collector.getName() + ", " +
                "oldIdentifiable=" + oldIdentifiable.getName() + ", " +
                "newIdentifiable=" + newIdentifiable.getName() + ", " +
                "name=" + name;
    }

    /**
     * Sets the rename id.
     * @param renameId The rename id to set.
     */
    private void setRenameId(String renameId) {
        this.renameId = renameId;
    }

    /**
     * Builder used to build the command.
     */
    public static final class Builder {

        private Identifiable oldIdentifiable;
        private Identifiable newIdentifiable;

        public static Builder newInstance(Identifiable oldIdentifiable, Identifiable newIdentifiable) {
            Builder builder = new Builder();
            builder.oldIdentifiable = oldIdentifiable;
            builder.newIdentifiable = newIdentifiable;
            return builder;
        }

        public UpdateIdentifiable build() {
            return new UpdateIdentifiable(this);
        }

    }

}
