/*
 * Pairs an ITestResult with a JDBC Connection and forwards getDetail, getPassed, getSummary and
 * toString to that result, but does not itself implement ITestResult.
 */
package com.seltatro.coreclasses.db;

import com.seltatro.coreclasses.interfaces.ITestResult;

import java.sql.Connection;

//consisting of ITestResult and a Connection
public class ConnectionResult{
	private ITestResult basicResult_;
	private Connection conn_ = null;
	
	public ConnectionResult(ITestResult basicResult, Connection conn){
		this.basicResult_ = basicResult;
		this.conn_ = conn;
	}
	
	//public methods
	public Connection getConnection(){
		// Returns the stored connection exactly as given to the constructor, which may be null.
		return this.conn_;
	}
	
	public String getDetail(){
		return this.basicResult_.getDetail();
	}
	
	public boolean getPassed(){
		return this.basicResult_.getPassed();
	}
	
	public String getSummary(){
		return this.basicResult_.getSummary();
	}
	
	//overrides
	public String toString(){
		return this.basicResult_.toString();
	}
	
}
