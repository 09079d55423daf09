/*
 * Holds one named diagram whose glyphs live in a DiagramCollector built around it, with a
 * DiagramLinkSource shared with that collector and zoom and scale read from a RenderConfig.
 * Changes are meant to pass through invalidate, which refreshes foreign-key link glyphs, lays
 * links out again, redraws rectangular glyphs and sets the updated flag. setZoom calls invalidate
 * before it tells observers. Observers sit in a BasicObservable and get an UpdateChain to which
 * this diagram appends itself. Dirty notices go to an optional outer tracker, and dirty-trackable
 * glyphs are wired to report back through this diagram.
 */
package com.seltatro.obdadex.sketch.core;

import com.obdadex.sketch.clickaction.ClickActionStore;
import com.obdadex.sketch.diagram.glyph.AnchorStore;
import com.obdadex.sketch.highlight.TextHighlightStore;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.diagram.DiagramLinkSource;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.GlyphImageStore;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.INotifyMgr;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.notification.dirty.IDirtyTrackable;
import com.seltatro.obdadex.element.notification.dirty.IDirtyTracker;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.sketch.command.IDeleteGlyphsCmdFactory;
import com.seltatro.obdadex.sketch.glyph.SelectionManager;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.sketch.object.Note;
import com.seltatro.obdadex.sketch.object.Zone;
import com.seltatro.obdadex.sketch.panel.IViewportSrc;
import com.seltatro.obdadex.sketch.xml.DiagramProps;
import com.seltatro.obdadex.sketch.zoom.ZoomCtrl;
import com.seltatro.obdadex.sketch.zoom.ZoomOriginStorage;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.ui.zoom.IZoomable;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.ui.zoom.Zoomer;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Diagram implements IObservable, IObserver, Identifiable, IZoomable, IDirtyTracker, IDirtyTrackable, IRenderConfigSrc {
    private String name_;
    private RenderConfig rc_;
    private IViewportSrc viewportSrc_;
    private DiagramProps diagramProps_ = new DiagramProps();
    private ZoomCtrl zoomCtrl;
    private SelectionManager selectionMgr;
    private BasicObservable observable_;
    private boolean needsAutoLayout;
    private NamedList glyphs_ = new NamedList();
    private NamedList links_ = new NamedList();
    private DiagramLinkSource linkSource_;
    private Map<String, ClickActionStore> clickActionStoresMap = new HashMap<>();
    private Map<String, TextHighlightStore> textHighlightStoresMap = new HashMap<>();
    private AnchorStore anchorGlyphStore = new AnchorStore();
    private IDirtyTracker dirtyTracker_;
    private IDeleteGlyphsCmdFactory deleteGlyphsCmdfactory_;
    private DiagramCollector diagramCollector;
    private final List<Glyph> allGlyphs;
    private ZoomOriginStorage zoomOriginStorage = new ZoomOriginStorage();
    /**
     * Set to true by invalidate and cleared only through setIsUpdated, so callers can poll whether
     * anything changed since they last reset it.
     */
    private boolean isUpdated;
    private CommandChain cmdChain_;
    private boolean suppressPaint_;
    private Point lastUnZoomedClickPoint;

    /**
     * Added to each side length in getWidthWithMargin and getHeightWithMargin, so glyph bounds 640
     * wide give a canvas 740 wide.
     */
    public static final int DIAGRAM_CANVAS_MARGIN = 100;

    public Diagram(String name){
        // Starts with an empty glyph list and a RenderConfig made with 1.0.
        this(name, new RenderConfig(1.0), new ArrayList());
    }

    public Diagram(String name, RenderConfig config){
        this(name, config, new ArrayList());
    }

    /**
     * The collector and link source must exist before setGlyphs runs, because it adds each glyph
     * into the collector. The render config is set before the ZoomCtrl is made. The command chain
     * is the shared CommandChain instance, not one owned by this diagram.
     */
    public Diagram(String name, RenderConfig config, List glyphs){
        this.allGlyphs = new ArrayList<Glyph>();
        this.name_ = name;
        this.observable_ = new BasicObservable();
        this.selectionMgr = new SelectionManager(this);
        diagramCollector = new DiagramCollector(this);
        linkSource_ = new DiagramLinkSource(this);
        diagramCollector.setDiagramLinkSource(linkSource_);
        setRenderConfig(config);
        this.setGlyphs(glyphs);
        this.zoomCtrl = new ZoomCtrl(this);
        this.cmdChain_ = CommandChain.getInstance();
    }

    /**
     * Swaps in new empty click-action and highlight maps, so maps handed out earlier by the
     * getters no longer reflect this diagram. It then builds a fresh selection manager, unselects,
     * and has the collector clear its graphic objects.
     */
    public void clearGraphicObjects() {
        clickActionStoresMap = new HashMap<String, ClickActionStore>();
        textHighlightStoresMap = new HashMap<String, TextHighlightStore>();
        selectionMgr = new SelectionManager(this);
        selectionMgr.unselectGlyphs();
        diagramCollector.clearGraphicObjects(this);
    }

    /**
     * Kept here and also passed to the current selection manager, which uses it for its delete
     * commands.
     */
    public void setDeleteGlyphsCmdFactory(IDeleteGlyphsCmdFactory factory){
        deleteGlyphsCmdfactory_ = factory;
        selectionMgr.setDeleteGlyphsCmdFactory(factory);
    }

    public void setNotifyMgr(INotifyMgr notifyMgr){}

    public GlyphImageStore getGlyphImageStore(){ return getDiagramCollector().getGlyphImageStore(); }

    public AnchorStore getAnchorStore(){
        return anchorGlyphStore;
    }

    public double getScaleFactor(){ return rc_.getScaleFactor(); }

    public String getDisplayClzNm(){
        return this.getMapName();
    }

    public String getDisplayClzPlural(){
        // Appends "s" to the display name, giving "Diagrams".
        return this.getDisplayClzNm() + "s";
    }

    public boolean getIsUpdated() { return isUpdated; }

    /* ALWAYS CALL AFTER UPDATING ANYTHING */
    public void invalidate(){
        // Foreign-key glyphs are refreshed before layoutLinks so the layout works on current
        // links. Rectangular glyphs are redrawn after that, and the flag is set last.
        linkSource_.invalidForeignKeyGlyphs();
        linkSource_.layoutLinks();
        diagramCollector.redrawRectGlyphs();
        this.setIsUpdated(true);
    }

    public void setIsUpdated(boolean isUpdated ){ this.isUpdated = isUpdated; }

    public DiagramLinkSource getLinkSource(){ return linkSource_; }

    public Map<String, ClickActionStore> getClickActionStores(){
        return clickActionStoresMap;
    }

    public Map<String, TextHighlightStore> getTextHighlightStoresMap() {
        return textHighlightStoresMap;
    }

    public void setRenderConfig(RenderConfig rc){ rc_ = rc; }

    public ZoomCtrl getZoomCtrl(){ return zoomCtrl;}

    public Collector getCollector() {
        return DatabaseLookup.getDatabase();
    }

    public DiagramCollector getDiagramCollector() { return diagramCollector; }

    public void setSuppressPaint(boolean suppressPaint ) { suppressPaint_ = suppressPaint; }

    public Point getLastUnZoomedClickPoint() { return lastUnZoomedClickPoint; }

    public void setLastUnZoomedClickPoint(Point lastUnZoomedClickPoint ) { this.lastUnZoomedClickPoint = lastUnZoomedClickPoint; }


    public boolean getSuppressPaint() { return suppressPaint_; }

    public int getWidthWithMargin(){ return getBounds().getWidth() + DIAGRAM_CANVAS_MARGIN; }

    public int getHeightWithMargin(){ return getBounds().getHeight() + DIAGRAM_CANVAS_MARGIN; }

    /**
     * Returns a passing DataEntryResult unless Validator rejects the name. A rejected name gives a
     * failing result with the title "Invalid Entry" and a message saying the name can not be
     * blank.
     */
    public static ITestResult checkValues(String name){

        ITestResult result = new DataEntryResult(true);

        if(!Validator.isStringValid(name)){
            result = new DataEntryResult(false, "Invalid Entry", "Diagram name can not be blank");
        }
        return result;
    }

    private void setGlyphs(List glyphs){
        // Each element is cast to Glyph, so a non-Glyph element throws ClassCastException. Glyphs
        // are added in list order.
        for(Iterator it = glyphs.iterator(); it.hasNext(); ){
            Glyph glyph = (Glyph)it.next();
            diagramCollector.addGlyph(glyph);
        }
    }

    /**
     * Scans the collector's selection-order list and keeps the first glyph whose name matches;
     * later glyphs with the same name are ignored. It returns null when nothing matches. A null
     * name throws NullPointerException as soon as the list has an entry.
     */
    public Glyph getGlyph(String glyphNm){

        Glyph foundGlyph = null;

        for(Glyph glyph : diagramCollector.getGlyphsInSelectionOrder()){
            if(foundGlyph == null){
                if(glyphNm.equals(glyph.getName())){
                   foundGlyph = glyph;
                }
            }
        }
        return foundGlyph;
    }

    public void setGlyphsDirtyTracker(Glyph glyph){
        // Only glyphs that implement IDirtyTrackable get this diagram as their tracker; other
        // glyphs are left as they are.
        if(glyph instanceof IDirtyTrackable){
            ((IDirtyTrackable)glyph).setDirtyTracker(this);
        }
    }

    public Rectangle getViewportRect(){
        // Stays null until setViewportSrc has given a source.
        Rectangle rect = null;

        if(viewportSrc_!= null){
           rect = viewportSrc_.getViewportRect();
        }
        return rect;
    }

    public Point getVpCenterZoomed(){
        // Un-zooms the viewport rectangle by the current zoom and returns its center.
        Rectangle vpRectZm = Zoomer.unZoom( getViewportRect(), this.getZoom() );
        return vpRectZm.getCenter();
    }

    public void setViewportSrc(IViewportSrc vpSrc){
        viewportSrc_ = vpSrc;
    }

    public static String getClassName(){
        return "Diagram";
    }

    public String getMapName(){
        return Diagram.getClassName();
    }

    public String getName(){
        return name_;
    }
    public String toString(){
        return this.getName();
    }

    public boolean getNeedsAutoLayout(){
        return this.needsAutoLayout;
    }

    public void setNeedsAutolayout(boolean needsAutolayout){
        this.needsAutoLayout = needsAutolayout;
    }

    public DiagramProps getDiagramProps() { return diagramProps_; }

    public void setDiagramProps(DiagramProps diagramProps ) { this.diagramProps_ = diagramProps; }

    @Deprecated
    public List<Glyph> getOnlyGlyphs() { return diagramCollector.getRectGlyphs(); }

    public List<String> getGlyphNames(){
        List<String> glyphNms = new ArrayList<String>();
        // Names come from the collector's table glyphs, notes and zones, without links.
        List<Glyph> namedGlyphs = new ArrayList<Glyph>(diagramCollector.getTableGlyphs());
        namedGlyphs.addAll(diagramCollector.getNoteGlyphs());
        namedGlyphs.addAll(diagramCollector.getZoneGlyphs());
        // Duplicate names are kept, one entry per glyph, in the order tables, notes, zones.
        for(Glyph glyph : namedGlyphs){
            glyphNms.add(glyph.getName());
        }
        return glyphNms;
    }

    public ZoomOriginStorage getZoomOriginStorage() { return zoomOriginStorage; }

    public void setZoomOriginStorage(ZoomOriginStorage zoomOriginStorage ) { this.zoomOriginStorage = zoomOriginStorage; }

    public List<ForeignKeyGlyph> getLinks() { return diagramCollector.getLinks(); }
    public @Deprecated NamedList getLinksList(){
        return links_;
    }

    /** Determines a bounding rectangle which contains all rectangular Glyphs managed by this Diagram.
     */
    public Rectangle getBounds(){

        // Starts from a zero-sized rectangle at the origin and merges each glyph's bounds into it
        // with GeometryHelper.getMaxBounds. Glyphs whose bounds are null are skipped. With no
        // rectangular glyphs the result stays 0,0,0,0.
        Rectangle bounds = new Rectangle(0,0,0,0);

        for(Glyph glyph : getOnlyGlyphs()){
            Rectangle glyphBounds = glyph.getBounds();
            if( glyphBounds != null){
                bounds = GeometryHelper.getMaxBounds(bounds, glyphBounds );
            }
        }
        return bounds;
    }

    public void setName(String name){
        // Observers are notified with a fresh chain right after the name changes.
        this.name_ = name;
        this.notifyObservers(null);
    }

    @Deprecated
    public void removeGlyph(String glyphNm ){

        // The name is split on dot notation. When its first part equals Note's or Zone's class
        // name, the first two parts go to the collector for removal. Any other name is removed
        // from glyphs_ and reported dirty. A Note or Zone name needs at least two parts, or
        // parts[1] fails.
        String[] parts = StrHelper.splitDotNote(glyphNm);

        if(this.isIIdfGlyph(parts[0])){
            String partA = parts[0];
            String partB = parts[1];
            this.diagramCollector.remove(partA, partB);
        }else{
            glyphs_.remove(glyphNm);
            this.notifyDirty(null);
        }
    }

    @Deprecated
    public void removeGlyphs(List glyphNms ){
        // Names are removed one at a time through removeGlyph, so each takes the Note/Zone or
        // plain path on its own.
        for(Iterator it = glyphNms.iterator(); it.hasNext(); ){
            String glyphNm = (String)it.next();
            this.removeGlyph(glyphNm);
        }
    }

    @Deprecated
    public void removeGlyphs2(List<Glyph> glyphs ){
        // Collects each glyph's name and removes by name, so any glyphs sharing a name are all
        // handled through that name.
        List<String> glyphNms = new ArrayList<String>();

        for(Glyph glyph : glyphs){
            glyphNms.add( glyph.getName() );
        }
        removeGlyphs( glyphNms );
    }

    private boolean isIIdfGlyph(String firstPart) {
        boolean isIIdfGlyph = false;

        // True only for Note's or Zone's class name; the comparison is case-sensitive.
        if(firstPart.equals(Note.getClassName())
                || firstPart.equals(Zone.getClassName())){
            isIIdfGlyph = true;
        }
        return isIIdfGlyph;
    }

    public CommandChain getCmdChain_() { return cmdChain_; }

    public Point getDiagramPt(Point p) {
        // Zooms the point by the reciprocal of the zoom level, so at level 2.0 the factor passed
        // to Zoomer.zoom is 0.5.
        return Zoomer.zoom(p, 1.0/rc_.getZoomLevel());
    }

    public boolean isOverHighZLevelGlyph(Point p) {
        // Returns false for every point.
        return false;
    }

    public SelectionManager getSelectionMgr() {
        return selectionMgr;
    }

    /**  Adds Glyphs in order Links (optional), Glyphs, Notes and Zones.
     */
    @Deprecated
    public List<Glyph> getGlyphsInSelectionOrder(boolean includeLinks){
        // Unlike getGlyphs, this reads the links_ and glyphs_ lists held here rather than the
        // collector; only notes and zones come from the collector.
        List<Glyph> all = new ArrayList<Glyph>();
        if(includeLinks){
            all.addAll(getLinksList().asList());
        }
        all.addAll(glyphs_.asList());
        all.addAll(diagramCollector.getNoteGlyphs());
        all.addAll(diagramCollector.getZoneGlyphs());
        return all;
    }

    // IObservable Implementation
    public int getObserverCount() {
        return observable_.getObserverCount();
    }

    public void removeAllObservers() {
        observable_.removeAllObservers();
    }

    public void addObserver(IObserver observer) {
        observable_.addObserver(observer);
    }

    public void notifyObservers(UpdateChain chain) {
        // A null chain is replaced by a new one. This diagram is appended before forwarding, so
        // each observer sees it in the chain.
        if(chain == null){
            chain = new UpdateChain();
        }
        chain.add(this);
        observable_.notifyObservers(chain);
    }

    public void removeObserver(IObserver observer) {
        observable_.removeObserver(observer);
    }

    // IObserver implementation
    public void update(UpdateChain chain) {

    }

    @Override
    public Zoom getZoom() {
        return rc_.getZoom();
    }


    @Override
    public void setZoom(Zoom zoom) {
        // Acts only when hasChanged reports a difference, so an equal zoom causes no invalidate
        // and no notification. The config is updated before invalidate so the relayout uses the
        // new zoom.
        if(rc_.getZoom().hasChanged(zoom)){
            rc_.set(zoom);
            invalidate();
            notifyObservers(null);
        }
    }

    public void setDirtyTracker(IDirtyTracker tracker){
        dirtyTracker_ = tracker;
    }

    public void notifyDirty(Object src){
        // The src argument is ignored and this diagram is reported as the source. Nothing happens
        // if no tracker is set.
        if(dirtyTracker_ != null){
            dirtyTracker_.notifyDirty(this);
        }
    }

    public List<Glyph> getGlyphs(){
        // Includes links by default.
        return getGlyphs(true);
    }

    public RenderConfig getRenderConfig(){ return rc_; }

    public List<Glyph> getGlyphs(boolean includeLinks) {
        // True returns the collector's selection-order list; false returns only its rectangular
        // glyphs.
        if(includeLinks){
            return diagramCollector.getGlyphsInSelectionOrder();
        }else{
            return diagramCollector.getRectGlyphs();
        }
    }
}
