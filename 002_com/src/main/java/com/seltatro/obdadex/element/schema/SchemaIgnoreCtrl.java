/*
 * Holds an ordered list of schema names to ignore that callers can read, add to, remove from or
 * clear; any entry at all means some schemas are ignored.
 */
package com.seltatro.obdadex.element.schema;

import com.seltatro.obdadex.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SchemaIgnoreCtrl {

	private final List<String> ignoreNms = new ArrayList<>();

	public List<String> getIgnoreNms() {
		// Returns the live list rather than a copy made here, so changes made through it show up
		// in this object.
		return this.ignoreNms;
	}

	public void clearNms() {
		this.ignoreNms.clear();
	}

	public boolean hasIgnoreSchemas() {
		return !this.ignoreNms.isEmpty();
	}

	public String getName() {
		LogUtil.logErr(this.getClass().getName() + " getName() not supported.");
		return "";
	}

	public void setName(String newName) {
		LogUtil.logErr(this.getClass().getName() + " setName() not supported.");
	}

	public void add(String ignoreNm) {
		this.ignoreNms.add(ignoreNm);
	}

	public void remove(String string) {
		// List.remove(Object) drops only the first equal entry, and add allows duplicates, so any
		// later copies stay.
		this.ignoreNms.remove(string);
	}
}
