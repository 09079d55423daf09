/*
 * Writes a text renderable at its origin in its fill color and font, with no zoom applied. When
 * the font is underlined it also draws a line under the text as wide as the measured text bounds.
 * The caller's font, fill and stroke are restored afterwards.
 */
package com.seltatro.obdadex.fx.render;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.sketch.core.TextRenderable;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;

public class TextRenderer {
	public static void render(GraphicsContext gc, TextRenderable textRenderable) {
		Font oldFont = gc.getFont();
		Paint oldFill = gc.getFill();
		Paint oldStroke = gc.getStroke();

		Point origin = textRenderable.getOrigin();

		gc.setFill(FxUtils.getFxColor(textRenderable.getFillColor()));
		gc.setFont(FxUtils.getFxFont(textRenderable.getFont()));
		// JavaFX places fillText's y on the text baseline by default, so the origin marks the
		// baseline start.
		gc.fillText(textRenderable.getText(), origin.getX(), origin.getY());

		if (textRenderable.getFont().isUnderline()) {
			gc.setStroke(FxUtils.getFxColor(textRenderable.getFillColor()));
			Rectangle bounds = FxUtils.getBounds(textRenderable);
			// The underline sits two pixels below the origin; for example, an origin of (10, 40)
			// with a measured width of 60 draws from (10, 42) to (70, 42).
			int lineY = origin.getY() + 2;
			gc.strokeLine(origin.getX(), lineY, origin.getX() + bounds.getWidth(), lineY);
		}

		gc.setFill(oldFill);
		gc.setFont(oldFont);
		gc.setStroke(oldStroke);
	}
}
