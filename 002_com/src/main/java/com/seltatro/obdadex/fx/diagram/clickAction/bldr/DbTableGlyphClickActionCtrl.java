/*
 * Keeps a lazily filled cache of click actions for one table glyph and rebuilds it when the zoom,
 * font or observed state changes. refresh empties the map, reads the table from the drawer, builds
 * the size and mouse calculators from the render config and the drawer origin, and wraps them in a
 * new builder. Each get method then creates its action on the first request and returns the cached
 * one on later requests. Mouse events go to a ClickActionMouseTracker that iterates over the same
 * map values that getDrawables collects from.
 */
package com.seltatro.obdadex.fx.diagram.clickAction.bldr;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.fx.command.clickAction.column.AddColumnClickAction;
import com.seltatro.obdadex.fx.command.clickAction.column.DeleteColumnClickAction;
import com.seltatro.obdadex.fx.command.clickAction.column.SetPkClickAction;
import com.seltatro.obdadex.fx.command.clickAction.table.DeleteTableClickAction;
import com.seltatro.obdadex.fx.command.clickAction.table.SetTablePropsClickAction;
import com.seltatro.obdadex.fx.command.clickAction.table.ShowDataClickAction;
import com.seltatro.obdadex.fx.diagram.clickAction.ClickActionMouseTracker;
import com.seltatro.obdadex.fx.drawer.TableDrawer;
import com.seltatro.obdadex.sketch.command.clickAction.action.ClickActionSizeCalc;
import com.seltatro.obdadex.sketch.command.clickAction.action.IClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.action.IClickActionProvider;
import com.seltatro.obdadex.sketch.command.clickAction.ctrl.DiagramClickActionEnabler;
import com.seltatro.obdadex.sketch.command.clickAction.ctrl.IClickActionCtrl;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionMouseCalc;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;
import com.seltatro.obdadex.ui.zoom.Zoom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.input.MouseEvent;

@Deprecated
public final class DbTableGlyphClickActionCtrl implements IClickActionCtrl, IObserver {
    private TableDrawer tableDrawer;
    /**
     * Keys come from each action class's createName or from a provider's getClickActionNm; clear
     * replaces the map rather than emptying it in place.
     */
    private Map<String, IClickAction> clickActionsMap = new HashMap<>();
    private DbTableGlyphClickActionBldr clickActionBldr;
    private DiagramClickActionEnabler clickActionEnabler = new DiagramClickActionEnabler();
    private ClickActionMouseTracker mouseTracker;
    private ClickActionSizeCalc sizeCalc;
    private ClickActionMouseCalc mouseCalc;
    private Table table;
    private boolean isActive;
    /**
     * Zoom level and font size recorded at the last refresh; the constructor's refresh overwrites
     * these starting values at once.
     */
    private double lastZmLevel = 1.0;
    private double lastFontSz = 9.0;

    /**
     * The tracker receives this object and refresh runs immediately, so the calculators and
     * builder exist before any get method is called.
     */
    public DbTableGlyphClickActionCtrl(TableDrawer tableDrawer) {
        this.tableDrawer = tableDrawer;
        this.mouseTracker = new ClickActionMouseTracker(this);
        refresh();
    }

    @Override
    public Collection<IDrawable> getDrawables() {
        // A new list is built on each call, ordered by HashMap value iteration, which is not a
        // stable order across rebuilds.
        Collection<IDrawable> drawables = new ArrayList<>();
        for (IClickAction clickAction : getClickActions()) {
            drawables.addAll(clickAction.getDrawables());
        }
        return drawables;
    }

    public boolean getIsEnabled() {
        return this.clickActionEnabler.getAreClickActionsEnabled(getRenderConfig(), this.isActive);
    }

    /**
     * Provider actions share the map with the built-in ones, so any two keys that compare equal
     * resolve to a single action; a new action gets this controller's current calculators.
     */
    public IClickAction getNewClickAction(IClickActionProvider provider, Identifiable idf) {
        String keyNm = provider.getClickActionNm(idf);
        if (getHasClickAction(keyNm)) {
            return getClickAction(keyNm);
        }
        IClickAction clickAction = provider.getClickAction(this.sizeCalc, this.mouseCalc);
        putClickAction(keyNm, clickAction);
        return clickAction;
    }

    private void putClickAction(String keyNm, IClickAction clickAction) {
        this.clickActionsMap.put(keyNm, clickAction);
    }

    /**
     * The lookup-then-build pattern repeats in each get method: a cached action is returned as is,
     * and only a refresh, by emptying the map, forces an action to be rebuilt against new
     * calculators.
     */
    public IClickAction getSetPkClickAction(final Column column) {
        String keyNm = SetPkClickAction.createName(column);
        if (getHasClickAction(keyNm)) {
            return getClickAction(keyNm);
        }
        IClickAction clickAction = clickActionBldr.buildSetPkClickAction(column);
        putClickAction(keyNm, clickAction);
        return clickAction;
    }

    public IClickAction getSetNullClickAction(final Column column) {
        return null;
    }

    public IClickAction getSetFkClickAction(final Column column) {
        return null;
    }

    public IClickAction getSetIndexClickAction(final Column column) {
        return null;
    }

    public IClickAction getDeleteColumnClickAction(final Column column) {
        String keyNm = DeleteColumnClickAction.createName(column);
        if (getHasClickAction(keyNm)) {
            return getClickAction(keyNm);
        }
        IClickAction clickAction = clickActionBldr.buildDeleteColumnClickAction(column);
        putClickAction(keyNm, clickAction);
        return clickAction;
    }

    public IClickAction getAddColumnClickAction(int colInsertPos) {
        String keyNm = AddColumnClickAction.createName(colInsertPos);
        if (getHasClickAction(keyNm)) {
            return getClickAction(keyNm);
        }
        IClickAction clickAction = clickActionBldr.buildAddColumnClickAction(colInsertPos);
        putClickAction(keyNm, clickAction);
        return clickAction;
    }

    /**
     * Table-level actions are keyed by a name derived from the table read at the last refresh.
     */
    public IClickAction getShowDataClickAction() {
        String keyNm = ShowDataClickAction.createName(table);
        if (getHasClickAction(keyNm)) {
            return getClickAction(keyNm);
        }
        IClickAction clickAction = this.clickActionBldr.buildShowDataClickAction();
        putClickAction(keyNm, clickAction);
        return clickAction;
    }

    public IClickAction getTableDetailsClickAction() {
        return null;
    }

    public IClickAction getTablePropsClickAction() {
        String keyNm = SetTablePropsClickAction.createName(table);
        if (getHasClickAction(keyNm)) {
            return getClickAction(keyNm);
        }
        IClickAction clickAction = clickActionBldr.buildSetTablePropsClickAction();
        putClickAction(keyNm, clickAction);
        return clickAction;
    }

    public IClickAction getDeleteTableClickAction() {
        String keyNm = DeleteTableClickAction.createName(table);
        if (getHasClickAction(keyNm)) {
            return getClickAction(keyNm);
        }
        IClickAction clickAction = this.clickActionBldr.buildDeleteTableClickAction();
        putClickAction(keyNm, clickAction);
        return clickAction;
    }

    @Override
    public void update(final UpdateChain chain) {
        // refresh already leaves the map empty, so after a notification every action is recreated
        // the next time its get method is called.
        refresh(); // refreshing click actions
        checkClearClickActions();
    }

    public IClickAction getClickAction(String keyNm) {
        return this.clickActionsMap.get(keyNm);
    }

    @Override
    public void checkClearClickActions() {
        if (!this.clickActionsMap.isEmpty()) {
            clear();
        }
    }

    @Override
    public void refresh() {
        // Clearing first drops actions tied to the old calculators before new calculators and a
        // new builder replace them.
        clear();
        this.table = this.tableDrawer.getTable();
        initSizeCalc();
        initMouseCalc();
        // The builder captures the calculators, so it has to be created after both init calls.
        this.clickActionBldr = new DbTableGlyphClickActionBldr(sizeCalc, mouseCalc, this.table);
        // Recording the settings last gives checkRebuildRequired the exact values these
        // calculators were built from.
        updateLastSettings();
    }

    private void clear() {
        clickActionsMap = new HashMap<>();
    }

    private void initSizeCalc() {
        this.sizeCalc = new ClickActionSizeCalc(getRenderConfig().getFont());
    }

    /**
     * The config is read through the drawer's diagram on every call, so zoom and font always come
     * from the diagram's current config.
     */
    public RenderConfig getRenderConfig() {
        return this.tableDrawer.getDiagram().getRenderConfig();
    }

    private Zoom getZoom() {
        return getRenderConfig().getZoom();
    }

    private void initMouseCalc() {
        Point start = this.tableDrawer.getOrigin();
        // The mouse calculator gets its own Point carrying the origin's coordinates as they are at
        // this refresh.
        Point glyphOrigin = new Point(start.getX(), start.getY());
        this.mouseCalc = new ClickActionMouseCalc(glyphOrigin, getRenderConfig().getZoom());
    }

    public void mouseMoved(MouseEvent e) {
        this.mouseTracker.mouseMoved(e);
    }

    @Override
    public boolean mouseDown(MouseEvent e) {
        return this.mouseTracker.mouseDown(e);
    }

    public void mouseUp(MouseEvent e) {
        this.mouseTracker.mouseUp(e);
    }

    public void mouseExited(MouseEvent e) {
        this.mouseTracker.mouseExited(e);
    }

    @Override
    public Collection<IClickAction> getClickActions() {
        // Returns the live values view of the current map; after clear swaps in a new map, a view
        // returned earlier still shows the old actions.
        return this.clickActionsMap.values();
    }

    @Override
    public void setIsActive(final boolean isActive) {
        this.isActive = isActive;
    }

    public ClickActionSizeCalc getSizeCalc() {
        return sizeCalc;
    }

    public ClickActionMouseCalc getMouseCalc() {
        return mouseCalc;
    }

    public boolean getHasClickAction(String clickActionNm) {
        return this.clickActionsMap.containsKey(clickActionNm);
    }

    /**
     * Example: after a refresh at zoom 1.0, a zoom of 1.5 refreshes and returns at once. A font
     * change refreshes without returning, and because refresh empties the map, the empty-map check
     * then refreshes again.
     */
    public void checkRebuildRequired() {
        double currentZoomLevel = getZoomLevel();
        if (this.lastZmLevel != currentZoomLevel) {
            refresh();
            return;
        }
        int currentFontSz = getFontSize();
        // The int font size is widened to double for this comparison, so a size of 9 matches a
        // stored 9.0.
        if (this.lastFontSz != currentFontSz) {
            refresh();
        }
        if (this.clickActionsMap.isEmpty()) {
            refresh();
        }
    }

    private void updateLastSettings() {
        this.lastZmLevel = getZoomLevel();
        this.lastFontSz = getFontSize();
    }

    private int getFontSize() {
        return getRenderConfig().getFont().getSize();
    }

    private double getZoomLevel() {
        return getRenderConfig().getZoomLevel();
    }
}
