/*
 * Records the outcome of comparing one object, identified by an IIdfPair and an ICollPair, with
 * the pass flag, summary and detail kept in a DataEntryResult and the differences in a list of
 * DiffItem. It also carries an id, a remove flag and a synced flag that callers set after
 * construction, plus formatted table cells. The short constructor stands for the equivalent case:
 * passed, SUMMARY_IS_EQUIV, DETAIL_IS_EQUIV and an empty list.
 */
package com.seltatro.coreclasses.dataEntry;

import com.seltatro.coreclasses.element.DiffItem;
import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.interfaces.ITestResult;

import java.util.ArrayList;
import java.util.List;

public class CompareResult implements ITestResult, INamed{
	private IIdfPair idfPair_;
	private	ICollPair collPair_;
	private DataEntryResult dataEntryResult_;
	/**
	 * Kept as passed in and returned by getDiffItems without copying, so changes made by either
	 * side are shared.
	 */
	private List diffItems_;
	/**
	 * Null until setId is called.
	 */
	private Integer id_;
	private boolean isRemove_;
	private boolean synced_ = false;

	public static final String SUMMARY_CHANGED = "Changed";
	public static final String SUMMARY_NOT_ON_SVR = "Not On Server";
	public static final String SUMMARY_NOT_IN_DESIGN = "Not In Design";
	public static final String SUMMARY_RENAMED = "Renamed";
	public static final String SUMMARY_TRANSFERRED = "Transferred";
	public static final String SUMMARY_IS_EQUIV = "Is Equivalent";
	/**
	 * Both "not present" details are the same placeholder text, so only the summary tells those
	 * two cases apart.
	 */
	public static final String DETAIL_NOT_ON_SVR = " -- ";
	public static final String DETAIL_NOT_IN_DESIGN = " -- ";
	public static final String DETAIL_TRANSFERRED = "Transferred to Another Schema";
	public static final String DETAIL_IS_EQUIV = "Objects are Equivalent";
	
	public CompareResult(IIdfPair idfPair, ICollPair collPair, String summary, String detail, boolean passed, List diffItems){
		this.idfPair_ = idfPair;
		this.collPair_ = collPair;
		this.dataEntryResult_ = new DataEntryResult(passed, summary, detail);
		this.diffItems_ = diffItems;
	}
	
	public CompareResult(IIdfPair idfPair, ICollPair collPair){
		this(idfPair, collPair, CompareResult.SUMMARY_IS_EQUIV, CompareResult.DETAIL_IS_EQUIV, true, new ArrayList());
	}
	
	public IIdfPair getIdfPair(){
		return this.idfPair_;
	}
	
	public ICollPair getCollPair(){
		return this.collPair_;
	}
	
	public String getDisplayClzNm(){
		return this.idfPair_.getDisplayClzNm();
	}
	
	public String getClz(){
		return this.idfPair_.getClz();
	}
	
	public String getObjectName(){
		return this.idfPair_.getName();
	}
	
	public void setId(Integer id){
		this.id_ = id;
	}
	
	public void setSynced(boolean synced){
		this.synced_ = synced;
	}
	
	public void setIsRemove(boolean isRemove){
		this.isRemove_ = isRemove;
	}
	
	public Integer getId(){
		return this.id_;
	}
	
	public boolean getIsRemove(){
		return this.isRemove_;
	}
	
	public boolean getSynced(){
		return this.synced_;
	}
	
	public List<DiffItem> getDiffItems(){
		return this.diffItems_;
	}
	
	//ITestResult implementation
	public String getDetail(){
		return this.dataEntryResult_.getDetail();
	}
	
	public boolean getPassed(){
		return this.dataEntryResult_.getPassed();
	}
	
	public String getSummary(){
		return this.dataEntryResult_.getSummary();
	}
	
	//table cells
	public String getDetailTruncated(){
		// Passes the detail and a limit of 100 to StrHelper.truncateString to get a shorter table
		// cell.
		return StrHelper.truncateString(getDetail(), 100);
	}
	
	public String getSyncedText(){
		return getSynced() ? StrHelper.YES_STR : StrHelper.NO_STR;
	}
	
	//Object overrides
	public String toString(){
		return getDisplayClzNm() + ": " + getObjectName() + ", " + getSummary() + ", " + getDetail();
	}
	
	//INamed implementation
	public String getName(){
		// Joins class and object name with a dot, e.g. "Table.Orders"; unlike toString it uses
		// getClz rather than the display class name.
		return this.getIdfPair().getClz() + "." + this.getObjectName();
	}
	
	public void setName(String name){
		//just ignore
	}
	
}
