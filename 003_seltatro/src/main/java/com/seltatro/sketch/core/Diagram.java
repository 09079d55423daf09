/*
 * Keeps the glyphs, links, zones and notes of one drawable diagram, handles mouse selection,
 * dragging and resizing for them, and reports changes to observers and a dirty tracker. Plain
 * glyphs live in a named list here, while zone and note glyphs are handed to a DiagramCollector.
 * Links are rebuilt from an optional link source. Most changes (adding or removing glyphs, a new
 * render config, link source, props or zoom) end in refresh(), which reapplies render settings
 * when needed, rebuilds and lays out the links, and repaints the panels. mouseDown, mouseDragged
 * and mouseUp are expected in that order and share the drag start, offsets and lasso between
 * calls.
 */
package com.seltatro.sketch.core;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.element.IMemoryReclaimable;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.interfaces.IRefreshable;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.INotifyMgr;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.notification.dirty.IDirtyTrackable;
import com.seltatro.coreclasses.notification.dirty.IDirtyTracker;
import com.seltatro.coreclasses.zoom.IZoomable;
import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.obdadex.diagram.hilight.FkRolloverCtrl;
import com.seltatro.sketch.command.IDeleteGlyphsCmdFactory;
import com.seltatro.sketch.command.RemoveGlyphs;
import com.seltatro.sketch.glyph.GlyphMoveCtrl;
import com.seltatro.sketch.glyph.IIdfGlyph;
import com.seltatro.sketch.interfaces.ILinkSource;
import com.seltatro.sketch.interfaces.IObjGlyph;
import com.seltatro.sketch.interfaces.IRenderConfigDependent;
import com.seltatro.sketch.j2d.DiagramPanel;
import com.seltatro.sketch.linkStrategies.LinkStrategy;
import com.seltatro.sketch.object.DiagramCollector;
import com.seltatro.sketch.object.Note;
import com.seltatro.sketch.object.Zone;
import com.seltatro.sketch.panel.IViewportSrc;
import com.seltatro.sketch.support.DiagramSettingsTracker;
import com.seltatro.sketch.support.GlyphResizeCtrl;
import com.seltatro.sketch.xml.DiagramProps;
import com.seltatro.util.LogUtil;
import com.seltatro.util.MathUtil;
import com.seltatro.util.Validator;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

/* Represent a ER Diagram that holds a collection of Java2D entity boxes to be drawn */
public final class Diagram implements IObservable, IObserver, Identifiable, Collector, IZoomable, IDirtyTracker, IDirtyTrackable {
    private String name_;
    /**
     * Supplies the scale factor, zoom and link strategy that refresh() and the mouse code read; it
     * is registered with this diagram as its dirty tracker.
     */
    private RenderConfig rc_;
    private DiagramPanel diagramPanel_;
    private IViewportSrc viewportSrc_;
    private DiagramProps diagramProps_ = new DiagramProps();
    private DiagramSettingsTracker settingsTracker_;
    private GlyphMoveCtrl glyphMoveCtrl = new GlyphMoveCtrl();
    private IRefreshable nvPanel_;
    private BasicObservable observable_;
    /**
     * Holds only glyphs that are not IIdfGlyph; zones and notes are stored by collector_ and
     * joined back in by getAllGlyphs.
     */
    private NamedList glyphs_ = new NamedList();
    /**
     * Replaced as a whole by reloadLinks, calcLinks, initLinks and the link-renaming methods
     * rather than edited item by item here.
     */
    private NamedList links_ = new NamedList();
    private ILinkSource linkSource_;
    private IDirtyTracker dirtyTracker_;
    private IDeleteGlyphsCmdFactory deleteGlyphsCmdfactory_;

    private DiagramCollector collector_;
    private FkRolloverCtrl fkRollOverCtrl = new FkRolloverCtrl();
    private GlyphResizeCtrl resizeCtrl = new GlyphResizeCtrl();
    /**
     * Set only by startSelecting, on a left-button press over empty space, and cleared by mouseUp
     * or cancelDrag.
     */
    private Lasso lasso_;
    /**
     * Panel point of the latest mouse press; drag offsets and the glyph tested for a resize anchor
     * are both taken from it.
     */
    private Point dragStart_;
    /**
     * Offset in panel pixels from dragStart_ to the latest drag point; both are reset to zero on
     * mouse up, so a nonzero value means a real drag took place.
     */
    private int dragX_, dragY_;
    private boolean needsRender_ = true;
    private long frameTimeStart_;
    private int frames_;
    private Point viewPosition_ = new Point(0,0);
    /**
     * Taken from the shared CommandChainMgr when construction ends and attached to every delete
     * command this diagram runs.
     */
    private CommandChain cmdChain_;
    private boolean suppressPaint_;
    /**
     * True while refresh() runs, so update() can drop notifications that refresh itself sets off.
     */
    private boolean isRefreshing_;
    private boolean addingMultipleGlyphs_ = false;

    /* Constructors */
    public Diagram(String name, RenderConfig config)        {
        // Starts the diagram with no plain glyphs.
        this(name, config, new ArrayList());
    }

    public Diagram(String name, RenderConfig config, List glyphs)    {
        name_ = name;
        observable_ = new BasicObservable();
        // The settings tracker and collector must exist before setRenderConfig and setGlyphs run,
        // because both end in refresh(), which queries the tracker and the collector.
        settingsTracker_ = new DiagramSettingsTracker(this);
        collector_ = new DiagramCollector(this);

        setRenderConfig(config);
        // Each glyph goes through addGlyph, so the diagram is refreshed once per glyph while it is
        // being built.
        setGlyphs(glyphs);
        refresh();
        cmdChain_ = CommandChainMgr.getInstance().getCommandChain();
    }

    /* accessors */
    public void setDiagramPanel(DiagramPanel diagramPanel)  {
        diagramPanel_ = diagramPanel;
    }

    public void setDeleteGlyphsCmdFactory(IDeleteGlyphsCmdFactory factory)  {
        deleteGlyphsCmdfactory_ = factory;
    }

    public void setNotifyMgr(INotifyMgr notifyMgr)  {
        collector_.setNotifyMgr(notifyMgr);
    }

    public RenderConfig getRenderConfig()   {
        return rc_;
    }

    public double getScaleFactor()   {
        return rc_.getScaleFactor();
    }

    public String getDisplayClzNm() {
        return getMapName();
    }

    public String getDisplayClzPlural()   {
        // Appends "s" to the display name, giving "Diagrams".
        return getDisplayClzNm() + "s";
    }

    public boolean getNeedRender()      {
         return needsRender_;
    }

    public void setNeedRender(boolean value) {
        needsRender_ = value;
    }

    public void setLinkSource(ILinkSource linkSource)   {
        linkSource_ = linkSource;
        // Rebuilds links_ from the new source at once.
        refresh();
    }

    public void setRenderConfig(RenderConfig config)    {
        rc_ = config;
        // Points the config's change notices at this diagram, which forwards them to its own
        // tracker through notifyDirty.
        rc_.setDirtyTracker(this);
        refresh();
    }

    public DiagramCollector getCollector()  {
        return collector_;
    }

    public void setSuppressPaint(boolean suppressPaint)   {
        suppressPaint_ = suppressPaint;
    }

    public boolean getSuppressPaint()   {
        return suppressPaint_;
    }

    public void setNvPanel(IRefreshable nvPanel)    {
        nvPanel_ = nvPanel;
    }

    /**
     * refresh anything that's adjusted with change in related properties: glyphs when settings changed,
     * link scale factor, links, diagram panel and nv panel.
     */
    public void refresh()  {
        // Set before any step so that observer callbacks fired by glyph or panel refreshes are
        // ignored by update().
        isRefreshing_ = true;
        setNeedRender(true);

        /* update glyphs if settings has notified a change in properties */
        boolean settingsChanged = settingsTracker_.isRefreshNeeded();
        // Glyphs are reconfigured only when the settings tracker reports a change; links and
        // panels are redone on every call.
        if (settingsChanged)        {
            refreshGlyphs();
        }

        // Order: links are rescaled, then replaced from the link source, then bound to the glyphs
        // and passed through the link strategy, and only then are the panels repainted.
        updateLinksScaleFactor();
        reloadLinks();

        calcLinks();
        refreshDiagramPanel();

        if (nvPanel_ != null)   {
            nvPanel_.refresh();
        }

        setNeedRender(false);
        isRefreshing_ = false;
    }

    private Glyph getFirstSelectedGlyph(boolean includeLinks)  {
        // Callers must make sure something is selected, because get(0) on the empty list returned
        // otherwise throws IndexOutOfBoundsException.
        List glyphs = getSelectedGlyphs(includeLinks);
        return (Glyph)glyphs.get(0);
    }

    private void refreshDiagramPanel()   {
        if (hasDiagramPanel())   {
            diagramPanel_.refresh();
        }
    }

    private void reloadLinks() {
        /* rebuild the entire links list from the link source */
        if (linkSource_ != null)  {
            // Without a link source the diagram ends up with an empty link list.
            links_ = linkSource_.getLinks(this);
        }
        else    {
            links_ = new NamedList();
        }
    }

    private void calcLinks()   {
        Iterator it = links_.iterator();
        while (it.hasNext())    {
            ((Link)it.next()).setBoxes(glyphs_);
        }
        LinkStrategy linkStrategy = rc_.getLinkStrategy();
        // The strategy may return a different list, and that list becomes links_.
        links_ = linkStrategy.updateLinks(links_);
    }

    private void printOutLinks()   {
    }

    public static ITestResult checkValues(String name)   {
        // Starts as a success and is replaced by a failed result with a message only when the name
        // does not pass Validator.isStringValid.
        ITestResult result = new DataEntryResult(true);
        if (!Validator.isStringValid(name)) {
            result = new DataEntryResult(false, "Invalid Entry", "Diagram name can not be blank");
        }
        return result;
    }

    /* private methods */
    private void setGlyphs(List glyphs)  {
        Iterator it = glyphs.iterator();

        // Uses addGlyph so that zones and notes go to the collector and other glyphs get their
        // tracker and render setup.
        while (it.hasNext())  {
            Glyph glyph = (Glyph)it.next();
            addGlyph(glyph);
        }
        updateLinksScaleFactor();
    }

    /**
     * find if there is a glyph that matches glyph name
     * @param glyphNm
     * @return 
     */
    public Glyph getGlyph(String glyphNm)   {
        /* iterate over glyphs and get the one that matches glyph nm */
        Glyph foundGlyph = null;
        // Searches zones, then notes, then plain glyphs (links are excluded) and keeps the first
        // match; later glyphs with the same name never replace it.
        for (Glyph glyph : getAllGlyphs(false))  {
            if (foundGlyph == null && glyphNm.equals(glyph.getName()))  {
                foundGlyph = glyph;
            }
        }
        return foundGlyph;
    }

    /**
     * passed in name can be a link, or a glyph.. look if a diagram glyph's name if its anything other than a link
     * @param glyphNm - displayed name which can be either a glyph name or link display name
     * @return 
     */
    public Glyph getGlyphOrLink(String glyphNm) {
        Glyph glyph = getGlyph(glyphNm);

        if (glyph == null)    {
            // Falls back to the link list, where links are looked up by name.
            Link link = (Link)getLinksList().get(glyphNm);
            if (link != null)   {
                glyph = (Glyph)link;
            }
        }

        return glyph;
    }

    public Zone getZone(String nm)  {
        return collector_.getZone(nm);
    }

    public List<Zone> getZones()    {
        return collector_.getZones();
    }

    public List<Note> getNotes()  {
        return collector_.getNotes();
    }

    public Note getNote(String nm)  {
        return collector_.getNote(nm);
    }

    public void setGlyphsDirtyTracker(Glyph glyph)    {
        // Glyphs that are not IDirtyTrackable are added without any change tracking.
        if (glyph instanceof IDirtyTrackable) {
            /* attached notification that glyph is dirty when links etc moves */
            ((IDirtyTrackable)glyph).setDirtyTracker(this);
        }
    }

    private void updateLinksScaleFactor()    {
        Iterator itLinks = getLinksList().iterator();
        while (itLinks.hasNext()) {
            Glyph linkGlyph = (Glyph)itLinks.next();
            // Copies the render config's current scale factor into every link.
            linkGlyph.setScaleFactor(rc_.getScaleFactor());
        }
    }

    private void refreshGlyphs()  {
        Iterator it = getGlyphs().iterator();
        while (it.hasNext())    {
            Glyph glyph = (Glyph)it.next();
            refreshGlyph(glyph);
        }

        // Zones and notes are refreshed by the collector, because the loop above only covers
        // glyphs_.
        collector_.refreshGlyphs();
    }

    private void refreshGlyph(Glyph glyph)   {
        // Only render-config-dependent glyphs are given this diagram and refreshed; other glyphs
        // are left as they are.
        if (glyph instanceof IRenderConfigDependent)   {
            IRenderConfigDependent rcDependent = (IRenderConfigDependent)glyph;
            rcDependent.setDiagram(this);
            rcDependent.refresh();
        }
    }

    public Rectangle getViewportRect()  {
        Rectangle rect = null;
        // Returns null when no viewport source has been set.
        if (viewportSrc_ != null)   {
            rect = viewportSrc_.getViewportRect();
        }
        return rect;
    }

    /**
     * get viewport center in zoom coordinates
     * @return
     */
    public Point getVpCenterZoomed()  {
        /* viewport in zoomed terms */
        Rectangle vpRectZm = Zoomer.unZoom(getViewportRect(), getZoom());
        /* center in viewport */
        Point pt = MathUtil.getRectCenter(vpRectZm);
        return pt;
    }

    public void setViewportSrc(IViewportSrc viewportSrc)   {
        viewportSrc_ = viewportSrc;
    }

    /* Accessors */
    public static String getClassName() {
        // Fixed name that getMapName and getDisplayClzNm both return.
        return "Diagram";
    }

    public String getMapName()   {
        return getClassName();
    }

    public String getName()     {
        return name_;
    }

    @Override
    public String toString()    {
        return getName();
    }

    public DiagramProps getDiagramProps()   {
        return this.diagramProps_;
    }

    public void setDiagramProps(DiagramProps diagramProps)   {
        this.diagramProps_ = diagramProps;
        // Refreshes so that the new props affect the glyphs and links.
        refresh();
    }

    public List<Glyph> getGlyphs()  {
        // Includes zones and notes but not links.
        return getAllGlyphs(false);
    }

    public List<String> getGlyphNames() {
        List<String> glyphNms = new ArrayList<String>();
        for (Glyph glyph : getAllGlyphs(false)) {
            glyphNms.add(glyph.getName());
        }
        return glyphNms;
    }

    /**
     * Check if passed in name exists as a glyph
     * @param glyphNm
     * @return
     */
    public boolean hasGlyph(String glyphNm) {
        List glyphNms = new ArrayList<String>();
        // Collects plain glyph names, link names and the collector's keys for the "Zone" and
        // "Note" maps, and checks the given name against all of them.
        glyphNms.addAll(getGlyphNames());
        glyphNms.addAll(getLinksList().getNames());
        glyphNms.addAll(getKeys("Zone"));
        glyphNms.addAll(getKeys("Note"));
        return glyphNms.contains(glyphNm);
    }

    /**
     * init list of links when this diagram is 1st constructed
     * @param links
     */
    public void initLinks(List links)        {
        // Rescales whatever links_ holds before it is replaced below.
        updateLinksScaleFactor();
        NamedList localList = new NamedList();
        Iterator it = links.iterator();

        while (it.hasNext())  {
            Link link = (Link)it.next();
            localList.add((INamed) link);
        }

        // No refresh is done here, so the new links are not bound to glyphs or run through the
        // link strategy until the next refresh().
        links_ = localList;
    }

    public Link getLink(String linkNm)  {
        return (Link)links_.get(linkNm);
    }

    public TreeMap getLinksMap()    {
        return null;
    }

    public List<Glyph> getLinkGlyphs()   {
        // Gives a new list that callers may change without touching links_.
        List<Glyph> links = new ArrayList<Glyph>();
        Iterator it = getLinksList().iterator();
        while (it.hasNext())    {
            links.add((Glyph)it.next());
        }
        return links;
    }

    public NamedList getLinksList()  {
        return links_;
    }

    public List getLinkNames()    {
        return links_.getNames();
    }

    public Rectangle2D getBounds2D()    {
        // The merge starts from a zero-size rectangle at the origin, so with no glyphs the result
        // is that empty rectangle; links are not included.
        Rectangle2D bounds = new Rectangle2D.Double(0,0,0,0);
        Iterator it = getGlyphs().iterator();
        while (it.hasNext())    {
            Glyph glyph = (Glyph)it.next();
            bounds = GeometryHelper.getMaxBounds(bounds, glyph.getBounds2D());
        }
        return bounds;
    }

    /* Mutators */
    public void setName(String name)  {
        name_ = name;
        // Observers get a fresh update chain that holds this diagram.
        notifyObservers(null);
    }

    /**
     * refresh properties of glyphs that get refreshed from diagram because they aren't memory listeners, plus
     * setting dirty tracker
     * @param glyph
     */
    private void initAddedGlyph(Glyph glyph)  {
        /* attached notification that glyph is dirty when links etc moves */
        setGlyphsDirtyTracker(glyph);
        /* set render configs */
        refreshGlyph(glyph);
    }

    public void addGlyph(Glyph glyph)    {
        // Zones and notes are handed to the collector as they are; any other glyph gets its dirty
        // tracker and render setup, joins glyphs_ and marks the diagram dirty.
        if (glyph instanceof IIdfGlyph) {
            collector_.addGlyph(glyph);
        }
        else    {
            initAddedGlyph(glyph);
            glyphs_.add(glyph);
            notifyDirty(null);
        }

        // Refreshes in both branches so that links and panels match the new glyph.
        refresh();
    }

    public void addGlyphs(List glyphs) {
        Glyph glyph = null;
        Iterator it = glyphs.iterator();
        while (it.hasNext())    {
            glyph = (Glyph)it.next();
            initAddedGlyph(glyph);
            addGlyph(glyph);
        }
        // addGlyph already refreshes after each glyph, and this refresh follows the last one.
        refresh();
    }

    /**
     * glyphNm is either a glyph name or a dot-noted name whose first part is the Note or Zone class name
     * @param glyphNm
     */
    public void removeGlyph(String glyphNm)   {
        // The first dot part decides the store: when it equals the Note or Zone class name, the
        // collector removes the item named by the second part; otherwise the whole string is
        // removed from glyphs_ by name.
        String[] parts = StrHelper.splitDotNote(glyphNm);

        if (isIIdfGlyph(parts[0]))      {
            String partA = parts[0];
            String partB = parts[1];
            collector_.remove(partA, partB);
        }
        else    {
            glyphs_.remove(glyphNm);
            notifyDirty(null);
        }
        
        refresh();
    }

    public void removeGlyphs(List glyphNms) {
        Iterator it = glyphNms.iterator();
        while (it.hasNext())    {
            String glyphNm = (String)it.next();
            removeGlyph(glyphNm);
        }
        // removeGlyph already refreshes after each name, and this refresh follows the last one.
        refresh();
    }

    public void removeGlyphs2(List<Glyph> glyphs) {
        List<String> glyphNms = new ArrayList<String>();

        for (Glyph glyph : glyphs)  {
            // Removal works by name, so any glyph sharing a name with one in the list is removed
            // as well.
            glyphNms.add(glyph.getName());
        }

        removeGlyphs(glyphNms);
    }

    private boolean isIIdfGlyph(String firstPart)    {
        boolean isIIdfGlyph = false;
        // Compares against the class names that Note and Zone report, which is also how the
        // dot-noted removal names start.
        if (firstPart.equals(Note.getClassName()))   {
            isIIdfGlyph = true;
        } else if (firstPart.equals(Zone.getClassName()))  {
            isIIdfGlyph = true;
        }
        return isIIdfGlyph;
    }

    /**
     * update a link names when a field is renamed or src/target of a link is renamed
     * @param oldDotNote
     * @param newDotNote
     */
    public void updateLinkNames(String oldDotNote, String newDotNote)  {
        // Requires linkSource_ to be set, since it is used without a check; the returned list
        // replaces links_ with no refresh.
        links_ = linkSource_.updateLinkNms(this, oldDotNote, newDotNote);
    }

    /**
     * when a table is renamed field link names' table portion needs to be updated
     * @param oldDotNotePrefix
     * @param newDotNotePrefix
     */
    public void updateLinkNmsByPrefix(String oldDotNotePrefix, String newDotNotePrefix)  {
        // Same rule as updateLinkNames: a link source must be set, and the returned list replaces
        // links_ with no refresh.
        links_ = linkSource_.updateLinkNmsByPrefix(this, oldDotNotePrefix, newDotNotePrefix);
    }

    /* MouseMotion Handlers */
    public void mouseMoved(MouseEvent e)    {
        /* highlight link underneath pt */
        fkRollOverCtrl.highlightLinkUnderPt(this, e);

        // The panel is repainted only when the rollover controller asks for it, not on every mouse
        // move.
        if(fkRollOverCtrl.doDiagramRefresh())	{
            refreshDiagramPanel();
        }

    }

    /* public IM methods */
    public void mouseDown(MouseEvent evt) {
        Point p = evt.getPoint();

        // Recorded before any early return, so a drag after a resize press is still measured from
        // this point; the move controller gets its own copy of the point.
        dragStart_ = p;
        glyphMoveCtrl.initDrag(new Point(p));

        boolean ctrl = evt.isControlDown();
        List selectedGlyphs = getSelectedGlyphs(true);
        // Links are checked before any box, so a press on a link picks the link.
        Glyph clickedGlyph = getGlyphContainingPoint(p);

        /* resize check */
        if (resizeCtrl.isActive())   {
            /* JPanel cursor is reset on mouse up */
            return;
        }

        // With a selection present: ctrl-clicking an unselected glyph adds it, a plain click on an
        // unselected glyph replaces the selection, a click on a selected glyph keeps the whole
        // selection for a group drag, and a click on empty space clears the selection unless ctrl
        // is held and then may start a lasso.
        if (!selectedGlyphs.isEmpty())   {
            if (clickedGlyph != null)   {
                if (!clickedGlyph.getSelected())    {
                    if (ctrl)    {
                        addGlyphToSelection(clickedGlyph);
                    } else  {
                        unselectGlyphs();
                        startSelecting(evt);
                    }
                }
                else    {
                    if (!ctrl)   {
                        /* avoids losing multiselection when dragging from multi select */
                        dragStart_ = p;
                    }
                }
            }	else    {
                if (!ctrl) {
                    unselectGlyphs();
                }
                startSelecting(evt);
            }
        }
        else    {
            startSelecting(evt);
        }

        // Resets the frame counter at the start of each gesture.
        frames_ = 0;
    }

    public void mouseDragged(MouseEvent evt)    {
        /* dragged point is ultimately drag end point */
        Point p = evt.getPoint();

        boolean ctrl = evt.isControlDown();
        if (lasso_ != null)  {
            lasso_.setCursor(evt.getPoint());
            // With ctrl held, glyphs already selected are passed in so the lasso adds to them;
            // without ctrl, null lets the lasso's own area decide.
            List prevSelGlyphs = ctrl ? getSelectedGlyphs(false) : null;
            // The lasso only tests non-link glyphs.
            lasso_.setSelectedGlyphs(getGlyphs(), prevSelGlyphs);
        }
        else    if (hasSelectedGlyphs(false)) {
            // Example: a press at (100,50) and a drag to (130,40) give dragX_ = 30 and dragY_ =
            // -10.
            dragX_ = (int)p.getX() - (int)dragStart_.getX();
            dragY_ = (int)p.getY() - (int)dragStart_.getY();

            // The anchor test uses the glyph under the press point, not the current pointer, so a
            // resize continues even after the pointer leaves the glyph.
            Glyph clickedGlyph = getGlyphContainingPoint(dragStart_);
            boolean anchorActive = resizeCtrl.checkAnchorActivated(clickedGlyph, p, getZoom());

            if (anchorActive) {
                resizeGlyphDisp(p);
            }
            else {
                glyphMoveCtrl.moveGlyphsWithDrag(this, p);
            }
        }
        // Repaints on every drag event so the lasso, resize or move shows at once.
        refreshParentPanel();
    }

    public void mouseUp(MouseEvent evt) {
        // A press and release with no motion leaves both offsets at zero, so no move is committed;
        // resizes are skipped here because they were applied during the drag.
        if (hasDragged() && (! resizeCtrl.isActive())) {
            moveGlyphsOnMouseUp(evt.getPoint());
        }
        if (lasso_ != null) {
            lasso_ = null;
            refreshParentPanel();
        }
        // Offsets are cleared so the next click is not taken for a drag.
        dragX_ = 0;
        dragY_ = 0;

        resizeCtrl.clear();

        if (hasDiagramPanel())  {
            diagramPanel_.setDefaultCursor();
        }
    }

    public boolean isResizing()  {
        return resizeCtrl.isActive();
    }

    private void startSelecting(MouseEvent evt)   {
        Point p = evt.getPoint();
        // A glyph under the point is selected; only when there is none does a left-button press
        // start a lasso at the current zoom level, so a right-click on empty space does nothing.
        if (! attemptGlyphSelect(p)) {
            if (SwingUtilities.isLeftMouseButton(evt)) {
                lasso_ = new Lasso(p, rc_.getZoomLevel());
            }
        }        
    }

    private void refreshParentPanel()    {
        if (hasDiagramPanel())   {
            diagramPanel_.refresh();
        }
    }

    private boolean hasDiagramPanel()   {
        return diagramPanel_ != null;
    }

    /**
     * select glyph at passed point, if any. return true if a glyph was selected
     * @param p
     * @return
     */
    private boolean attemptGlyphSelect(Point p)   {
        boolean success = false;
        Glyph selectedGlyph = getGlyphContainingPoint(p);
        if (selectedGlyph != null)  {
            setSelectedGlyph(selectedGlyph.getName());
            success = true;
        }
        return success;
    }

    /**
     * viewport point in diagram point
     * @param p
     * @return
     */
    public Point getDiagramPt(Point p)    {      
        // The cast makes the division floating point, so zoom levels above 1 do not round the
        // factor to zero; the panel point is scaled by the inverse of the zoom level.
        return Zoomer.zoom(p, (double) 1/rc_.getZoomLevel());
    }
    
    /**
     * passed in rectangle is in zoom Rect; gets back unzoomed coordinates
     * @param rect2d
     * @return 
     */
    private Rectangle getDiagramRect(Rectangle2D rect2d)    {
        Rectangle2D box = Zoomer.zoom(rect2d, getZoom().getLevel());
        
        // The int casts cut off fractions, so a box edge at 10.7 becomes 10.
        Rectangle rect = new Rectangle((int)box.getX(), (int)box.getY(),
                                        (int)box.getWidth(), (int)box.getHeight());

        return rect;
    }

    public Glyph getGlyphContainingPoint(Point p)    {
        Point diagramPt = getDiagramPt(p);

        /* break from 1st match since glyphs on top of everything else have display precedence */
        Glyph selectedGlyph = null;

        List rectGlyphs = getAllGlyphs(false);
        // Reversed so that glyphs drawn last, which appear on top, are tested first.
        Collections.reverse(rectGlyphs);

        List allGlyphs = new ArrayList<Glyph>(rectGlyphs);
        // Links are put in front of every box, so the test order is links, then plain glyphs,
        // notes and zones, each from top down; the result is null when nothing contains the point.
        allGlyphs.addAll(0, getLinksList().asList());

        Iterator it = allGlyphs.iterator();
        while (it.hasNext())  {
            Glyph glyph = (Glyph)it.next();
            if (glyph.contains(diagramPt)) {
                selectedGlyph = glyph;
                break;
            }
        }
        return selectedGlyph;
    }

    public List getSelectedGlyphs(boolean includeLinks)    {
        List selectedGlyphs = new ArrayList<Glyph>();

        // Results follow the getAllGlyphs order: zones, notes, plain glyphs, then links if asked
        // for.
        for (Glyph glyph : getAllGlyphs(includeLinks))    {
            if (glyph.getSelected())    {
                selectedGlyphs.add(glyph);
            }
        }

        return selectedGlyphs;
    }

    public List getSelectedGlyphNms(boolean includeLinks)    {
        List selectedNms = new ArrayList<String>();

        for (Glyph glyph : getAllGlyphs(includeLinks))    {
            if (glyph.getSelected())    {
                selectedNms.add(glyph.getName());
            }
        }

        return selectedNms;
    }

    private void addGlyphToSelection(Glyph glyph)   {
        List<Glyph> selectedGlyphs= getSelectedGlyphs(true);
        // Reselects by name, so the glyph published to the lookup is the last one in getAllGlyphs
        // order, which need not be the one just clicked.
        selectedGlyphs.add(glyph);
       setSelectedGlyphs2(selectedGlyphs);
    }

    public void setSelectedGlyph(String glyphNm)   {
        List selGlyphNms = new ArrayList<String>();
        selGlyphNms.add(glyphNm);
        setSelectedGlyphs(selGlyphNms);
    }

    public void setSelectedGlyphs(List glyphNms)   {
        // Every glyph, links included, is cleared first, so this call replaces the selection
        // instead of adding to it.
        unselectGlyphs();

        Glyph lastGlyph = null;

        for (Glyph glyph : getAllGlyphs(true)) {
            // Names that match no glyph or link are ignored.
            if (glyphNms.contains(glyph.getName()))  {
                glyph.setSelected(true);
                lastGlyph = glyph;
            }
        }
        // Nothing is published when no name matched.
        postGlyphToLookup(lastGlyph);
    }

    public void setSelectedGlyphs2(List<Glyph> glyphs)   {
        List selGlyphNms = new ArrayList<String>();

        for (Glyph glyph : glyphs)  {
            selGlyphNms.add(glyph.getName());
        }
        
        setSelectedGlyphs(selGlyphNms);
    }

    private boolean hasSelectedGlyphs(boolean includeLinks)   {
        return (getSelectedGlyphs(includeLinks).size() > 0);
    }

    /**
     * method to allow other elements in application to look at what glyph is selected
     * @param glyph
     */
    private void postGlyphToLookup(Glyph glyph)  {
        if (glyph != null) {
            // The glyph replaces whatever Glyph was published before, so other parts of the
            // application can see the current selection.
            CentralLookup.getDefault().addOrReplace(glyph, Glyph.class);
            if (glyph instanceof IObjGlyph)   {
                IObjGlyph objGlyph = (IObjGlyph)glyph;
                Object obj = objGlyph.getGlyphObject();
                Class clz = obj.getClass();
                // The model object behind the glyph is also published, under its runtime class.
                CentralLookup.getDefault().addOrReplace(obj, clz);
            }
        }
    }

    public List getAllGlyphs()    {
        return getAllGlyphs(true);
    }

    private List<Glyph> getAllGlyphs(boolean includeLinks)  {
        // A new list on every call, so callers such as getGlyphContainingPoint can reverse it
        // without changing the stores; the order is zones, notes, plain glyphs, then links.
        List<Glyph> all = new ArrayList<Glyph>();

        all.addAll(collector_.getZoneGlyphs());
        all.addAll(collector_.getNoteGlyphs());
        all.addAll(glyphs_.asList());
        if (includeLinks)   {
            all.addAll(getLinksList().asList());
        }
        return all;
    }

    private void unselectGlyphs()   {
        Glyph glyph;
        boolean hadSelected = false;

        // Includes links, so a selected link is cleared too.
        List glyphs = getAllGlyphs();

        Iterator it = glyphs.iterator();
        while (it.hasNext())    {
            glyph = (Glyph)it.next();            
            if (!hadSelected && glyph.getSelected())  {
                hadSelected = true;
            }
            glyph.setSelected(false);
        }
    }

    private boolean hasDragged()    {
        return (dragX_ != 0 || dragY_ != 0);
    }

    public void cancelDrag()    {
        lasso_ = null;
        // Drops the lasso and any resize in progress and clears the selection.
        resizeCtrl.clear();
        unselectGlyphs();
    }

    private void moveGlyphsOnMouseUp(Point mousePt)  {
        glyphMoveCtrl.moveGlyphsOnMouseUp(this, mousePt);
    }

    private void resizeGlyphDisp(Point mousePt)  {
        Glyph firstGlyph = getFirstSelectedGlyph(false);
        resizeCtrl.resizeGlyph(firstGlyph, mousePt, getZoom());
    }

    public Lasso getLasso()   {
        return lasso_;
    }

    public void deleteSelected()    {
        // Copies the current selection, links included, into a separate list for the command.
        List selectedGlyphs = new ArrayList<Object>();

        Iterator it = getSelectedGlyphs(true).iterator();
        while (it.hasNext())    {
            Glyph glyph = (Glyph)it.next();
            selectedGlyphs.add(glyph);
        }

        Command deleteCmd = null;
        // The factory's command is used when one is set; otherwise an error is logged and a
        // RemoveGlyphs command in the do state is used.
        if (deleteGlyphsCmdfactory_ != null)   {
            deleteCmd = deleteGlyphsCmdfactory_.getDeleteCmd(this, selectedGlyphs);
        }
        else    {
            LogUtil.logErr("Diagram.DeleteGlyphsCmdFactory is null.");
            int state = Command.getStateDo();
            deleteCmd = new RemoveGlyphs(this, selectedGlyphs, state);
        }
        // The command is attached to the shared chain and then run at once with a null event.
        deleteCmd.setCommandChain(cmdChain_);
        deleteCmd.actionPerformed(null);
    }

    public void selectAllGlyphs()     {
        // Selects zones, notes and plain glyphs but not links.
        setSelectedGlyphs2(getGlyphs());
    }

    /* Observables methods */
    public int getObserverCount()   {
        return observable_.getObserverCount();
    }

    public void removeAllObservers()    {
        observable_.removeAllObservers();
    }

    public void addObserver(IObserver observer) {
        observable_.addObserver(observer);
    }

    public void notifyObservers(UpdateChain chain)  {
        // A null chain is replaced with a new one, and this diagram is added to the chain before
        // observers see it.
        if (chain == null)  {
            chain = new UpdateChain();
        }
        chain.add(this);
        observable_.notifyObservers(chain);
    }

    public void removeObserver(IObserver observer)  {
        observable_.removeObserver(observer);
    }

    public void update(UpdateChain chain)   {
        /* ignore updates triggered while this diagram is refreshing itself */
        if (!isRefreshing_)  {
            refresh();
            notifyObservers(chain);
        }
    }

    /* Zoomable methods */
    public Zoom getZoom() {
        return rc_.getZoom();
    }

    public void setZoom(Zoom zoom)   {
        // Stores the zoom in the render config, then refreshes and notifies observers so the
        // panels and listeners pick up the new scale.
        rc_.set(zoom);
        setNeedRender(true);
        refresh();
        notifyObservers(null);
    }

    /* IDirtyTrackable */
    public void setDirtyTracker(IDirtyTracker tracker)   {
        dirtyTracker_ = tracker;
        // The collector gets the same tracker, so zone and note changes reach it directly while
        // plain glyph changes go through notifyDirty.
        collector_.setDirtyTracker(tracker);
    }

    /* IDirtyTracker (for members of Diagram) */
    public void notifyDirty(Object src) {
        // The source is ignored and this diagram is reported instead; with no tracker set the call
        // does nothing.
        if (dirtyTracker_ != null) {
            dirtyTracker_.notifyDirty(this);
        }
    }

    public void reclaimMemory()  {
        // Covers zones, notes and plain glyphs but not links.
        for (Object obj : getGlyphs()) {
            if (obj instanceof IMemoryReclaimable)  {
                IMemoryReclaimable reclaimer = (IMemoryReclaimable)obj;
                reclaimer.reclaimMemory();
            }
        }
    }

    /* Collector delegation */
    public ITestResult add(Identifiable idf) {
        // This call and the ones below pass straight through to the collector, which stores zones
        // and notes by map name.
        return collector_.add(idf);
    }

    public ITestResult updateItem(Identifiable oldIdf, Identifiable newIdf)    {
        return collector_.updateItem(oldIdf, newIdf);
    }

    public void remove(String mapName, String identifiableName)   {
        collector_.remove(mapName, identifiableName);
    }

    public void rename(Identifiable idf, String oldName, String newName)    {
        collector_.rename(idf, oldName, newName);
    }

    public Identifiable get(String mapName, String identifiableName)    {
        return collector_.get(mapName, identifiableName);
    }

    public boolean contains(String mapName, String identifiableName)    {
        return collector_.contains(mapName, identifiableName);
    }

    public int size(String mapName)  {
        return collector_.size(mapName);
    }

    public List values(String mapName)  {
        return collector_.values(mapName);
    }

    public Set getKeys(String mapName)  {
        return collector_.getKeys(mapName);
    }

    public String getDisplayName(String mapName)  {
        return collector_.getDisplayName(mapName);
    }

    public String getDisplayPlural(String mapName)  {
        return collector_.getDisplayPlural(mapName);
    }

    public ITestResult checkDuplicateName(String mapNm, String newNm)  {
        return collector_.checkDuplicateName(mapNm, newNm);
    }
}
