package com.seltatro.obdadex.fx.command;

import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.element.naming.FkNameBldr;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.fx.GuiMessageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a foreign key from the parent table's primary key to the child table, adding any missing
 * key columns to the child table first. Undo removes the key, then the columns it added.
 */
public final class AddFkFromPk extends Command {
	/**
	 * Title shared by every error message this command shows.
	 */
	private static final String INVALID_TITLE = "Invalid Command";

	private final Database db_;
	private final Table childTable_;
	private final Table parentTable_;
	private final FkNameBldr fkNmBldr_;
	/** Columns added to the child table on do. */
	private List<Column> addedColumns_ = new ArrayList<>();
	/** The foreign key added on do, null when none was added. */
	private ForeignKey addedFk_ = null;

	/**
	 * The name builder comes from the shared builder server at construction, and duplicates build
	 * their own the same way.
	 */
	public AddFkFromPk(Database db, Table childTable, Table parentTable, CommandChain cmdChain) {
		db_ = db;
		childTable_ = childTable;
		parentTable_ = parentTable;
		fkNmBldr_ = DbwNameBldrSvr.instance().getFkNameBldr();
		setCommandChain(cmdChain);
		setProps();
	}

	@Override
	public Command duplicate() {
		AddFkFromPk cmd = new AddFkFromPk(db_, childTable_, parentTable_, getCommandChain());
		// The copy shares this command's record of what was added, so undoing either one removes
		// the same columns and key. execute gives its own command a fresh list, so re-running one
		// does not change the other's record.
		cmd.addedColumns_ = addedColumns_;
		cmd.addedFk_ = addedFk_;
		cloneCommon(cmd);
		return cmd;
	}

	@Override
	public void execute() {
		// Cleared on each run, so undo removes only what this run added. An early return leaves
		// nothing to undo.
		addedColumns_ = new ArrayList<>();
		addedFk_ = null;
		if (!isParentPkValid()) {
			GuiMessageHelper.showInputErrMsg(null, INVALID_TITLE,
					"The parent table needs a primary key (" + parentTable_.getName() + ")");
			return;
		}
		// Only one foreign key between the parent and this child table.
		if (getFkAlreadyExists()) {
			GuiMessageHelper.showInputErrMsg(null, INVALID_TITLE,
					"A foreign key already exists for the parent table: " + parentTable_.getName());
			return;
		}
		List<StringPair> pkColNms = new ArrayList<>();
		// Runs first: fills pkColNms, which the foreign key is built from.
		List<Column> newColumns = getPkColumns(pkColNms);
		ForeignKey fk;
		// A key that cannot be built is reported and the command stops. Columns are added only
		// after this step, so a failure here leaves the child table unchanged.
		try {
			fk = getForeignKey(pkColNms);
		} catch (IllegalArgumentException e) {
			GuiMessageHelper.showInputErrMsg(null, INVALID_TITLE, e.getMessage());
			return;
		}
		// Columns go in before the key, so the key's child columns are already in the table when
		// the key is added.
		for (Column column : newColumns) {
			// A column whose add fails is reported and left out of the record, so undo does not
			// remove it. The remaining columns and the key are still tried.
			if (isAdded(childTable_.add(column))) {
				addedColumns_.add(column);
			}
		}
		if (isAdded(childTable_.add(fk))) {
			addedFk_ = fk;
		}
	}

	/**
	 * Shows a failed result to the user and returns whether the result passed.
	 */
	private static boolean isAdded(ITestResult result) {
		if (!result.getPassed()) {
			GuiMessageHelper.showInputErrMsg(null, result);
		}
		return result.getPassed();
	}

	/**
	 * Removes the foreign key before the columns it uses.
	 */
	@Override
	protected void undo() {
		if (addedFk_ != null) {
			childTable_.remove(ForeignKey.getClassName(), addedFk_.getName());
		}
		// Columns are removed in the reverse of the order they were added.
		for (int i = addedColumns_.size() - 1; i >= 0; --i) {
			childTable_.remove(Column.getClassName(), addedColumns_.get(i).getName());
		}
	}

	private boolean isParentPkValid() {
		PrimaryKey parentPk = parentTable_.getPrimaryKey();
		// A key with no columns counts as missing. The later steps need at least one key column,
		// because getForeignKey reads the first pair.
		return parentPk != null && !parentPk.getKeyColumnNames().isEmpty();
	}

	private boolean getFkAlreadyExists() {
		// Dot notations are compared ignoring case. Foreign keys with no parent table never count
		// as a match.
		String parentDn = parentTable_.getDotNote();
		for (ForeignKey fk : childTable_.getForeignKeys()) {
			if (fk.getParTbl() != null && fk.getParTbl().getDotNote().equalsIgnoreCase(parentDn)) {
				return true;
			}
		}
		return false;
	}

	private ForeignKey getForeignKey(List<StringPair> pkColNms) {
		// The parent link column is the child's column for the first key column.
		String linkColNm = pkColNms.get(0).getStrB();
		// The temporary key has the same parts as the final key. Only the name differs, so the
		// name is formed from the real key's contents.
		ForeignKey tempFk = new ForeignKey("tempFk", parentTable_, childTable_, pkColNms,
				ForeignKey.NO_ACTION, ForeignKey.NO_ACTION, "",
				ForeignKey.getDefaultCardinality(ForeignKey.PARENT_ID),
				ForeignKey.getDefaultCardinality(ForeignKey.CHILD_ID), linkColNm);
		// The builder needs a key to form the name from.
		String fkName = fkNmBldr_.getFormedName(tempFk);
		return new ForeignKey(fkName, parentTable_, childTable_, pkColNms,
				ForeignKey.NO_ACTION, ForeignKey.NO_ACTION, "",
				ForeignKey.getDefaultCardinality(ForeignKey.PARENT_ID),
				ForeignKey.getDefaultCardinality(ForeignKey.CHILD_ID), linkColNm);
	}

	/**
	 * Pairs each parent key column with its child column, in parent key order, and returns the
	 * columns the child table lacks.
	 */
	private List<Column> getPkColumns(List<StringPair> pkColNms) {
		List<Column> newColumns = new ArrayList<>();
		// A child table with no primary key gets an empty list, so none of its columns counts as a
		// key column.
		PrimaryKey childPk = childTable_.getPrimaryKey();
		List<String> childPkNms = childPk != null ? childPk.getKeyColumnNames() : new ArrayList<>();

		for (String parentColNm : parentTable_.getPrimaryKey().getKeyColumnNames()) {
			String childColNm = null;
			boolean isChdPk = false;
			// Matches ignore case, and the first matching column outside the child's key wins. For
			// example, parent key column "id" and a child non-key column "ID" give the pair (id,
			// ID) and no new column.
			for (String colNm : childTable_.getKeys(Column.getClassName())) {
				if (parentColNm.equalsIgnoreCase(colNm)) {
					isChdPk = childPkNms.stream().anyMatch(pkNm -> pkNm.equalsIgnoreCase(colNm));
					// A same-named column already in the child's key is not taken.
					if (!isChdPk) {
						childColNm = colNm;
						break;
					}
				}
			}
			// isChdPk keeps the result of the last same-named column checked. It is true only when
			// no usable column was found and a same-named column is in the child's key.
			if (childColNm != null) {
				pkColNms.add(new StringPair(parentColNm, childColNm));
			} else if (isChdPk) {
				// The column is in the child's key: add one named parent table + separator + column.
				String newNm = parentTable_.getName() + fkNmBldr_.getSeparator() + parentColNm;
				newColumns.add(copyColumn(parentColNm, newNm));
				pkColNms.add(new StringPair(parentColNm, newNm));
			} else {
				// No same-named column exists, so a copy with the parent's column name is added.
				newColumns.add(copyColumn(parentColNm, parentColNm));
				pkColNms.add(new StringPair(parentColNm, parentColNm));
			}
		}
		return newColumns;
	}

	private Column copyColumn(String parentColNm, String newNm) {
		Column original = parentTable_.getColumn(parentColNm);
		// Data type, length, scale, comment, signed flag and enum list come from the parent
		// column. The two flags and the empty string are fixed values, not copied.
		return new Column(newNm, original.getDataTypeId(), original.getLength(), true, false, "",
				original.getScale(), original.getComment(), original.getSignedFlag(), original.getEnumCsv());
	}

	@Override
	protected void setProps() {
		// The same text serves as the name and as both descriptions.
		String display = getDoPrefix() + "Add Foreign Key: " + parentTable_.getSchemaBracket();
		putValue(NAME, display);
		putValue(SHORT_DESCRIPTION, display);
		putValue(LONG_DESCRIPTION, display);
	}
}
