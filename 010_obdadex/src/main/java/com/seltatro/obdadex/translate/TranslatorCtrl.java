package com.seltatro.obdadex.translate;

import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class TranslatorCtrl
{
	private Map translators_;
	
	public TranslatorCtrl() 
	{
		translators_ = new TreeMap();
		initTranslators();
	}
	
	/**
	 * Gets the query translation for the specific sql.
	 * @param sql, the sql to translate
	 * @param dbms, the desired result sql dbms
	 * @param webPgCfg, the jdbc config
	 * @return null if no translation, else the translation is returned
	 */
	public QueryTranslation getTranslation(String sql, Dbms dbms, JdbcConfig webPgCfg)
	{
	   // Trimming means surrounding whitespace never stops a match; a null sql throws here.
	   sql = sql.trim();
	   IQuery matchedQuery = null;
	   QueryTranslation queryTranslation = null;
		// find the first IQueryTranslator that matches the sql
	   Iterator translators = translators_.values().iterator();
	   int desiredDbmsId = dbms.getId();
	   
	   // Stops at the first translator that needs translation for the target dbms and recognises
	   // the SQL; iteration follows the TreeMap's ascending dbms id order (0, 1, 3).
	   while (translators.hasNext() && matchedQuery == null)
	   {
	   	IQueryTranslator curTranslator = (IQueryTranslator)translators.next();
	   	if (curTranslator.needsTranslation(dbms))
			{
		   	matchedQuery = curTranslator.getMatchingQuery(sql, webPgCfg);
				if (matchedQuery != null)
				{
					int matchedDbmsId = curTranslator.getDbmsId();
					if (matchedDbmsId != desiredDbmsId)
					{
						// Assumes a translator is registered under the desired id; for any other
						// id this is null and the translate call below throws.
						IQueryTranslator desiredDbmsTranslator = (IQueryTranslator)translators_.get(new Integer(desiredDbmsId));
						Dbms matchedDbms = Dbms.getDbms(Dbms.getNameForId(matchedDbmsId));
						IQuery translatedQuery = desiredDbmsTranslator.translate(matchedQuery, webPgCfg);
						// Keeps the description of the matched query rather than the translated
						// one, so the source command's text is shown.
						IQuery displayableQuery = new SqlQuery(translatedQuery.getId(), translatedQuery.getQueryText(), translatedQuery.getParams(), matchedQuery.getCommandDesc());
						queryTranslation = new QueryTranslation(displayableQuery, matchedDbms, dbms);
						// Non-null here ends the loop after this translator.
						matchedQuery = displayableQuery;
			   	}
			   	else { queryTranslation = new QueryTranslation(matchedQuery, dbms, dbms); }     
				}
			}
		}
		return queryTranslation;			
	}

	private void initTranslators()
	{
		// keyed by dbms id
		translators_.put(new Integer(1), new PostgreSqlQueryTranslator());
		translators_.put(new Integer(3), new MsSqlSvrQueryTranslator());
		translators_.put(new Integer(0), new MySqlQueryTranslator());
	}

}
