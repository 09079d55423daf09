/*
 * Shows a Diagram in a Swing panel and passes user input to it. Mouse presses, releases, drags and
 * moves go to the diagram, keyboard shortcuts run diagram actions or the container's zoom, and
 * drops build a command through a mouse helper. Painting draws the glyphs through DiagramDrawer
 * with a lasso on top, or a help message when there are no glyphs, and then notifies this panel's
 * own observers. The panel observes its diagram and passes each update on with itself appended to
 * the chain. The preferred size is the diagram bounds plus a margin, scaled by the zoom level.
 */
package com.seltatro.sketch.j2d;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.interfaces.IRefreshable;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.command.CommandPopup;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.dnd.IDragSource;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.sketch.command.IDeleteGlyphsCmdFactory;
import com.seltatro.sketch.command.IDiagramCmdBldr;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.core.Lasso;
import com.seltatro.sketch.glyph.AnchorGlyph;
import com.seltatro.sketch.glyph.IAnchorGlyphStore;
import com.seltatro.sketch.interfaces.IDiagramContainer;
import com.seltatro.sketch.interfaces.IDiagramPanelMouseHelper;
import com.seltatro.sketch.interfaces.INavigatorSrc;
import com.seltatro.sketch.j2d.draw.DiagramDrawer;
import com.seltatro.sketch.j2d.draw.IDrawableOrderer;
import com.seltatro.sketch.layout.ILayoutCtrl;
import com.seltatro.util.LogUtil;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A Diagram will drive all updates.
 * A Diagram will notify observers when something important changes *
 */
public final class DiagramPanel extends JPanel
	implements MouseListener, IObserver, IObservable, DropTargetListener,
		IRefreshable
{

	//---------------------------------------
	// Members
	//---------------------------------------

	private Diagram diagram_;
	/**
	 * Graphics of the most recent paint; setBackColor and drawLasso draw through it, so it must be
	 * assigned by a paint path before they run.
	 */
	private Graphics2D g2_;
	/**
	 * Passed to the drawer; if it also implements IAnchorGlyphStore it supplies the anchors used
	 * for resize-cursor hit testing.
	 */
	private IDrawableOrderer drawableOrderer;
	private DiagramDrawer diagramDrawer;

	private IDiagramCmdBldr diagramCmdBldr_;
	private IDeleteGlyphsCmdFactory deleteGlyphsCmdfactory_;
	private IDiagramContainer diagramContainer_ = null;

	/**
	 * Set only when the orderer implements IAnchorGlyphStore; checkResizeCursor walks its anchors
	 * on every mouse move.
	 */
	private IAnchorGlyphStore anchorGlyphStore;
	private CommandPopup popup_;

	private JPanel propertyPanel_;
	/**
	 * setDiagram resets propertyPanel_ to this blank panel each time it runs.
	 */
	private JPanel emptyPropPanel_ = new JPanel();
	/**
	 * Delegate that holds this panel's observers; the IObservable methods forward to it.
	 */
	private BasicObservable observable_;

	/**
	 * Its portal origin is subtracted from popup coordinates in showPopup.
	 */
	private INavigatorSrc nvSrc_;

	private ActionListener lisCancelDrag_;
	private ActionListener lisDeleteSelected_;
	private ActionListener lisSelectAll_;

	private ActionListener lisZoomIn_;

	private ILayoutCtrl layoutCtrl_ = null;

	/**
	 * Dash pattern for the lasso outline: 4 units drawn, then 2 units skipped.
	 */
	private float[] dashes_ =
	{4, 2};

	private BasicStroke lassoStroke_ = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND,
		0.0f, dashes_, 0.0f);

	private SwingThemeCtrl themeCtrl_;
	private BufferedImage diagramImg_;
	private Graphics2D gfxDiagram_;
	private Dimension diagramPreferredSize_;

	/**
	 * Fallback 600x400 bounds used for sizing when no diagram is set.
	 */
	private Rectangle2D watermarkRect_;

	private IDiagramPanelMouseHelper diagramPanelMouseHelper_;

	private IDragSource dragSource_;

	/**
	 * Last anchor found under the cursor by checkResizeCursor; it is not cleared when the mouse
	 * leaves the anchors, and checkDragCursor uses it during resize drags.
	 */
	private AnchorGlyph lastHoverAnchor_;

	// Additional width and height area to be added to
	// the buffered image dimensions to
	// allow for previously drawn figures going off the edge
	// of the drawing area i.e. shifting down or to the right.
	public static final int BUF_IMG_MARGIN = 200;

	// Additional dimensions to be added to the diagram containers
	// preferred size.
	public static final int VIEWPORT_MARGIN = 200;

	private static final int MIN_IMAGE_HEIGHT = 800;
	private static final int MIN_IMAGE_WIDTH = 800;

	public static final int WATERMARK_HEIGHT = 400;
	public static final int WATERMARK_WIDTH = 600;

	public DiagramPanel(Diagram diagram, IDrawableOrderer drawableOrderer)
	{
		// The orderer must be assigned before init, because init tests it for the anchor store.
		this.drawableOrderer = drawableOrderer;
		diagramDrawer = new DiagramDrawer(this.drawableOrderer);
		init(diagram);
	}

	private void init(Diagram diagram)
	{
		// observable_ and themeCtrl_ must exist before setDiagram runs, since setDiagram applies
		// the theme and refresh may lead to notifications; the command builder and delete factory
		// are still null at this point and arrive through their setters.
		observable_ = new BasicObservable();
		// Keep this notnull
		this.themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		if (drawableOrderer instanceof IAnchorGlyphStore)
		{
			anchorGlyphStore = (IAnchorGlyphStore) drawableOrderer;
		}

		setOpaque(true);
		watermarkRect_ = new Rectangle2D.Double(0, 0, WATERMARK_WIDTH, WATERMARK_HEIGHT);
		setDiagram(diagram);
		setBackground(Color.WHITE);
		addListeners();
	}

	public void setDiagramCmdBldr(IDiagramCmdBldr diagramCmdBldr)
	{
		diagramCmdBldr_ = diagramCmdBldr;
	}

	public void setDiagramContainer(IDiagramContainer container)
	{
		diagramContainer_ = container;
	}

	public void setDeleteGlyphsCmdFactory(IDeleteGlyphsCmdFactory factory)
	{
		// Stored so that setDiagram can hand it to later diagrams, and forwarded at once to the
		// current diagram.
		deleteGlyphsCmdfactory_ = factory;
		if (isDiagramSet())
		{
			diagram_.setDeleteGlyphsCmdFactory(deleteGlyphsCmdfactory_);
		}
	}

	public void setLayoutCtrl(ILayoutCtrl layoutCtrl)
	{
		layoutCtrl_ = layoutCtrl;
	}

	public void setDiagramPanelMouseHelper(IDiagramPanelMouseHelper helper)
	{
		diagramPanelMouseHelper_ = helper;
	}

	public void setNavigatorSrc(INavigatorSrc nvSrc)
	{
		nvSrc_ = nvSrc;
	}

	@Override
	public String toString()
	{
		String diaNm = (isDiagramSet() ? diagram_.getName() : "No Diagram");
		return clazz() + ": " + diaNm;
	}

	public String clazz()
	{
		return "DiagramPanel";
	}

	/**
	 * Each call creates a new DropTarget on this panel; setDragSource calls it with the panel
	 * itself as listener.
	 */
	public void setDropTargetListener(DropTargetListener dropLis)
	{
		// include drag and drop by default
		new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, dropLis);
	}

	@Override
	public void paintComponent(Graphics g)
	{
		// When the diagram suppresses painting, the panel is only cleared to white and no glyphs
		// are drawn.
		if (diagram_.getSuppressPaint())
		{
			super.paintComponent(g);
			// drawBlank fills through g2_, so it is pointed at this paint's graphics first.
			g2_ = (Graphics2D) g;
			drawBlank();
		} else
		{
			super.paintComponent(g);
			paintGuts(g);
		}
	}

	private boolean isDiagramSet()
	{
		return diagram_ != null;
	}

	/**
	 * Draw order is glyphs, then the lasso over them, then an observer notification with a fresh
	 * chain, so every paint of a non-empty diagram notifies observers.
	 */
	private void paintGuts(Graphics g)
	{
		if (isDiagramSet())
		{
			int glyphCount = diagram_.getGlyphs().size();
			if (glyphCount > 0)
			{
				g2_ = (Graphics2D) g;
				g2_.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				diagramDrawer.draw(g2_, diagram_);
				drawLasso();
				notifyObservers(null);
			} else
			{
				// A diagram with zero glyphs gets the help text instead of the drawer.
				displayEmptyDiagramText(g);
			}
		} else
		{
			LogUtil.logErr("DiagramPanel.No Diagram set");
		}
	}

	/**
	 *  Update the class Dimension diagramPreferredSize_
	 *  to reflect the current diagram bounds
	 */
	private void updateDiagramPreferredSize()
	{
		// The bounds are truncated to int before the margin is added; for example, bounds of
		// 1000.7x600.2 give 1200x800. With no diagram, the 600x400 watermark gives 800x600.
		double height, width;
		Rectangle2D rect = (isDiagramSet() ? diagram_.getBounds2D() : watermarkRect_);
		// allow for a bit of margin on right/bottom sides.
		height = rect.getHeight();
		width = rect.getWidth();
		diagramPreferredSize_ = new Dimension((int) width + VIEWPORT_MARGIN, (int) height + VIEWPORT_MARGIN);
	}

	private void updateZoomPreferredSize()
	{
		// The zoom level defaults to 1 and the rectangle to the watermark when no diagram is set.
		double zRatio = 1;
		Rectangle2D rect = watermarkRect_;
		if (isDiagramSet())
		{
			zRatio = diagram_.getZoom().getLevel();
			rect = Zoomer.zoom(diagram_.getBounds2D(), zRatio);
		}

	}

	private void displayEmptyDiagramText(Graphics g)
	{
		// g2_ must be assigned before setBackColor, which fills through it; the text sits at fixed
		// pixel positions and the earlier paint is restored afterwards.
		g2_ = (Graphics2D) g;
		setBackColor(Color.WHITE);
		Paint oldPaint = g2_.getPaint();
		g2_.setPaint(Colors.getBlueGreenMild());

		g2_.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2_.setFont(new Font("Dialog", Font.BOLD, 24));
		String msg = "Empty Diagram";
		g2_.drawString(msg, 160, 40);
		g2_.setFont(new Font("Dialog", Font.BOLD, 12));
		g2_.drawString("To add table glyphs to this diagram, either:", 20, 70);
		g2_.drawString("Drag and drop table nodes from the 'Tables' tree folder"
			+ " onto this panel", 40, 90);
		g2_.drawString("Or", 60, 110);
		g2_.drawString("Right click on this panel and select 'Add New Table'", 40, 130);
		g2_.setPaint(oldPaint);
	}

	public void drawBlank()
	{
		setBackColor(Color.WHITE);
	}

	/**
	 * Shortcuts are registered WHEN_IN_FOCUSED_WINDOW, so they fire whenever the enclosing window
	 * has focus, not only this panel: Escape cancels a drag, Ctrl+Delete deletes the selection,
	 * Ctrl+A selects all, and Ctrl+= zooms in.
	 */
	private void addListeners()
	{
		lisCancelDrag_ = new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				diagram_.cancelDrag();
			}

		};

		lisDeleteSelected_ = new ActionListener()
		{

			public void actionPerformed(ActionEvent actionEvent)
			{
				diagram_.deleteSelected();
			}

		};

		lisSelectAll_ = new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				diagram_.selectAllGlyphs();
				// Repaint so that the new selection highlight appears.
				refresh();
			}

		};

		lisZoomIn_ = new ActionListener()
		{

			public void actionPerformed(ActionEvent actionEvent)
			{

				// Direction 1 is handed to the container's doZoom.
				executeZoomCmd(1);
			}

		};

		registerKeyboardAction(lisCancelDrag_, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
			0, false), WHEN_IN_FOCUSED_WINDOW);

		registerKeyboardAction(lisDeleteSelected_, KeyStroke.
			getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.CTRL_DOWN_MASK,
			false), WHEN_IN_FOCUSED_WINDOW);

		registerKeyboardAction(lisSelectAll_, KeyStroke.
			getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_DOWN_MASK,
			false), WHEN_IN_FOCUSED_WINDOW);

		registerKeyboardAction(lisZoomIn_, KeyStroke.
			getKeyStroke(KeyEvent.VK_EQUALS, KeyEvent.CTRL_DOWN_MASK,
			false), WHEN_IN_FOCUSED_WINDOW);
	}

	private void executeZoomCmd(int zDirection)
	{
		// Zoom belongs to the container; without one, only an error is logged.
		if (diagramContainer_ != null)
		{
			diagramContainer_.doZoom(zDirection);
		} else
		{
			LogUtil.logErr("DiagramPanel.diagramContainer not set!");
		}
	}

	public Diagram getDiagram()
	{
		return diagram_;
	}

	/**
	 *  this method should only be called from outside when necessary
	 *  to refresh the view on a different diagram to current
	 */
	@Deprecated
	public void setDiagram(Diagram diagram)
	{
		// Order matters: link the panel into the diagram before sizing, rebind the command builder
		// (null passes through), reset and theme the property panel, then register as observer,
		// mark for render and pass on the delete factory. A null diagram still resets the property
		// panel and refreshes.
		diagram_ = diagram;
		if (isDiagramSet())
		{
			diagram_.setDiagramPanel(this);
			updateDiagramPreferredSize();
			updateZoomPreferredSize();
		}
		if (diagramCmdBldr_ != null)
		{
			diagramCmdBldr_.setDiagram(diagram);
		}
		propertyPanel_ = emptyPropPanel_;
		// apply an existing theme
		themeCtrl_.process(propertyPanel_);
		if (diagram != null)
		{
			diagram_.addObserver(this);
			diagram_.setNeedRender(true);
			diagram_.setDeleteGlyphsCmdFactory(deleteGlyphsCmdfactory_);
		}
		refresh();
	}

	public void close()
	{
		// Drops only the image reference; the diagram and its observers are left as they are.
		diagramImg_ = null;
	}

	public BufferedImage getDiagramImg()
	{
		return diagramImg_;
	}

	public JPanel getPropertyPanel()
	{
		return propertyPanel_;
	}

	public void refresh()
	{
		// Invalidating and revalidating makes an enclosing scroll container ask getPreferredSize
		// again before the repaint.
		invalidate();
		revalidate();
		repaint();
	}

	private void setBackColor(Color color)
	{
		// Fills the rectangle from getBounds() through g2_ and restores the previous paint
		// afterwards.
		Rectangle bounds = getBounds();
		Paint oldPaint = g2_.getPaint();
		g2_.setPaint(color);
		g2_.fill(bounds);
		g2_.setPaint(oldPaint);
	}

	// scales the diagram's preferred size by the zoom level
	@Override
	public Dimension getPreferredSize()
	{
		// Recomputed on every call so size follows the diagram's current bounds; for example,
		// bounds of 1000x600 at zoom 1.5 give 1200x800 and then 1800x1200.
		updateDiagramPreferredSize();
		// diagram necessary to set the zoom
		double zRatio = (isDiagramSet() ? diagram_.getZoom().getLevel() : 1);
		return new Dimension(
			(int) (zRatio * diagramPreferredSize_.width),
			(int) (zRatio * diagramPreferredSize_.height));
	}

	private void drawLasso()
	{
		// With no lasso nothing is drawn; otherwise its bounds are outlined with the dashed stroke
		// and the previous stroke is restored.
		Lasso lasso = diagram_.getLasso();
		if (lasso != null)
		{
			Stroke oldStroke = g2_.getStroke();
			g2_.setStroke(lassoStroke_);
			g2_.draw(lasso.getBounds());
			g2_.setStroke(oldStroke);
		}
	}

	public void blinkSelectedGlyphs()
	{
		SelectedGlyphBlinker blinker = new SelectedGlyphBlinker(this, diagram_);
		blinker.doBlinks();
	}

	/**
	 * Updates the lookup when a glyph lies under the given point.
	 */
	public void checkPropertyPanel(Point p)
	{
		// The point is passed to the diagram as a panel coordinate; the lookup is touched only
		// when a glyph lies under it.
		Glyph glyph = diagram_.getGlyphContainingPoint(p);
		if (glyph != null)
		{
			updateLookup();
		}
	}

	private void updateLookup()
	{
		// The lookup changes only when exactly one name is selected; that name is resolved as a
		// glyph or a link and replaces the Glyph entry. Zero or several selections leave the
		// lookup unchanged.
		List glyphNms = diagram_.getSelectedGlyphNms(true);
		int glyphCount = glyphNms.size();
		if (glyphCount == 1)
		{
			String selectedNm = (String) glyphNms.get(0);
			Glyph glyph = diagram_.getGlyphOrLink(selectedNm);
			CentralLookup.getDefault().addOrReplace(glyph, Glyph.class);
		}
	}

	////// IObservable methods
	public int getObserverCount()
	{
		return observable_.getObserverCount();
	}

	public void removeAllObservers()
	{
		observable_.removeAllObservers();
	}

	public void addObserver(IObserver observer)
	{
		observable_.addObserver(observer);
	}

	public void notifyObservers(UpdateChain chain)
	{
		// A null chain starts a new one; the panel appends itself before forwarding, so observers
		// can see the path the update took.
		if (chain == null)
		{
			chain = new UpdateChain();
		}
		chain.add(this);
		observable_.notifyObservers(chain);
	}

	public void removeObserver(IObserver observer)
	{
		observable_.removeObserver(observer);
	}

	// this panel can receive updates itself
	public void update(UpdateChain chain)
	{
		// Diagram notifications arrive here; the panel repaints and then passes the same chain on
		// with itself added.
		refresh();
		notifyObservers(chain);
	}

	private void initComponents()
	{
		setLayout(new BorderLayout());
		setBackground(new Color(255, 255, 255));
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		if (isDiagramSet())
		{
			// The diagram handles the press first, then the panel takes focus and repaints, and
			// the lookup is updated for whatever lies under the press point.
			diagram_.mouseDown(e);
			requestFocus();
			refresh();
			checkPropertyPanel(e.getPoint());
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		// A popup trigger wins: when a popup is shown, the diagram gets no mouseUp for that
		// release.
		if (isDiagramSet() && !showedPopup(e))
		{
			diagram_.mouseUp(e);
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		if (isDiagramSet())
		{
			// Links the diagram back to this panel before each drag step; only left-button drags
			// reach the diagram.
			diagram_.setDiagramPanel(this);
			if (SwingUtilities.isLeftMouseButton(e))
			{
				diagram_.mouseDragged(e);
				checkDragCursor(e);
			}

		}
	}

	public void mouseMoved(MouseEvent e)
	{
		// The cursor becomes the anchor's cursor over an anchor and the default cursor elsewhere,
		// then the diagram handles the move.
		boolean foundResize = checkResizeCursor(e);
		if (!foundResize)
		{
			setDefaultCursor();
		}
		diagram_.mouseMoved(e);
	}

	private void checkDragCursor(MouseEvent e)
	{
		// With a lasso active the cursor is left alone; a resize uses the last hovered anchor's
		// cursor, and any other drag shows the move cursor.
		boolean noLasso = (diagram_.getLasso() == null);
		boolean isResizing = diagram_.isResizing();
		if (noLasso)
		{
			if (isResizing)
			{
				lastHoverAnchor_.setCursor(this);
			} else
			{
				setCursor(GuiHelper.CURSOR_MOVE);
			}
		}
	}

	/**
	 *  Sets the anchor's cursor when the mouse is over an anchor glyph.
	 *  @return true if the mouse is over an anchor glyph
	 */
	private boolean checkResizeCursor(MouseEvent e)
	{
		boolean isOverAnchor = false;
		// Anchors are tested in diagram coordinates, so the panel point is converted first. The
		// loop does not stop at a match, so if several anchors contain the point the last one is
		// kept.
		Point pt = diagram_.getDiagramPt(e.getPoint());
		for (AnchorGlyph anchorGlyph : anchorGlyphStore.getAnchorGlyphs())
		{
			if (anchorGlyph.contains(pt))
			{
				lastHoverAnchor_ = anchorGlyph;
				lastHoverAnchor_.setCursor(this);
				isOverAnchor = true;
			}
		}
		return isOverAnchor;
	}

	public void setDefaultCursor()
	{
		GuiHelper.setDefaultCursor(this);
	}

	/////// Popup processing ///////////////
	private boolean showedPopup(MouseEvent e)
	{

		boolean showed = false;
		int btnHit = e.getButton();

		boolean alt = e.isAltDown();
		// A popup opens for Alt plus button 1, button 2, button 3, or any double-click; for
		// example, a plain left double-click has click count 2 and opens it.
		boolean show = btnHit == MouseEvent.BUTTON1 && alt;
		show = show || btnHit == MouseEvent.BUTTON3;
		show = show || btnHit == MouseEvent.BUTTON2;
		show = show || e.getClickCount() == 2;
		if (show)
		{
			showPopup(e);
			showed = true;
		}
		return showed;
	}

	private void showPopup(MouseEvent e)
	{
		ArrayList list = new ArrayList();
		Point p = e.getPoint();
		Glyph glyph = diagram_.getGlyphContainingPoint(p);
		// The builder is rebound to the current diagram before it lists the commands for the
		// point.
		diagramCmdBldr_.setDiagram(getDiagram());
		list.addAll(diagramCmdBldr_.getCommands(p));
		popup_ = new CommandPopup(list);

		int offsetX = 0, offsetY = 0;
		if (nvSrc_ != null)
		{
			// subtract the scrollPane portal to get the right spot
			Rectangle2D portal = nvSrc_.getPortal();
			// The portal origin is subtracted from the click; for example, a portal at (300,100)
			// and a click at (350,180) place the popup at (50,80).
			offsetX = (int) portal.getX();
			offsetY = (int) portal.getY();
		}
		popup_.show(e.getComponent(), e.getX() - offsetX, e.getY() - offsetY);
	}

	/////////// DropTarget implementation ///////////////////////
	public void dragEnter(DropTargetDragEvent dtde)
	{
	}

	public void dragExit(DropTargetEvent dte)
	{
	}

	public void dragOver(DropTargetDragEvent dtde)
	{
	}

	/**
	 * Places the objects dragged from the drag source where they are dropped, as one command on
	 * the command chain; several new glyphs are laid out around the drop point.
	 */
	public void drop(DropTargetDropEvent dtde)
	{
		// The drop is accepted as a copy and runs as one command on the shared command chain.
		dtde.acceptDrop(DnDConstants.ACTION_COPY);
		Point p = dtde.getLocation();
		List previousGlyphs = diagram_.getGlyphs();
		diagramPanelMouseHelper_.setDiagram(diagram_);
		Command cmd = diagramPanelMouseHelper_.getDropCommand(dragSource_.getDragObjects(), p);
		if (cmd != null)
		{
			cmd.setCommandChain(CommandChainMgr.getCmdChain());
			cmd.actionPerformed(null);
			List newGlyphs = diagram_.getGlyphs();
			// The glyphs present after the command, minus those present before, are the newly
			// added ones; layout runs only when there is more than one.
			newGlyphs.removeAll(previousGlyphs);
			if (newGlyphs.size() > 1)
			{
				autoLayoutGlyphs(newGlyphs, p);
			}
		}
		dtde.dropComplete(true);
	}

	/**
	 * The drop point is converted to unzoomed coordinates, and the layout controller returns a map
	 * from glyph name to target Point. Each glyph moves from the unzoomed point toward its target
	 * by the fraction i/STEPS. STEPS is 1, so the factor is 1 and a glyph lands on its target:
	 * from (100,50) to (300,200) the changes are 200 and 150, giving (300,200). After each step
	 * the panel repaints at once through getGraphics, and a busy cursor is shown throughout.
	 */
	private void autoLayoutGlyphs(List glyphs, Point p)
	{
		GuiHelper.setBusyCursor(this);
		double level = getDiagram().getZoom().getLevel();
		//Zoom correction
		Point unzoomed = Zoomer.zoom(p, 1.0 / level);
		if (layoutCtrl_ != null)
		{
			Map map = layoutCtrl_.getTablePositions(getDiagram(), glyphs, p);
			int STEPS = glyphs.size() > 1 ? 1 : 1;
			for (int i = 1; i <= STEPS; i++)
			{
				Iterator it = glyphs.iterator();
				while (it.hasNext())
				{
					Glyph glyph = (Glyph) it.next();
					Point newPoint = (Point) map.get(glyph.getName());
					double factor = i / (double) STEPS;
					double xChange = factor * (newPoint.getX() - unzoomed.getX());
					double yChange = factor * (newPoint.getY() - unzoomed.getY());
					Point partial = new Point((int) (unzoomed.getX() + xChange),
						(int) (unzoomed.getY() + yChange));
					glyph.move(partial);
				}
				paintComponent(getGraphics());
			}

		} else
		{
			LogUtil.logErr("DiagramPanel.layoutCtrl is null. Diagram: " + getName());
		}
		GuiHelper.setDefaultCursor(this);
	}

	public void setDragSource(IDragSource source)
	{
		// Registers this panel as the drop listener for its own drop target, so drop() receives
		// the objects of this source.
		dragSource_ = source;
		setDropTargetListener(this);
	}

	public void dropActionChanged(DropTargetDragEvent dtde)
	{
	}
}
