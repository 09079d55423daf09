/*
 * Records one SQL command and the outcome of running it: a status from the four *_STATUS
 * constants, elapsed milliseconds, a message, a result matrix and whether the result set was null.
 * Everything except the command text is set after construction; a new instance starts at
 * NOT_RUN_STATUS with an empty message and the matrix from SqlHelper.getEmptyDataMatrix.
 */
package com.seltatro.coreclasses.db;

public class SqlResult{
	private String cmdText_;
	private Object[][] headersAndData_ = SqlHelper.getEmptyDataMatrix();
	private String msg_ = "";
	private long elapsedMilliSec_ = 0L;
	private int statusId_ = NOT_RUN_STATUS;
	private boolean hadNullResultSet_ = false;
	
	public static final int NOT_RUN_STATUS = 0;
	public static final int RUNNING_STATUS = 1;
	public static final int SUCCEEDED_STATUS = 2;
	public static final int FAILED_STATUS = 3;
	
	public SqlResult(String cmdText){
		this.cmdText_ = cmdText;
	}
	
	//public methods
	public String getCmdString(){
		return this.cmdText_;
	}
	
	public void setHadNullResultSet(boolean has){
		this.hadNullResultSet_ = has;
	}
	
	public boolean getHadNullResultSet(){
		return this.hadNullResultSet_;
	}
	
	public void setStatusId(int statusId){
		this.statusId_ = statusId;
	}
	
	public int getStatusId(){
		return this.statusId_;
	}
	
	public long getElapsedMilliSec(){
		return this.elapsedMilliSec_;
	}
	
	public void setElapsedMilliSec(long elapsedMilliSec){
		this.elapsedMilliSec_ = elapsedMilliSec;
	}
	
	public Object[][] getHeadersAndData(){
		return this.headersAndData_;
	}
	
	public void setHeadersAndData(Object[][] headersAndData){
		this.headersAndData_ = headersAndData;
	}
		
	public String getMsg(){
		return this.msg_;
	}
	
	public void setMsg(String msg){
		this.msg_ = msg;
	}
	
	//computed properties
	public boolean getHasFailed(){
		return this.getStatusId() == FAILED_STATUS;
	}

}
