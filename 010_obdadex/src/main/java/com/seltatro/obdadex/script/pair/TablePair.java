/*
 * Pairs a server table with a design table through a BasicIdfPair and exposes them as Tables,
 * Identifiables and Collectors. It adds a transferred flag that callers set. Both the name and the
 * sort order come from the design table's dot note, or from the server table's when the design
 * side is null.
 */
package com.seltatro.obdadex.script.pair;

import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.LogUtil;

public class TablePair implements IIdfPair, Comparable, ICollPair {
	private BasicIdfPair basicPair_;
	/**
	 * false until setWasTransferred is called.
	 */
	private boolean transferred_;
	
	public TablePair(Table svrTbl, Table designTbl) {
		basicPair_ = new BasicIdfPair(svrTbl, designTbl, null);
	}
	public void setWasTransferred(boolean flag) { transferred_ = flag; }
	public Table getSvrTable() { return (Table)getSvrIdf(); }
	public Table getDesignTable() { return (Table)getDesignIdf(); }
	
	// IIdfPair
	public Identifiable getSvrIdf() { return basicPair_.getSvrIdf(); }
	public Identifiable getDesignIdf() { return basicPair_.getDesignIdf(); }
	
	// ICollPair
	public Collector getSvrColl() { return (Collector)basicPair_.getSvrIdf(); }
	public Collector getDesignColl() { return (Collector)basicPair_.getDesignIdf(); }
	
	public String getDisplayClzNm() { return basicPair_.getDisplayClzNm(); }
	public String getDisplayClzPlural() { return basicPair_.getDisplayClzPlural(); }
	public String getClz() { return basicPair_.getClz(); }
	public String toString() { return basicPair_.toString(); }
	
	// Comparable
	public int compareTo(Object obj) {
		int result = 0;
		if (obj instanceof TablePair) {
			String otherName = ((TablePair)obj).getName();
			result = getName().compareTo(otherName);
		} else {
			LogUtil.logErr("TablePair.compare to differnt object: " + obj.toString());
		}
		return result;
	}
	/**
	 * The design side wins. With design null and server "a.t", the name is "a.t". If both sides
	 * are null, getSvrTable().getDotNote() throws NullPointerException.
	 */
	public String getName() { 
		if (getDesignTable() != null) {
			return getDesignTable().getDotNote();
		}
		return getSvrTable().getDotNote(); 
	}
	public boolean getWasRenamed(boolean friendlyOut) { return basicPair_.getWasRenamed(friendlyOut); }
	public boolean getHasNull() { return basicPair_.getHasNull(); }
	public boolean getWasTransferred() { return transferred_; }
}
