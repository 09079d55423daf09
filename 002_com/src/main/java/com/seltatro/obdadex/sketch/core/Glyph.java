/*
 * Defines the contract for items placed on a diagram: bounds, moving, naming through INamed, and
 * optional hooks for selection, updates, invalidation and rendering. Defaults come in three kinds:
 * no-ops, fixed answers (not selected, not updated, not invalid, black fill), and
 * UnsupportedOperationException for glyph type, contains, renderables and diagram. Implementers
 * must override that last group before callers use those methods.
 */
package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.naming.INamed;
import com.seltatro.obdadex.element.ui.Color;

import java.util.List;

public interface Glyph extends INamed {
    public Rectangle getBounds();
    /** move the glyph to the given point */
    public void move(Point p);

    public boolean isSelectable();
    /**
     * Ignores the value, so a glyph that overrides only this method still reports false from
     * getSelected.
     */
    default void setSelected(boolean selected) { }
    public default boolean getSelected(){
        return false;
    }

    default boolean getIsUpdated(){
        return false;
    }

    default void setIsUpdated(boolean isUpdated){

    }

    default GlyphType getGlyphType() {
        throw new UnsupportedOperationException();
    }

    default boolean contains(Point point) {
        throw new UnsupportedOperationException();
    }

    default Color getFillColor() {
        return Colors.BLACK;
    }

    default List<Renderable> getRenderables(){
        throw new UnsupportedOperationException();
    }

    default void invalidate() {

    }

    default void invalidateAndDraw() {

    }

    default boolean getIsInvalid() {
        return false;
    }

    default void redraw() {

    }

    default Diagram getDiagram() {
        throw new UnsupportedOperationException();
    }

    public static final int VERT_SPACER_PIXELS = 2;
    public static final int SHADING_THICKNESS = 3;
}
