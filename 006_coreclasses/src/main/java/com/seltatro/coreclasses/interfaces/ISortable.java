package com.seltatro.coreclasses.interfaces;

/**
 * An Identifiable that is kept in order by its sort order.
 */
public interface ISortable
	extends Identifiable, Comparable
{
	/**
	 * The order the items are kept in.
	 */
	int getSortOrder();

	void setSortOrder(int sortOrder);
}
