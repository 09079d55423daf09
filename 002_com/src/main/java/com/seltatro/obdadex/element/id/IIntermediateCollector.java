package com.seltatro.obdadex.element.id;

/**
 * A collector that is itself held by another collector, such as a table in its schema.
 */
public interface IIntermediateCollector
{
	/**
	 * Returns the collector one level up that holds this one.
	 */
	Collector getSuperCollector();
}
