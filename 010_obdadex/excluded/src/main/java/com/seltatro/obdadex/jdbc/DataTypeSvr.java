/*
 * Decides which DataType values are enabled, using one boolean option per type keyed by the type
 * code's decimal string. getEnabledTypes filters DataType.getList through that option.
 * autoEnableDbType walks the disabled types and asks getIsDataTypeUsed whether any column in the
 * database uses each one. It turns the option on for those that are used and sums the outcome in
 * one result.
 */
package com.seltatro.obdadex.jdbc;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Data Type Helper.
 *
 */
public class DataTypeSvr 
{
	/**
	 * Supplied by the caller, this is both the source and the store of the per-type enabled flags,
	 * and every method uses it.
	 */
	private IOptionMgr optMgr_;
	
	public DataTypeSvr(IOptionMgr optMgrIn)
	{
		optMgr_ = optMgrIn;
	}
	
	/**
	 * Gets List - of type: DataType.</br>
	 * 
	 * Note: Method uses the OptionMgr to get the list from preferences.</br>
	 */
	public List getEnabledTypes()
	{
		// Keeps the order of DataType.getList.
		List res = new ArrayList();
		List instList = DataType.getList();
		Iterator iter = instList.iterator();
		while (iter.hasNext())
		{
			DataType dt = (DataType)iter.next();
			addDataTypeIfEnabled(res, dt);
		}		
		return res;
	}
	
	private void addDataTypeIfEnabled(List list, DataType dt)
	{
		// The option key is the plain code, for example "12" for VARCHAR or "-5" for BIGINT.
		String idStr = Integer.toString(dt.getId());
		if (optMgr_.getBoolValue(idStr))
			list.add(dt);
	}
	
	/**
	 * Types already enabled are skipped, and each newly found type is switched on with its detail
	 * line appended. The result passes only if at least one type was enabled; otherwise it fails,
	 * with the same text as title and detail.
	 */
	public ITestResult autoEnableDbType(Database db)
	{
		boolean atLeastOne = false;
		StringBuffer testBuf = new StringBuffer("Auto-enabled ");
		List dataTypes = DataType.getList();
		Iterator dtIter = dataTypes.iterator();
		while(dtIter.hasNext())
		{
			DataType dt = (DataType)dtIter.next();
			String idStr = Integer.toString(dt.getId());
			if (!optMgr_.getBoolValue(idStr))
			{
				// With listAll false, each detail names at most one column, followed by ", ..."
				// when there are more.
				ITestResult threeResult = getIsDataTypeUsed(db, dt, false);
				if (threeResult.getPassed())
				{
					optMgr_.setBoolValue(idStr, true);
					testBuf.append("\n" + threeResult.getDetail());
					atLeastOne = true;
				}
			}
		}
		if (atLeastOne)
			return new DataEntryResult(true, "Auto-Enabled Data Types", testBuf.toString());
		else
		{
			String s = "Did Not Auto-Enable Data Types";
			return new DataEntryResult(false, s, s);
		}
	}
	
	public ITestResult getIsDataTypeUsed(Database db, DataType dt,
			boolean listAll) 
	{
		
		ITestResult result = null;
		// Without listAll, reaching maxNames stops the scan: the first match is listed and the
		// second only appends ", ...".
		int maxNames = 2;
		String typeName = dt.getDesc();
		String label = "Data Type '" + typeName + "' is used in: ";
		StringBuffer buf = new StringBuffer(label);
		result = new DataEntryResult(false, "Data Type Not Used", 
			typeName + " is not used in db.");
		int typeId = dt.getId();
		int colCount = 0;
		boolean limitReached = false;
		List tables = db.getAllTables();
		Iterator tabIter = tables.iterator();
		// limitReached ends this loop after the inner break, so the scan stops in the table where
		// the limit is hit.
		while (tabIter.hasNext() && !limitReached)
		{
			Table tab = (Table)tabIter.next();
			List cols = tab.values(Column.getClassName());
			Iterator colIter = cols.iterator();
			while (colIter.hasNext())
			{
				Column col = (Column)colIter.next();
				
				// Matching is by type code, so a column counts whatever DataType instance it
				// holds.
				if (typeId == col.getDataType().getId())
				{
					colCount++;
					limitReached = ((!listAll) && (colCount >= maxNames)); 
					if (limitReached)
					{
						buf.append(", ...");
						break;
					}
					// Each match is written as database.schema.table.column on its own indented
					// line.
					String fullName =  db.getName() + "." + tab.getSchema().getName() + "." + tab.getName() + "." + col.getName();
					buf.append("\n    " + fullName);
				}
			}
		}
		// Any match replaces the default not-used result with a passed one, and the detail goes
		// through StrHelper.truncateString with a limit of 450.
		if (colCount > 0)
		{
			String detail = buf.toString();
			detail = StrHelper.truncateString(detail, 450);
			result = new DataEntryResult(true, "Data Type Is Used", detail);
		}
		return result;
	
	}
	
}
