package com.seltatro.coreclasses.interfaces;

import java.util.List;
import java.util.Set;

/**
 * ISortable items looked up by name; values gives them in sort order.
 */
public interface IOrderedMap
{
	ISortable get(String name);

	Set keySet();

	int size();

	void add(ISortable element);

	void addAtStart(ISortable element);

	void updateItem(ISortable before, ISortable after);

	void remove(String elementName);

	/**
	 * In sort order, unlike keySet, whose order is not given.
	 */
	List values();
}
