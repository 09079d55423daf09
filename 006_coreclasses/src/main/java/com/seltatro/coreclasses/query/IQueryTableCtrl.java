package com.seltatro.coreclasses.query;

import com.seltatro.coreclasses.dataEntry.IDataEditPanel;

import java.util.List;

/**
 * Runs the query of a query table, and edits and deletes its rows.
 */
public interface IQueryTableCtrl
{
	/**
	 * The rows of the result for the given identifier IDs, one array of cell values each.
	 */
	Object[][] doQuery(List identifierIDs) throws Exception;

	IDataEditPanel getEditTuplePanel(int rowIdx) throws Exception;

	/** @return the number of rows deleted */
	int deleteTuples(int[] idWrapper) throws Exception;

	IQueryParameterCtrl getQueryParameterCtrl();

	String getIdName();

	String getTupleDisplayName();
}
