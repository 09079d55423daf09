/*
 * Replaces one item with another through the collector's updateItem, which runs its own check, and
 * can record a name change with a rename manager. The manager must be set before execute for a
 * rename to be recorded; renameId_ then holds the id that undo removes. Undo swaps the items back
 * with the roles reversed and does not look at the check result.
 */
package com.seltatro.obdadex.command.idf;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.rename.IRenameTrackable;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.util.LogUtil;

/**
 * Replaces an existing Identifiable item in its collector; undo puts the old item back.
 */
public final class UpdateInCollector extends Command {

	private final Collector collector_;
	private final Identifiable oldIdf_;
	private final Identifiable newIdf_;
	private RenameMgr renameMgr_ = null;
	/**
	 * Stays 0 unless execute recorded a rename; undo removes a rename only when this is positive.
	 */
	private int renameId_ = 0;

	public UpdateInCollector(Collector collector, Identifiable oldIdf, Identifiable newIdf) {
		this(collector, oldIdf, newIdf, getStateDo());
	}

	public UpdateInCollector(Collector collector, Identifiable oldIdf, Identifiable newIdf, int state) {
		collector_ = collector;
		oldIdf_ = oldIdf;
		newIdf_ = newIdf;
		setState(state);
		setProps();
	}

	public void setRenameMgr(RenameMgr renameMgr) {
		renameMgr_ = renameMgr;
	}

	public void setRenameId(int renameId) {
		renameId_ = renameId;
	}

	@Override
	public Command duplicate() {
		UpdateInCollector cmd = new UpdateInCollector(collector_, oldIdf_, newIdf_);
		cmd.setRenameMgr(renameMgr_);
		// The copy gets the manager and the id from the last execute, so an undo run by the chain
		// removes that same rename.
		cmd.setRenameId(renameId_);
		cloneCommon(cmd);
		return cmd;
	}

	@Override
	public void execute() {
		ITestResult testResult = collector_.updateItem(oldIdf_, newIdf_);
		if (testResult.getPassed()) {
			String oldName = oldIdf_.getName();
			String newName = newIdf_.getName();
			// A rename is recorded only when the update changed the name.
			if (renameMgr_ != null && newIdf_ instanceof IRenameTrackable && !oldName.equals(newName)) {
				renameId_ = RenameIdf.addRename((IRenameTrackable) newIdf_, collector_, renameMgr_, oldName, newName);
			}
		} else {
			// A failed update is only logged and no rename is recorded; the command is still
			// reported to the chain.
			LogUtil.logErr("UpdateInCollector.updateItem() failed: " + testResult.getDetail());
		}
	}

	@Override
	protected void setProps() {
		String display = getDoPrefix() + "Update " + oldIdf_.getName();
		putValue(NAME, display);
		putValue(SHORT_DESCRIPTION, display);
		putValue(LONG_DESCRIPTION, display);
	}

	/**
	 * Puts the old item back in place of the new one.
	 */
	@Override
	protected void undo() {
		collector_.updateItem(newIdf_, oldIdf_);
		if (renameMgr_ != null && renameId_ > 0) {
			renameMgr_.removeRename(renameId_);
		}
	}
}
