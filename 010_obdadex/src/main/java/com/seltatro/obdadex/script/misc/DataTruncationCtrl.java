/*
 * Builds a warning that lists the columns whose design length is smaller than their server length.
 * It walks the table and column pairs already matched by the given RenameScriptUtil. recalculate
 * must run before getWarning, which returns null until then and also when no column gets shorter.
 */
package com.seltatro.obdadex.script.misc;

import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.builder.RenameScriptUtil;
import com.seltatro.obdadex.script.pair.ColumnPair;
import com.seltatro.obdadex.script.pair.TablePair;

import java.util.List;

public class DataTruncationCtrl {
	private RenameScriptUtil renameScriptUtil_ = null;
	private String warning_ = null;
	
	public DataTruncationCtrl(RenameScriptUtil renUtil) {
		renameScriptUtil_ = renUtil;
	}
	public String getWarning() { return warning_; }
	
	public void recalculate() {
		StringBuffer buf = new StringBuffer();
		List<TablePair> tblPairs = renameScriptUtil_.getTablePairs(false);
		for (TablePair pair : tblPairs) {
			Table designTbl = pair.getDesignTable();
			List<ColumnPair> colPairs = renameScriptUtil_.getColumnPairs(designTbl, false);
			for (ColumnPair colPair : colPairs) {
				Column svrCol = colPair.getSvrColumn();
				Column designCol = colPair.getDesignColumn();
				Integer svrLen = svrCol.getLength();
				Integer designLen = designCol.getLength();
				// A column with no length on either side is skipped.
				if ((svrLen != null) && (designLen != null)) {
					// Only a strictly smaller design length counts. Server 50 and design 30 gives
					// a line like "    <table dot note>.<column> from 50 to 30", while equal
					// lengths add nothing.
					boolean designHasLessCapacity = (designLen < svrLen) == true;
					if (designHasLessCapacity) {
						String dotNote = designTbl.getDotNote() + "." + designCol.getName();
						String msg = "    " + dotNote + " from " + svrLen + " to " + designLen + "\n";
						buf.append(msg);
					}
				}
			}
		}
		if (buf.length() > 0) {
			warning_ = "WARNING: The length of the following columns will be reduced:\n" + buf.toString() + "Data in these columns may be truncated or lost.";
		} else {
			// Reset so that a warning from an earlier run does not survive a run that finds
			// nothing.
			warning_ = null;
		}
	}
}
