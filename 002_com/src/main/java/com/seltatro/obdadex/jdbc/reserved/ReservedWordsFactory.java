package com.seltatro.obdadex.jdbc.reserved;

import com.seltatro.obdadex.jdbc.Dbms;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the reserved word source of a DBMS. A DBMS without a list of its own gets a new empty
 * list on each call, to which the caller may add its converter's words.
 */
public final class ReservedWordsFactory
{
	private ReservedWordsFactory()
	{
	}

	public static IReservedWords getReservedWordsSource(final Dbms dbms)
	{
		if (dbms.isMySql())
		{
			return new MySqlReservedWords();
		}
		if (dbms.isPsql())
		{
			return new PsqlReservedWords();
		}
		// The lambda captures this list, so every getReservedWords call on this source returns the
		// same list and keeps what callers add.
		final List<String> words = new ArrayList<>();
		return () -> words;
	}
}
