package com.seltatro.coreclasses.dataEntry;

import java.util.List;

/**
 * Gives the next default name that is not among the existing names.
 */
public interface IDefaultNamer
{
	/**
	 * A raw List, so the element type of the names isn't checked.
	 */
	String getNextName(List existingNames);
}
