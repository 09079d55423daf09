package com.seltatro.coreclasses.dataEntry;

/**
 * Holds displays that can be closed one by one, each known by the dot notation of its object.
 */
public interface IClosableMgr
{
	/**
	 * The dot notation of the object whose display closes, as given by IDotNotable.
	 */
	void closeDisplay(String dotNote);
}
