package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.rename.IRenameTrackable;
import com.seltatro.obdadex.rename.RenameManager;
import com.seltatro.obdadex.system.DatabaseLookup;

/**
 * Renames an identifiable within a given collector and, for rename-trackable items, records the
 * rename so it can be reversed on undo.
 */
public class RenameIdentifiable extends Command {

    /**
     * The {@code Collector}.
     */
    private final Collector collector;
    /**
     * The {@code Identifiable} to rename.
     */
    private final Identifiable identifiable;
    /**
     * The identifiables previous name.
     */
    private final String oldName;
    /**
     * The identifiables new name.
     */
    private final String newName;
    /**
     * The name of this command.
     */
    private final String name;
    /**
     * The {@code RenameManager} used to track renames.
     */
    private final RenameManager renameMgr;
    /**
     * The id used to track the rename.
     */
    private String renameId;

    public RenameIdentifiable(Builder builder) {
        this.collector = builder.collector;
        this.identifiable = builder.identifiable;
        this.oldName = builder.oldName;
        this.newName = builder.newName;
        this.name = "Rename " + oldName;
        // The rename manager is looked up at construction, so the command stays tied to the
        // database current at that time.
        this.renameMgr = DatabaseLookup.getDatabase().getRenameMgr();
    }

    /**
     * Renames the identifiable specified from the old name to the new name.
     */
    @Override
    public void execute() {
        // Rename happens before tracking, so the manager records a rename that has already taken
        // effect.
        collector.rename(identifiable, oldName, newName);

        if(identifiable instanceof IRenameTrackable) {
            // The returned id is kept so undo can remove exactly this entry.
            setRenameId(renameMgr.addRename((IRenameTrackable) identifiable, collector, oldName, newName));
        }
    }

    /**
     * Renames the identifiable specified from the new name back to the old name.
     */
    @Override
    protected void undo() {
        // Reverses by swapping the names; the collector must still hold the item under newName.
        collector.rename(identifiable, newName, oldName);

        if(identifiable instanceof IRenameTrackable) {
            // renameId is only set by execute or duplicate; undo before either passes null.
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

    @Override
    public Command duplicate() {
        RenameIdentifiable duplicate =
                RenameIdentifiable.Builder.newInstance(collector, identifiable, oldName, newName).build();
        cloneCommon(duplicate);
        // The id is copied so undoing the duplicate removes the same tracked rename.
        duplicate.setRenameId(renameId);
        return duplicate;
    }

    /**
     * Sets the rename id.
     * @param renameId The rename id to set.
     */
    private void setRenameId(String renameId) {
        this.renameId = renameId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return
                "Collector=" + collector.getName() + ", " +
                "identifiable=" + identifiable.getName() + ", " +
                "oldName=" + oldName + ", " +
                "newName=" + newName + ", " +
                "name=" + name + ", " +
                "renameId=" + renameId + "}";
    }

    /**
     * Builder used to build a RenameIdentifiable command.
     * This should be used to rename a table, column, index, etc.
     */
    public static final class Builder {

        private Collector collector;
        private Identifiable identifiable;
        private String oldName;
        private String newName;

        public static Builder newInstance(Collector collector, Identifiable identifiable, String oldName, String newName) {
            Builder builder = new Builder();
            builder.collector = collector;
            builder.identifiable = identifiable;
            builder.oldName = oldName;
            builder.newName = newName;
            return builder;
        }

        public RenameIdentifiable build() {
            return new RenameIdentifiable(this);
        }

    }

}
