package com.seltatro.obdadex.translate;

import com.seltatro.coreclasses.script.IConnectionConfig;
import com.seltatro.obdadex.jdbc.Dbms;

/**
 * Recognises the shortcut commands of one DBMS and writes recognised queries in its SQL.
 */
public interface IQueryTranslator
{
	/** @return the id of the DBMS this translator speaks for. */
	public int getDbmsId();

	/** @return the query the text stands for, or null if this translator does not know it. */
	public IQuery getMatchingQuery(String queryText, IConnectionConfig config);

	/** @return true when a query for the given DBMS may need translating by this translator. */
	public boolean needsTranslation(Dbms dbms);

	/** @return the given query written for this translator's DBMS, or null if its id is unknown. */
	public IQuery translate(IQuery query, IConnectionConfig config);
}
