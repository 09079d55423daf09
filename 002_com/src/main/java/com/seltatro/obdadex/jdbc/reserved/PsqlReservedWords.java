/*
 * Supplies a fixed list of uppercase reserved words through the IReservedWords interface. A static
 * initializer fills one shared ArrayList once, when the class is loaded. getReservedWords hands
 * back that same list, so every instance and every caller sees the same contents.
 */
package com.seltatro.obdadex.jdbc.reserved;

import java.util.ArrayList;
import java.util.List;

public class PsqlReservedWords implements IReservedWords
{
	@Override
	public List<String> getReservedWords()
	{
		// Returns the shared list itself, not a copy, so an add or remove made by any caller
		// changes what every later caller gets.
		return WORDS;
	}

	/**
	 * This declaration must stay above the static block: static initializers run in textual order,
	 * and the block fills this list.
	 */
	private static final List<String> WORDS = new ArrayList<>();

	/**
	 * Entries are uppercase and in alphabetical order. A List contains check is case-sensitive, so
	 * callers must uppercase a word before testing it; for example, "select" matches only after it
	 * becomes "SELECT".
	 */
	static
	{
		WORDS.add("ALL");
		WORDS.add("ANALYSE");
		WORDS.add("ANALYZE");
		WORDS.add("AND");
		WORDS.add("ANY");
		WORDS.add("ARRAY");
		WORDS.add("AS");
		WORDS.add("ASC");
		WORDS.add("ASYMMETRIC");
		WORDS.add("AUTHORIZATION");
		WORDS.add("BETWEEN");
		WORDS.add("BINARY");
		WORDS.add("BOTH");
		WORDS.add("CASE");
		WORDS.add("CAST");
		WORDS.add("CHECK");
		WORDS.add("COLLATE");
		WORDS.add("COLUMN");
		WORDS.add("CONCURRENTLY");
		WORDS.add("CONSTRAINT");
		WORDS.add("CREATE");
		WORDS.add("CROSS");
		WORDS.add("CURRENT_CATALOG");
		WORDS.add("CURRENT_DATE");
		WORDS.add("CURRENT_ROLE");
		WORDS.add("CURRENT_SCHEMA");
		WORDS.add("CURRENT_TIME");
		WORDS.add("CURRENT_TIMESTAMP");
		WORDS.add("CURRENT_USER");
		WORDS.add("DEFAULT");
		WORDS.add("DEFERRABLE");
		WORDS.add("DESC");
		WORDS.add("DISTINCT");
		WORDS.add("DO");
		WORDS.add("ELSE");
		WORDS.add("END");
		WORDS.add("EXCEPT");
		WORDS.add("FALSE");
		WORDS.add("FETCH");
		WORDS.add("FOR");
		WORDS.add("FOREIGN");
		WORDS.add("FREEZE");
		WORDS.add("FROM");
		WORDS.add("FULL");
		WORDS.add("GRANT");
		// GROUP is stored as a single word, unlike the "GROUP BY" phrase in SqlKeywords, so one
		// token can match it; ORDER below works the same way.
		WORDS.add("GROUP");
		WORDS.add("HAVING");
		WORDS.add("ILIKE");
		WORDS.add("IN");
		WORDS.add("INITIALLY");
		WORDS.add("INNER");
		WORDS.add("INTERSECT");
		WORDS.add("INTO");
		WORDS.add("IS");
		WORDS.add("ISNULL");
		WORDS.add("JOIN");
		WORDS.add("LATERAL");
		WORDS.add("LEADING");
		WORDS.add("LEFT");
		WORDS.add("LIKE");
		WORDS.add("LIMIT");
		WORDS.add("LOCALTIME");
		WORDS.add("LOCALTIMESTAMP");
		WORDS.add("NATURAL");
		WORDS.add("NEW");
		WORDS.add("NOT");
		WORDS.add("NOTNULL");
		WORDS.add("NULL");
		WORDS.add("OFF");
		WORDS.add("OFFSET");
		WORDS.add("ON");
		WORDS.add("ONLY");
		WORDS.add("OR");
		WORDS.add("ORDER");
		WORDS.add("OUTER");
		WORDS.add("OVER");
		WORDS.add("OVERLAPS");
		WORDS.add("PLACING");
		WORDS.add("PRIMARY");
		WORDS.add("REFERENCES");
		WORDS.add("RETURNING");
		WORDS.add("RIGHT");
		WORDS.add("SELECT");
		WORDS.add("SESSION_USER");
		WORDS.add("SIMILAR");
		WORDS.add("SOME");
		WORDS.add("SYMMETRIC");
		WORDS.add("TABLE");
		WORDS.add("THEN");
		WORDS.add("TO");
		WORDS.add("TRAILING");
		WORDS.add("TRUE");
		WORDS.add("UNION");
		WORDS.add("UNIQUE");
		WORDS.add("USER");
		WORDS.add("USING");
		WORDS.add("VARIADIC");
		WORDS.add("VERBOSE");
		WORDS.add("WHEN");
		WORDS.add("WHERE");
		WORDS.add("WINDOW");
		WORDS.add("WITH");
	}

}
