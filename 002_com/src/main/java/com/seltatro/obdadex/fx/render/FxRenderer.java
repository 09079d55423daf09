/*
 * Routes each renderable to the renderer for its shape. It reads getType and casts to the matching
 * renderable class. The list overload draws items in list order, so later items paint over earlier
 * ones.
 */
package com.seltatro.obdadex.fx.render;

import com.seltatro.obdadex.diagram.WritableImageRenderable;
import com.seltatro.obdadex.draw.render.ArcRenderable;
import com.seltatro.obdadex.draw.render.LineRenderable;
import com.seltatro.obdadex.draw.render.RectangleRenderable;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.draw.render.RoundedRectangleRenderable;
import com.seltatro.obdadex.sketch.core.TextRenderable;
import com.seltatro.obdadex.sketch.glyph.HeaderGlyph;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.util.LogUtil;

import java.util.List;

import javafx.scene.canvas.GraphicsContext;

public class FxRenderer {

	public static void render(GraphicsContext gc, Renderable renderable, Zoom zoom) {
		// Each cast depends on getType agreeing with the object's class; a mismatch throws
		// ClassCastException.
		switch (renderable.getType()) {
			case LINE:
				LineRenderer.render(gc, (LineRenderable)renderable, zoom);
				break;
			case TEXT:
				// Text and header renderers take no zoom, so those items are drawn at stored
				// coordinates whatever the zoom level.
				TextRenderer.render(gc, (TextRenderable)renderable);
				break;
			case RECTANGLE:
				RectangleRenderer.render(gc, (RectangleRenderable)renderable, zoom);
				break;
			case ROUNDED_RECTANGLE:
				RoundedRectangleRenderer.render(gc, (RoundedRectangleRenderable)renderable, zoom);
				break;
			case ARC:
				ArcRenderer.render(gc, (ArcRenderable)renderable, zoom);
				break;
			case HEADER:
				// HeaderRenderer calls back into this method for the header's parts, passing a
				// null zoom each time.
				HeaderRenderer.render(gc, (HeaderGlyph)renderable);
				break;
			case IMAGE:
				// Plain images and writable images share ImageRenderer through its two overloads,
				// chosen by the cast type.
				ImageRenderer.render(gc, (ImageRenderable)renderable, zoom);
				break;
			case WRITABLE_IMAGE:
				ImageRenderer.render(gc, (WritableImageRenderable)renderable, zoom);
				break;
			default:
				// Unknown types are logged and skipped, so the rest of a list still renders.
				LogUtil.logMsg("Could not render unrecognized type: " + renderable.getType());
				break;
		}
	}

	// Handles the rendering of a list of Renderables
	public static void render(GraphicsContext gc, List<Renderable> renderables, Zoom zoom) {
		// Items are drawn one after another in list order under the same zoom.
		renderables.forEach(renderable -> render(gc, renderable, zoom));
	}
}
