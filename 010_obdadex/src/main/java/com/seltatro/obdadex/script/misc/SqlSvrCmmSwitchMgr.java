/*
 * Keeps one shared pair of lists of lower-cased "object.property" names. Each added name goes to
 * one list or the other, depending on whether the property value equals MS_Description in any
 * case. Callers add entries and later ask about membership or counts, and clear empties both
 * lists.
 */
package com.seltatro.obdadex.script.misc;

import java.util.ArrayList;
import java.util.List;

public class SqlSvrCmmSwitchMgr {
	private static SqlSvrCmmSwitchMgr ref__ = new SqlSvrCmmSwitchMgr();
	
	/**
	 * These are lists, so adding the same name twice keeps both copies and counts them twice.
	 */
	private List cmmEntries_ = new ArrayList();
	private List msDescs_ = new ArrayList();
	
	public static SqlSvrCmmSwitchMgr instance() { return ref__; }
	
	public void clear() {
		cmmEntries_.clear();
		msDescs_.clear();
	}
	public void addEntry(String objDotNote, String propName, String propValue) {
		String incomingName = getFullNote(objDotNote, propName);
		
		// The value comparison ignores case. A null propValue throws NullPointerException here.
		if (propValue.equalsIgnoreCase("MS_Description")) {
			msDescs_.add(incomingName);
		} else {
			cmmEntries_.add(incomingName);
		}
	}
	public boolean hasCmmEntry(String objDotNote, String propName) {
		String name = getFullNote(objDotNote, propName);
		return cmmEntries_.contains(name);
	}
	public boolean hasMsDesc(String objDotNote, String propValue) {
		String name = getFullNote(objDotNote, propValue);
		return msDescs_.contains(name);
	}
	public int getCmmEntryCount() { return cmmEntries_.size(); }
	public int getMsDescCount() { return msDescs_.size(); }
	private String getFullNote(String val1, String val2) {
		// Lower-casing the whole result makes lookups case-insensitive: "Dbo.Tbl" and "Name" both
		// give "dbo.tbl.name".
		String fullNote = val1.toLowerCase() + "." + val2;
		fullNote = fullNote.toLowerCase();
		return fullNote;
	}
}
