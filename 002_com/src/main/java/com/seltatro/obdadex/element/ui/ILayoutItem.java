/*
 * An item placed in a layout by an origin point and a direction string, with its bounds readable
 * as a rectangle.
 */
package com.seltatro.obdadex.element.ui;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;

public interface ILayoutItem {

    void setOrigin(Point point);
    
    Point getOrigin();

    Rectangle getBounds();

    void setDirection(String direction);

    String getDirection();

}
