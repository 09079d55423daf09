/*
 * Holds a pass flag, summary and detail, with no setters. The shorter constructors fill in the
 * missing texts from FileHelper.getResource and pick the valid or invalid key by the pass flag;
 * for example, new DataEntryResult(false) looks up "err.data.entry.invalid.title" and
 * "err.data.entry.invalid.msg".
 */
package com.seltatro.coreclasses.dataEntry;

import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.util.FileHelper;

public final class DataEntryResult implements ITestResult{
	private boolean passed_;
	private String summary_;
	private String detail_;
	
	private static String getDefaultSummary(boolean passed){
		return passed 
			? FileHelper.getResource("data.entry.valid.title")
			: FileHelper.getResource("err.data.entry.invalid.title");
	}
	
	private static String getDefaultDetail(boolean passed){
		return passed
			? FileHelper.getResource("data.entry.valid.msg")
			: FileHelper.getResource("err.data.entry.invalid.msg");
	}
	
	public DataEntryResult(boolean passed){
		this(passed, DataEntryResult.getDefaultSummary(passed), DataEntryResult.getDefaultDetail(passed));
	}
	
	/**
	 * Only the summary is defaulted; the given detail is kept even when it is null.
	 */
	public DataEntryResult(boolean passed, String detail){
		this(passed, DataEntryResult.getDefaultSummary(passed), detail);
	}
	
	public DataEntryResult(boolean passed, String summary, String detail){
		this.passed_ = passed;
		this.summary_ = summary;
		this.detail_ = detail;
	}
	
	//public methods
	public String getDetail() {
		return this.detail_;
	}

	public boolean getPassed() {
		return this.passed_;
	}

	public String getSummary() {
		return this.summary_;
	}
	
	//overrides
	public String toString(){
		return "DataEntryResult: " + this.getPassed() + ", " + this.getSummary() + ", " + this.getDetail();
	}
	
}
