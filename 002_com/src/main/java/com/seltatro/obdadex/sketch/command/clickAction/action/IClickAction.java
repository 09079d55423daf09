package com.seltatro.obdadex.sketch.command.clickAction.action;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.naming.INamed;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;

import java.util.Collection;

/**  a rectangle and action on the glyph to be performed on mouse click */
@Deprecated
public interface IClickAction extends INamed {
	/** signal to the clickAction that the mouse has moved to some point */
	void mouseMoved(Point mousePt);

	/** signal to the clickAction that the mouse has clicked somewhere -> return whether or not the action was completed */
	boolean mouseClicked(Point mousePt);

	/** store where the clickAction is anchored from (not where fully located) the clickAction element should expand +x +y from this origin point [which is top left] */
	void  setOrigin(Point point);

	/** return where the clickAction is anchored from, not wholly contained by */
	Point getOrigin();

	/** return all the drawables for the clickAction */
	Collection<IDrawable> getDrawables();

	/** perform whatever action on a mouse click */
	void doAction();
}
