package com.seltatro.coreclasses.table.abstraction;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.list.IIdentifiableCtrl;

import java.util.List;
import java.util.Map;

/**
 * Feeds a table panel: the headers and rows of the Identifiables of one class, which columns are
 * hidden or not editable, and how an edited row is built back into an object.
 */
public interface ITableDriver
	extends IIdentifiableCtrl
{
	/**
	 * The header names; the map given to buildObject is keyed by them.
	 */
	Object[] getHeaders();

	Object[][] getDataMatrix();

	List getHiddenColumns();

	List getUneditableColumns();

	/** @return cell renderers by column */
	Map getCustomCellRenderers();

	/** @return cell editors by column */
	Map getCustomCellEditors();

	/**
	 * How many rows the visible part of the table shows.
	 */
	int getViewPortRows();

	/**
	 * Builds an object from a row, whose values are keyed by header name.
	 */
	Identifiable buildObject(Map map) throws Exception;
}
