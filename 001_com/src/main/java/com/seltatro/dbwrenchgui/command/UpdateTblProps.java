/*
 * Undoable command that changes a table's comment and table options together. The public
 * constructor reads the current values from the table as the undo state, so it must be built
 * before the table is changed. Execute applies the new pair and undo restores the old pair.
 */
package com.seltatro.dbwrenchgui.command;

import com.seltatro.coregui.command.Command;
import com.seltatro.obdadex.object.Table;

import javax.swing.Action;

public class UpdateTblProps extends Command {
	private Table tbl_;
	private String oldCmm_;
	private String newCmm_;
	private String oldTblOpts_;
	private String newTblOpts_;
	private String cmdName_;

	public UpdateTblProps(Table tbl, String newCmm, String newTblOpts) {
		newCmm_ = newCmm;
		newTblOpts_ = newTblOpts;

		tbl_ = tbl;
		oldCmm_ = tbl_.getComment();
		oldTblOpts_ = tbl_.getTableOptions();

		buildObject();
	}

	// internal use only
	private UpdateTblProps(Table tbl, String oldCmm, String oldTblOpts, String newCmm,
			String newTblOpts) {
		// Takes the stored old and new values as given instead of re-reading the table, so a
		// duplicate undoes to the same state as this command.
		tbl_ = tbl;
		oldCmm_ = oldCmm;
		oldTblOpts_ = oldTblOpts;
		newCmm_ = newCmm;
		newTblOpts_ = newTblOpts;
	}

	private void buildObject() {
		cmdName_ = "Update Table Props: " + tbl_.getName();
		setProps();
	}

	protected void execute() {
		tbl_.setTableOptions(newTblOpts_);
		tbl_.setComment(newCmm_);
	}

	protected void undo() {
		tbl_.setTableOptions(oldTblOpts_);
		tbl_.setComment(oldCmm_);
	}

	public Command duplicate() {
		Command cmd = new UpdateTblProps(tbl_, oldCmm_, oldTblOpts_, newCmm_, newTblOpts_);
		cloneCommon(cmd);
		return cmd;
	}

	protected void setProps() {
		String short_desc = getDoPrefix() + cmdName_;
		String long_desc = getDoPrefix() + cmdName_;

		putValue(Action.NAME, short_desc);
		putValue(Action.SHORT_DESCRIPTION, short_desc);
		putValue(Action.LONG_DESCRIPTION, long_desc);
	}

}
