/*
 * Picks a translated query for a target DBMS by asking each registered translator in turn. The
 * constructor fills a sorted map once. getTranslation walks the map's values in key order and
 * skips translators the target does not need. It also skips matches whose configured DBMS type
 * differs from the target's. It returns the first accepted match wrapped in a QueryTranslation, or
 * null when none is accepted.
 */
package com.seltatro.obdadex.sql.translate;

import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.DbmsType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.translate.IQuery;
import com.seltatro.obdadex.translate.IQueryTranslator;
import com.seltatro.obdadex.translate.MsSqlSvrQueryTranslator;
import com.seltatro.obdadex.translate.MySqlQueryTranslator;
import com.seltatro.obdadex.translate.PostgreSqlQueryTranslator;
import com.seltatro.obdadex.translate.QueryTranslation;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class TranslatorCtrl {
	
	public TranslatorCtrl() {
		initTranslators();
	}
    
    //==========================================================================
    // public methods 
    //==========================================================================

    public QueryTranslation getTranslation(String inputStr, Dbms toDbms, JdbcConfig config) {
    	// Surrounding whitespace is dropped before matching; a null input throws
    	// NullPointerException here.
    	inputStr = inputStr.trim();

    	QueryTranslation translation = null;
    	IQuery query = null;
    	
    	Iterator it = translators_.values().iterator();
    	
    	DbmsType toDbmsType = toDbms.getDbmsType();
    	
    	while(it.hasNext() == true && query == null) {
    		//see if any translator knows the answer!
    		IQueryTranslator matcher = (IQueryTranslator) it.next();
    		
    		if(matcher.needsTranslation(toDbms) == false) {
    			//this translator is not needed for the target DBMS
    			continue;
    		}
    		
    		IQuery matchedQuery = matcher.getMatchingQuery(inputStr, config);
    		if(matchedQuery != null) {
    			DbmsType fromDbmsType = config.getDbms().getDbmsType(); 
    			// A rejected match leaves query null, so the loop goes on to the next translator.
    			if(fromDbmsType != toDbmsType) {
    				//the configured DBMS differs from the target, skip this match
    				continue;
    			}
    			
    			query = matchedQuery;
    			// The target DBMS is passed for both positions of the translation.
    			translation = new QueryTranslation(query, toDbms, toDbms);
    		}
    	}
    	
    	return translation;
    }
    

    //==========================================================================
    // private methods 
    //==========================================================================

    private void initTranslators() {
    	//the keys set the order in which the translators are tried
    	translators_.put(new Integer(1), new PostgreSqlQueryTranslator());
    	translators_.put(new Integer(3), new MsSqlSvrQueryTranslator());
    	// TreeMap sorts by key, so translators are tried as MySqlQueryTranslator (0), then
    	// PostgreSqlQueryTranslator (1), then MsSqlSvrQueryTranslator (3), not in insertion order.
    	translators_.put(new Integer(0), new MySqlQueryTranslator());
    }
    
    private Map translators_ = new TreeMap();

}
