/*
 * Scales between a diagram and a navigator pane: one method picks a ratio that fits the diagram in
 * the pane, and the other uses that ratio to map the zoomed viewport into navigator coordinates.
 */
package com.obdadex.sketch.navigator;

import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.ui.zoom.Zoom;

public class NavigatorCalc {
    public static Rectangle calcPortal(Rectangle viewportBounds, double navigatorScaleRatio, Zoom zoom) {
        // Dividing by the zoom level first undoes the viewport's zoom. For example, ratio 0.2 at
        // zoom 2 gives 0.1, so a viewport 400 wide becomes 40.
        double portalScale = navigatorScaleRatio / zoom.getLevel();

        return new Rectangle(
                viewportBounds.getMinX() * portalScale,
                viewportBounds.getMinY() * portalScale,
                viewportBounds.getWidth() * portalScale,
                viewportBounds.getHeight() * portalScale);
    }

    public static double calcNavigatorScaleRatio(Diagram diagram, double navigatorPaneWidth, double navigatorPaneHeight) {
        double totalDiagramWidth = diagram.getWidthWithMargin();
        double totalDiagramHeight = diagram.getHeightWithMargin();

        double widthRatio = navigatorPaneWidth / totalDiagramWidth;
        double heightRatio = navigatorPaneHeight / totalDiagramHeight;

        // The smaller ratio keeps the whole diagram, margins included, inside both pane
        // dimensions.
        return Math.min(heightRatio, widthRatio);
    }
}
