/*
 * Hosts one Diagram in a scrolling DiagramPanel inside a NetBeans window and keeps the shared
 * navigator, the zoom toolbar and the viewport in step with it. Mouse and key events land on the
 * scroll pane, are translated and then forwarded to the panel; shift plus mouse movement pans
 * through the Slider instead. Scroll-bar changes, wheel moves and ViewportMoveCtrl notifications
 * push the visible rectangle to the navigator, and navigator notifications move the viewport back.
 * Table selections in the global lookup and GlyphLocateMgr calls select a glyph and slide to it.
 * The constructor runs buildPanel before initNavTC because the navigator setup reads
 * diagramPanel_.
 */
package com.seltatro.dbwrenchnb.diagram;

import com.seltatro.coreclasses.element.IIdfAsIs;
import com.seltatro.coreclasses.element.ISelectable;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.zoom.IZoomable;
import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.panel.viewport.ViewportMoveCtrl;
import com.seltatro.obdadex.diagram.DbDrawableOrderer;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchgui.command.DwrDeleteGlyphsCmdFactory;
import com.seltatro.dbwrenchgui.diagram.DbwDiagramCmdBldr;
import com.seltatro.dbwrenchgui.diagram.DbwDiagramDropListener;
import com.seltatro.dbwrenchnb.action.diagram.support.ZoomCmdDisp;
import com.seltatro.dbwrenchnb.toolbar.ZoomToolbarNb;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.core.GlyphLocator;
import com.seltatro.sketch.glyph.IGlyphLocator;
import com.seltatro.sketch.interfaces.IDiagramContainer;
import com.seltatro.sketch.interfaces.INavigator;
import com.seltatro.sketch.interfaces.INavigatorSrc;
import com.seltatro.sketch.j2d.DiagramPanel;
import com.seltatro.sketch.panel.IViewportSrc;
import com.seltatro.sketch.zoom.ZoomCtrlMgr;
import com.seltatro.util.MathUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class DiagramTC extends TopComponent implements LookupListener, INavigatorSrc,  
MouseMotionListener, MouseListener, KeyListener, IObserver, ChangeListener,
MouseWheelListener, IIdfAsIs, IViewportSrc, ISelectable, IZoomable,
IDiagramContainer, IGlyphLocator
{
	private DiagramPanel diagramPanel_;
	private Diagram diagram_;
	private INavigator navigator_;
	private JScrollPane scrollPane_;
	private JScrollBar vbar_;
	private JScrollBar hbar_;
	private Slider slider_;
	private GlyphLocator glyphLocator_;
	private ViewportMoveCtrl viewportMoveCtrl_;
	/**
	 * A shared singleton; initNavTC points it at this window, so locate requests go to whichever
	 * DiagramTC was most recently constructed or activated.
	 */
	private GlyphLocateMgr glyphLocateMgr_ = GlyphLocateMgr.getInstance();
	/**
	 * Built against the lookup database; every scroll change clears its ideal rectangle for this
	 * diagram, and setZoom asks it for the zoomed view rectangle.
	 */
	private ZoomCtrlMgr zmCtrlMgr_ = new ZoomCtrlMgr(LookupUtil.getLookupDb());

	/**
	 * The Table lookup result of the global action context; it is only set between
	 * componentShowing and componentHidden.
	 */
	private Lookup.Result result;
	/**
	 * Set false while update moves the viewport to match the navigator, so the scroll-bar change
	 * events that the move fires don't push the portal back to the navigator.
	 */
	private boolean updateNvFlag_ = true;
	private boolean isSelected_ = false;

	/**
	 * Replaces the scroll bars' default unit increment, so one arrow step moves 10 model units.
	 */
	private static final int SCROLL_BAR_UNIT_INCREMENT = 10;
	
    /**
     * The order matters: buildPanel creates the panel, the scroll pane and the slider; only then
     * does this register with the central lookup, become the diagram's viewport source and bind
     * the navigator.
     */
    public DiagramTC(Diagram diagram) 
    {
        this.diagram_ = diagram;
		initComponents();
		buildPanel();
		CentralLookup.getDefault().addObserver(this);
		diagram_.setViewportSrc(this);
		initNavTC();
    }
    
	private void buildPanel()
	{
		// Must come first, because layout, listeners, names and cosmetics all use scrollPane_ and
		// the scroll bars it creates.
		initPanel();
		layoutPanel();
		addListeners();
		setNames();
		setCosmetics();
		slider_ = new Slider(scrollPane_, diagram_);		
	
	 	Database db = CentralLookup.getDefault().lookup(Database.class);
	 	glyphLocator_ = new GlyphLocator(db);	
 	}
 
	/**
	 * The listeners sit on the scroll pane rather than the panel; each mouse event is translated
	 * before the panel gets it.
	 */
	private void addListeners()
	{
		scrollPane_.addMouseListener(this);
		scrollPane_.addMouseMotionListener(this);
		scrollPane_.addKeyListener(this);
		scrollPane_.addMouseWheelListener(this);
		addScrollBarListeners();		
	}
	
	public DiagramPanel getDiagramPanel() 
	{
		return diagramPanel_;
	}
 
	public Diagram getDiagram() 
	{
		// Reads through diagramPanel_ rather than diagram_, so it relies on the panel still being
		// set.
		return diagramPanel_.getDiagram();
	}
 
	
	private void initComponents() 
	{		
		setLayout(new BorderLayout());
	}

    public int getPersistenceType() 
    {
        // The window system does not save this window between sessions.
        return PERSISTENCE_NEVER;
    }
   
	/**
	 * Binds the single shared navigator panel to this diagram. It runs in the constructor and
	 * again on every activation, so the navigator follows the active diagram.
	 */
	private void initNavTC()
	{
		NavTCTopComponent navTc = NavTCTopComponent.getDefault();
		navigator_ = navTc.getNvPanel();
		navigator_.setNavigatorSrc(this);
		navigator_.setDiagram(diagramPanel_.getDiagram());
		
		// Drops observers registered by any DiagramTC, matched by class name, so only this
		// instance receives navigator notifications.
		navigator_.clearObserversOfClass(getClass().getName());
		navigator_.addObserver(this);
		glyphLocateMgr_.setDiagramTC(this);
		
                    // The first portal update and the toolbar binding are deferred until the
                    // window system reports its UI ready.
                    WindowManager.getDefault().invokeWhenUIReady(new java.lang.Runnable(){
                        public void run() 
                        {   
                             updateNavigatorPortal();
                             updateZoomToolbar(diagram_);
                       
                        }
                    }); 		
	}
  
	private void initPanel() 
	{
		diagramPanel_ = new DiagramPanel(diagram_, new DbDrawableOrderer());
		diagramPanel_.setDiagramContainer(this);
		
		 // Both scroll bars always show, whatever the diagram size.
		 scrollPane_ = new JScrollPane(diagramPanel_,  
		 	 JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
	 		 JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		hbar_ =  scrollPane_.getHorizontalScrollBar();
		vbar_ =  scrollPane_.getVerticalScrollBar();
	
		// Programmatic viewport moves go through this controller; observing it lets update refresh
		// the navigator after each move.
		viewportMoveCtrl_ = new ViewportMoveCtrl(scrollPane_.getViewport());
		
		viewportMoveCtrl_.addObserver(this);

		DbwDiagramDropListener dropListener = new DbwDiagramDropListener(diagramPanel_);
		diagramPanel_.setDropTargetListener(dropListener);	
		
		diagramPanel_.setDiagramCmdBldr(new DbwDiagramCmdBldr(diagram_));
		diagramPanel_.setDeleteGlyphsCmdFactory(new DwrDeleteGlyphsCmdFactory());
		diagramPanel_.setNavigatorSrc(this);
		diagramPanel_.addObserver(this);
		
	}
	
	private void layoutPanel()
	{	    
    	setLayout(new BorderLayout());
		add(scrollPane_, BorderLayout.CENTER);
	}
    
    
    private void setCosmetics()
    {
		setDisplayName(diagram_.getName());
    	setToolTipText(Diagram.getClassName());
        setIcon(Icons.DIAGRAM.getImage());
        setScrollIncrements();
    
    }
    private void setNames()
    {
		scrollPane_.setName("scrollPane");
    	vbar_.setName("vbar");
    	hbar_.setName("hbar");

       setName("DiagramTC");     
    }

   /**
    * Applies SCROLL_BAR_UNIT_INCREMENT to both bars.
    */
   private void setScrollIncrements()
   {
   		vbar_.setUnitIncrement(SCROLL_BAR_UNIT_INCREMENT);
   		hbar_.setUnitIncrement(SCROLL_BAR_UNIT_INCREMENT);
   }
   
   private void selectGlyph(String glyphNm)
   {
       // The selection is replaced by a one-element list of names, not added to.
       ArrayList<String> selectedGlyphNms = new ArrayList<String>();
       selectedGlyphNms.add(glyphNm);
       diagram_.setSelectedGlyphs(selectedGlyphNms);
       diagramPanel_.refresh();
   }
   
   private void unselectGlyphs()
   {
		diagram_.setSelectedGlyphs(new ArrayList<String>()); 
        diagramPanel_.refresh();
   }

   /**
    * Acts only while the window is showing. It selects and slides to the glyph only when the
    * containing diagram found for it has the same name as diagram_; otherwise, or when no diagram
    * contains it, the selection is cleared.
    */
   public void locateGlyph(String glyphNm) // Called from GlyphLocateMgr
	{
		if(isShowing())
		{
			Diagram containingDiagram = glyphLocator_.getContainingDiagram(glyphNm, diagram_);
			if(containingDiagram != null)
			{
				if(diagram_.getName().equals(containingDiagram.getName()))
				{
					locateGlyphDetails(diagram_, glyphNm, true);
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
	/**
	 * Selects the glyph, asks the locator for a view origin sized to the current viewport, and
	 * gives the move controller the font size and zoom level before moving. It then refreshes,
	 * updates the navigator unless that is suppressed, and blinks the selection.
	 */
	private void locateGlyphDetails(Diagram glyphDiagram, String glyphNm,  boolean doSlide)
	{
		
		Glyph glyph = glyphDiagram.getGlyphOrLink(glyphNm);
		selectGlyph(glyphNm);
		JViewport viewport = scrollPane_.getViewport();
		Dimension viewportSize = viewport.getSize();
		Point newViewPos =  glyphLocator_.getViewPosition(glyph, glyphDiagram, viewportSize); 		
		int fontSz = glyphDiagram.getRenderConfig().getFont().getSize();
		viewportMoveCtrl_.setFontSize(fontSz);		
		viewportMoveCtrl_.setZoomLevel(glyphDiagram.getZoom().getLevel());
		if(doSlide)
		{
			viewportMoveCtrl_.moveViewSlowly(newViewPos); 
		}
		else
		{
			viewportMoveCtrl_.moveViewDirectly(newViewPos); 
		}
		diagramPanel_.refresh();
		
   		updateNvPosition();
  
		diagramPanel_.blinkSelectedGlyphs();
	}

	private void updateNvPosition()
	{	
		if(updateNvFlag_)
		{
			updateNavigatorPortal();
		}	
	}
	 	
    public void mouseDragged(MouseEvent mouseEvent) 
    {
    	// If nec scroll to ensure can see what is being dragged;
    	Dimension maxSize = diagramPanel_.getPreferredSize();
    	// Auto-scrolling is bounded by the panel's preferred size anchored at 0,0.
    	Rectangle maxRect = new Rectangle(0,0,maxSize.width , maxSize.height);
   	
    	// The scroll happens before the drag is forwarded, so the panel handles the drag with the
    	// viewport already moved.
    	viewportMoveCtrl_.autoScrollToShowPoint(mouseEvent.getPoint(), maxRect); 
		diagramPanel_.mouseDragged(getTranslatedEvent(mouseEvent));
	}
 
    
    public void mouseMoved(MouseEvent mouseEvent) 
    {
		boolean shift = mouseEvent.isShiftDown();
		// With shift held the move pans through the slider and is not forwarded. Without it the
		// slider state is cleared and the panel sees the move.
		if(shift)
		{
			slider_.mouseMoved(mouseEvent);
		}
		else
		{
			slider_.clear();
			diagramPanel_.mouseMoved(getTranslatedEvent(mouseEvent));
		}
	}
	
	private MouseEvent  getTranslatedEvent(MouseEvent evt)
	{
		// Needed because the listeners are on the scroll pane, not on the panel.
		return MouseEventTranslator.getTranslatedEvent(scrollPane_, evt);
	}
	
	public void mouseClicked(MouseEvent mouseEvent) 
	{
		diagramPanel_.mouseClicked(getTranslatedEvent(mouseEvent));
		// Focus goes to the scroll pane because the key listener that handles shift panning is
		// registered there.
		scrollPane_.requestFocusInWindow();
	}
	
	public void mouseEntered(MouseEvent mouseEvent) 
	{
		diagramPanel_.mouseEntered(getTranslatedEvent(mouseEvent));
		scrollPane_.requestFocusInWindow();
	}
	public void mouseExited(MouseEvent mouseEvent) 
	{
		diagramPanel_.mouseExited(getTranslatedEvent(mouseEvent));
	}
	
	public void mousePressed(MouseEvent mouseEvent) 
	{
		// Focus is requested both before and after the panel handles the press.
		scrollPane_.requestFocusInWindow();
		diagramPanel_.mousePressed(getTranslatedEvent(mouseEvent));
		scrollPane_.requestFocusInWindow();
	}
	
	public void mouseReleased(MouseEvent mouseEvent) 
	{
		MouseEvent transEvent = getTranslatedEvent(mouseEvent);
		diagramPanel_.mouseReleased(transEvent);
	}	
	
	public void keyPressed(KeyEvent keyEvent) 
	{
		boolean shift = keyEvent.isShiftDown();
		if(shift)
		{
			// Shows the closed-hand cursor that matches the shift-driven panning in mouseMoved.
			GuiHelper.setClosedHandCursor(diagramPanel_);		
		}
	}
	
	public void keyReleased(KeyEvent keyEvent) 
	{
		// Any key release ends panning, whichever key it was.
		slider_.clear();		
		GuiHelper.setDefaultCursor(diagramPanel_);		
	}	
	
	public void keyTyped(KeyEvent keyEvent) 
	{
	}
	
	private void addScrollBarListeners()
	{		
		hbar_.getModel().addChangeListener(this);
		vbar_.getModel().addChangeListener(this);	
	}	
		
	/**
	 * Fires on any change to either scroll-bar model, including moves made by ViewportMoveCtrl.
	 */
	public void stateChanged(ChangeEvent e)
	{
		zmCtrlMgr_.clearIdealRect(getDiagram()); 
		updateNvPosition();
	}

	// From LookupListener - locates the table selected elsewhere
	public void resultChanged(LookupEvent ev)
	{
		Lookup.Result r = (Lookup.Result) ev.getSource();
		Collection c = r.allInstances();
		// An empty result is ignored; otherwise only the first Table is used, and its dot note
		// serves as the glyph name.
		if(!c.isEmpty())
		{
			Table table = (Table) c.iterator().next();
			String dotNote = table.getDotNote();
			locateGlyph(dotNote);
		}
		 
	}

	/**
	 * Pairs with componentShowing: the listener exists only while the window is visible.
	 */
	protected void componentHidden() { 
		result.removeLookupListener(this);
		result = null;
	}
	
	protected void componentShowing() {
		Lookup.Template tpl = new Lookup.Template(Table.class);
		result = Utilities.actionsGlobalContext().lookup(tpl);
		result.addLookupListener(this);
	}
	
    /**
     * Marks the window selected and rebinds the shared navigator to this diagram.
     */
    protected void componentActivated() 
    {
    	setSelected(true);
    	initNavTC();
    }

	/**
	 * Detaches from the shared navigator and the central lookup and releases the panel. From here
	 * on diagramPanel_ is null, so a closed window is not opened again: showing the diagram builds
	 * a new DiagramTC.
	 */
	protected void componentClosed() 
	{
		
		super.componentClosed();
		navigator_.setNavigatorSrc(null);
		navigator_.removeObserver(this);
		CentralLookup.getDefault().removeObserver(this);
		diagramPanel_.close();
 		diagramPanel_=null;
	}

	protected void componentDeactivated() 
	{ 		
		setSelected(false);
	}

	/**
	 * The toolbar instance may be null, in which case nothing is bound.
	 */
	private void updateZoomToolbar(Diagram diagram)
	{
		ZoomToolbarNb toolbar = ZoomToolbarNb.getInstance();
		if(toolbar != null)
		{
			toolbar.setDiagram(diagram);
		}
	}

	/**
	 * The viewport's view rectangle in panel coordinates, widened to doubles for the navigator.
	 */
	public Rectangle2D getPortal()
	{
		Rectangle vpRect = scrollPane_.getViewport().getViewRect();
		return new Rectangle2D.Double(vpRect.getX(), vpRect.getY()  , vpRect.getWidth(), vpRect.getHeight());
	}

	public void mouseWheelMoved(MouseWheelEvent e)
	{
		updateNavigatorPortal();
			
	}

	private void updateNavigatorPortal()
	{
		if(isNavigatorSet())
		{
			navigator_.setPortalInDiaCoords(getPortal());
		}
	}

	// If this diagramTC is updated - we need to move if
	// possible the viewport to match the navigator
	public void update(UpdateChain chain)
	{		
	    if ((navigator_ != null) && chain.hasInteface(INavigator.class.getName()))
	    {
	    	updateNvFlag_ = false; // So we don't keep updating whilst moving
	    	Rectangle2D portal = navigator_.getPortalInDiaCoords();
	    	// The portal origin is rounded to whole pixels, for example 10.6, 3.2 becomes 11, 3.
	    	Point pt = new Point(MathUtil.round(portal.getX()),  MathUtil.round(portal.getY()));
	    	Dimension size = diagramPanel_.getPreferredSize();
	    	// The move is checked against the panel's preferred size; if the check fails, the
	    	// viewport stays where it was.
	    	ITestResult result = viewportMoveCtrl_.checkMoveOk(pt, size);
	    	if(result.getPassed())
	    	{
				viewportMoveCtrl_.moveViewDirectly(pt);
	    	}
	    	// Restored whether or not the move happened.
	    	updateNvFlag_ = true;
	    }
	    
	    if((navigator_ != null) && chain.hasClassName(ViewportMoveCtrl.class.getName()))
	    {
	    	updateNavigatorPortal();
 	    }
	
	}

	private boolean isNavigatorSet()
	{
		return (navigator_ != null);
	}
	
	// -------------------------------------
	// From IZoomable
	public void doZoom(int direction)
	{
		// Dispatching through ZoomCmdDisp with a null event zooms the showing and selected
		// DiagramTC.
		ZoomCmdDisp disp = new ZoomCmdDisp();
		disp.doZoom(null, direction);	
			
	}

	
	public Zoom getZoom()
	{		
		if(getDiagram() != null)
		{
			// Returns a new Zoom holding the diagram's level; 1.0 is the fallback when there is no
			// diagram.
			return new Zoom(getDiagram().getZoom().getLevel());
		}
		else
		{
			return new Zoom(1.0);
		}
	}
		
	/**
	 * The new view origin is computed from the current view rectangle before the zoom changes. The
	 * panel is blanked, and painting is suppressed while the level changes and the viewport jumps,
	 * so no frame paints the new zoom at the old position.
	 */
	public void setZoom( Zoom zoom)
	{
		if(getDiagram() != null)
		{
			Diagram diagram = getDiagram();
			double newZmLevel = zoom.getLevel();
			Rectangle vpRect = scrollPane_.getViewport().getViewRect();		
		 	Rectangle2D rect2D = new Rectangle2D.Double(vpRect.getX(), vpRect.getY()  , vpRect.getWidth(), vpRect.getHeight());
		 	Rectangle2D newRect = zmCtrlMgr_.getZoomedRect(getDiagram(), newZmLevel, rect2D);
		 	
		 	// The casts truncate, so an origin of 12.7, 40.2 becomes 12, 40.
		 	Point rawOrigin = new Point((int)newRect.getX(), (int)newRect.getY());
		 
			diagramPanel_.drawBlank();
			diagramPanel_.refresh();
			zmCtrlMgr_.setZoomingInProgress(getDiagram(), true);
			diagram.setSuppressPaint(true);
			diagram.setZoom(zoom);
		 	viewportMoveCtrl_.moveViewDirectly(rawOrigin);
		 	
			diagram.setSuppressPaint(false);
			zmCtrlMgr_.setZoomingInProgress(getDiagram(), false);
		
		}
	}

	public Identifiable getIdfAsIs() 
	{
		return diagram_;
	}
	
	public Collector getCollector()
	{ 
		// This window offers no Collector.
		return null;
	}

	// From IViewportSrc - the current viewport position
	public Rectangle getViewportRect()
	{
		return scrollPane_.getViewport().getViewRect();
	}

	// For ISelectable
	public void setSelected(boolean sel)
	{
		isSelected_ = sel;
	}
	
	public boolean getSelected()
	{ 
		return isSelected_;
	}
  

}
