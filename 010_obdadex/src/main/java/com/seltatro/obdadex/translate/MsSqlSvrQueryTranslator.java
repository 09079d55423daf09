/*
 * Recognises SQL Server system stored procedure calls such as sp_tables or sp_columns typed as a
 * query, and turns them into SqlQuery objects keyed by a query id. getMatchingQuery cleans the
 * input, stores it in inputStr_, finds the first command text the input starts with, splits the
 * rest into parameters and passes id and parameters to getQuery. getQuery stores the parameters in
 * params_ and builds the query text. translate reuses getQuery to rebuild text from another
 * query's id and parameters; since inputStr_ and params_ are instance fields, each call overwrites
 * the state left by the previous one.
 */
package com.seltatro.obdadex.translate;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.script.IConnectionConfig;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class MsSqlSvrQueryTranslator implements IQueryTranslator
{
	public MsSqlSvrQueryTranslator()
	{
		// Reverse key order makes getMatchingQuery test higher query ids first, which decides the
		// winner when one command text is a prefix of another, as sp_tables is of the LIST_VIEWS
		// text.
		this.commandTexts_ = new TreeMap(Collections.reverseOrder());
		this.commandIds_ = new TreeMap();
		initCommandMaps();
	}
	
	public int getDbmsId()
	{
		// MS SQL Server
		return Dbms.MS_SQL_SERVER_ID;
	}
	
	/**
	 * Returns an IQuery object formed from parsing and translating parameters. If returning an IQuery object is 
	 * impossible (because the input String or IConnectionConfig is wrong), returns null.
	 * 
	 * @param queryText The String containing the query
	 * @param config The IConnectionConfig for the current session(for parsing some types of query)
	 * @return An IQuery object formed from the parsed information, or null if the queryText parameter is invalid
	 */	
	public IQuery getMatchingQuery(String queryText, IConnectionConfig config)
	{
		inputStr_ = StrHelper.cleanParameterizedInput(queryText);
		IQuery ret = null;
		// Throws ClassCastException for any config that is not a JdbcConfig.
		JdbcConfig jdbcConfig = (JdbcConfig)config;
		String commandText;
		List params;
		Integer commandIdInt;
		Set keySet = commandTexts_.keySet();
		Iterator iter = keySet.iterator();
		// Stops at the first command text the input starts with that also yields a non-null query.
		while(iter.hasNext() && ret == null)
		{
			commandIdInt = (Integer)iter.next();
			commandText = (String)commandTexts_.get(commandIdInt);
			if(startsWith(commandText))
			{
				params = parseParams(inputStr_, commandText);
				ret = getQuery(commandIdInt.intValue(), params, jdbcConfig);
			}
		}
		
		return ret;
	}
	
	public boolean needsTranslation(Dbms dbms)
	{
		// True for every DBMS other than SQL Server.
		return (dbms.getId() != Dbms.MS_SQL_SERVER_ID);
	}
	
	public IQuery translate(IQuery query, IConnectionConfig config)
	{
		JdbcConfig jdbcConfig = (JdbcConfig)config;
		return getQuery(query.getId(), query.getParams(), jdbcConfig);
	}
	
	private IQuery getQuery(int id, List params, JdbcConfig config)
	{
		IQuery query = null;
		// params_ must be set before the switch because getOneParameterQuery reads the field
		// rather than taking the list as an argument.
		setParams(params);

		switch(id)
		{
			case SqlQuery.LIST_DATABASES: // show databases
			    query = getParameterlessQuery(id, config);
			    break;
			case SqlQuery.LIST_TABLES: // show tables
			    query = getParameterlessQuery(id, config);
			    break;
			case SqlQuery.LIST_TABLE_COLUMNS: // describe
			    query = getOneParameterQuery(id);
			    break;
			case SqlQuery.LIST_TABLE_INDEXES: // show indexes
			    query = getOneParameterQuery(id);
			    break;
			case SqlQuery.LIST_TABLE_PKS: // show primary keys
			    query = getOneParameterQuery(id);
			    break;
			case SqlQuery.LIST_TABLE_FKS: // show foreign keys
			    query = getOneParameterQuery(id);
			    break;
			case SqlQuery.LIST_TABLE_TRIGGERS: // show triggers
			    query = getOneParameterQuery(id);
			    break;
                        case SqlQuery.LIST_USERS: // show users
			    query = getParameterlessQuery(id, config);
			    break;
                        case SqlQuery.LIST_VIEWS: // show views
			    query = getParameterlessQuery(id, config);
			    break;
			// Ids without a case here yield null.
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
		// Takes what follows the command text in the cleaned input and splits it on single spaces,
		// so "sp_columns users" gives ["users"]. A bare "sp_helpdb" gives a list holding one empty
		// string, so this list is never empty.
		String paramLine = (inputStr_.substring(commandText.length(), queryText.length())).trim();
		return new ArrayList(Arrays.asList(paramLine.split(" ")));
	}
	
	private boolean startsWith(String comparisonString)
	{
		// Both sides are lower-cased, so "SP_TABLES" matches "sp_tables".
		return (inputStr_.toLowerCase()).startsWith(comparisonString.toLowerCase());
	}
	
	private IQuery getParameterlessQuery(int id, JdbcConfig config)
	{
		String queryText = (String)commandTexts_.get(new Integer(id));
		
		if(id == SqlQuery.LIST_TABLES)
		{
                        // Only LIST_TABLES gets this filter, and only here: its stored text stays
                        // bare so plain "sp_tables" input still matches. The result is sp_tables
                        // @table_type = "'TABLE'".
                        queryText += " @table_type = \"'TABLE'\"";
		}
		
		return new SqlQuery(id, queryText, new ArrayList(), queryText);
	}

        private IQuery getOneParameterQuery(int id)
        {
                String preParamText = (String)commandTexts_.get(new Integer(id));
                // Only the first parameter is appended, e.g. "sp_fkeys orders". params_ must hold
                // at least one element or get throws IndexOutOfBoundsException. The text without
                // the parameter goes in as the fourth argument.
                String queryText = preParamText +  " " + (String)params_.get(0);
                
                return new SqlQuery(id, queryText, params_, preParamText);
        }
	
	private void initCommandMaps()
        {
            /* key: query id, value: command text for query */
            commandTexts_.put(new Integer(SqlQuery.LIST_DATABASES), "sp_helpdb");
            commandTexts_.put(new Integer(SqlQuery.LIST_TABLES), "sp_tables");
            commandTexts_.put(new Integer(SqlQuery.LIST_TABLE_COLUMNS), "sp_columns");
            commandTexts_.put(new Integer(SqlQuery.LIST_TABLE_INDEXES), "sp_helpindex");
            commandTexts_.put(new Integer(SqlQuery.LIST_TABLE_PKS), "sp_pkeys");
            commandTexts_.put(new Integer(SqlQuery.LIST_TABLE_FKS), "sp_fkeys");
            commandTexts_.put(new Integer(SqlQuery.LIST_TABLE_TRIGGERS), "sp_helptrigger");
            commandTexts_.put(new Integer(SqlQuery.LIST_VIEWS), "sp_tables @table_type = \"'VIEW'\"");
            commandTexts_.put(new Integer(SqlQuery.LIST_USERS), "sp_helpuser");
    	}
	
	private Map commandTexts_, commandIds_;
	private String inputStr_;
        private List params_;
}
