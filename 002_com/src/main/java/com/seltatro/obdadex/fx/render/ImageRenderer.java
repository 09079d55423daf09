/*
 * Draws a stored image or a writable image into bounds scaled by the zoom level, stretching the
 * picture to fit the scaled width and height.
 */
package com.seltatro.obdadex.fx.render;

import com.seltatro.obdadex.diagram.WritableImageRenderable;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;

public class ImageRenderer {
	public static void render(GraphicsContext gc, ImageRenderable imageRenderable, Zoom zoom) {
		// The image is looked up in the shared store, so its natural width and height set the
		// unscaled size.
		Image image = FxImageStore.getInstance().getImage(imageRenderable.getImageKey());
		// Translate to Rectangle object so we can use the zoom method
		Rectangle bounds = new Rectangle(imageRenderable.getOrigin().getX(), imageRenderable.getOrigin().getY(),
				image.getWidth(), image.getHeight());
		Rectangle zoomedBounds = Zoomer.zoom(bounds, zoom.getLevel());
		gc.drawImage(image, zoomedBounds.getX(), zoomedBounds.getY(), zoomedBounds.getWidth(), zoomedBounds.getHeight());
	}

	public static void render(GraphicsContext gc, WritableImageRenderable wiRenderable, Zoom zoom) {
		// A writable image uses the bounds kept on its renderable instead of the picture's own
		// size.
		Rectangle zoomedBounds = Zoomer.zoom(wiRenderable.getBounds(), zoom.getLevel());
		gc.drawImage(wiRenderable.getWriteableImage(), zoomedBounds.getX(), zoomedBounds.getY(), zoomedBounds.getWidth(), zoomedBounds.getHeight());
	}
}
