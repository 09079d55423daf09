package com.seltatro.obdadex.element.id;

/**
 * An Identifiable that can name the collector holding it. Items that keep no link to a collector
 * (such as table objects, reached through their table) answer null.
 */
public interface Identifiable extends com.seltatro.coreclasses.interfaces.Identifiable
{
	default Collector getCollector()
	{
		return null;
	}
}
