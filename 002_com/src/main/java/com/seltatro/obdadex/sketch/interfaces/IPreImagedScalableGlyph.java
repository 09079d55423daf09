package com.seltatro.obdadex.sketch.interfaces;

import com.seltatro.obdadex.ui.zoom.Zoom;

import javafx.scene.image.Image;

@Deprecated
public interface IPreImagedScalableGlyph {
	/**
	 * during zoom, glyph may want to use a pre-existing image scaled instead of simply drawing.
	 * this is better for stuff like text.
	 * likely only worth it for text glyphs, because when zoomed out, letters can get cut off.
	 * @return null if no image
	 */
	@Deprecated
	Image getImageZoomed(Zoom zoom);
}
