/*
 * Fills and then outlines a rectangle, scaled by the zoom when one other than one is given.
 */
package com.seltatro.obdadex.fx.render;

import com.seltatro.obdadex.draw.render.RectangleRenderable;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Paint;

public class RectangleRenderer {
	public static void render(GraphicsContext gc, RectangleRenderable rectangleRenderable, Zoom zoom) {
		Paint oldFill = gc.getFill();
		Paint oldStroke = gc.getStroke();

		// A null zoom or a zoom of one keeps the stored rectangle.
		Rectangle rectangle = (zoom != null && !zoom.isOne() ? Zoomer.zoom(rectangleRenderable.getRectangle(), zoom.getLevel()) : rectangleRenderable.getRectangle());

		// A null fill color skips the fill, so only the outline is drawn.
		if (rectangleRenderable.getFillColor() != null) {
			gc.setFill(FxUtils.getFxColor(rectangleRenderable.getFillColor()));
			gc.fillRect(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
		}

		// The outline comes after the fill so it stays visible on top; a null stroke color leaves
		// the rectangle unoutlined, and with both colors null nothing is drawn.
		if (rectangleRenderable.getStrokeColor() != null) {
			gc.setStroke(FxUtils.getFxColor(rectangleRenderable.getStrokeColor()));
			gc.strokeRect(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
		}

		// The caller's fill and stroke are restored so this draw leaves no paint behind.
		gc.setFill(oldFill);
		gc.setStroke(oldStroke);
	}
}
