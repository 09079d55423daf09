/*
 * Drives one diagram tab by wiring a scroll pane and a drawing pane to a drawer that redraws on
 * every animation frame, to mouse and key handlers, and to a context menu. initialize runs first
 * and starts the frame timer. drawDiagram must then supply the diagram, after which the selection,
 * collector, menu and input handlers become available. Tree-cell drags dropped on the pane become
 * tables added through the CommandChain, scroll changes refresh the navigator, and zoom changes go
 * to the diagram and then to the main window toolbar. Auto-scroll while dragging, viewport bounds
 * and high-resolution snapshots are computed from the pane and scroll pane geometry.
 */
package com.seltatro.obdadex.javafx.diagram;

import com.obdadex.core.command.AddTablesToDiagram;
import com.obdadex.db.EntityType;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.javafx.root.App;
import com.seltatro.obdadex.javafx.root.MainWindowController;
import com.seltatro.obdadex.javafx.root.item.TreeCellImpl;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.glyph.SelectionManager;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.DragLookup;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.animation.AnimationTimer;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.image.WritableImage;
import javafx.scene.input.DragEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.transform.Transform;

public class DiagramController implements Initializable {

    /**
     * Null until drawDiagram runs; zoom, snapshot-free viewport and drop methods that dereference
     * it throw NullPointerException before then.
     */
    private Diagram diagram;
    private AnimationTimer timer;
    private DiagramCollector diagramCollector;
    private DiagramDrawer diagramDrawer;
    private DiagramMouseHandler mouseHandler;
    private DiagramKeyHandler keyHandler;
    private MainWindowController mainWindowController;
    private SelectionManager selectionManager;

    @FXML
    private ScrollPane scrollPane;

    @FXML
    private Pane pane;

    /**
     * Called during FXML loading after the injected scrollPane and pane exist; the mouse handler
     * is created first because the drawer's constructor receives it.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
    	mouseHandler = new DiagramMouseHandler();
    	keyHandler = new DiagramKeyHandler();
        addScrollPaneListeners();
        mainWindowController = MainWindowController.getInstance();

        pane.setBackground(new Background(new BackgroundFill(
                Color.WHITE, CornerRadii.EMPTY, Insets.EMPTY)));

        diagramDrawer = new DiagramDrawer(pane, mouseHandler);

        // AnimationTimer calls handle on the JavaFX application thread once per frame, so the
        // drawer redraws continuously until close stops the timer.
        timer = new AnimationTimer() {
            @Override
            public void handle(long now) {
                diagramDrawer.draw();
            }
        };

        timer.start();

        pane.setOnDragOver((DragEvent de) -> {
            dragOver(de);
        });

        pane.setOnDragDropped((DragEvent de) -> {
            dragDrop(de);
        });

    }

    /**
     * Renders the pane at four times its size on a transparent background: for example, an 800 by
     * 600 pane yields a 3200 by 2400 image, which the scale transform fills.
     */
    public WritableImage getSnapshot() {

        WritableImage image
                = new WritableImage(
                        (int) Math.round(pane.getWidth() * 4),
                        (int) Math.round(pane.getHeight() * 4));

        final SnapshotParameters params = new SnapshotParameters();
        params.setFill(Color.TRANSPARENT);
        params.setTransform(Transform.scale(4, 4));

        return pane.snapshot(params, image);
    }

    /**
     * Accepts a move for every drag over the pane, whatever its source; filtering happens only on
     * drop.
     */
    private void dragOver(DragEvent de) {
        de.acceptTransferModes(TransferMode.MOVE);
    }

    private void dragDrop(DragEvent de) {

        // Completion is marked false first and true only after the command returns, so an
        // exception from the command leaves the drop reported as not completed.
        de.setDropCompleted(false);
        List<Table> tables = getDragTables(de);
        // The drop point uses the event's raw x and y, with no zoom adjustment applied here.
        Point point = new Point(de.getX(), de.getY());

        AddTablesToDiagram addTablesToDiagram 
                    = new AddTablesToDiagram(diagram, tables, point);
        
        CommandChain.getInstance().execute(addTablesToDiagram);

        de.setDropCompleted(true);
    }

    /**
     * Only drags that start from a tree cell yield tables. Drag registry entries of type TABLE are
     * resolved by dot note in the current database, and any entry whose lookup returns null is
     * dropped. Any other source gives an empty list, which still reaches AddTablesToDiagram.
     */
    private List<Table> getDragTables(DragEvent de) {

        Object gestureSource = de.getGestureSource();
        List<Table> draggedTables = new ArrayList<>();

        if (gestureSource instanceof TreeCellImpl) {
            draggedTables = DragLookup.getDragObjects()
                    .stream()
                    .filter(x -> x.getEntityType() == EntityType.TABLE)
                    .map(x -> DatabaseLookup.getDatabase()
                    .getTableFromDotNote(x.getDotNote()))
                    .filter(x -> x != null)
                    .collect(Collectors.toList());
        }

        return draggedTables;
    }

    /**
     * Binds this controller to a diagram. It must follow initialize, since it uses the drawer and
     * handlers created there, and it replaces the scroll pane's context menu with one that reads
     * this diagram.
     */
    public void drawDiagram(Diagram diagram) {

        this.diagram = diagram;
        diagramCollector = diagram.getDiagramCollector();
        selectionManager = diagram.getSelectionMgr();
        scrollPane.setContextMenu(new DiagramContextMenu(this));
        diagramDrawer.setDiagram(diagram);

        mouseHandler.applyHandlers(pane, this);
        keyHandler.applyHandlers(scrollPane, this);
    }

    /**
     * Only selection registers this controller with the main window and the navigator; deselection
     * changes nothing.
     */
    public void tabSelectionChanged(Tab tab) {
        if (tab.isSelected()) {
            mainWindowController.setCurrentDiagramController(this);
            App.getNavigatorController().setDiagramController(this);
        }
    }

    public void close() {
        timer.stop();
    }

    /**
     * Both scroll bars notify the navigator on every value change, so dragging either one
     * refreshes it continuously.
     */
    private void addScrollPaneListeners(){

        scrollPane.hvalueProperty().addListener((obs, oldValue, newValue) -> {
            refreshNavigator();
        });
        scrollPane.vvalueProperty().addListener((obs, oldValue, newValue) -> {
            refreshNavigator();
        });
    }
    
    public DiagramDrawer getDiagramDrawer(){
        return diagramDrawer;
    }

    public DiagramCollector getDiagramCollector() {
        return diagramCollector;
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    public Diagram getDiagram() {
        return diagram;
    }
    
    /**
     * Zoomer computes the next zoom from the render config's current zoom and the direction, which
     * is Zoom.ZOOM_IN or Zoom.ZOOM_OUT when called from the key handler.
     */
    public void doZoom(int direction){
        setZoomDispatch(Zoomer.getNextZoom(
            diagram.getRenderConfig().getZoom(), direction));
    }
    
    public void setZoom(Integer percent){
        setZoomDispatch(new Zoom(percent));
    }
    
    public Point getUnZoomedEventPoint(){
        return mouseHandler.getUnZoomedEventPoint();
    }
    
    public Optional<Glyph> getMouseIsOver(){
        return mouseHandler.getMouseIsOver();
    }
    
    void scrollToGlyph(Glyph glyph){
        // No implementation
    }

    /**
     * Both zoom entry points in this class end here, updating the diagram before the toolbar
     * refreshes.
     */
    private void setZoomDispatch(Zoom zoom){
        diagram.setZoom(zoom);
        mainWindowController.refreshZoomToolbar();
    }
    
    /**
     * Takes pointer coordinates in pane space during a drag; each axis scrolls on its own when the
     * pointer leaves the visible area.
     */
    public void checkViewportOnDrag(int mouseX, int mouseY){
        checkHorizontalScroll(mouseX);
        checkVerticalScroll(mouseY);
    }
    
    public void setHScrollBarValue(double hScrollBarValue){
        scrollPane.setHvalue(hScrollBarValue);
    }
    
    public void setVScrollBarValue(double vScrollBarValue){
        scrollPane.setVvalue(vScrollBarValue);
    }
    
    public Rectangle getViewportBounds(){
            
        // ScrollPane viewportBounds are always zero based (display bounds) so
        // use scrollPane content minx, miny for true position.
        
        Bounds paneBounds = pane.getLayoutBounds();
        
        // Width and height are the scroll pane's viewport size, truncated to whole pixels.
        return new Rectangle(
            FxUtils.getViewportHorzOffset(
                paneBounds.getWidth(), scrollPane),
            FxUtils.getViewportVertOffset(
                paneBounds.getHeight(), scrollPane),
            getViewportWidth(),
            getViewportHeight()
        );
    }
    
    public Rectangle getUnzoomedViewportBounds(){
        
        Rectangle bounds = getViewportBounds();
        
        Zoom zoom = diagram.getZoom();
        
        // Without zoom the bounds pass through unchanged; otherwise they are scaled by the
        // reciprocal of the level, so level 2.0 gives a factor of 0.5.
        Rectangle unzoomedBounds = !zoom.isZoomed() ? bounds :
            Zoomer.zoom(
                bounds, 1.0/zoom.getLevel());
        
        return unzoomedBounds;
    }
    
    /**
     * Pushes hvalue by the overshoot as a fraction of the pane width. Example: pane width 2000,
     * viewport 500 and offset 300 give maxViewX 800, and mouseX 850 adds 50/2000 = 0.025 to
     * hvalue.
     */
    private void checkHorizontalScroll(int mouseX){
			
        double hvalue = scrollPane.getHvalue();
        Bounds paneBounds = pane.getLayoutBounds();

        double paneWidth = paneBounds.getWidth();
        double viewportWidth = getViewportWidth();
        double hoffset = FxUtils.getViewportHorzOffset(paneWidth, scrollPane);
        double maxViewX = hoffset + viewportWidth;

        if(mouseX > maxViewX){
            double translateX = mouseX - maxViewX;
            double newHValue = hvalue + translateX / paneWidth;
            scrollPane.setHvalue(newHValue);
        }

        double minViewX = hoffset;
        // Mirror case: a pointer left of the offset subtracts its overshoot. Both checks start
        // from the hvalue read at entry.
        if(mouseX < minViewX){
            double translateX = minViewX - mouseX;
            double newHValue = hvalue - translateX / paneWidth;
            scrollPane.setHvalue(newHValue);
        }		
    }

    /**
     * Same computation as checkHorizontalScroll on the vertical axis, with pane height as the
     * divisor: for example, mouseY 20 with offset 100 on a 1000-high pane lowers vvalue by 0.08.
     */
    private void checkVerticalScroll(int mouseY){
        double vvalue = scrollPane.getVvalue();
        Bounds paneBounds = pane.getLayoutBounds();
        double paneHeight = paneBounds.getHeight();
        double viewportHeight = getViewportHeight();

        double voffset = FxUtils.getViewportVertOffset(
            paneHeight, scrollPane);

        double maxViewY = voffset + viewportHeight;

        if(mouseY > maxViewY){
            double translateY = mouseY - maxViewY;
            double newVValue = vvalue + translateY / paneHeight;
            scrollPane.setVvalue( newVValue );
        }

        double minViewY = voffset;
        if(mouseY < minViewY){
            double translateY = minViewY- mouseY;
            double newVValue = vvalue - translateY / paneHeight;
            scrollPane.setVvalue( newVValue );
        }    
    }

    private void refreshNavigator(){
        App.getNavigatorController().refresh();
    }

    private int getViewportHeight(){
        return (int)scrollPane.getViewportBounds().getHeight();
    }

    private int getViewportWidth(){
        return (int)scrollPane.getViewportBounds().getWidth();
    }    
}
