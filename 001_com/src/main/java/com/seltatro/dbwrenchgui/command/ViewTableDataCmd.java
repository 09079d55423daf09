/*
 * Swing action command that shows data for the table in the shared details panel. Execute calls
 * viewData on the panel's single instance and does not read the stored table, which is only passed
 * on to duplicates. Undo is empty, because viewing changes nothing.
 */
package com.seltatro.dbwrenchgui.command;

import com.seltatro.coregui.command.Command;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchgui.panel.TableDetailsPanel;
import com.seltatro.util.ResMgr;

import java.awt.event.KeyEvent;

import javax.swing.Action;

/**
 * Command to view table data.
 */
public final class ViewTableDataCmd extends Command {
	private Table table_;
	/**
	 * The label text comes from a resource key and is read each time an instance is created.
	 */
	private String name_ = ResMgr.getRes("table.data.view");



	public ViewTableDataCmd(Table table) {
		table_ = table;
		setProps();
	}

	public Command duplicate() {
		Command cmd = new ViewTableDataCmd(table_);
		cloneCommon(cmd);
		return cmd;
	}

	protected void execute() {
		TableDetailsPanel tableDetailsPanel = TableDetailsPanel.getInstance();
		tableDetailsPanel.viewData();
	}

	protected void setProps() {
		String short_desc = getDoPrefix() + name_;
		String long_desc = getDoPrefix() + name_;
		Integer mnemonic = new Integer(KeyEvent.VK_V);
		putValue(Action.NAME, short_desc);
		putValue(Action.SHORT_DESCRIPTION, short_desc);
		putValue(Action.LONG_DESCRIPTION, long_desc);
		putValue(Action.MNEMONIC_KEY, mnemonic);
	}

	protected void undo() {  }
}
