package com.seltatro.obdadex.translate;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.script.IConnectionConfig;
import com.seltatro.obdadex.jdbc.Dbms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * <p>
 * Implementation of IQueryTranslator for the MySQL language.
 * This class will accept queries only in MySQL.
 * </p>
 *  
 */

public class MySqlQueryTranslator implements IQueryTranslator
{
	/**
	 * commandIds_ keys are input texts, iterated alphabetically. No key is a prefix of another, so
	 * the order does not change which one matches.
	 */
	public MySqlQueryTranslator()
	{
		commandTexts_ = new TreeMap();
		commandIds_ = new TreeMap();
		
		initCommandMaps();
	}

	/**
	 * Returns what Dbms this implementation is for. 
	 * 
	 * @return The MySQL Dbms ID
	 */	
	public int getDbmsId()
	{
		return Dbms.MYSQL_ID;
	}
	
	/**
	 * Look at the queryText input String and work out if it's a parseable query.
	 * @param queryText The String containing a full query.
	 * @param config The IConnectionConfig for the current session.
	 * @return The IQuery object if it's parseable, or null if the query is invalid.
	 */
	
	public IQuery getMatchingQuery(String queryText, IConnectionConfig config)
	{
		// Later steps read this field, and params_ is replaced on each call, so state from the
		// previous call is overwritten.
		inputStr_ = StrHelper.cleanParameterizedInput(queryText);
		IQuery ret = null;
		String commandText;
		List params;
		Set keySet = commandIds_.keySet();
		Iterator iter = keySet.iterator();
		while(iter.hasNext() && ret == null)
		{
			commandText = (String)iter.next();
			// Plain prefix test with no word boundary: "show tablesx" matches "show tables" and
			// parses ["x"].
			if(startsWith(commandText))
			{
				params = parseParams(inputStr_, commandText);
				// Several input texts share one id, and "show keys from" yields
				// LIST_TABLE_INDEXES. LIST_TABLE_PKS and LIST_VIEWS are therefore reached only
				// through translate.
				ret = getQuery(((Integer)commandIds_.get(commandText)).intValue(), params);
			}
		}
		
		return ret;
	}

	/**
	 * Determines whether queries need translating for the given Dbms, i.e. whether it isn't MySQL.
	 * 
	 * @param dbms A Dbms object containing data on the currently used dbms.
	 * @return True if the dbms isn't MySQL, false if it is.
	 */	
	public boolean needsTranslation(Dbms dbms)
	{
		return (dbms.getId() != Dbms.MYSQL_ID);
	}
	
	/**
	 * Rebuilds the MySQL query text for the id and parameters of the given IQuery.
	 * The query text is a fixed String per query id, with the first parameter appended where the query takes one.
	 *
	 * @param query A built IQuery whose id and parameters are used to re-build the query text.
	 * @param config Unused.
	 * @return An IQuery object containing the MySQL query, or null if the query id is unknown.
	 */
	 
	public IQuery translate(IQuery query, IConnectionConfig config)
	{
		// Ids with no case in getQuery, such as LIST_TABLE_FKS, LIST_TABLE_TRIGGERS and
		// LIST_USERS, give null.
		return getQuery(query.getId(), query.getParams());
	}
	
	private IQuery getQuery(int id, List params)
	{
		IQuery query = null;
		setParams(params);

		switch(id)
		{
			case SqlQuery.LIST_DATABASES: // show databases
			    query = getParameterlessQuery(id);
			    break;
			case SqlQuery.LIST_TABLES: // show tables
			    query = getParameterlessQuery(id);
			    break;
			case SqlQuery.LIST_TABLE_INDEXES: // show indexes
			    query = getOneParameterQuery(id);
			    break;
			case SqlQuery.LIST_TABLE_COLUMNS: // describe
			    query = getOneParameterQuery(id);
			    break;
			case SqlQuery.LIST_TABLE_PKS:
			    query = getOneParameterQuery(id);
			    break;
			case SqlQuery.LIST_VIEWS: // show views
			    query = getParameterlessQuery(id);
			    break;
			default:
			    break;
		}	
		
		return query;
	}
	
	private void setParams(List params)
	{
		params_ = params;
	}
	
	private List parseParams(String queryText, String commandText)
	{
		// "describe orders" gives ["orders"]. Parameterless commands still parse: "show databases"
		// gives [""], which getParameterlessQuery ignores.
		String paramLine = (inputStr_.substring(commandText.length(), queryText.length())).trim();
		return new ArrayList(Arrays.asList(paramLine.split(" ")));
	}
	
	private boolean startsWith(String comparisonString)
	{
		// Only the input is lowercased, so every commandIds_ key must be lowercase to ever match.
		return (inputStr_.toLowerCase()).startsWith(comparisonString);
	}
	
	private IQuery getParameterlessQuery(int id)
	{
		String queryText = (String)commandTexts_.get(new Integer(id));
		return new SqlQuery(id, queryText, new ArrayList(), queryText);
	}

	private IQuery getOneParameterQuery(int id)
	{
		String preParamText = (String)commandTexts_.get(new Integer(id));
		// "show indexes from orders x" becomes "show indexes from orders", with "show indexes
		// from" as the fourth argument. An empty params list makes get(0) throw.
		String queryText = preParamText +  " " + (String)params_.get(0);
		
		return new SqlQuery(id, queryText, params_, preParamText);
	}
	
	private void initCommandMaps()
	{
		/* key: query id, value: command text for query */
	    commandTexts_.put(new Integer(SqlQuery.LIST_DATABASES), "show databases");
	    commandTexts_.put(new Integer(SqlQuery.LIST_TABLES), "show tables");
	    commandTexts_.put(new Integer(SqlQuery.LIST_TABLE_INDEXES), "show indexes from");
	    commandTexts_.put(new Integer(SqlQuery.LIST_TABLE_COLUMNS), "describe");
	    commandTexts_.put(new Integer(SqlQuery.LIST_TABLE_PKS), "show keys from");
	    commandTexts_.put(new Integer(SqlQuery.LIST_VIEWS), "show full tables where Table_type = 'VIEW'");
	
	    /* key: command text accepted as input, value: query id */
	    commandIds_.put("show databases", new Integer(SqlQuery.LIST_DATABASES));
	    commandIds_.put("show tables", new Integer(SqlQuery.LIST_TABLES));
	    commandIds_.put("show indexes from", new Integer(SqlQuery.LIST_TABLE_INDEXES));
	    commandIds_.put("show keys from", new Integer(SqlQuery.LIST_TABLE_INDEXES));
	    commandIds_.put("describe", new Integer(SqlQuery.LIST_TABLE_COLUMNS));
	    commandIds_.put("show columns from", new Integer(SqlQuery.LIST_TABLE_COLUMNS));
	    commandIds_.put("show fields from", new Integer(SqlQuery.LIST_TABLE_COLUMNS));
	}
	
	private Map commandTexts_, commandIds_;
	private String inputStr_;
	private List params_;
}
