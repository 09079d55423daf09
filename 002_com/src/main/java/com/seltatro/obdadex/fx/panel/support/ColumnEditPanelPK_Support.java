package com.seltatro.obdadex.fx.panel.support;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.SetProperty;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.element.naming.PkNameBldr;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the undoable command that adds or drops one column in the table's primary key.
 */
public class ColumnEditPanelPK_Support {

	/**
	 * Returns null when the column's membership does not change, or when the old column was not in
	 * the key and newIsInPk is false. The name is looked up and removed under oldColumn's name,
	 * and added under newColumn's name.
	 */
	public Command getUpdatePK_SubCmd(Table table, Column oldColumn, Column newColumn,
			boolean newIsInPk) {
		PrimaryKey oldPk = table.getPrimaryKey();

		String newColNm = newColumn.getName();

		ArrayList<String> pkColNms;

		boolean oldIsInPk = false;

		if (oldPk != null) {
			// This list is changed in place below, so whether the existing key object sees those
			// edits depends on what getKeyColumnNames returns.
			pkColNms = oldPk.getKeyColumnNames();

			oldIsInPk = isInPk(oldPk, oldColumn);
		} else {
			// With no key yet, start from an empty list so adding a column makes a one-column key.
			pkColNms = new ArrayList<String>();
		}

		// Comparing old against new membership keeps a plain rename of a key column from
		// rebuilding the key.
		if (!hasPkChanged(oldIsInPk, newIsInPk)) return null;

		if(newIsInPk) {
			pkColNms.add(newColNm);
		}
		else {
			pkColNms.remove(oldColumn.getName());
		}

		// The name is built from the edited column list, so it tracks the key's current columns.
		String newPkName = getNewPK_Name(table, pkColNms);

		// Removing the last key column leaves the table with no primary key rather than an empty
		// one.
		PrimaryKey newPk = (pkColNms.isEmpty() ? null : new PrimaryKey(newPkName, pkColNms));

		return new SetProperty(table, oldPk, newPk);
	}

	/**
	 * A null column, or one with a null name, counts as not in the key.
	 */
	private boolean isInPk(PrimaryKey pk, Column column) {
		String columnNm = (column != null ? column.getName() : null);

		boolean isInPk = false;

		if(columnNm != null) {
			isInPk = pk.containsColumnName(columnNm);
		} 

		return isInPk;
	}

	private String getNewPK_Name(Table table, List pkColNms) {
		PkNameBldr pkNmBldr;
		// The cast assumes the builder registered under "PkNameBldr" is a PkNameBldr; any other
		// type throws ClassCastException.
		pkNmBldr = (PkNameBldr)DbwNameBldrSvr.instance().getNameBldr("PkNameBldr");

		return pkNmBldr.getFormedName(table.getName(), pkColNms);
	}

	private boolean hasPkChanged(boolean oldIsInPk, boolean newIsInPk) {
		return (oldIsInPk != newIsInPk);
	}

}
