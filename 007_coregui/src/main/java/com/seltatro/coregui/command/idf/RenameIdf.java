/*
 * Renames an item through its collector and, when a rename manager has been set and the item is
 * IRenameTrackable, records the rename with a context describing where the item lives. The
 * recorded id is kept so undo can rename back and drop that record. setRenameMgr must be called
 * before the command runs for any record to be made. The static addRename builds the context and
 * record and is also used by UpdateInCollector.
 */
package com.seltatro.coregui.command.idf;

import com.seltatro.coreclasses.element.IIntermediateCollector;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.rename.IRenameTrackable;
import com.seltatro.coreclasses.rename.Rename;
import com.seltatro.coreclasses.rename.RenameContext;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.util.ResMgr;

/**
 * RenameIdf renames the Identifiable by using the Collector's rename method.
 *  It also allows the last user name change to be undone.
 */
public final class RenameIdf extends Command {

    private Collector collector_;
    private Identifiable idf_;
    private String oldName_;
    private String newName_;
    /**
     * Optional; while null, execute renames without recording and undo has no record to remove.
     */
    private RenameMgr renameMgr_ = null;
    /**
     * Id of the record made by execute; 0, the starting value, means none, and undo only removes a
     * record when it is above 0.
     */
    private int renameId_       = 0;

    private String name_;


    public RenameIdf(final Collector collector,
                     final Identifiable idf,
                     final String oldName,
                     final String newName,
                     final CommandChain chain) {
        this(collector, idf, oldName, newName, chain, getStateDo());
    }

    public RenameIdf(final Collector collector_,
                     final Identifiable idf_,
                     final String oldName_,
                     final String newName_,
                     final CommandChain chain,
                     final int state) {
        super();
        this.collector_ = collector_;
        this.idf_ = idf_;
        this.oldName_ = oldName_;
        this.newName_ = newName_;
        // The label shows the old name, the name the item had when the command was made.
        name_ = ResMgr.getRes("rename.label") + ": " + this.oldName_;
        setState(state);
        setProps();
        setCommandChain(chain);
    }

    public void setRenameMgr(final RenameMgr renameMgr_) {
        this.renameMgr_ = renameMgr_;
    }

    public void setRenameId(final int renameId_) {
        this.renameId_ = renameId_;
    }

    public Command duplicate() {
        // The rename manager and recorded id are carried over so undoing the copy removes the same
        // record.
        Command cmd = new RenameIdf(collector_, idf_, oldName_, newName_, getCommandChain(), getState());
        cloneCommon(cmd);
        ((RenameIdf)cmd).setRenameMgr(renameMgr_);
        ((RenameIdf)cmd).setRenameId(renameId_);
        return cmd;
    }

    /**
     * Update name in collector.
     */
    protected void execute() {

        collector_.rename(idf_, oldName_, newName_);
        // Recording needs both a manager and an IRenameTrackable item; otherwise only the
        // collector rename happens and renameId_ keeps its value.
        if (renameMgr_ != null &&
            idf_ instanceof IRenameTrackable) {
            renameId_ = RenameIdf.addRename((IRenameTrackable)idf_, collector_, renameMgr_, oldName_, newName_);
        }
    }

    /**
     *
     * @param idf IRenameTrackable instance of the Identifiable attached to the Collector.
     * @param collector
     * @param renameMgr RenameMgr where Rename is kept in context.
     * @param oldName The identifiable's old name.
     * @param newName The identifiable's new name.
     * @return The id of the Rename added to the RenameMgr.
     */
    public static int addRename(final IRenameTrackable idf,
                                final Collector collector,
                                final RenameMgr renameMgr,
                                final String oldName,
                                final String newName) {

        String parentClassNm = idf.getParentClassNm();
        // A parent collector name is recorded only when the item reports a parent class; with a
        // null parent class both fields in the context are null.
        String parentCollectorNm = parentClassNm != null ? collector.getName() : null;
        String superCollectorNm = null;
        String superMapNm = null;

        // For an intermediate collector the context also carries the name and map name of the
        // collector above it; for any other collector both stay null.
        if (collector instanceof IIntermediateCollector) {
            IIntermediateCollector intermCollector = (IIntermediateCollector) collector;
            superCollectorNm = intermCollector.getSuperCollector().getName();
            superMapNm = intermCollector.getSuperCollector().getMapName();
        }

        RenameContext context =
                new RenameContext(idf.getMapName(),
                        parentCollectorNm,
                        parentClassNm,
                        superCollectorNm,
                        superMapNm);

        // The id is taken from the manager before the Rename is built, so the same number is
        // stored in the record and returned to the caller.
        int renameId = renameMgr.getNextRenameId();
        Rename rename = new Rename(renameId, oldName, newName);
        renameMgr.addRename(rename, context);

        return renameId;
    }

    /**
     * Sets the props fields: name, desc, etc.
     */
    protected void setProps() {

        String fullName = getDoPrefix() + name_;
        putValue(NAME, fullName);

        putValue(SHORT_DESCRIPTION, fullName);
        putValue(LONG_DESCRIPTION, fullName);
    }

    /**
     * Rename back to the old name.
     */
    protected void undo() {
        Collector collector = collector_;
        // Looks the item up in its map under the new name, so undo works on what the collector
        // holds now; e.g. after renaming "a" to "b", this finds "b", renames it back to "a", then
        // drops the recorded id.
        Identifiable idf = collector.get(idf_.getMapName(), newName_);
        collector.rename(idf, newName_, oldName_);
        if (renameMgr_ != null && renameId_ > 0) {
            renameMgr_.removeRename(renameId_);
        }
    }
}
