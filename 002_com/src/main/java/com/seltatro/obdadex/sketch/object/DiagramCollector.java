/*
 * Keeps the glyphs of one diagram in per-type lists for tables, notes and zones, and derives three
 * combined lists from them: rect glyphs, render order and selection order. Adds and removals
 * update the type lists and mark the current database dirty, then run a refresh step. Outside
 * unit-test mode an add invalidates the diagram and notifies observers, while in unit-test mode,
 * and after any removal, the combined lists are rebuilt directly. Links are read from a
 * DiagramLinkSource that must be set through clearGraphicObjects or setDiagramLinkSource before
 * links are listed or laid out. Name lookups ignore case.
 */
package com.seltatro.obdadex.sketch.object;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.diagram.DiagramLinkSource;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.GlyphImageStore;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.element.naming.INamed;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A Diagram Collector is created for each open Diagram,
 * and is accessed from there.
 *
 */
public class DiagramCollector implements Collector {

    /**
     * Owning diagram: it is invalidated and notified on adds and flagged as updated after
     * removals.
     */
    private final Diagram diagram;
    /**
     * Cache of glyph images; entries are dropped on removal, and clearGraphicObjects replaces the
     * whole store.
     */
    private GlyphImageStore glyphImageStore;

    // Different lists for different types.
    private final java.util.List<TableGlyph> tableGlyphs = new ArrayList<>();
    private final java.util.List<NoteGlyph> noteGlyphs = new ArrayList<>();
    private final java.util.List<ZoneGlyph> zoneGlyphs = new ArrayList<>();

    /**
     * Tables, notes and zones combined, without links; redraw, the invalid/updated checks,
     * unselect and getGlyphNames all read this list.
     */
    private final java.util.List<Glyph> rectGlyphs = new ArrayList<>();


    /**
     * Derived lists that go stale after a type list changes, until refreshAllGlyphsList runs
     * again.
     */
    private final java.util.List<Glyph> glyphsInRenderOrder = new ArrayList<>();
    private final java.util.List<Glyph> glyphsInSelectionOrder = new ArrayList<>();

    /**
     * Stays null until clearGraphicObjects or setDiagramLinkSource sets it; refreshAllGlyphsList,
     * refreshLinks, getLinks and invalidateLinksForTable all dereference it.
     */
    private DiagramLinkSource diagramLinkSource;

    public DiagramCollector(Diagram diagram) {
        this.diagram = diagram;
        glyphImageStore = new GlyphImageStore(diagram);
    }

    /**
     * Add the glyph to the diagram.
     */
    public void addGlyph(Glyph glyph) {
        // A single add passes the glyph on, so observers can be told which glyph arrived.
        addGlyphDispatch(glyph);
        refreshForAdd(glyph);
    }


    /**
     * Add multiple glyphs to the diagram.
     */
    public void addGlyphs(java.util.List<? extends Glyph> glyphs) {
        glyphs.forEach(this::addGlyphDispatch);
        // A batch add refreshes once; passing null means no observer is notified, and only
        // invalidation (or the list rebuild in unit-test mode) happens.
        refreshForAdd(null);
    }

    /**
     * ** TODO ** Move this onto the Glyph as dispatchAdd().
     */
    private void addGlyphDispatch(Glyph glyph) {
        // The checks are separate ifs, so a glyph is put into every list whose type it matches. A
        // glyph of none of these types is not stored, yet it still marks the database dirty.
        if (glyph instanceof ZoneGlyph) {
            ZoneGlyph zoneGlyph = (ZoneGlyph) glyph;
            zoneGlyphs.add(zoneGlyph);
        }

        if (glyph instanceof NoteGlyph) {
            NoteGlyph noteGlyph = (NoteGlyph) glyph;
            noteGlyphs.add(noteGlyph);
        }

        if (glyph instanceof TableGlyph) {
            TableGlyph tableGlyph = (TableGlyph) glyph;
            tableGlyphs.add(tableGlyph);
        }

        markDatabaseDirty();
    }


    /**
     * Take note of any structural changes and react, as needed.
     */
    private void refreshForAdd(Glyph glyphAdded) {
        // Outside unit-test mode the combined lists are not rebuilt here; only the diagram is
        // invalidated and observers are told.
        if (!DatabaseLookup.isUnitTest()) {
            diagram.invalidate();

            if (glyphAdded instanceof Identifiable) {
                notifyObservers((Identifiable) glyphAdded);
            }
        } else {
            refreshAllGlyphsList();
        }
    }

    /**
     * Update the lists of renderAllGlyphs, selectableGlyphs and usually links.
     */
    public void refreshAllGlyphsList() {
        // The rect list is ordered tables, then notes, then zones.
        rectGlyphs.clear();
        rectGlyphs.addAll(getTableGlyphs());
        rectGlyphs.addAll(getNoteGlyphs());
        rectGlyphs.addAll(getZoneGlyphs());

        glyphsInRenderOrder.clear();
        // Draw order - bottom to top.

        glyphsInRenderOrder.addAll(getZoneGlyphs());
        // Zones are drawn first and tables last, so tables are painted over links and notes. For
        // example, zone Z, note N, link L and table T give a render order of [Z, N, L, T].
        glyphsInRenderOrder.addAll(getNoteGlyphs());
        glyphsInRenderOrder.addAll(getLinks());
        glyphsInRenderOrder.addAll(getTableGlyphs());

        // Select order is top -> bottom
        glyphsInSelectionOrder.clear();
        // Reversing the render order puts the topmost glyph first, so the example above gives [T,
        // L, N, Z] and hit tests find tables before anything beneath them.
        glyphsInSelectionOrder.addAll(glyphsInRenderOrder);
        Collections.reverse(glyphsInSelectionOrder);
    }


    public void refreshLinks() {
        // Links are laid out before the lists are rebuilt, so the rebuild picks up the link
        // source's current links.
        diagramLinkSource.layoutLinks();
        refreshAllGlyphsList();
    }

    private void setDiagramIsUpdated() {
        diagram.setIsUpdated(true);
    }

    /**
     * User has made change to object and updated.
     */
    @Override
    public ITestResult updateItem(Identifiable oldIdentifiableObj, Identifiable newIdentifiableObj) {
        if (newIdentifiableObj instanceof ZoneGlyph) {
            zoneGlyphs.add((ZoneGlyph) newIdentifiableObj);
            zoneGlyphs.remove((ZoneGlyph) newIdentifiableObj);
        }

        if (newIdentifiableObj instanceof NoteGlyph) {
            // incomplete
        }

        // Either way, need to redraw the Glyph on the Diagram.
        refreshForAdd((Glyph) newIdentifiableObj);
        markDatabaseDirty();
        return new DataEntryResult();
    }

    public void remove(Glyph glyph) {
        // Unlike refreshForAdd, the refresh after removal always lays out the links again,
        // rebuilds the lists and flags the diagram as updated, whatever the unit-test mode.
        removeWithoutRefresh(glyph);
        refreshAfterRemove();
    }

    public void remove(java.util.List<Glyph> glyphs) {
        // Each glyph is removed without refreshing, and the refresh runs once at the end.
        glyphs.forEach(this::removeWithoutRefresh);
        refreshAfterRemove();
    }

    public void removeTableGlyph(TableGlyph tableGlyph) {
        removeWithoutRefresh(tableGlyph);
        refreshAfterRemove();
    }

    private void refreshAfterRemove() {
        refreshLinks();
        setDiagramIsUpdated();
    }

    private void removeWithoutRefresh(Glyph glyph) {
        // An else-if chain, so only the first matching type list is changed; the cached image is
        // dropped and the database marked dirty for any glyph.
        if (glyph instanceof TableGlyph) {
            TableGlyph tableGlyph = (TableGlyph) glyph;
            tableGlyphs.remove(tableGlyph);
        } else if (glyph instanceof NoteGlyph) {
            NoteGlyph noteGlyph = (NoteGlyph) glyph;
            noteGlyphs.remove(noteGlyph);
        } else if (glyph instanceof ZoneGlyph) {
            ZoneGlyph zoneGlyph = (ZoneGlyph) glyph;
            zoneGlyphs.remove(zoneGlyph);
        }
        glyphImageStore.removeGlyphImage(glyph);
        markDatabaseDirty();
    }

    @Override
    public void remove(String mapName, String idfNm) {
        // Only "ZoneGlyph" and "NoteGlyph" are resolved by getList; any other name is logged as an
        // error.
        java.util.List<? extends Identifiable> identifiables = getList(mapName);

        // Every entry whose name matches, ignoring case, is gathered first, so duplicates are all
        // removed and the list is not changed while it is being streamed.
        java.util.List<Glyph> glyphToRemove = identifiables.stream()
                .filter(identifiable -> identifiable.getName().equalsIgnoreCase(idfNm))
                .map(identifiable -> (Glyph) identifiable)
                .collect(Collectors.toList());

        glyphToRemove.forEach(glyph -> {
            identifiables.remove(glyph);
            glyphImageStore.removeGlyphImage(glyph);
        });

        if (!glyphToRemove.isEmpty()) {
            // Only the first removed glyph goes to refreshForAdd; when no name matched, nothing is
            // refreshed or marked dirty.
            refreshForAdd(glyphToRemove.get(0));
            markDatabaseDirty();
        }
    }

    /**
     * The parameter, not the diagram field, supplies the new image store and the link source.
     */
    public void clearGraphicObjects(Diagram diagram) {
        glyphImageStore = new GlyphImageStore(diagram);
        diagramLinkSource = diagram.getLinkSource();
        refreshAllGlyphsList();
    }

    public boolean hasGlyphs() {
        // Links are not counted, so a diagram that held only links would report false.
        return !tableGlyphs.isEmpty() || !noteGlyphs.isEmpty() || !zoneGlyphs.isEmpty();
    }

    private java.util.List<? extends Identifiable> getList(String mapName) {
        java.util.List<? extends Identifiable> identifiables;
        switch (mapName) {
            case "ZoneGlyph":
                identifiables = getZoneGlyphs();
                break;

            case "NoteGlyph":
                identifiables = getNoteGlyphs();
                break;


            default:
                identifiables = null;
                LogUtil.logErr("No DiagramCollector map found for mapName: " + mapName);
        }
        return identifiables;
    }

    @Override
    public Identifiable get(String mapName, String identifiableName) {
        return null;
    }

    @Override
    public int size(String mapName) {
        return 0;
    }

    @Override
    public java.util.List values(String mapName) {
        return null;
    }

    @Override
    public Set getKeys(String mapName) {
        return null;
    }

    @Override
    public boolean contains(String mapName, String identifiableName) {
        return false;
    }

    @Override
    public String getDisplayName(String mapName) {
        return null;
    }

    @Override
    public String getDisplayPlural(String mapName) {
        return null;
    }

    public Optional<Glyph> getGlyph(String mapName, String dotNote) {
        Optional<Glyph> glyph;
        // Tables use the map name "Table", while notes and zones use their class names; an unknown
        // name is logged and gives an empty Optional.
        switch (mapName) {
            case "Table":
                glyph = Optional.ofNullable(getTableGlyph(dotNote));
                break;

            case "NoteGlyph":
                glyph = Optional.ofNullable(getNoteGlyph(dotNote));
                break;

            case "ZoneGlyph":
                glyph = Optional.ofNullable(getZoneGlyph(dotNote));
                break;

            default:
                LogUtil.logErr(this, "Unsupported mapName: " + mapName);
                glyph = Optional.empty();
                break;
        }
        return glyph;
    }

    public TableGlyph getTableGlyph(String dotNote) {
        // findAny returns one of the tables whose names match ignoring case, or null when none
        // matches; getNoteGlyph and getZoneGlyph below work the same way.
        return tableGlyphs.stream()
                .filter(tableGlyph -> tableGlyph.getName().equalsIgnoreCase(dotNote))
                .findAny().orElse(null);
    }

    public NoteGlyph getNoteGlyph(String name) {
        return noteGlyphs.stream()
                .filter(noteglyph -> noteglyph.getName().equalsIgnoreCase(name))
                .findAny().orElse(null);
    }

    public ZoneGlyph getZoneGlyph(String name) {
        return zoneGlyphs.stream()
                .filter(zoneGlyph -> zoneGlyph.getName().equalsIgnoreCase(name))
                .findAny().orElse(null);
    }

    public void redrawRectGlyphs() {
        refreshAllGlyphsList();
        // The lists are rebuilt first, so glyphs added since the last refresh are drawn too.
        getRectGlyphs().forEach(Glyph::invalidateAndDraw);
    }

    @Override
    public ITestResult add(Identifiable idf) {
        // The argument must be a Glyph for the cast to succeed; the result is always a successful
        // DataEntryResult.
        addGlyph((Glyph) idf);
        return new DataEntryResult(true);
    }

    @Override
    public void rename(Identifiable idfRenamed, String oldName, String newName) {
        // Not in use
    }

    @Override
    public ITestResult checkDuplicateName(String mapName, String newName) {
        // No duplicate check is done, and every name is accepted.
        return new DataEntryResult(true);
    }

    public java.util.List<String> getGlyphNames() {
        return rectGlyphs.stream()
                .map(INamed::getName)
                .collect(Collectors.toList());
    }

    public java.util.List<Glyph> getInvalidatedGlyphs() {
        return getRectGlyphs().stream()
                .filter(Glyph::getIsInvalid)
                .collect(Collectors.toList());
    }

    public void unselectGlyphs() {
        getRectGlyphs().stream().filter(Glyph::getSelected)
                .forEach(glyph -> glyph.setSelected(false));
    }

    //region Get
    public GlyphImageStore getGlyphImageStore() {
        return glyphImageStore;
    }

    public void invalidateGlyph(Glyph glyph) {
        // Invalidating a glyph means regenerating its cached image in the store.
        glyphImageStore.createGlyphImage(glyph);
    }

    public void invalidateLinksForTable(Table table) {
        diagramLinkSource.invalidateForeignKeyGlyphsForTables(Collections.singletonList(table));
    }

    public Optional<Glyph> getGlyphByPoint(Point point, boolean includeLinks) {
        // Selection order runs from top to bottom, so the first glyph containing the point is the
        // one drawn on top; links are in this list as well.
        return getGlyphsInSelectionOrder().stream()
                .filter(glyph -> glyph.contains(point))
                .findFirst();
    }

    public boolean getAreGlyphsUpdated() {
        // Only rect glyphs are checked, and links are not.
        return getRectGlyphs().stream().anyMatch(Glyph::getIsUpdated);
    }

    public void setDiagramLinkSource(DiagramLinkSource diagramLinkSource) {
        this.diagramLinkSource = diagramLinkSource;
    }

    public java.util.List<TableGlyph> getTableGlyphs() {
        return tableGlyphs;
    }

    public java.util.List<ZoneGlyph> getZoneGlyphs() {
        return zoneGlyphs;
    }

    public java.util.List<NoteGlyph> getNoteGlyphs() {
        return noteGlyphs;
    }
    //endregion

    @Override
    public String getMapName() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String newName) {
        // Not in use
    }

    private void markDatabaseDirty() {
        // The dirty flag goes on the database that DatabaseLookup returns, and is skipped when
        // that is null.
        Database database = DatabaseLookup.getDatabase();
        if (database != null) {
            database.setDirty(true);
        }
    }

    private void notifyObservers(Identifiable newIdf) {
        diagram.notifyObservers(new UpdateChain(newIdf));
    }

    public java.util.List<Glyph> getRectGlyphs() {
        return rectGlyphs;
    }

    /**
     * Get the All Glyphs Collection in the list's
     * render order, Bottom -> Top.
     */
    public java.util.List<Glyph> getGlyphsInRenderOrder() {
        return glyphsInRenderOrder;
    }

    /**
     * Get a collection of all Glyphs in Selection order.
     */
    public java.util.List<Glyph> getGlyphsInSelectionOrder() {
        return glyphsInSelectionOrder;
    }

    public java.util.List<ForeignKeyGlyph> getLinks() {
        // Each call builds a new list from the current values of the link source's foreign-key
        // map.
        return new ArrayList<>(diagramLinkSource.getForeignKeyGlyphsMap().values());
    }
}
