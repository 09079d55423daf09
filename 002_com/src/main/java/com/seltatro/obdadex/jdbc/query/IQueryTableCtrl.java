package com.seltatro.obdadex.jdbc.query;

import com.seltatro.coreclasses.dataEntry.IDataEditPanel;

import java.util.List;

/**
 * Drives a query table: it runs the query, edits rows, deletes rows, and names the id column and
 * the display label.
 */
public interface IQueryTableCtrl{	

	/**
	* Builds a 2D object array to be used as the result table when all user-specified parameters have been compiled into identifierIDs.
	*
	*@param identifierIDs list of ids learnt from table selection
	*@return 2D object array for use in QueryTable
	*/
	Object[][] doQuery(List identifierIDs) throws Exception;
	
	/**
	* Builds appropriate dataEditable panel.
	* 
	* @param rowIdx row to edit
	* @return dataEditable panel.
	*/
	IDataEditPanel getEditTuplePanel(int rowIdx) throws Exception;
	
	/**
	* Deletes tuples where param IDs are found
	* @param idWrapper ids of the tuples to delete
	* @return result count
	*/
	int deleteTuples(int[] idWrapper) throws Exception;
	
	/**
	* Returns the control governing the query preset, if any.
	* @return paramCtrl or null if inapplicable.
	*/
	IQueryParameterCtrl getQueryParameterCtrl();
	
	/**
	* Returns the column name to select identifierIDs.
	* @return idColumn
	*/
	String getIdName();
	
	/**
	*@return tuple name i.e "Movies"
	*/
	String getTupleDisplayName();
	
}
