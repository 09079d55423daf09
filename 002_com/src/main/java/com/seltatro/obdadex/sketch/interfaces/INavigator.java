/*
 * Contract for a navigator bound to a diagram. It tracks a portal rectangle in diagram coordinates
 * and a source for that portal, and it keeps registered observers, which can be cleared by class
 * name.
 */
package com.seltatro.obdadex.sketch.interfaces;

import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.obdadex.sketch.core.Diagram;

public interface INavigator {
	void setDiagram(final Diagram dia);

	void setPortalInDiaCoords(final Rectangle portalInDiaCoords);

	Rectangle getPortalInDiaCoords();

	void setNavigatorSrc(final INavigatorSrc navigatorSrc);

	INavigatorSrc getNavigatorSrc();

	void addObserver(IObserver navigatorObserver);

	void clearObserversOfClass(String className);
}
