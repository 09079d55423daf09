/*
 * Extends BorderLayout so that components added under NORTH go to a private list instead of the
 * single north slot. In that list's order, they are laid out left to right, wrapping into rows at
 * the container's inner width. The other regions are laid out by BorderLayout as usual, then
 * pushed below the last dock row. The preferred size counts the docked components as one unwrapped
 * row.
 */
package com.seltatro.coregui.layout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A BorderLayout that docks any number of NORTH components (toolbars) side by side, wrapping to a
 * new row when the width runs out; the other regions are laid out below them.
 */
public class AKDockLayout2 extends BorderLayout {
    /**
     * Docked components in the order they were added, which is the order they are laid out in.
     */
    private List<Component> north_ = new ArrayList<Component>();

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        // Components docked here never reach super, so BorderLayout's own north slot stays empty;
        // adding a component twice keeps one entry.
        if (BorderLayout.NORTH.equals(constraints)) {
            if (!north_.contains(comp))
                north_.add(comp);
        } else {
            super.addLayoutComponent(comp, constraints);
        }
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        // Removes from both places; removing a component from a list that lacks it changes
        // nothing.
        north_.remove(comp);
        super.removeLayoutComponent(comp);
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        // Super's size leaves out the docked components; their visible widths are summed as one
        // row, and the tallest gives the row height.
        Dimension d = super.preferredLayoutSize(target);
        int width = 0, height = 0;
        for (Component c : north_) {
            if (c.isVisible()) {
                width += c.getPreferredSize().width;
                height = Math.max(height, c.getPreferredSize().height);
            }
        }
        Insets in = target.getInsets();
        d.width = Math.max(d.width, width + in.left + in.right);
        d.height += height;
        return d;
    }

    @Override
    public void layoutContainer(Container target) {
        // Holds the AWT tree lock while setting bounds, as Swing layout managers do.
        synchronized (target.getTreeLock()) {
            Insets in = target.getInsets();
            int width = target.getWidth() - in.left - in.right;
            int x = 0, y = 0, rowHeight = 0;
            for (Component c : north_) {
                if (!c.isVisible())
                    continue;
                Dimension p = c.getPreferredSize();
                // Wraps only when the row already holds a component, so one wider than the whole
                // width still gets a row of its own. Example: width 300 and widths 200, 150, 80;
                // the second starts row two, and the third fits beside it at x 150.
                if (x > 0 && x + p.width > width) {
                    x = 0;
                    y += rowHeight;
                    rowHeight = 0;
                }
                c.setBounds(in.left + x, in.top + y, p.width, p.height);
                x += p.width;
                rowHeight = Math.max(rowHeight, p.height);
            }
            // The first y below the dock rows, measured from the container's top.
            int top = in.top + y + rowHeight;

            // Lays out the other regions as if nothing were docked, then corrects them below.
            super.layoutContainer(target);
            // move the other regions below the docked components
            for (Component c : target.getComponents()) {
                if (north_.contains(c))
                    continue;
                Rectangle r = c.getBounds();
                // Any region starting above the dock bottom is moved down and shrunk by the
                // overlap, never below zero. Example: top 40 and a region at y 5, height 100,
                // become y 40, height 65.
                if (r.y < top) {
                    r.height = Math.max(0, r.height - (top - r.y));
                    r.y = top;
                    c.setBounds(r);
                }
            }
        }
    }
}
