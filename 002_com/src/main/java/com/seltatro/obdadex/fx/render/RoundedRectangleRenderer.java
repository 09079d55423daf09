/*
 * Fills and then outlines a rounded rectangle, scaled by the zoom when one other than one is
 * given.
 */
package com.seltatro.obdadex.fx.render;

import com.seltatro.obdadex.draw.render.RoundedRectangleRenderable;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Paint;

public class RoundedRectangleRenderer {
	public static void render(GraphicsContext gc, RoundedRectangleRenderable roundRectRenderer, Zoom zoom) {
		Paint oldFill = gc.getFill();
		Paint oldStroke = gc.getStroke();

		RoundedRectangle roundRect = (zoom != null && !zoom.isOne() ? Zoomer.zoom(roundRectRenderer.getRoundedRectangle(), zoom.getLevel()) : roundRectRenderer.getRoundedRectangle());

		if (roundRectRenderer.getFillColor() != null) {
			gc.setFill(FxUtils.getFxColor(roundRectRenderer.getFillColor()));
			// The single radius is passed as both arc width and arc height, so all four corners
			// are rounded alike.
			gc.fillRoundRect(roundRect.getX(), roundRect.getY(), roundRect.getWidth(), roundRect.getHeight(), roundRect.getRadius(), roundRect.getRadius());
		}

		// The stroke comes after the fill so the outline sits on top; a null color skips that
		// step.
		if (roundRectRenderer.getStrokeColor() != null) {
			gc.setStroke(FxUtils.getFxColor(roundRectRenderer.getStrokeColor()));
			gc.strokeRoundRect(roundRect.getX(), roundRect.getY(), roundRect.getWidth(), roundRect.getHeight(), roundRect.getRadius(), roundRect.getRadius());
		}

		// The caller's paints are restored here, so colors set in this method do not carry over to
		// later renderers.
		gc.setFill(oldFill);
		gc.setStroke(oldStroke);
	}
}
