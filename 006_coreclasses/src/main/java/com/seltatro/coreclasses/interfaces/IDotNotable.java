package com.seltatro.coreclasses.interfaces;

/**
 * An object with a dot notation name, e.g. schema.table.
 */
public interface IDotNotable
{
	/**
	 * IClosableMgr knows displays by this name.
	 */
	String getDotNote();
}
