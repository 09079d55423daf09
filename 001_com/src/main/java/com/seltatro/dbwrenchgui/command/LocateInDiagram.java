package com.seltatro.dbwrenchgui.command;

import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchgui.diagram.DiagramPropertyPanel;
import com.seltatro.sketch.core.Diagram;

import javax.swing.Action;

/**
 * Switches the property panel to a diagram and selects one table's glyph in it. There is nothing
 * to undo.
 */
public class LocateInDiagram
		extends Command {
	
	private DiagramPropertyPanel diagramPropertyPanel_;
	private Diagram diagram_;
	private Table tbl_;
	private String cmdName_; // name for both do/undo

	/**
	 * Constructor for Table Diagram Locator
	 * 
	 */
   public LocateInDiagram(
		   DiagramPropertyPanel diagramPropertyPanel,
		   Diagram diagram,
		   Table tbl) {
	   
		diagramPropertyPanel_ = diagramPropertyPanel;
		diagram_ = diagram;
		tbl_ = tbl;
		buildObject();
		
	}

	/**
	 * Build the Command Object
	 */
	private void buildObject() {
		// The command is labelled with the diagram's name, so menus read as the do prefix followed
		// by that name.
		cmdName_ = diagram_.getName();
		setProps(); // set the common visible properties of this command
	}

	/**
	 * Execute the command
	 */
	protected void execute() {

		// ensure target diagram is being shown
		diagramPropertyPanel_.setDiagram(diagram_);
		
		// find glyph
		String targetNm = tbl_.getDotNote();
		// The glyph is looked up by the table's dot note, so this depends on the diagram naming
		// table glyphs the same way.
		diagramPropertyPanel_.locateGlyph(targetNm);
	}

	/**
	 * Undo the Command
	 */
	protected void undo() {
	}

	/**
	 * Duplicate this object
	 */
	public Command duplicate() {
		LocateInDiagram duplicateCmd =
				new LocateInDiagram(diagramPropertyPanel_, diagram_, tbl_);
		cloneCommon(duplicateCmd);
		return duplicateCmd;
	}

	/**
	 * Set Properties of Command.
	 * Used by build to force default when
	 * there are not stored values.
	 */
	protected void setProps() {
		String name = getDoPrefix() + cmdName_;
		Action a = this;
		a.putValue(Action.SMALL_ICON, Icons.DIAGRAM);
		a.putValue(Action.NAME, name);
		a.putValue(Action.SHORT_DESCRIPTION, name);
		a.putValue(Action.LONG_DESCRIPTION, name);
	}

}
