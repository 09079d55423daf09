/*
 * Shared integer codes for sort field and sort direction, plus a label string, inherited by
 * implementing interfaces.
 */
package com.seltatro.obdadex.jdbc.query;

public interface IDataOrder{
	public static final int 
		ORDER_BY_ID = 0,
	    ORDER_BY_NAME = 1,
	    ORDER_BY_VALUE = 2;

	public static final int
		ASCENDING = 0,
	    DESCENDING = 1;
	
	public static final String COMBINED_STR = "Combined";
}
