/*
 * Pairs an image key with a drawing origin, and its IMAGE type makes FxRenderer route it to
 * ImageRenderer.
 */
package com.seltatro.obdadex.fx.render;

import com.obdadex.coregui.image.ImageKey;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.draw.render.RenderableType;
import com.seltatro.obdadex.element.geo.Point;

public class ImageRenderable implements Renderable {
	private final ImageKey imageKey;
	private final Point origin;

	public ImageRenderable(ImageKey imageKey, Point origin) {
		this.imageKey = imageKey;
		this.origin = origin;
	}

	@Override
	public RenderableType getType() {
		return RenderableType.IMAGE;
	}

	public ImageKey getImageKey() {
		return this.imageKey;
	}

	public Point getOrigin() {
		return this.origin;
	}
}
