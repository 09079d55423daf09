/*
 * Declares fetching a column's domain values, sorted by an inherited IDataOrder code and
 * optionally a direction.
 */
package com.seltatro.obdadex.jdbc.query;

import java.util.List;

public interface IPersistCtrl extends IDataOrder{
	List getDomainValues(String colName, int orderedBy) throws Exception;	
	List getDomainValues(String colName, int orderedBy, int order) throws Exception;	
}
