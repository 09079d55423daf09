/*
 * Holds the shadow and shine geometry for a named rounded rectangle. The shapes are first built at
 * zoom 1.0 in the constructor. draw rebuilds them only when the zoom differs from the last one
 * used, so repeated draws at one zoom reuse the same lists.
 */
package com.seltatro.obdadex.sketch.j2d.draw;

import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.element.geo.ArcOrientation;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.element.geo.Shape;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.canvas.GraphicsContext;

public class RoundRectShadow implements IDrawable{
    private String name;

    private final RoundedRectangle rect;
    private Zoom lastZoom;
    private List<Shape> shadowLines = new ArrayList<>();
    private List<Shape> shadowArcs = new ArrayList<>();
    private List<Shape> shineShapes = new ArrayList<>();


    public RoundRectShadow(RoundedRectangle rect, String name) {
        
        setName(name);
        this.rect = rect;
        refreshShapes(new Zoom(1.0));

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Always true, so shine shapes are built on every refresh.
     */
    public boolean getShineFlag(){
        return true;
    }


    @Override
    public void draw(GraphicsContext g2, Zoom zoom){
        // Zoom.equals decides cache hits. The constructor always runs refreshShapes, which sets
        // lastZoom, so it is never null here.
        if (!lastZoom.equals(zoom)){
            refreshShapes(zoom);
        }
    }


    private void refreshShapes(Zoom zoom){

        // New lists replace the old ones rather than being cleared.
        shadowLines = new ArrayList<>();
        shadowArcs = new ArrayList<>();

        // At zoom one the stored rectangle is used directly; otherwise Zoomer.zoom scales it by
        // the level.
        RoundedRectangle drawRect = getDrawRect(zoom);

        int size = getShadowSize(zoom);

        

        int r = drawRect.getRadius();
        // halfR stays fractional, so an odd radius such as 5 puts line ends on half units (2.5).
        double halfR =0.5 * r;
        int minX = drawRect.getMinX();
        int maxX = drawRect.getMaxX();
        int minY = drawRect.getMinY();
        int maxY = drawRect.getMaxY();

        // size is 3 at levels above 0.99 and 0 otherwise, so below that level no shadow lines or
        // arcs are made. With minX 0, maxX 100, minY 0, maxY 50 and r 10, step 1 yields a bottom
        // line (4,51)-(95,51), a right line (101,4)-(101,45) and an arc at (91,41).
        for (int i = 1; i <= size; i++) {
            int startOffset = i - 2;
            int endOffset = i - 1;

           Line bottomLine = new Line(minX + halfR + startOffset,
                    maxY + i, maxX - halfR + endOffset,
                    maxY + i);
			Line rightLine = new Line(maxX + i, minY + halfR
                    + startOffset, maxX + i, maxY - halfR
                    + endOffset);

			Arc arcBottom = new Arc(maxX - r + i, maxY -
                                r + i, r, ArcOrientation.NORTH_WEST,
                null);
			shadowLines.add(bottomLine);
			shadowLines.add(rightLine);
			shadowArcs.add(arcBottom);
		}

        // lighter shine shapes just inside the top and left edges
        shineShapes = new ArrayList<>();
        if (getShineFlag()){
            refreshShineShapes(minX, halfR, minY, maxX, maxY, r);
        }
			// Recorded last, as a new Zoom built from the level rather than the caller's instance.
			lastZoom = new Zoom(zoom.getLevel());
}

    /**
     * Each shine shape is shifted one unit right and down from the top and left edges, and the
     * straight parts start halfR from the corners.
     */
    private void refreshShineShapes(double minX, double halfR, double minY, double maxX, double maxY, double r) {
        
        Line topLine = new Line(minX + halfR + 1, minY
                + 1, maxX - halfR + 1, minY + 1);
        Line leftLine = new Line(minX + 1, minY + halfR
                + 1, minX + 1, maxY - halfR + 1);
        Arc arcTop = new Arc(minX + 1, minY + 1, r,
                ArcOrientation.NORTH_WEST, null);
        shineShapes.add(topLine);
        shineShapes.add(leftLine);
        shineShapes.add(arcTop);

        
    }

    private RoundedRectangle getDrawRect(Zoom zoom){
        if (zoom.isOne()){
            return rect;

        }
        return Zoomer.zoom(rect, zoom.getLevel());
    }

    private int getShadowSize(Zoom zoom){
        double level = zoom.getLevel();
        if (level > .99)
            return 3;

        else
            return 0;
    }


}
