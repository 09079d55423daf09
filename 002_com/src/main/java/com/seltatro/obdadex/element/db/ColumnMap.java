package com.seltatro.obdadex.element.db;

import com.seltatro.coreclasses.interfaces.Identifiable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/** A map customized for common Column manipulations. 
 * <p>When {@link #useManualSort_} is false (the default), the Column
 * will be returned in the TreeMap's natural order, i.e. sorted
 * by name, ignoring case.
 * <p>
 * When {@link #useManualSort_} is true, the user can organize the columns as they wish using
 * {@link #sortedList_}. Keys and Values are returned by the respective methods to match the sorted list. 
 * */
public final class ColumnMap extends TreeMap {
	/**
	 * Holds the Column values. put, remove and clear keep it in step with the map even while
	 * manual sort is off.
	 */
	private List sortedList_ = new ArrayList();
	private boolean useManualSort_ = false;
	private boolean manualSortInitialized_ = false;
	
	public ColumnMap() {
		// Keys compare ignoring case, so "ID" and "id" are the same column.
		super(String.CASE_INSENSITIVE_ORDER);
	}
	
	/** Can be used to set initial order of columns. */
	public void setSortedList(List sortedList) { sortedList_ = sortedList; manualSortInitialized_ = true; }
	public void setUseManualSort(boolean b) { 
		useManualSort_ = b; 
		// create initial list if not yet set up
		if (useManualSort_ && (!manualSortInitialized_)) 
			initManualSortList();
		
	}
	public boolean getUseManualSort() { return useManualSort_; }

	/** Moves the column to newPos of the manual sort list; other columns keep their order. */
	public void setColumnPostion(Column column, int newPos) {
		if (!manualSortInitialized_)
			initManualSortList();
		int colPos = getColumnPos(column);
		if (colPos > -1) {
			// Removing first means the clamp uses the shortened list: moving a in [a, b, c] to 9
			// gives [b, c, a]. A negative newPos throws.
			Object col = sortedList_.remove(colPos);
			sortedList_.add(Math.min(newPos, sortedList_.size()), col);
		}
	}
	
	/**
	 * values() reads useManualSort_. When manual sort is already on, as when called from
	 * setUseManualSort, this copies sortedList_ in the order put added the columns. When it is
	 * off, this copies the map's case-insensitive name order.
	 */
	private void initManualSortList() {
		sortedList_ = new ArrayList(values());
		manualSortInitialized_ = true;
	}
	
	/** Replaces a column with its updated version. */
	public void updateIdf(Identifiable prev, Identifiable newChild) {
		// replace in place so the manual sort order is preserved
		int colPos = getColumnPos((Column)prev);
		if (colPos > -1) {
   		   sortedList_.add(colPos, newChild);
		}
		else sortedList_.add(newChild);
		// The insert above pushed prev one place right, so removing prev leaves newChild at prev's
		// old index. The put below then finds newChild by name and keeps that spot.
		sortedList_.remove(prev);
		// puts the new value under its name
		put(newChild.getName(), newChild);
		// remove the previous value if the name has changed (as it is not a true replace)
		if (!prev.getName().equalsIgnoreCase(newChild.getName())) 
		   remove(prev.getName());
	}
	
	public Object put(Object name, Object column) {
		Object ret = super.put(name, column);
		//
		// Manipulate manual sort list.
		//
		int colPos = getColumnPos(column);
		if (colPos > -1) {
		   // Replacing a same-named column keeps its manual position instead of moving it to the
		   // end.
		   sortedList_.remove(colPos);
		   sortedList_.add(colPos, column);
		} else {
		   sortedList_.add(column);
		}
		return ret;
	}
	
	public Object remove(Object name) {
		Object ret = super.remove(name);
		// If the name was absent, ret is null and the list is unchanged.
		sortedList_.remove(ret);
		return ret;
	}
	
	public void clear() {
		super.clear();
		sortedList_.clear();
	}
	
	/** Returns keys in ordered fashion. */
	public Set keySet() {
		if (getUseManualSort()) {
			// A new set built from the columns' own names, so changing it does not change the map.
			Set ret = new LinkedHashSet();
			for (Iterator iterator = sortedList_.iterator(); iterator.hasNext();) {
				Column col = (Column) iterator.next();
				ret.add(col.getName());
			}
			return ret;
		} else {
			return super.keySet();	
		}
	}
		
	/** Returns values in ordered fashion. */
	public Collection values() {
		if (getUseManualSort()) {
			// This is the live list, so changes made through it change the manual order directly.
			return sortedList_;
		}
		else {
			return super.values();
		}
	}
	
	/**
	 * The match ignores case to agree with the map's key order; with duplicate names the last
	 * match wins.
	 */
	private int getColumnPos(Object value) {
		int ret = -1;
		String colNm = ((Column)value).getName();
		Column curCol;
		int c = 0;
		for (Iterator iterator = sortedList_.iterator(); iterator.hasNext();) {
			curCol = (Column) iterator.next();
			if (colNm.equalsIgnoreCase(curCol.getName()))
				ret = c;
			c++;
		}
		return ret;
	}
	
}
