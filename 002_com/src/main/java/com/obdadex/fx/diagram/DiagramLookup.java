/*
 * Finds the diagram in the main window's selected diagram tab, and picks where a new glyph goes in
 * a diagram. The glyph point is the diagram's last unzoomed click point, or else the centre of the
 * current controller's unzoomed viewport. Both methods return an empty Optional when neither case
 * applies.
 */
package com.obdadex.fx.diagram;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.javafx.diagram.DiagramController;
import com.seltatro.obdadex.javafx.root.DbwTab;
import com.seltatro.obdadex.javafx.root.MainWindowController;
import com.seltatro.obdadex.javafx.root.TabConfig;
import com.seltatro.obdadex.sketch.core.Diagram;

import java.util.Optional;

import javafx.scene.control.TabPane;

public class DiagramLookup {

  public static Optional<Diagram> getCurrentDiagram() {
    TabPane mainTabPane = MainWindowController.getInstance().getMainTabPane();

    // find the selected diagram tab
    Optional<DbwTab> selectedTab = mainTabPane.getTabs().stream()
        .filter(tab -> tab instanceof DbwTab)
        .map(tab -> (DbwTab) tab)
        .filter(dbwTab -> dbwTab.getTabConfig() == TabConfig.DIAGRAM)
        .filter(dbwTab -> dbwTab.isSelected())
        .findAny();

    // The cast assumes every DIAGRAM tab holds a DiagramController. A null diagram also yields an
    // empty Optional.
    return selectedTab
        .map(dbwTab -> (DiagramController) dbwTab.getController())
        .map(diagramController -> diagramController.getDiagram());
  }

  public static Optional<Point> getGlyphAddPoint(Diagram diagram) {
    Point lastClickPoint = diagram.getLastUnZoomedClickPoint();
    if(lastClickPoint != null) {
      return Optional.of(lastClickPoint);
    }

    // This falls back to the window's current controller, not one looked up from the diagram
    // argument.
    DiagramController currentDiagramController = MainWindowController.getInstance().getCurrentDiagramController();
    if(currentDiagramController != null) {
      return Optional.of(currentDiagramController.getUnzoomedViewportBounds().getCenter());
    }

    return Optional.empty();
  }

}
