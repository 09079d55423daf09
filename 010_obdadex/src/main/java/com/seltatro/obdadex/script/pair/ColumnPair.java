/*
 * Pairs a server column with a design column and keeps the design table they belong to. The
 * table's dot note is passed to BasicIdfPair as the parent note, and most queries are forwarded to
 * that pair. DataTruncationCtrl reads both columns from these pairs to compare their lengths.
 */
package com.seltatro.obdadex.script.pair;

import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Table;

public class ColumnPair implements IIdfPair {
	private Table tblDesign_ = null;
	private BasicIdfPair basicPair_ = null;
	
	/**
	 * designTbl must not be null, because its dot note is read here.
	 */
	public ColumnPair(Table designTbl, Column svrCol, Column designCol) {
		tblDesign_ = designTbl;
		basicPair_ = new BasicIdfPair(svrCol, designCol, tblDesign_.getDotNote());
	}
	/**
	 * Casts the stored Identifiable back to Column. A non-Column object would throw
	 * ClassCastException.
	 */
	public Column getSvrColumn() { return (Column)getSvrIdf(); }
	public Column getDesignColumn() { return (Column)getDesignIdf(); }
	/**
	 * Returns the table given at construction, not one taken from either column.
	 */
	public Table getDesignTable() { return tblDesign_; }
	
	// IIdfPair
	public Identifiable getSvrIdf() { return basicPair_.getSvrIdf(); }
	public Identifiable getDesignIdf() { return basicPair_.getDesignIdf(); }
	public String getDisplayClzNm() { return basicPair_.getDisplayClzNm(); }
	public String getDisplayClzPlural() { return basicPair_.getDisplayClzPlural(); }
	public String getClz() { return basicPair_.getClz(); }
	public String toString() { return basicPair_.toString(); }
	public String getName() { return basicPair_.getName(); }
	public boolean getWasRenamed(boolean wantFriendlyOut) { return basicPair_.getWasRenamed(wantFriendlyOut); }
	public boolean getHasNull() { return basicPair_.getHasNull(); }
	/**
	 * Column pairs always report not transferred.
	 */
	public boolean getWasTransferred() { return false; }
}
