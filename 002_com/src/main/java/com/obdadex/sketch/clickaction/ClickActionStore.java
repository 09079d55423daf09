package com.obdadex.sketch.clickaction;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.naming.INamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The click actions of one glyph, kept by the diagram under the store's name. The store's bounds
 * are the glyph's, so a point outside them is not looked up any further.
 */
public class ClickActionStore {
    /**
     * The name the diagram keeps this store under; it is fixed for the store's life.
     */
    private final String name;
    private final List<ClickAction> clickActions = new ArrayList<>();
    /**
     * Stays null until setBounds runs, and while null every action is checked.
     */
    private Rectangle bounds;

    public ClickActionStore(String name) {
        this.name = name;
    }

    /**
     * The name a glyph's store is kept under, e.g. "TableGlyph.customer".
     */
    public static String buildStoreName(INamed glyph) {
        return glyph.getClass().getSimpleName() + "." + glyph.getName();
    }

    public String getName() {
        return name;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    public void add(ClickAction clickAction) {
        clickActions.add(clickAction);
    }

    public List<ClickAction> getClickActions() {
        // A copy, so callers cannot add or remove actions behind the store's back.
        return new ArrayList<>(clickActions);
    }

    /**
     * @return the first click action whose area holds the point.
     */
    public Optional<ClickAction> getClickAction(Point point) {
        // Null bounds skip this early exit.
        if (bounds != null && !bounds.contains(point)) {
            return Optional.empty();
        }
        // Where areas overlap, the action added first wins.
        return clickActions.stream().filter(clickAction -> clickAction.contains(point)).findFirst();
    }
}
