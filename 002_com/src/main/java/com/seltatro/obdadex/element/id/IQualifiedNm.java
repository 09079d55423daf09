package com.seltatro.obdadex.element.id;

/**
 * An item whose name is qualified by its kind, such as "Zone.Main".
 */
public interface IQualifiedNm
{
	/**
	 * Returns the name with its kind first, as in the example above.
	 */
	String getQN();
}
