/*
 * Pairs a server schema with its design schema and forwards most queries to a BasicIdfPair built
 * with no parent note. The same two objects are returned as Identifiables, as Collectors and as
 * Schemas, all through casts. Pairs sort by the String order of getName().
 */
package com.seltatro.obdadex.script.pair;

import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.util.LogUtil;

public class SchemaPair implements IIdfPair, ICollPair, Comparable {
	private BasicIdfPair basicPair_ = null;
	
	/**
	 * Both schemas are handed to BasicIdfPair as they are, and the parent note is null.
	 */
	public SchemaPair(Schema svrSchema, Schema designSchema) {
		basicPair_ = new BasicIdfPair(svrSchema, designSchema, null);
	}
	public Schema getSvrSchema() { return (Schema)basicPair_.getSvrIdf(); }
	public Schema getDesignSchema() { return (Schema)basicPair_.getDesignIdf(); }
	
	// IIdfPair
	public Identifiable getSvrIdf() { return basicPair_.getSvrIdf(); }
	public Identifiable getDesignIdf() { return basicPair_.getDesignIdf(); }
	
	// ICollPair
	public Collector getSvrColl() { return (Collector)basicPair_.getSvrIdf(); }
	public Collector getDesignColl() { return (Collector)basicPair_.getDesignIdf(); }
	
	public String getDisplayClzNm() { return basicPair_.getDisplayClzNm(); }
	public String getDisplayClzPlural() { return basicPair_.getDisplayClzPlural(); }
	public String getClz() { return basicPair_.getClz(); }
	public String toString() { return basicPair_.toString(); }
	
	// Comparable
	public int compareTo(Object obj) {
		int result = 0;
		if (obj instanceof SchemaPair) {
			String otherName = ((SchemaPair)obj).getName();
			result = getName().compareTo(otherName);
		} else {
			LogUtil.logErr("SchemaPair.compare to differnt object: " + obj.toString());
		}
		return result;
	}
	public String getName() { return basicPair_.getName(); }
	public boolean getWasRenamed(boolean friendlyOut) { return basicPair_.getWasRenamed(friendlyOut); }
	public boolean getHasNull() { return basicPair_.getHasNull(); }
	/**
	 * Schema pairs always report not transferred, unlike TablePair, which keeps a flag.
	 */
	public boolean getWasTransferred() { return false; }
}
