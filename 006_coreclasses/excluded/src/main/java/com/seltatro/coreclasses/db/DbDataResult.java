/*
 * Bundles a query's data matrix and a flag for whether the result set was null with an
 * ITestResult, and passes getDetail, getPassed, getSummary and toString straight to that result.
 */
package com.seltatro.coreclasses.db;

import com.seltatro.coreclasses.interfaces.ITestResult;

//consisting of ITestResult and a data matrix
public final class DbDataResult implements ITestResult{
	private ITestResult basicResult_;
	private Object[][] data_;
	private boolean hadNullResultSet_ = false;
	
	/**
	 * All three values are stored as given; a null basicResult fails on the first call that is
	 * passed on to it.
	 */
	public DbDataResult(ITestResult basicResult, Object[][] data, boolean hadNullResultSet){
		this.data_ = data;
		this.basicResult_ = basicResult;
		this.hadNullResultSet_ = hadNullResultSet;
	}
	
	//public methods
	public Object[][] getData(){
		return this.data_;
	}
	
	public boolean getHadNullResultSet(){
		return this.hadNullResultSet_;
	}
	
	//ITestResult implementation
	public String getDetail() {
		return this.basicResult_.getDetail();
	}

	public boolean getPassed() {
		return this.basicResult_.getPassed();
	}

	public String getSummary() {
		return this.basicResult_.getSummary();
	}
	
	//overrides
	public String toString(){
		return this.basicResult_.toString();
	}
}
