/*
 * Declares a table-taking entry point and a private dialog step, both with empty bodies.
 */
package com.seltatro.obdadex.fx.command;

import com.seltatro.obdadex.element.db.Table;

public class AddQuickFkFromDiagramCmdDisp {
	public void initiateCommand(Table tblIn) {
	}

	private void showSelectParentDlg() {
	}
}
