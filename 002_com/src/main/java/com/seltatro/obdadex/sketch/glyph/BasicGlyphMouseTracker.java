/*
 * Routes JavaFX mouse events for one glyph to its click-action controller. The hit area is the
 * glyph's bounds scaled by the diagram's current zoom level. Moving over the glyph activates the
 * controller, refreshes it, passes the point to each of its click actions and then refreshes the
 * display. Moving off the glyph or exiting asks the controller to check and clear its actions. A
 * mouse-down over the glyph goes to the controller; if it was handled and the element is still in
 * the diagram, the actions are cleared and the same event is replayed as a move to restore the
 * hover state.
 */
package com.seltatro.obdadex.sketch.glyph;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.ui.IRefreshable;
import com.seltatro.obdadex.fx.mouse.JavaFxMouseUtils;
import com.seltatro.obdadex.sketch.command.clickAction.action.IClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.ctrl.IClickActionCtrl;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.core.IMouseTracker;
import com.seltatro.obdadex.sketch.glyph.calc.DiagramHasGlyphCalc;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import javafx.scene.input.MouseEvent;

public class BasicGlyphMouseTracker implements IMouseTracker {

  private IClickActionCtrl clickActionCtrl;
  private IRefreshable refreshable;
  private Identifiable idf;
  private Diagram diagram;
  private Glyph glyph;

  public BasicGlyphMouseTracker(IClickActionCtrl clickActionCtrl, Glyph glyph, IRefreshable refreshable,
                                Diagram diagram, Identifiable idf) {
    super();

    this.clickActionCtrl = clickActionCtrl;
    this.glyph = glyph;
    this.refreshable = refreshable;
    this.diagram = diagram;
    this.idf = idf;
  }

  /**
   * The point is tested against the zoomed bounds, so the glyph's own bounds are taken as unzoomed
   * and scaled here on each call.
   */
  public boolean containsZoomed(Point p) {
    return getZoomedBounds().contains(p);
  }

  /**
   * The controller is refreshed before its actions are iterated, and the display refresh comes
   * last so that it reflects what the actions did with the new point.
   */
  private void refreshDisp(MouseEvent e) {
    clickActionCtrl.refresh();
    for (IClickAction clickAction : clickActionCtrl.getClickActions()) {
      clickAction.mouseMoved(JavaFxMouseUtils.getClickPoint(e));
    }
    refreshable.refresh();
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    boolean isOverGlyph = containsZoomed(JavaFxMouseUtils.getClickPoint(e));
    // The active flag is set on every move, whether or not the point is inside, so leaving the
    // glyph deactivates the controller.
    clickActionCtrl.setIsActive(isOverGlyph);
    if (isOverGlyph) {
      refreshDisp(e);
    } else {
      clickActionCtrl.checkClearClickActions();
    }
  }

  @Override
  public boolean mouseDown(MouseEvent e) {
    boolean isOverGlyph = containsZoomed(JavaFxMouseUtils.getClickPoint(e));
    boolean processed = false;
    if (isOverGlyph) {
    processed = clickActionCtrl.mouseDown(e);

      // The element counts as present if either its map name and name pair is in the diagram
      // collector or the glyph itself is found in the diagram. If a click removed both, no hover
      // refresh runs for a glyph that is gone.
      boolean idfStillInDiagram = diagram.getDiagramCollector().contains(idf.getMapName(), idf.getName());
      boolean glyphStillInDiagram = new DiagramHasGlyphCalc().hasGlyph(diagram, glyph);
      boolean stillInDiagram = idfStillInDiagram || glyphStillInDiagram;
      if (processed && stillInDiagram) {
        clickActionCtrl.checkClearClickActions();
        // Re-running mouseMoved with the same event recomputes the active flag and the actions'
        // state after the click.
        mouseMoved(e);
      }
    }
    return processed;
  }

  @Override
  public void mouseUp(MouseEvent e) {
      // Mouse-up refreshes unconditionally, even when the pointer is no longer over the glyph.
      refreshDisp(e);
  }

  @Override
  public void mouseExited(MouseEvent e) {
    clickActionCtrl.checkClearClickActions();
  }

  public Rectangle getZoomedBounds() {
    return Zoomer.zoom(getBounds(), getZoomLevel());
  }

  private Rectangle getBounds() {
    return glyph.getBounds();
  }

  private double getZoomLevel() {
    return diagram.getRenderConfig().getZoomLevel();
  }
}
