package com.seltatro.obdadex.sketch.command.clickAction.ctrl;

import com.seltatro.obdadex.sketch.command.clickAction.action.IClickAction;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;

import java.util.Collection;

import javafx.scene.input.MouseEvent;

/**
 * Keeps the click actions (the small buttons shown on a glyph under the mouse) of one glyph: what
 * to draw, and what a mouse press on them does.
 */
public interface IClickActionCtrl {

    /**
     * Used for drawing; mouseDown handles the presses on these actions.
     */
    Collection<IDrawable> getDrawables();

    Collection<IClickAction> getClickActions();

    /** Drops the click actions when they are no longer shown. */
    void checkClearClickActions();

    /** Rebuilds the click actions from the glyph as it stands. */
    void refresh();

    /** True when the press hit a click action and was handled. */
    boolean mouseDown(MouseEvent e);

    /**
     * Setting inactive may lead checkClearClickActions to drop the actions.
     */
    void setIsActive(boolean isActive);
}
