/*
 * Builds the renderables of a zone: a rounded rectangle with the zone's size and colour, and a
 * header showing the zone text. The constructor registers a click-action store in the diagram's
 * store map, with the zone's bounds set as its bounds. draw then adds the header click action to
 * that store and hands the rebuilt list to the glyph.
 */
package com.seltatro.obdadex.fx.drawer;

import com.obdadex.sketch.clickaction.ClickActionFactory;
import com.obdadex.sketch.clickaction.ClickActionStore;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.draw.render.RoundedRectangleRenderable;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.glyph.HeaderGlyph;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
import com.seltatro.obdadex.sketch.j2d.draw.Drawer;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer for the {@link ZoneGlyph}, producing the renderables used by the JavaFx diagram.
 */
public class ZoneDrawer implements Drawer {
    private final ZoneGlyph zoneGlyph;
    private final ClickActionStore clickActionStore;

    private final List<Renderable> renderables = new ArrayList<>();

    public static final int VERT_SPACER_COUNT = 4;
    /**
     * Pixels trimmed from the header width; a 200-wide zone gets a 198-wide header.
     */
    public static final int SHADING_WIDTH_LOCAL = 2;

    public ZoneDrawer(ZoneGlyph zoneGlyph) {
        this.zoneGlyph = zoneGlyph;
        clickActionStore = new ClickActionStore(ClickActionStore.buildStoreName(zoneGlyph));
        clickActionStore.setBounds(getBounds());
        getDiagram().getClickActionStores().put(clickActionStore.getName(), clickActionStore);
    }

    @Override
    public void draw() {
        // Clear the renderables, as draw may be called more than once
        renderables.clear();
        // Rectangle first, then header, so the list holds the shape before its title.
        renderables.add(createRoundedRectangleRenderable());
        renderables.add(createHeaderGlyph());
        this.zoneGlyph.setRenderables(renderables);
    }

    public final Rectangle getBounds() {
        return zoneGlyph.getBounds();
    }

    private HeaderGlyph createHeaderGlyph() {
        int headerWidth = getBounds().getWidth() - SHADING_WIDTH_LOCAL;

        HeaderGlyph headerGlyph = new HeaderGlyph(getRenderConfig(), DRAW_ORIGIN,
                headerWidth, zoneGlyph.getText(), zoneGlyph.getColor());
        clickActionStore.add(ClickActionFactory.createZoneNameClickAction(zoneGlyph, headerGlyph.getTextRenderable()));
        // Gives the header the same corner radius as the zone rectangle it sits in.
        headerGlyph.setContainingRectRadius(getRenderConfig().getCornerRadius());
        return headerGlyph;
    }

    private RoundedRectangleRenderable createRoundedRectangleRenderable() {
        // Drawn in local coordinates from DRAW_ORIGIN at the full bounds size, while the header is
        // SHADING_WIDTH_LOCAL pixels narrower.
        RoundedRectangle roundedRect = new RoundedRectangle(DRAW_ORIGIN.getX(),
                DRAW_ORIGIN.getY(), getBounds().getWidth(), getBounds().getHeight(), getRenderConfig().getCornerRadius());
        RoundedRectangleRenderable roundRectRenderable = new RoundedRectangleRenderable(roundedRect, null, zoneGlyph.getColor());
        return roundRectRenderable;
    }

    private RenderConfig getRenderConfig() {
        return getDiagram().getRenderConfig();
    }

    private Diagram getDiagram() {
        return zoneGlyph.getDiagram();
    }
}
