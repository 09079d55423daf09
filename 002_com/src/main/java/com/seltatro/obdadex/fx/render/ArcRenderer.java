/*
 * Strokes an arc renderable onto a canvas in its stroke color, scaling the arc by the zoom level
 * first when a zoom is given.
 */
package com.seltatro.obdadex.fx.render;

import com.seltatro.obdadex.draw.render.ArcRenderable;
import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Paint;
import javafx.scene.shape.ArcType;

public class ArcRenderer {
	public static void render(GraphicsContext gc, ArcRenderable arcRenderable, Zoom zoom) {
		// The caller's stroke is saved here and restored at the end, so renderers drawn afterwards
		// keep their own colors.
		Paint oldStroke = gc.getStroke();
		gc.setStroke(FxUtils.getFxColor(arcRenderable.getStrokeColor()));

		// A null zoom or a zoom of one uses the arc as stored and skips the scaling call.
		Arc arc = (zoom != null && !zoom.isOne() ? Zoomer.zoom(arcRenderable.getArc(), zoom.getLevel()) : arcRenderable.getArc());

		// Draw a quarter arc starting at the arc's start angle
		gc.strokeArc(arc.getX(), arc.getY(), arc.getRadius(), arc.getRadius(),
				arc.getStartDegrees(), 90.0, ArcType.OPEN);

		gc.setStroke(oldStroke);
	}
}
