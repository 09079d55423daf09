package com.seltatro.obdadex.command.idf;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.rename.IRenameTrackable;
import com.seltatro.coreclasses.rename.Rename;
import com.seltatro.coreclasses.rename.RenameContext;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.IIntermediateCollector;

/**
 * Renames the Identifiable through its Collector's rename method; undo renames it back.
 */
public final class RenameIdf extends Command {

	private final Collector collector_;
	private final Identifiable idf_;
	private final String oldName_;
	private final String newName_;
	/**
	 * While null, execute records no rename and undo removes none.
	 */
	private RenameMgr renameMgr_ = null;
	/**
	 * Stays 0 until a rename is recorded; undo then has nothing to remove from the rename manager.
	 */
	private int renameId_ = 0;

	public RenameIdf(Collector collector, Identifiable idf, String oldName, String newName, CommandChain chain) {
		this(collector, idf, oldName, newName, chain, getStateDo());
	}

	public RenameIdf(Collector collector, Identifiable idf, String oldName, String newName, CommandChain chain,
			int state) {
		collector_ = collector;
		idf_ = idf;
		oldName_ = oldName;
		newName_ = newName;
		setState(state);
		setProps();
		// The chain is set after setProps, so it plays no part in the display text.
		setCommandChain(chain);
	}

	public void setRenameMgr(RenameMgr renameMgr) {
		renameMgr_ = renameMgr;
	}

	public void setRenameId(int renameId) {
		renameId_ = renameId;
	}

	@Override
	public Command duplicate() {
		// The copy keeps this command's state, and keeps its rename manager and id so undo on the
		// copy clears the same record.
		RenameIdf cmd = new RenameIdf(collector_, idf_, oldName_, newName_, getCommandChain(), getState());
		cloneCommon(cmd);
		cmd.setRenameMgr(renameMgr_);
		cmd.setRenameId(renameId_);
		return cmd;
	}

	@Override
	public void execute() {
		collector_.rename(idf_, oldName_, newName_);
		// Only items that are IRenameTrackable get a rename record.
		if (renameMgr_ != null && idf_ instanceof IRenameTrackable) {
			renameId_ = addRename((IRenameTrackable) idf_, collector_, renameMgr_, oldName_, newName_);
		}
	}

	/**
	 * Records the rename in the rename manager, in the context of the collector that holds the item.
	 * @return the id of the Rename added.
	 */
	public static int addRename(IRenameTrackable idf, Collector collector, RenameMgr renameMgr, String oldName,
			String newName) {
		String parentClassNm = idf.getParentClassNm();
		// The collector's name is recorded only when the item has a parent class name; otherwise
		// both stay null.
		String parentCollectorNm = parentClassNm != null ? collector.getName() : null;
		String superCollectorNm = null;
		String superMapNm = null;
		// An intermediate collector also records the name and map name of its super collector.
		if (collector instanceof IIntermediateCollector) {
			Collector superCollector = ((IIntermediateCollector) collector).getSuperCollector();
			superCollectorNm = superCollector.getName();
			superMapNm = superCollector.getMapName();
		}
		RenameContext context = new RenameContext(idf.getMapName(), parentCollectorNm, parentClassNm,
				superCollectorNm, superMapNm);
		// The id is taken before the Rename is added, so the returned id is the one stored.
		int renameId = renameMgr.getNextRenameId();
		renameMgr.addRename(new Rename(renameId, oldName, newName), context);
		return renameId;
	}

	@Override
	protected void setProps() {
		String display = getDoPrefix() + "Rename: " + oldName_;
		putValue(NAME, display);
		putValue(SHORT_DESCRIPTION, display);
		putValue(LONG_DESCRIPTION, display);
	}

	/**
	 * Renames back to the old name; after execute the item is stored under its new name.
	 */
	@Override
	protected void undo() {
		// Fetched by the new name and not taken from idf_, so the instance the collector holds is
		// the one renamed back.
		Identifiable idf = collector_.get(idf_.getMapName(), newName_);
		collector_.rename(idf, newName_, oldName_);
		// An id of 0 means execute recorded nothing.
		if (renameMgr_ != null && renameId_ > 0) {
			renameMgr_.removeRename(renameId_);
		}
	}
}
