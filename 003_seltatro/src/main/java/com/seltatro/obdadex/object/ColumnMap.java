package com.seltatro.obdadex.object;

import com.seltatro.coreclasses.interfaces.Identifiable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Gets a map to list of columns.
 * Specially made so listed columns are in same order
 * as they were inserted into the map.
 */
public final class ColumnMap extends TreeMap {

	/**
	 * Kept in step with the map on every put and remove, even while manual sort is off, so turning
	 * it on later can expose the tracked insert order.
	 */
	private List sortedList_ = new ArrayList();
	private boolean useManualSort_ = false;
	private boolean manualSortInitialized_ = false;

	public ColumnMap() {
		super(String.CASE_INSENSITIVE_ORDER);
	}

	/** Sets the underlying sorted list of columns. */
	public void setSortedList(List sortedList) {
		sortedList_ = sortedList;
		manualSortInitialized_ = true;
	}

	/**
	 * @param useManualSort whether to use manual sort, so order of inserted into ColumnMap is maintained.
	 */
	public void setUseManualSort(boolean useManualSort) {
		useManualSort_ = useManualSort;
		// The list is rebuilt from the map's current values only when setSortedList has never been
		// called; that rebuilt list follows key order.
		if (useManualSort_ && !manualSortInitialized_) {
			this.initManualSortList();
		}
	}

	/**
	 * Gets whether to use manual sort, so order of inserted into ColumnMap is maintained.
	 */
	public boolean getUseManualSort() {
		return useManualSort_;
	}

	private void initManualSortList() {
		sortedList_ = new ArrayList(this.values());
		manualSortInitialized_ = true;
	}

	/**
	 * Replaces an old identifiable with a new one, keeping its position.
	 */
	public void updateIdf(Identifiable oldIdf, Identifiable newIdf) {
		// Drop any other column already held under the new name, as the map entry will be replaced:
		if (!oldIdf.getName().equalsIgnoreCase(newIdf.getName())) {
			sortedList_.remove(super.get(newIdf.getName()));
		}

		// Get position of old column:
		int oldPos = this.getColumnPos((Column)oldIdf);

		// Insert new column at the old position:
		if (oldPos > -1) {
			// The new entry goes in before the old one is removed; remove uses equals, so it drops
			// the first matching Column, which here is the new one if the two are equal.
			sortedList_.add(oldPos, newIdf);
		}
		else {
			sortedList_.add(newIdf);
		}
		sortedList_.remove(oldIdf);

		// Add new column:
		put(newIdf.getName(), newIdf);

		// Remove old column:
		if (!oldIdf.getName().equalsIgnoreCase(newIdf.getName())) {
			remove(oldIdf.getName());
		}
	}

	/**
	 * Inserts column into the map with the column insert order kept,
	 * replacing if necessary.
	 */
	public Object put(Object key, Object value) {
		// Values must be Columns, since the position lookup casts them.
		Object obj = super.put(key, value);

		// Get position of old column:
		int oldPos = this.getColumnPos(value);

		// Do insert:
		if (oldPos > -1) {
			// Swapping in place keeps the first insert position when a name is put again, in any
			// letter case.
			sortedList_.remove(oldPos);
			sortedList_.add(oldPos, value);
		}
		else {
			sortedList_.add(value);
		}
		return obj;
	}

	/**
	 * Removes a column from the map.
	 * This also properly removes for the sorted list.
	 */
	public Object remove(Object key) {
		Object obj = super.remove(key);
		// Removes by equals, so the first equal Column in the list goes; a missing key passes null
		// and changes nothing.
		sortedList_.remove(obj);
		return obj;
	}

	/**
	 * Removes all columns from the map and the sorted list.
	 */
	public void clear() {
		super.clear();
		sortedList_.clear();
	}

	/**
	 * Gets a set of all of the unique keys in the map.
	 * This will be sorted in insert order when manual sort is used.
	 */
	public Set keySet() {
		if (this.getUseManualSort()) {
			Set sortedSet = new LinkedHashSet();
			Iterator it = sortedList_.iterator();
			while (it.hasNext()) {
				Column column = (Column)it.next();
				sortedSet.add(column.getName());
			}
			return sortedSet;
		}
		else {
			return super.keySet();
		}
	}

	/**
	 * Gets the number of column in the map as an integer.
	 */
	public int size() {
		if (this.getUseManualSort()) {
			return sortedList_.size();
		}
		else {
			return super.size();
		}
	}

	/**
	 * Gets the columns in this map, in insert order when manual sort is used.
	 */
	public Collection values() {
		if (this.getUseManualSort()) {
			// The live list is returned, so changes through it bypass the map.
			return sortedList_;
		}
		else {
			return super.values();
		}
	}

	/**
	 * Gets this column's position in the map.
	 */
	private int getColumnPos(Object colObj) {
		int pos = -1;
		String findName = ((Column)colObj).getName();
		Iterator it = sortedList_.iterator();
		int count = 0;
		while (it.hasNext()) {
			String name = ((Column)it.next()).getName();
			if (findName.equalsIgnoreCase(name)) {
				// Keeps the last match, so with duplicate names the later position wins.
				pos = count;
			}
			count++;
		}
		return pos;
	}

}
