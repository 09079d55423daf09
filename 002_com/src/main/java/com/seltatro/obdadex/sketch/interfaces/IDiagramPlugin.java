package com.seltatro.obdadex.sketch.interfaces;

import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;

import java.util.Collection;

import javafx.scene.input.KeyEvent;

/**
 * a plugin for a {@link com.seltatro.obdadex.sketch.core.Diagram}
 * eg may add a {@link com.seltatro.obdadex.sketch.glyph.GridGlyph} to a
 * diagram
 */
public interface IDiagramPlugin {
	/**
	 * Drawables the plugin adds to the diagram.
	 */
	Collection<IDrawable> getDrawables();

	/**
	 * called when a mouse hovers over a glyph
	 * @param glyph the glyph in this diagram that the mouse is currently over
	 */
	void processOverGlyph(final Glyph glyph);

	/**
	 * Key events passed on from the diagram.
	 */
	void processKeyPressed(final KeyEvent keyEvent);

	/**
	 * Called on a mouse press, with no position or glyph given.
	 */
	void processMouseDown();
}
