package com.seltatro.obdadex.script.pair;

import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.util.LogUtil;

/**
 * Pairs a server schema with its design counterpart. Either side may be missing, which
 * getHasNull reports.
 **/

public class SchemaPair implements IIdfPair, ICollPair, Comparable
{
	/*******************************************************************************
	 * INSTANCE FIELDS 
	 *******************************************************************************/
	/** basic pair all calls are delegated to. */
	private BasicIdfPair basicPair_;
	
	/*******************************************************************************
	 * CONSTRUCTOR
	 *******************************************************************************/
	/**
	 * Wraps the server and design schemas in a basic pair.
	 * @param schSvr the server schema.
	 * @param schDesign the design schema.
	 **/
	public SchemaPair(Schema schSvr, Schema schDesign)
	{
		// The third argument is passed as null; the basic pair holds the two schemas, and every
		// getter below delegates to it.
		basicPair_ = new BasicIdfPair(schSvr, schDesign, null);
	}
	
	/*******************************************************************************
	 * INSTANCE METHODS
	 *******************************************************************************/
	/** Getters --------------------------------------------------------------------*/
	
	/** @return the server schema. */
	public Schema getSvrSchema()
	{
		// Unchecked cast; this holds because the constructor only ever stores Schema objects on
		// either side.
		return (Schema)basicPair_.getSvrIdf();
	}
	
	/** @return the design schema. */
	public Schema getDesignSchema()	
	{
		return (Schema)basicPair_.getDesignIdf();
	}
	
	/** @return the Identifiable server object. */
	public Identifiable getSvrIdf()
	{
		return basicPair_.getSvrIdf();
	}
	
	/** @return the Identifiable design object. */
	public Identifiable getDesignIdf()	
	{
		return basicPair_.getDesignIdf();
	}
	
	/** @return the Collector server object. */
	public Collector getSvrColl() 
	{
		// Casting the server schema to Collector relies on Schema being a Collector; it throws
		// ClassCastException otherwise.
		return (Collector)basicPair_.getSvrIdf();
	}
	
	/** @return the Collector design object. */
	public Collector getDesignColl() 
	{
		return (Collector)basicPair_.getDesignIdf();
	}

	/** @return the display clz name. */
	public String getDisplayClzNm()
	{
		return basicPair_.getDisplayClzNm();
	}
	
	/** @return the display plural clz nm. */
	public String getDisplayClzPlural()
	{
		return basicPair_.getDisplayClzPlural();
	}

	/** @return the clz. */
	public String getClz()
	{
		return basicPair_.getClz();
	}
	
	/** Overrides toString. */
	@Override
	public String toString()
	{
		return basicPair_.toString();
	}
	
	/** Compares schema pairs by name; other objects compare as equal and are logged. */
	public int compareTo(Object o)
	{
		int value = 0;

		// A null or foreign object leaves value at 0, so it sorts as equal rather than throwing.
		if(o instanceof SchemaPair)
		{
			SchemaPair other = (SchemaPair)o;	

			String otherName = other.getName();
			// Ordering is by name only, so two pairs with the same name compare as equal
			// regardless of which sides are present.
			value = getName().compareTo(otherName);
		}
		else
			LogUtil.logErr("SchemaPair.compare to differnt object: " + o.toString());

		return value;
	}

	/** @return the name of the schema svr/design. */
	public String getName()
	{
		return basicPair_.getName();
	}

	/** @return true if the pair was renamed. */
	public boolean getWasRenamed(boolean caseSensitive)
	{
		return basicPair_.getWasRenamed(caseSensitive);
	}

	/** 
	 * @return true or false depending on if it has only one object or not
	 *         true represents it has only one object. False if it has both
	 *         
	 **/
	public boolean getHasNull() 
	{
		return basicPair_.getHasNull();
	}
	
	/**
	 * Schema pairs are never reported as transferred.
	 */
	public boolean getWasTransferred(){ return false; }
}
