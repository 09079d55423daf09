/*
 * Brings a named glyph into view in the diagram that a diagram scroller currently shows. It
 * selects the glyph, works out a viewport position for it, moves the view there either directly or
 * by sliding depending on a preference, then refreshes the panel and blinks the selection. A
 * single shared instance is used. setDiagramScroller must be called first, since it pulls the
 * scroll pane, diagram and refreshable panel from the scroller and builds the locator and move
 * controller; until then locateGlyph does nothing. If the glyph lies in another diagram or in
 * none, the current selection is cleared instead.
 */
package com.seltatro.obdadex.fx.diagram.scroll;

import com.seltatro.obdadex.element.geo.Dimension;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.IRefreshable;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.GeometryHelper;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.core.GlyphLocatorOld;
import com.seltatro.obdadex.sketch.core.IDiagramSrv;
import com.seltatro.obdadex.sketch.glyph.SelectionManager;
import com.seltatro.obdadex.sketch.interfaces.INavigator;
import com.seltatro.obdadex.sketch.j2d.SelectedGlyphBlinker;
import com.seltatro.obdadex.sketch.panel.diagram.IDiagramScroller;
import com.seltatro.obdadex.sketch.prefs.diagram.GlyphLocatePrefCtrl;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.ArrayList;

import javafx.scene.control.ScrollPane;

/**
 * Controls the activity involved in helping the user locate a glyph.
 * 
 */
public class GlyphLocateMgr
{
	// ********************************************************************
	// * STATICS
	// ********************************************************************

	private static GlyphLocateMgr instance__ = new GlyphLocateMgr();

	// ********************************************************************
	// * VARIABLES
	// ********************************************************************

	private GlyphLocatorOld glyphLocator_;

	/**
	 * Built in init with no viewport; before each move only its font size and zoom level are set
	 * here.
	 */
	private ViewportMoveCtrl viewportMoveCtrl_;

	/**
	 * Read only through isNavigatorSet; while it is null, the navigator portal update is skipped.
	 */
	private INavigator navigator_;

	private ScrollPane scrollPane_;

	/**
	 * Captured from the scroller in init. Calling setDiagramScroller again re-reads it and
	 * rebuilds the locator and the move controller.
	 */
	private Diagram diagram_;

	private IRefreshable refreshableDiaPanel;

	private IDiagramScroller diagramScroller;

	// ********************************************************************
	// * ACCESSORS
	// ********************************************************************

	/**
	 * @return the single instance of GlyphLocateMgr that will be used
	 *    throughout the system.
	 */
	public static GlyphLocateMgr getInstance()
	{
		return instance__;
	}
	
	public void setDiagramScroller(IDiagramScroller diagramScroller)
	{
		this.diagramScroller = diagramScroller;
		// init reads from the new scroller straight away, so the argument must be non-null.
		init();
	}

	// ********************************************************************
	// * PUBLIC
	// ********************************************************************

	/**
	 * Locate the glyph of the specified name
	 */
	public void locateGlyph(String glyphNm)
	{
		// Nothing happens unless a scroller has been set and it reports that it is showing.
		if ((diagramScroller != null) && (diagramScroller.isShowing()))
		{
			Diagram containingDiagram =
				glyphLocator_.getContainingDiagram(glyphNm, diagram_);
			
			if (containingDiagram != null)
			{
				// Diagrams are compared by name, not by identity. A glyph found in a diagram with
				// a different name only clears the selection.
				if (diagram_.getName().equals(containingDiagram.getName()))
				{
					locateGlyphDetails(diagram_, glyphNm);
					
				}
				else
				{
					unselectGlyphs();
				}
			}
			else
			{
				unselectGlyphs();
			}
		}
	}

	// ********************************************************************
	// * PRIVATE
	// ********************************************************************

	private void locateGlyphDetails(Diagram glyphDiagram, String glyphNm)
	{
		Glyph glyph = glyphDiagram.getGlyph(glyphNm);
		
		// The preference is read on every call, so a change takes effect at the next locate.
		boolean doSlide =
			GlyphLocatePrefCtrl.getInstance().getSlideToLocateFlag();
		selectGlyph(glyphNm);
		
		// The target position depends on the scroll pane's viewport bounds at call time, so the
		// same glyph can give different positions in different window sizes.
		Dimension viewportSize = new Dimension(scrollPane_.getViewportBounds().getWidth(),
			scrollPane_.getViewportBounds().getHeight());
		Point newViewPos =
			glyphLocator_.getViewPosition(glyph, glyphDiagram, viewportSize);

		// Font size and zoom set the sliding step in each coordinate mover. For example, with
		// speed factor 3, zoom 1.5 and font size 12, the step is (int)(3/2.5 × 1.5 × 12) =
		// (int)21.6 = 21.
		int fontSz = glyphDiagram.getRenderConfig().getFont().getSize();
		viewportMoveCtrl_.setFontSize(fontSz);
		viewportMoveCtrl_.setZoomLevel(glyphDiagram.getZoom().getLevel());
		
		if (doSlide)
		{
			viewportMoveCtrl_.moveViewSlowly(newViewPos);
		}
		else
		{
			viewportMoveCtrl_.moveViewDirectly(newViewPos);
		}
		refreshableDiaPanel.refresh();
		
		updateNvPortalDisp();
		
		blinkSelectedGlyphs();
	}

	private void init()
	{
		scrollPane_ = diagramScroller.getScrollPane();
		diagram_ = diagramScroller.getDiagram();
		refreshableDiaPanel = diagramScroller.getRefreshable();
		// The locator is bound to whatever diagram service DatabaseLookup holds when init runs.
		glyphLocator_ = new GlyphLocatorOld(getDatabase());
		viewportMoveCtrl_ = new ViewportMoveCtrl(null);
	}

	/**
	 * Selected the glyph of the specified name
	 */
	private void selectGlyph(String glyphNm)
	{
		ArrayList<String> selectedGlyphNms = new ArrayList<String>();
		selectedGlyphNms.add(glyphNm);
		// Replaces the whole selection with this one name, so any earlier selection is dropped.
		getGlyphSelectionMgr().setSelectedGlyphs(selectedGlyphNms);
		refreshableDiaPanel.refresh();
	}

	/**
	 * Unselect all glyphs.
	 */
	private void unselectGlyphs()
	{
		// An empty list clears every selection in the current diagram's selection manager.
		getGlyphSelectionMgr().setSelectedGlyphs(new ArrayList<String>());
		refreshableDiaPanel.refresh();
	}

	private SelectionManager getGlyphSelectionMgr()
	{
		// Uses the diagram captured in init, not the one passed to locateGlyphDetails.
		return diagram_.getSelectionMgr();
	}

	/**
	 * Causes selected glyphs to blink once.
	 */
	private void blinkSelectedGlyphs()
	{
		// A new blinker is made per call, bound to the current panel and diagram.
		SelectedGlyphBlinker blinker =
			new SelectedGlyphBlinker(refreshableDiaPanel, diagram_);
		blinker.doBlinks();
	}

	private void updateNvPortalDisp()
	{
		updateNavigatorPortal();
	}

	private void updateNavigatorPortal()
	{
		if (isNavigatorSet())
		{
			navigator_.setPortalInDiaCoords(getPortal());
		}
	}

	private boolean isNavigatorSet()
	{
		return navigator_ != null;
	}

	public Rectangle getPortal()
	{
		// Returns a GeometryHelper clone of a Rectangle built with (0, 0), not a copy of the
		// scroll pane's viewport.
		Rectangle vpRect = new Rectangle(0, 0);
		
		return GeometryHelper.cloneRectangle(vpRect);
	}

	private IDiagramSrv getDatabase()
	{
		// Returns the diagram service that DatabaseLookup holds at call time.
		return DatabaseLookup.getDatabase();
	}
}
