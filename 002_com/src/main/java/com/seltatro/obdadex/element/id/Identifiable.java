package com.seltatro.obdadex.element.id;

/**
 * An Identifiable that can name the collector holding it, such as the table holding a column.
 * Items held by no collector, such as a database, answer null.
 */
public interface Identifiable extends com.seltatro.coreclasses.interfaces.Identifiable
{
	/**
	 * Items held by a collector override this; the default suits items held by none.
	 */
	default Collector getCollector()
	{
		return null;
	}
}
