package com.seltatro.obdadex.db.table.data;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.diagram.bldr.DbTableLayoutDisp;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.fx.GuiMessageHelper;
import com.seltatro.obdadex.images.Icons;
import com.seltatro.obdadex.sketch.core.Diagram;

import java.util.ArrayList;
import java.util.List;

/**
 * Undoable command that copies a table, with its columns, indexes, triggers, foreign keys and
 * primary key, into the same schema under a new name, and optionally places it on a diagram.
 */
public final class CloneTableCommand extends Command {
	public static final String CLONE_NAME_SUFFIX = "_dup";
	public static final int POINT_OFFSET = 20;
	private String cmdName;
	private Table tableToClone;
	private Table clone;
	private Diagram diagram;
	private String cloneTableName;

	/**
	 * Clones a Table.
	 *
	 * @param tableToClone
	 *            The Table to clone.
	 */
	public CloneTableCommand(Table tableToClone, Diagram diagram, String cloneTableName) {
		init(tableToClone, diagram, cloneTableName, null);
	}

	/**
	 * Private Constructor used for duplicating
	 * @param tableToClone The table to clone.
	 * @param diagram {@link Diagram}
	 * @param clone
	 * The clone.
	 */
	private CloneTableCommand(Table tableToClone, Diagram diagram, String cloneTableName, Table clone) {
		// Used by duplicate() so the copy keeps the clone already built, which undo() needs in
		// order to remove it.
		init(tableToClone, diagram, cloneTableName, clone);
	}

	/**
	 * Initialises variables.
	 * 
	 * @param tableToClone
	 *            The Table to clone
	 * 
	 * @param clone
	 * The Table clone
	 */
	private void init(Table tableToClone,
		Diagram diagram, String cloneTableName, Table clone) {

		this.tableToClone = tableToClone;
		this.diagram = diagram;
		this.cloneTableName = cloneTableName;
		this.clone = clone;

		// The display name is built before setProps(), which reads cmdName; reversing these two
		// lines would show a null name.
		cmdName = "Clone Table: " + tableToClone.getName();
		setProps();

		CommandChain cmdChain = CommandChain.getInstance();
		setCommandChain(cmdChain);
	}

	private void cloneTable() {
		Schema schema = tableToClone.getSchema();

		// The clone is only built when the new name is free in the schema; otherwise an error is
		// shown and nothing changes.
		ITestResult dupNameRslt = schema.checkDuplicateName(Table.getClassName(), cloneTableName);
		if (dupNameRslt.getPassed()) {
			doCloneDispatch();

			// A null diagram clones the table in the schema only, with no glyph.
			if (isDiagramSet()) {
				addToDiagram();
			}
		} else {
			GuiMessageHelper.showInputErrMsg(null, dupNameRslt);
		}

	}

	private void doCloneDispatch() {
		// Clone table.
		clone = tableToClone.getShallowClone(cloneTableName);

		// Clone all Columns.
		for (Column column : tableToClone.getColumns()) {
			clone.add(column.clone());
		}

		// Clone all Indexes.
		for (Index index : tableToClone.getIndexes()) {
			clone.add(index.clone());
		}

		// Clone all Triggers.
		for (Trigger trigger : tableToClone.getTriggers()) {
			clone.add(trigger.clone());
		}

		// Clone all ForeignKeys.
		for (ForeignKey fk : tableToClone.getFks()) {
			// Foreign keys are cloned against the new table, so each copy belongs to the clone
			// rather than the source.
			clone.add(fk.getDupUseTables(fk.getParTbl(), clone));
		}

		// Clone PrimaryKey.
		PrimaryKey pk = tableToClone.getPrimaryKey();
		if (pk != null) {
			// The primary key gets the suffix, for example "pk_car" becomes "pk_car_dup", while
			// columns, indexes and triggers keep their names.
			PrimaryKey pkClone = pk.clone(pk.getName() + CLONE_NAME_SUFFIX);
			clone.setPrimaryKey(pkClone);
		}

		// Add the clone to the Schema.
		Schema schema = tableToClone.getSchema();
		// The clone joins the schema only after all its parts are attached, so the schema never
		// holds a half-built copy.
		schema.add(clone);
	}

	private void addToDiagram() {
		// Work out where to place the clone on the Diagram.
		TableGlyph currentTableGlyph = (TableGlyph) diagram.getGlyph(tableToClone.getDotNote());
		Point currentPoint = currentTableGlyph.getOrigin();
		// Offsets the copy down and right so it does not cover the source, for example (100, 50)
		// becomes (120, 70).
		Point newPoint = new Point(currentPoint.getX() + POINT_OFFSET, currentPoint.getY() + POINT_OFFSET);

		TableGlyph newTableGlyph = new TableGlyph(newPoint, clone, diagram);

		// Add the Glyph onto the diagram.
		diagram.getDiagramCollector().addGlyph(newTableGlyph);

		// Layout the cloned table at the new point.
		DbTableLayoutDisp tableLayoutDisp = new DbTableLayoutDisp();
		List<Table> tables = new ArrayList<>();
		tables.add(clone);
		tableLayoutDisp.layoutTables(diagram, tables, newPoint);
	}

	@Override
	public void execute() {
		cloneTable();
	}

	private boolean isDiagramSet() {
		boolean isSet = (diagram != null);

		return isSet;
	}

	@Override
	protected void undo() {
		// After a rejected duplicate name clone is null and there is nothing to remove.
		if (clone == null) {
			return;
		}
		if (isDiagramSet()) {
			diagram.removeGlyph(clone.getDotNote());
		}

		Schema schema = clone.getSchema();

		// Remove the clone from the Schema.
		schema.remove(Table.getClassName(), clone.getName());
	}

	@Override
	protected void setProps() {
		String display = getDoPrefix() + cmdName;
		putValue(Command.NAME, "Clone Table");
		putValue(Command.SHORT_DESCRIPTION, display);
		putValue(Command.LONG_DESCRIPTION, display);
		putValue(Command.SMALL_ICON, Icons.TABLE);
	}

	@Override
	public Command duplicate() {
		Command cmdNew = new CloneTableCommand(tableToClone, diagram, this.cloneTableName, clone);
		this.cloneCommon(cmdNew);

		return cmdNew;
	}

}
