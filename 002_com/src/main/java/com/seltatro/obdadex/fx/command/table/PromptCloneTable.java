/*
 * Defines a command that holds a table to clone and its diagram, and exposes a fixed "Clone Table"
 * label with the TABLE icon key and the C mnemonic. duplicate builds a new instance around the
 * same table and diagram. The class also publishes "_dup" as a suffix constant.
 */
package com.seltatro.obdadex.fx.command.table;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.sketch.core.Diagram;

import javafx.scene.input.KeyCode;

public final class PromptCloneTable extends Command{
	@Override
	public void execute(){
		
	}
	
	@Override
	protected void undo(){
		
	}
	
	@Override
	protected void setProps(){
		// Unlike the other commands here, the label has no do prefix, so it reads the same in
		// every state.
		String display = DISPLAY;
		
		putValue(NAME, display);
		putValue(SHORT_DESCRIPTION, display);
		putValue(LONG_DESCRIPTION, display);
		putValue(SMALL_ICON, "TABLE");
		putValue(MNEMONIC_KEY, KeyCode.C);
	}
	
	public PromptCloneTable(final Table toCloneTable, final Diagram diagram){
		this.tableToClone = toCloneTable;
		this.diagram = diagram;
		setProps();
	}
	
	@Override
	public Command duplicate(){
		Command cmdNew = new PromptCloneTable(this.tableToClone, this.diagram);
		cloneCommon(cmdNew);
		return cmdNew;
	}
	
	private Table tableToClone;
	private Diagram diagram;
	public static final String DISPLAY = "Clone Table";
	public static final String CLONE_NAME_SUFFIX = "_dup"; 
}
