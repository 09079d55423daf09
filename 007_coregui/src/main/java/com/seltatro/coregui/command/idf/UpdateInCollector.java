/*
 * Replaces one item in a collector with another through the collector's update, and can swap them
 * back. When the update passes, a rename manager is set and the names differ, the name change is
 * recorded through RenameIdf.addRename and its id kept so undo can drop it. The static doUpdate
 * builds, configures and runs the command in one call.
 */
package com.seltatro.coregui.command.idf;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.rename.IRenameTrackable;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.util.LogUtil;

/**
 * This command replaces an existing Identifiable item in its collector.
 */
public final class UpdateInCollector extends Command {

    private Collector collector_;
    private Identifiable oldIdf_;
    private Identifiable newIdf_;
    private String name_;
    private RenameMgr renameMgr_ = null;
    /**
     * Id of the rename recorded by execute when the update changed the name; 0 means none was
     * recorded.
     */
    private int renameId_       = 0;

    public UpdateInCollector(final Collector collector_,
                             final Identifiable oldIdf_,
                             final Identifiable newIdf_) {
        this(collector_, oldIdf_, newIdf_, getStateDo());
    }

    public UpdateInCollector(final Collector collector_,
                             final Identifiable oldIdf_,
                             final Identifiable newIdf_,
                             final int state) {
        super();
        this.collector_ = collector_;
        this.oldIdf_ = oldIdf_;
        this.newIdf_ = newIdf_;
        // The label uses the name of the item being replaced.
        name_ = "Update " + this.oldIdf_.getName();
        setState(state);
        setProps();
    }

    /**
     * Constructs an UpdateInCollector instance and executes this action.
     * @param collector
     * @param oldIdf
     * @param newIdf
     * @param commandChain
     * @param renameMgr
     */
    public static void doUpdate(final Collector collector,
                                final Identifiable oldIdf,
                                final Identifiable newIdf,
                                final CommandChain commandChain,
                                final RenameMgr renameMgr) {

        // The chain and rename manager are set before actionPerformed so the command is fully
        // configured when it runs; the caller gets no reference back.
        UpdateInCollector updIdfCmd = new UpdateInCollector(collector, oldIdf, newIdf);
        updIdfCmd.setCommandChain(commandChain);
        updIdfCmd.setRenameMgr(renameMgr);
        updIdfCmd.actionPerformed(null);

    }

    public void setRenameMgr(final RenameMgr renameMgr_) {
        this.renameMgr_ = renameMgr_;
    }

    public void setRenameId(final int renameId_) {
        this.renameId_ = renameId_;
    }

    public Command duplicate() {
        UpdateInCollector cmd = new UpdateInCollector(collector_, oldIdf_, newIdf_);
        // The manager and recorded id are carried over so undo on the copy removes the same
        // record.
        cmd.setRenameMgr(renameMgr_);
        cmd.setRenameId(renameId_);
        cloneCommon(cmd);
        return cmd;
    }

    /**
     * Update in collector.
     */
    protected void execute() {
        ITestResult testResult = collector_.updateItem(oldIdf_, newIdf_);
        // A rename is recorded only after a passed update, with a manager set, a trackable new
        // item and a changed name; e.g. "Login" to "SignIn" records one, "Login" to "Login"
        // records none.
        if (testResult.getPassed()) {
            if (renameMgr_ != null &&
                newIdf_ instanceof IRenameTrackable) {
                String oldName = oldIdf_.getName();
                String newName = newIdf_.getName();
                // Both names come from the item objects, so the old item must have a non-null name
                // here.
                if (!oldName.equals(newName)) {
                    renameId_ = RenameIdf.addRename((IRenameTrackable) newIdf_, collector_, renameMgr_, oldName, newName);
                }
            }

        } else {
            // A failed update is only logged; no dialog is shown and renameId_ keeps its value.
            LogUtil.logErr("UpdInColl.updateItem() failed: " + testResult.getDetail());
        }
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
     * Removes the new last updated Identifiable record and replaces it with the old record.
     */
    protected void undo() {
        // Passes the two items in the opposite order to execute so the old item is put back, then
        // drops the rename execute recorded, if any.
        collector_.updateItem(newIdf_, oldIdf_);
        if (renameMgr_ != null && renameId_ > 0) {
            renameMgr_.removeRename(renameId_);
        }
    }
}
