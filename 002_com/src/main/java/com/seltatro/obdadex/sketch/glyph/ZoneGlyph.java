/*
 * Models a rectangular zone on a diagram that holds text, bounds, a fill color and a list of
 * renderables, and tracks its selected, updated and invalid flags. Each instance takes a
 * sequential id from a static counter, and getName and toString are built from that id. The text
 * and color setters only mark the glyph invalid. redraw renders it through ZoneDrawer, stores an
 * image in the diagram's glyph image store, and then clears the flag.
 */
package com.seltatro.obdadex.sketch.glyph;

import com.obdadex.core.util.StringUtils;
import com.obdadex.sketch.diagram.glyph.AnchorStore;
import com.obdadex.sketch.highlight.HighlightableGlyph;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.element.ui.IDiagramCopyable;
import com.seltatro.obdadex.fx.drawer.ZoneDrawer;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.core.GlyphType;
import com.seltatro.obdadex.sketch.glyph.interfaces.IDetailableGlyph;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

// Stores the state for a Zone glyph (ZoneGlyph)
public final class ZoneGlyph implements Glyph, HighlightableGlyph, com.seltatro.obdadex.element.id.Identifiable, IDiagramCopyable, IDetailableGlyph {
    
    private final Diagram diagram;
    private final AnchorStore anchorStore;
    /**
     * Sequence number taken from nextId__, so the first glyph built after the class loads gets 0.
     */
    private final int id_;

    public ZoneGlyph(Diagram diagram, String text, Rectangle bounds) {
        this.id_ = nextId__++;
        this.diagram = diagram;
        // The anchor store is read once here, so setSelected reports to the store the diagram held
        // at construction.
        this.anchorStore = diagram.getAnchorStore();

        this.text = text;
        this.bounds = bounds;
    }

    public ZoneGlyph(Diagram diagram, String text) {
        // Uses a freshly constructed Point as the top-left corner, with the default width and
        // height.
        this(diagram, text, new Point());
    }

    public ZoneGlyph(Diagram diagram, String text, Point origin) {
        // A null origin leaves bounds null, after which contains and move fail on getBounds().
        this(diagram, text, origin != null ? getDefaultBounds(origin) : null);
    }

    public static Rectangle getDefaultBounds(Point origin) {
        return new Rectangle(origin.getX(), origin.getY(), DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * Centers a default-size box on the point: a center of (300, 200) gives x 180, y 100, width
     * 240 and height 200.
     */
    public static Rectangle getCenteredBounds(Point centerPoint) {
        return new Rectangle(centerPoint.getX() - (DEFAULT_WIDTH / 2.0), centerPoint.getY() - (DEFAULT_HEIGHT / 2.0), (double) DEFAULT_WIDTH, (double) DEFAULT_HEIGHT);
    }

    @Override
    public List<Renderable> getRenderables() {
        return this.renderables;
    }

    /**
     * Replaces the contents in place, so the list object handed out by getRenderables stays the
     * same instance.
     */
    public void setRenderables(List<Renderable> renderables) {
        this.renderables.clear();
        this.renderables.addAll(renderables);
    }

    @Override
    public boolean contains(Point point) {
        return getBounds().contains(point);
    }

    @Override
    public boolean getSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        // Only selecting registers the glyph with the anchor store, and deselecting leaves the
        // store untouched; both cases set isUpdated.
        if (isSelected) {
            anchorStore.setSelectedZoneGlyph(this);
        }
        setIsUpdated(true);
    }

    @Override
    public boolean getIsInvalid() {
        return isInvalid;
    }

    @Override
    public void invalidate() {
        isInvalid = true;
    }

    @Override
    public void invalidateAndDraw() {
        invalidate();
        redraw();
    }

    @Override
    public void redraw() {
        // In unit tests this returns before drawing, so isInvalid stays set and no image is
        // created.
        if (DatabaseLookup.isUnitTest()) {
            return;
        }

        ZoneDrawer drawer = new ZoneDrawer(this);
        drawer.draw();

        // The image is built only after ZoneDrawer has drawn the glyph, and only then is the
        // invalid flag cleared and the diagram flagged as updated.
        diagram.getGlyphImageStore().createGlyphImage(this);
        isInvalid = false;
        diagram.setIsUpdated(true);
    }

    public void resize(Rectangle newRect) {
        setBounds(newRect);
    }

    /**
     * Unlike setText and setColor, changing the bounds does not invalidate the glyph.
     */
    public void setBounds(Rectangle newRect) {
        bounds = newRect;
    }

    /**
     * This only marks the glyph invalid, so a redraw or invalidateAndDraw call is needed before
     * the new color appears.
     */
    public void setColor(Color color) {
        this.color = color;
        invalidate();
    }

    public Color getColor() {
        return color;
    }

    @Override
    public boolean getIsUpdated() {
        return isUpdated;
    }

    @Override
    public void setIsUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    @Override
    public Color getFillColor() {
        return getColor();
    }
    
    @Override
    public Diagram getDiagram() { return this.diagram; }

    @Override
    public String toString() {
        return "Zone: name: " + StringUtils.truncateSafe(getText(), 15) + ", id: " + Integer.toString(id_);
    }

    /**
     * The name comes from the id (id 3 gives "Zone 3"), which is why setName refuses any change.
     */
    @Override
    public String getName() { return "Zone " + Integer.toString(id_); }

    @Override
    public Rectangle getBounds() {
        return bounds;
    }

    @Override
    public void move(Point p) {
        // Whatever setLocation returns for the current bounds becomes the new bounds.
        setBounds(getBounds().setLocation(p));
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void setName(String newName) {
        throw new IllegalStateException("A note's name is based on a sequence and can not be set");
    }

    @Override
    public List<IDrawable> getHilightDrawables(Diagram diagram) {
        return null;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public Optional<HeaderGlyph> getHeaderGlyph() {
        // Returns the first renderable that is a HeaderGlyph, or an empty Optional when the list
        // holds none.
        return this.renderables.stream().filter(renderable -> renderable instanceof HeaderGlyph).map(renderable -> (HeaderGlyph) renderable).findFirst();
    }

    @Override
    public IDiagramCopyable copy(Diagram targetDiagram) {
        // The copy gets a fresh id and the same Rectangle reference, and going through setColor
        // marks it invalid. Selection, flags and renderables are not carried over.
        ZoneGlyph copy = new ZoneGlyph(targetDiagram, this.getText(), this.getBounds());
        copy.setColor(this.getColor());
        return copy;
    }

    @Override
    public String getMapName() {
        return ZoneGlyph.getClassName();
    }

    @Override
    public String getDisplayClzNm() {
        return ZoneGlyph.CLZ_DISPLAY;
    }

    @Override
    public String getDisplayClzPlural() {
        return this.getDisplayClzNm() + "s";
    }

    @Override
    public Collector getCollector() {
        return this.diagram.getDiagramCollector();
    }

    public static String getClassName() {
        return ZoneGlyph.CLZ;
    }

    @Override
    public GlyphType getGlyphType() {
        return GlyphType.ZONE;
    }

    private String text;
    private Rectangle bounds;
    /**
     * Default fill, so a new glyph has a non-null color before any setColor call.
     */
    private Color color = new Color(134, 185, 208);

    private boolean isSelected;
    private boolean isUpdated;
    private boolean isInvalid;
    private final List<Renderable> renderables = new ArrayList<>();

    /**
     * Shared by all instances and advanced once per construction, copies included.
     */
    private static int nextId__ = 0;
    private static final int DEFAULT_WIDTH = 240;
    private static final int DEFAULT_HEIGHT = 200;
    public static final String CLZ = "ZoneGlyph";
    public static final String CLZ_DISPLAY = "Zone";
}
