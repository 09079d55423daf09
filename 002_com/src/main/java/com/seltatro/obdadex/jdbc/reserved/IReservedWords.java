package com.seltatro.obdadex.jdbc.reserved;

import java.util.List;

/**
 * The reserved words of one DBMS, in upper case.
 */
public interface IReservedWords
{
	/**
	 * Lookups should upper-case the identifier first, because the words are held in upper case.
	 */
	List<String> getReservedWords();
}
