/*
 * Builds a warning about columns whose length will shrink. recalculate walks each table pair from
 * the rename helper, then each column pair of that design table, and compares server and design
 * lengths. The result stays in warning_ until the next recalculate call, and getWarning just reads
 * it.
 */
package com.seltatro.obdadex.script.misc;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.script.builder.RenameScriptUtil;
import com.seltatro.obdadex.script.pair.ColumnPair;
import com.seltatro.obdadex.script.pair.TablePair;

import java.util.Iterator;
import java.util.List;

/**
 *	Reduced data length warning
 */

public class DataTruncationCtrl {
	/**
	 * Supplies the table and column pairs; it is set only by the constructor.
	 */
	private RenameScriptUtil renameScriptUtil_= null;

	/**
	 * Stays null before the first recalculate and after any run that finds no shorter column.
	 */
	private String warning_ = null;


	/**
	 * Constructor
	 */
	public DataTruncationCtrl(RenameScriptUtil renameScriptUtil) {
		renameScriptUtil_ = renameScriptUtil;
	}

	/**
	 * Returns the warning
	 */
	public String getWarning() { return warning_; }

	/**
	 * Performs re-calculate
	 */
	public void recalculate() {

		StringBuffer sb = new StringBuffer();

		//-Compute Warnings
		List tblPairs = renameScriptUtil_.getTablePairs(false);
		Iterator itTblPairs = tblPairs.iterator();
		while(itTblPairs.hasNext()){
			TablePair tblPair = (TablePair)itTblPairs.next();
			Table designTbl = tblPair.getDesignTable();

			List colPairs = renameScriptUtil_.getColumnPairs(designTbl, false);
			Iterator itColPairs = colPairs.iterator();
			while(itColPairs.hasNext()){
				ColumnPair colPair = (ColumnPair)itColPairs.next();
				Column serverCol = colPair.getSvrColumn();
				Column designCol = colPair.getDesignColumn();

				Integer serverLength = serverCol.getLength();
				Integer designLength = designCol.getLength();

				// A column missing a length on either side is skipped.
				if(serverLength != null && designLength != null){
					boolean isShorter = designLength.intValue() < serverLength.intValue();
					if(isShorter){
						String colDotNote = designTbl.getDotNote() + "." + designCol.getName();
						// For example, server length 100 and design length 50 add the line "
						// <table dot note>.<column> from 100 to 50".
						sb.append("    "+ colDotNote +" from "+ serverLength + " to " + designLength +"\n");
					}
				}
			}
		}

		// An empty buffer means no column shrinks, so any earlier warning is cleared.
		if(sb.length() > 0)
			warning_ = "WARNING: The length of the following columns will be reduced:\n" 
			+ sb.toString() +"Data in these columns may be truncated or lost.";
		else
			warning_ = null;
	}
}
