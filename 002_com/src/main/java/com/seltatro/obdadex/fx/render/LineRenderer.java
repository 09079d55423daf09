/*
 * Strokes a line renderable using its color and thickness, scaling only the endpoints by the zoom
 * level.
 */
package com.seltatro.obdadex.fx.render;

import com.seltatro.obdadex.draw.render.LineRenderable;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Paint;

public class LineRenderer {
	public static void render(GraphicsContext gc, LineRenderable lineRenderable, Zoom zoom) {
		Paint oldStroke = gc.getStroke();
		// Stroke and line width are saved and then restored after drawing, so the next renderers
		// see the caller's settings.
		double oldLineWidth = gc.getLineWidth();

		gc.setStroke(FxUtils.getFxColor(lineRenderable.getStrokeColor()));
		// The thickness is applied as stored and is not scaled by the zoom.
		gc.setLineWidth(lineRenderable.getThickness());

		Line line = (zoom != null && !zoom.isOne() ? Zoomer.zoom(lineRenderable.getLine(), zoom.getLevel()) : lineRenderable.getLine());
		gc.strokeLine(line.getX1(), line.getY1(), line.getX2(), line.getY2());

		gc.setStroke(oldStroke);
		gc.setLineWidth(oldLineWidth);
	}
}
