package com.seltatro.obdadex.sketch.interfaces;

import com.seltatro.obdadex.element.geo.Rectangle;

/**
 * anything that has links to a diagram can implement this to be a source of a
 * {@link INavigator}
 */
public interface INavigatorSrc {

	/**
	 * gets the bounds of the portal relative to the diagram
	 */
	Rectangle getPortal();
}
