package com.seltatro.obdadex.jdbc.db;

/**
 * Holds the outcome of one SQL command: its text, the result table, a message, the elapsed time
 * and a status. Every field is mutable and nothing is synchronized.
 */
public class SqlResult{
	
	private String cmdText_;
	/**
	 * Starts as the shared empty matrix rather than null, so a reader gets a table even before the
	 * command has run.
	 */
	private Object[][] headersAndData_ = SqlHelper.getEmptyDataMatrix();
	private String msg_ = "";
	private long elapsedMilliSec_ = 0;
	/**
	 * Holds one of the four status constants below. The setter accepts any int, so a value outside
	 * 0 to 3 is simply stored.
	 */
	private int statusId_ = NOT_RUN_STATUS;
	private boolean hadNullResultSet_ = false;
	
	public static final int NOT_RUN_STATUS = 0;
	public static final int RUNNING_STATUS = 1;
	public static final int SUCCEEDED_STATUS = 2;
	public static final int FAILED_STATUS = 3;
	
	
	/**
	* Creates a SqlResult object containing the SQL command, results Object, messages, elapsed milliseconds and a status.
	* 
	* @param cmdText SQL statement.
	*/
	public SqlResult(String cmdText){
		cmdText_ = cmdText;
	}
	
	/**
	* returns the SQL as a string
	* 
	* @return the SQL string
	*/
	public String getCmdString(){
		return cmdText_;
	}
	
	/**
	* Set boolean for NULL result sets
	* 
	* @param hadNullResultSet true if a result set is null
	*/
	public void setHadNullResultSet(boolean hadNullResultSet){
		hadNullResultSet_ = hadNullResultSet;
	}
	
	/**
	* Check if a null Result Set was returned
	* 
	* @return true if result set is null
	*/
	public boolean getHadNullResultSet(){
		return hadNullResultSet_;
	}
	
	/**
	* Set status id
	* 
	* @param statusId one of the status constants
	*/
	public void setStatusId(int statusId){
		statusId_ = statusId;
	}
	
	/**
	* get status id
	* 
	* @return statusId
	*/
	public int getStatusId(){
		return statusId_;
	}
	
	/**
	* time in milliseconds 
	* 
	* @return time in milliSeconds.
	*/
	public long getElapsedMilliSec(){
		return elapsedMilliSec_;
	}
	
	/**
	* Set time in milliseconds for SQL execution
	* @param elapsedMilliSec_ time in milliseconds
	*/
	public void setElapsedMilliSec(long elapsedMilliSec_){
		this.elapsedMilliSec_ = elapsedMilliSec_;
	}

	/**
	* get result table with headers and data.
	*@return result table
	*/
	public Object[][] getHeadersAndData(){
		return headersAndData_;
	}

	/**
	 * set result table with headers and data.
	 * @param headersAndData 2D object array for result table
	 */
	public void setHeadersAndData(Object[][] headersAndData){
		// Keeps the caller's array as given, so later changes to that array show up through this
		// result.
		headersAndData_ = headersAndData;
	}

	/**
	* get messages such as number of row updates.
	* @return message string
	*/
	public String getMsg(){
		return msg_;
	}

	/**
	* set messages such as number of row updates.
	*@param msg message string
	*/
	public void setMsg(String msg){
		msg_ = msg;
	}
	
	/**
	* check if fail status
	*@return true if failed status
	*/
	public boolean getHasFailed(){
		// Only FAILED_STATUS counts as failed, so NOT_RUN_STATUS and RUNNING_STATUS both return
		// false here.
		return getStatusId() == FAILED_STATUS;
	}	
}
