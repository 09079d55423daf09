package com.seltatro.obdadex.command.idf;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Undoable command that removes a table, the foreign keys that name it as parent, and its glyph in
 * each diagram. Asking the user is left to the prompt commands that run it.
 */
public final class RemoveTableCmd extends Command {
	private final Database db_;
	private final Table table_;
	private final Schema schema_;
	/**
	 * Filled by execute and read by undo; a duplicate shares these lists with the command it
	 * copies.
	 */
	private List<TableGlyph> removedGlyphs_ = new ArrayList<>();
	private List<ForeignKey> removedFks_ = new ArrayList<>();

	public RemoveTableCmd(Database db, Table table) {
		db_ = db;
		table_ = table;
		// Taken when the command is built, so undo adds the table back to the same schema.
		schema_ = table.getSchema();
		setProps();
	}

	@Override
	public Command duplicate() {
		RemoveTableCmd cmd = new RemoveTableCmd(db_, table_);
		cmd.removedGlyphs_ = removedGlyphs_;
		cmd.removedFks_ = removedFks_;
		cloneCommon(cmd);
		return cmd;
	}

	/**
	 * Removes the table's glyphs, the foreign keys naming it as parent, then the table; what was
	 * removed is kept for undo.
	 */
	@Override
	public void execute() {
		// Copied first so the loop does not walk a list that removeTableGlyph may change.
		removedGlyphs_ = new ArrayList<>(table_.getTableGlyphs());
		for (TableGlyph glyph : removedGlyphs_) {
			glyph.getDiagram().getDiagramCollector().removeTableGlyph(glyph);
			table_.removeTableGlyph(glyph);
		}

		String dn = table_.getDotNote();
		// A fresh list on each execute, so running again does not record a key twice.
		removedFks_ = new ArrayList<>();
		// Keys are collected first and removed in a second loop, so the key list is not changed
		// while it is being walked.
		for (ForeignKey fk : db_.getAllForeignKeys()) {
			// Dot notes are compared ignoring case, so "S.T" and "s.t" name the same parent.
			if (fk.getParTbl().getDotNote().equalsIgnoreCase(dn)) {
				removedFks_.add(fk);
			}
		}
		// A key is stored on its child table, so it is removed there.
		for (ForeignKey fk : removedFks_) {
			fk.getChdTbl().remove(ForeignKey.getClassName(), fk.getName());
		}

		// A failed table remove is only logged; the glyphs and keys already removed stay removed.
		try {
			schema_.remove(Table.getClassName(), table_.getName());
		} catch (IllegalArgumentException e) {
			LogUtil.logErr("RemoveTableCmd.err: " + e.getMessage());
		}
	}

	@Override
	protected void setProps() {
		String display = getDoPrefix() + "Remove Table " + table_.getName();
		putValue(NAME, display);
		putValue(SHORT_DESCRIPTION, display);
		putValue(LONG_DESCRIPTION, display);
	}

	/**
	 * Adds the table back first, so each foreign key's parent exists again, then the keys and glyphs.
	 */
	@Override
	protected void undo() {
		schema_.add(table_);
		for (ForeignKey fk : removedFks_) {
			fk.getChdTbl().add(fk);
		}
		// Glyphs come back last, once the table and its keys are in place again.
		for (TableGlyph glyph : removedGlyphs_) {
			glyph.getDiagram().getDiagramCollector().addGlyph(glyph);
			table_.addGlyph(glyph);
		}
	}
}
