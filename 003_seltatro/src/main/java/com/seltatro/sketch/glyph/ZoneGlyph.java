/*
 * Draws a Zone as a rounded, coloured box with a header strip and resize anchors, and keeps that
 * drawing in step with the Zone and its diagram. The glyph observes the Zone. refresh rebuilds, in
 * order, the render settings, the box rectangle, the header layout and the anchors from the Zone's
 * bounds, then refreshes the diagram. Moves, resizes and colour changes write to the Zone first,
 * then refresh and report the glyph dirty to any tracker. The constructor must build the header
 * before init and set the diagram last, because refresh reads both.
 */
package com.seltatro.sketch.glyph;

import com.seltatro.coreclasses.display.IColorable;
import com.seltatro.coreclasses.element.ICopyable;
import com.seltatro.coreclasses.interfaces.IRefreshable;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.notification.dirty.IDirtyTrackable;
import com.seltatro.coreclasses.notification.dirty.IDirtyTracker;
import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coregui.Icons;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.core.GlyphBox;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.interfaces.IGradientable;
import com.seltatro.sketch.interfaces.IHilightableGlyph;
import com.seltatro.sketch.interfaces.IObjGlyph;
import com.seltatro.sketch.interfaces.IPreImagedGlyph;
import com.seltatro.sketch.interfaces.IResizableGlyph;
import com.seltatro.sketch.j2d.draw.IDrawable;
import com.seltatro.sketch.object.AnchorSelect;
import com.seltatro.sketch.object.Zone;
import com.seltatro.sketch.support.DrawableUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class ZoneGlyph implements Glyph, IObserver, IColorable, IDirtyTrackable, IPreImagedGlyph, IHilightableGlyph,
        IIdfGlyph, IRefreshable, IGradientable, IResizableGlyph, ICopyable, IObjGlyph, IDrawable{

    private Diagram diagram_;
    private Zone zone_;
    private RenderConfig rc_;
    /**
     * The box holds the rectangle, colours, selection state and image that bounds, selection and
     * getImage all delegate to.
     */
    private GlyphBox glyphBox_ = new GlyphBox();
    /**
     * Replaced with a fresh list from anchorSelect_ on every refresh, so it matches the box bounds
     * set in that refresh.
     */
    private List<AnchorGlyph> anchors_ = new ArrayList<AnchorGlyph>();
    private HeaderGlyph headerGlyph_;
    private AnchorSelect anchorSelect_ = new AnchorSelect();
    private boolean useGradient_ = false;
    /**
     * Set for the duration of refresh so that update can ignore notifications arriving meanwhile
     * instead of starting a nested refresh.
     */
    private boolean isRefreshing_;
    private IDirtyTracker dirtyTracker_;

    /**
     * Loaded once for the class and shared by every ZoneGlyph as the header's type icon.
     */
    private static BufferedImage typeImg_ = Icons.getBufferedImage("Zone");

    public static final int VERT_SPACER_COUNT = 4;
    public static final int SHADING_WIDTH_LOCAL = 2;

    private static final int CORNER_RADIUS = 4; // The radius of the Zone's rounded corners.

    public ZoneGlyph(Diagram diagram, Zone zone) {
        zone_ = zone;
        // Registering as an observer lets changes to the Zone reach update and trigger a refresh.
        zone_.addObserver(this);
        // The header starts with a unit render config and the zone's width. setDiagram replaces
        // the config, and refreshGlyphObjects resets the width.
        headerGlyph_ = new HeaderGlyph(new RenderConfig(1.00), (int)zone_.getBounds().getWidth(), zone.getName());
        init();
        // Must come last: it calls refresh, which needs diagram_, headerGlyph_ and the box
        // settings made by init.
        setDiagram(diagram);
    }

    // Sets up the box and header before a diagram (and so its render config) is assigned.
    private void init() {
        glyphBox_.setShadingFlag(false);
        glyphBox_.setShadingWidth(SHADING_WIDTH_LOCAL);
        glyphBox_.setColor("MainBox", zone_.getColor());
        glyphBox_.setCornerRadius(CORNER_RADIUS);
        glyphBox_.setUseGradient(useGradient_);
        headerGlyph_.setBgColor(zone_.getColor());
        this.headerGlyph_.setTypeImg(typeImg_);
    }

    private void setDiagram(Diagram diagram) {
        diagram_ = diagram;
        rc_ = diagram_.getRenderConfig();
        headerGlyph_.setRenderConfig(rc_);
        this.refresh();
    }

    /** API for move and resize **/
    @Override
    public void resize(Rectangle newRect) {
        // The Zone is updated before refresh because calcBox rebuilds the box from the Zone's
        // bounds.
        zone_.setRect(newRect);
        refresh();
        notifyDirty();
    }

    public Diagram getDiagram() {
        return(diagram_);
    }

    public Zone getZone() { return zone_; }

    /** IObjGlyph impl **/
    public Object getGlyphObject() {
        return getZone();
    }

    private void calcBox() {
        Rectangle zoneRect = zone_.getBounds();
        glyphBox_.setBoxRect(zoneRect.x, zoneRect.y, zoneRect.width, zoneRect.height);
    }

    private void loadSettings() {
        // Re-read on each refresh so that a render config replaced in the diagram reaches both the
        // header and the box.
        rc_ = diagram_.getRenderConfig();
        headerGlyph_.setRenderConfig(rc_);
        glyphBox_.setRenderConfig(rc_);
    }

    // Positions and sizes the header inside the box and adds it to the box's shapes
    private void refreshGlyphObjects() {
        Rectangle zoneBounds = zone_.getBounds();
        headerGlyph_.setOrigin(new Point(1, 1));
        // Insets the header by one unit on each side: a 100-wide zone gets a 98-wide header at (1,
        // 1).
        headerGlyph_.setWidth(zoneBounds.width - 2);
        List allShapes = new ArrayList();
        allShapes.add(headerGlyph_);
        // The list is rebuilt each time, so the header is the box's only added shape.
        glyphBox_.setAddedShapes(allShapes);
    }

    public void refresh() {
        isRefreshing_ = true;
        loadSettings();
        calcBox();
        refreshGlyphObjects();
        // Must follow calcBox, because the anchors are computed from the box bounds that calcBox
        // has just set.
        refreshAnchors();
        glyphBox_.refresh();
        diagram_.refresh();
        isRefreshing_ = false;
    }

    public void update(UpdateChain chain) {
        if(isRefreshing_) {
            return;
        }

        // A chain that names both Zone and Diagram causes two refreshes.
        if(chain.hasClassName(Zone.getClassName())) {
            this.refresh();
        }

        if(chain.hasClassName(Diagram.getClassName())) {
            this.refresh();
        }
    }

    public AnchorGlyph getSelectedAnchor(Point2D p) {
        for(AnchorGlyph anchor : anchors_) {
            // The first anchor in list order that contains the point wins; null means no anchor
            // was hit.
            if(anchor.contains(p)) {
                return anchor;
            }
        }
        return null;
    }

    public Rectangle getResizeRect(AnchorGlyph selectAnchor, Point dragPt) {
        double zoomLevel = diagram_.getZoom().getLevel();
        return(anchorSelect_.getResizeRect(selectAnchor, dragPt, zoomLevel));
    }

    // True if any resize anchor contains the point
    private boolean getAnchorsContain(Point2D p) {
        boolean contains = getSelectedAnchor(p) != null;
        return(contains);
    }

    public String getName() {
        return(zone_.getQN());
    }

    public Rectangle2D getBounds2D() {
        return glyphBox_.getBounds2D();
    }

    public boolean contains(Point2D p) {
        boolean boxContains = getBounds2D().contains(p);
        boolean anchorsContain = false;
        // Anchors are tested only when the point misses the box, so a point on an anchor lying
        // outside the box still counts as inside the glyph.
        if(! boxContains) {
            anchorsContain = getAnchorsContain(p);
        }
        return(boxContains || anchorsContain);
    }

    public boolean contains(double x, double y) {
        return(contains(new Point2D.Double(x, y)));
    }

    public void move(Point p) {
        zone_.setOrigin(p);
        refresh();
        notifyDirty();
    }

    public boolean isSelectable() {
        return(true);
    }

    public boolean getSelected() {
        return glyphBox_.getSelected();
    }

    public void setSelected(boolean selected) {
        glyphBox_.setSelected(selected);
    }

    public void setAngle(double angle) {

    }

    public void setScaleFactor(double scaleFactor) {

    }

    public void setName(String newName) {

    }

    /* IColorable Impl */
    public Color getColor(String key) {
        // The key is ignored: every colour key reports the Zone's single colour.
        return(zone_.getColor());
    }

    public List getKeys() {
        return glyphBox_.getKeys();
    }

    public void setColor(String key, Color color) {
        glyphBox_.setColor(key, color);
        // Only the box colour depends on the key; the header and the Zone take the new colour
        // whatever the key is.
        headerGlyph_.setBgColor(color);
        zone_.setColor(color);
        refresh();
        notifyDirty();
    }

    /* IDirtyTrackable impl*/
    public void setDirtyTracker(IDirtyTracker tracker) {
        dirtyTracker_ = tracker;
    }

    private void notifyDirty() {
        // Without a tracker, the change is simply not reported.
        if(dirtyTracker_ != null) {
            dirtyTracker_.notifyDirty(this);
        }
    }

    /* IPreImagedGlyph impl*/
    public java.awt.image.BufferedImage getImage() {
        return(glyphBox_.getImage());
    }

    /* IHilightableGlyph Impl */
    public List<IDrawable> getHilightShapes(Diagram diagram) {
        int selectCnt = diagram_.getSelectedGlyphs(true).size();
        boolean singleSelection = (selectCnt == 1);
        // With exactly one glyph selected, the resize anchors are shown; with none or several, the
        // box's own highlight shapes are used.
        if (singleSelection) {
            // Wrapped in a new list so callers can't alter anchors_.
            return(new ArrayList<IDrawable>(getAnchors()));
        } else {
            return(glyphBox_.getHilightShapes(diagram_));
        }
    }

    private void refreshAnchors() {
        Rectangle objRect = glyphBox_.getBounds();
        anchors_ = anchorSelect_.getAnchors(objRect);
    }

    private List<AnchorGlyph> getAnchors() {
        return(anchors_);
    }

    /* IIdfGlyph impl - persistence */
    public Identifiable getIdf() {
        return(zone_);
    }

    /* IGradientable impl */
    public void setUseGradient(boolean flag) {
        useGradient_ = flag;
    }

    public boolean getUseGradient() {
        return(useGradient_);
    }

    /* ICopyable impl */
    public ICopyable copy() {
        // The copy gets a new Zone with the same text, bounds and colour and a name not yet taken
        // in the diagram (zoneA, zoneA2, ...), and is attached to the same diagram.
        String nm = zone_.getName();
        // Each candidate appends i to the original name, not to the previous candidate, giving
        // zoneA, zoneA2, zoneA3 rather than zoneA22.
        for (int i = 2; diagram_.contains(Zone.getClassName(), nm); i++) {
            nm = zone_.getName() + i;
        }
        Zone copyZone = new Zone(nm, zone_.getText(), zone_.getBounds());
        copyZone.setColor(zone_.getColor());
        // The constructor registers the copy as the new Zone's observer and refreshes it against
        // the same diagram.
        ZoneGlyph copy = new ZoneGlyph(diagram_, copyZone);
        return(copy);
    }

    public void draw(Graphics2D g2, Zoom zoom) {
        // Drawing is delegated to DrawableUtil, with this glyph as the pre-imaged source and the
        // given zoom.
        DrawableUtil.drawPreImaged(this, g2, zoom);
    }
}
