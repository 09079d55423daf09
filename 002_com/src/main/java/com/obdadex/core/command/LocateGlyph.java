/*
 * Scrolls the diagram view to an item chosen from a menu and selects its glyph. locateGlyph first
 * looks for a diagram that holds the glyph, preferring the current one. If there is none, or the
 * diagram found is not the one shown, it only clears the current selection. Otherwise
 * locateGlyphDetails converts the bounds to zoomed coordinates and sets fractional scroll bar
 * values that center the glyph or align its edge. It then selects only that glyph.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.javafx.diagram.DiagramController;
import com.seltatro.obdadex.javafx.root.MainWindowController;
import com.seltatro.obdadex.javafx.root.item.MenuItemData;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.ui.zoom.Zoomer;
import com.seltatro.obdadex.util.LogUtil;

import java.util.Collections;
import java.util.Optional;

public class LocateGlyph {
	/**
	 * Pixel margin added to the scroll range, and kept between an oversized glyph and the view's
	 * edge.
	 */
	public final static int EDGE_BUFFER = 10;

	public static void locateGlyph(final MenuItemData menuItemData) {
		LocateGlyph.getContainingDiagram(menuItemData).ifPresentOrElse(
				(diagram) -> LocateGlyph.locateInDiagram(menuItemData, diagram), LocateGlyph::clearSelectedGlyphs);
	}

	private static void locateInDiagram(final MenuItemData menuItemData, final Diagram diagram) {
		Optional<Diagram> currentDiagram = LocateGlyph.getCurrentDiagram();
		// Diagrams are compared by name, so a glyph is located only when its containing diagram is
		// the one shown.
		if (currentDiagram.isPresent() && currentDiagram.get().getName().equals(diagram.getName())) {
			diagram.getDiagramCollector()
					.getGlyph(menuItemData.getEntityType().getMapName(), menuItemData.getDotNote()).ifPresentOrElse(
							(glyph) -> LocateGlyph.locateGlyphDetails(glyph, diagram), () -> LogUtil.logMsg(String
									.format("Glyph %s not in diagram %s", menuItemData.getDotNote(), diagram.getName())));
		} else {
			/*
			 * if current diagram is null or current diagram does not contain the glyph,
			 * then clear selected glyphs
			 */
			LocateGlyph.clearSelectedGlyphs();
		}
	}

	private static void locateGlyphDetails(final Glyph glyph, final Diagram diagram) {
		double zoomLevel = diagram.getZoom().getLevel();
		// Both rectangles are zoomed with the same level, so glyph position and diagram size are
		// compared in one scale.
		Rectangle diagramRect = Zoomer.zoom(diagram.getBounds(), zoomLevel);
		Rectangle glyphBounds = Zoomer.zoom(glyph.getBounds(), zoomLevel);
		Point glyphCenter = glyphBounds.getCenter();

		DiagramController diagramController = MainWindowController.getInstance().getCurrentDiagramController();
		Rectangle viewportBounds = diagramController.getViewportBounds();

		// The scroll travel in pixels: a 2000 wide zoomed diagram in an 800 wide viewport gives
		// 2000 - 800 + 10 = 1210.
		final int maxX = diagramRect.getWidth() - viewportBounds.getWidth() + LocateGlyph.EDGE_BUFFER;
		final int maxY = diagramRect.getHeight() - viewportBounds.getHeight() + LocateGlyph.EDGE_BUFFER;
		// The range is clamped at zero for diagrams smaller than the viewport. A zero range then
		// gives a scroll value of zero below.
		final int maxXClamped = Math.max(maxX, 0);
		final int maxYClamped = Math.max(maxY, 0);

		// A glyph wider than the viewport gets its left edge EDGE_BUFFER pixels inside the view.
		// Otherwise its center meets the view's center: a center x of 900 in an 800 wide viewport
		// gives 900 - 400 = 500.
		final double newDoubleX = glyphBounds.getWidth() > viewportBounds.getWidth()
				? glyphBounds.getX() - LocateGlyph.EDGE_BUFFER
				: glyphCenter.getX() - (0.5) * viewportBounds.getWidth();
		final double newDoubleY = glyphBounds.getHeight() > viewportBounds.getHeight()
				? glyphBounds.getY() - LocateGlyph.EDGE_BUFFER
				: glyphCenter.getY() - (0.5) * viewportBounds.getHeight();

		// Scroll bars take a fraction of the travel, e.g. 500 / 1210 ≈ 0.41.
		final double newHScrollBarValue = maxXClamped == 0 ? 0 : newDoubleX / maxXClamped;
		final double newVScrollBarValue = maxYClamped == 0 ? 0 : newDoubleY / maxYClamped;
		diagramController.setHScrollBarValue(newHScrollBarValue);
		diagramController.setVScrollBarValue(newVScrollBarValue);

		// Clearing first leaves the located glyph as the only selection.
		LocateGlyph.clearSelectedGlyphs();
		diagram.getSelectionMgr().select(Collections.singletonList(glyph));
	}

	private static Optional<Diagram> getContainingDiagram(final MenuItemData menuItemData) {
		String glyphMapName = menuItemData.getEntityType().getMapName();
		String glyphDotNote = menuItemData.getDotNote();

		Optional<Diagram> currentDiagram = LocateGlyph.getCurrentDiagram();
		if (currentDiagram.isPresent()
				&& currentDiagram.get().getDiagramCollector().getGlyph(glyphMapName, glyphDotNote).isPresent()) {
			return currentDiagram;
		} else {
			// The first diagram in database order that contains the glyph is returned, or an empty
			// Optional if none does.
			return DatabaseLookup.getDatabase().getDiagrams().stream()
					.filter((diagram) -> diagram.getDiagramCollector().contains(glyphMapName, glyphDotNote)).findFirst();
		}
	}

	private static void clearSelectedGlyphs() {
		LocateGlyph.getCurrentDiagram().ifPresent((diagram) -> diagram.getSelectionMgr().unselectGlyphs());
	}

	private static Optional<Diagram> getCurrentDiagram() {
		return Optional.ofNullable(MainWindowController.getInstance().getCurrentDiagram());
	}
}
