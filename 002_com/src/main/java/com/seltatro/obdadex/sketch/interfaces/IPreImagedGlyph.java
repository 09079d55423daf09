/*
 * Deprecated contract for a glyph that supplies a ready-made JavaFX image.
 */
package com.seltatro.obdadex.sketch.interfaces;

import javafx.scene.image.Image;

@Deprecated
public interface IPreImagedGlyph {
	@Deprecated
	Image getImage();
}
