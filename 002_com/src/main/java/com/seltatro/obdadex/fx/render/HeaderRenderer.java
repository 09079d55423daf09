/*
 * Draws a header glyph as its rectangle, then its rounded rectangle, then its text, each painted
 * over the last, unscaled because zoom is null.
 */
package com.seltatro.obdadex.fx.render;

import com.seltatro.obdadex.sketch.glyph.HeaderGlyph;

import javafx.scene.canvas.GraphicsContext;

public class HeaderRenderer {
	public static void render(GraphicsContext gc, HeaderGlyph headerGlyph) {
		FxRenderer.render(gc, headerGlyph.getRectangleRenderable(), null);
		FxRenderer.render(gc, headerGlyph.getRoundedRectangleRenderable(), null);
		FxRenderer.render(gc, headerGlyph.getTextRenderable(), null);
	}
}
