/*
 * Deprecated interface for named objects that draw themselves into a JavaFX GraphicsContext at a
 * given Zoom.
 */
package com.seltatro.obdadex.sketch.j2d.draw;

import com.seltatro.obdadex.element.naming.INamed;
import com.seltatro.obdadex.ui.zoom.Zoom;

import javafx.scene.canvas.GraphicsContext;

@Deprecated
public interface IDrawable extends INamed {

    public void draw(GraphicsContext g2, Zoom zoom);
}
