/*
 * Shows every diagram of a diagram service as a tab along the bottom of a Swing panel. Only one
 * scroll pane, which wraps a single DiagramPanel, exists; it is moved onto whichever tab is
 * selected. A user's tab switch goes through setDiagram, which runs a ChangePanelDiagram command
 * on the command chain when the panel already shows a diagram with another name, and otherwise
 * calls changeDiagram directly. The panel observes the service, the diagram panel, the viewport
 * move control and an optional navigator, and keeps the navigator's portal in step with the
 * viewport. Mouse events on the scroll pane are shifted into view coordinates and handed to the
 * diagram panel, and shift-moves slide the view.
 */
package com.seltatro.sketch.j2d;

import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.zoom.IZoomable;
import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.dnd.IDragSource;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.panel.viewport.ViewportMoveCtrl;
import com.seltatro.obdadex.diagram.DbDrawableOrderer;
import com.seltatro.sketch.command.ChangePanelDiagram;
import com.seltatro.sketch.command.IDeleteGlyphsCmdFactory;
import com.seltatro.sketch.command.IDiagramCmdBldr;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.core.GlyphLocator;
import com.seltatro.sketch.core.IDiagramSrv;
import com.seltatro.sketch.core.IWindowUtil;
import com.seltatro.sketch.interfaces.IDiagramContainer;
import com.seltatro.sketch.interfaces.IDiagramPanelMouseHelper;
import com.seltatro.sketch.interfaces.INavigator;
import com.seltatro.sketch.interfaces.INavigatorSrc;
import com.seltatro.sketch.layout.ILayoutCtrl;
import com.seltatro.sketch.zoom.IZoomablePanel;
import com.seltatro.sketch.zoom.ZoomCommand;
import com.seltatro.sketch.zoom.ZoomCtrlMgr;
import com.seltatro.sketch.zoom.ZoomToolbar;
import com.seltatro.util.LogUtil;
import com.seltatro.util.MathUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class DiagramTabPanel
      extends JPanel
      implements IObserver,
                 IObservable,
                 IZoomablePanel,
                 ChangeListener,
                 INavigatorSrc,
                 MouseListener,
                 MouseMotionListener,
                 KeyListener,
                 MouseWheelListener,
                 IZoomable,
                 IDiagramContainer,
                 IWindowUtil
{
    /**
     * Source of the diagrams and their tab titles; it may be null, so every use outside the tab
     * listener and checkNewDiagram is guarded.
     */
    private IDiagramSrv diagramSrv_;
    /**
     * Diagrams in tab order: refreshTabs titles tab i with the name of element i.
     */
    private List        diagrams_ = new ArrayList();
    private DiagramPanel diagramPanel_;
    private ZoomToolbar  zoomToolBar_;
    /**
     * Only the tab whose diagram is showing holds scrollPane_; every other tab holds a null
     * component.
     */
    private JTabbedPane tabPane_ = new JTabbedPane(JTabbedPane.BOTTOM);

    /**
     * Rebuilt whenever the service changes, so it always searches the current service.
     */
    private GlyphLocator glyphLocator_;
    private INavigator   navigator_;
    private JScrollBar  hbar_;
    private JScrollBar  vbar_;
    private ImageIcon   icon_   = Icons.DIAGRAM;
    private JScrollPane scrollPane_;
    private ViewportMoveCtrl viewportMoveCtrl_;
    private BasicObservable   observable_ = new BasicObservable();

    /**
     * Mouse point where a shift-slide began, or null when no slide is active; preSlideOrigin_
     * holds the viewport origin at that moment.
     */
    private Point       slideStart_ = null;
    private Point       preSlideOrigin_ = null;
    private ZoomCtrlMgr zmCtrlMgr_;
    private SwingThemeCtrl themeCtrl_;
    /**
     * Kept in a field so it can be detached around tab changes made by code and then attached
     * again.
     */
    private ChangeListener lisTabChange_;


    private CommandChain cmdChain_;

    private String  locateGlyphNm_ = "";
    private Diagram locateGlyphDiagram_ = null;
    /**
     * False only while a navigator-driven move is applied, so updateDiagramViewPosition does not
     * send the portal back to the navigator that caused the move.
     */
    private boolean updateNvFlag_ = true;

    private static final String CLZ = "DiagramTabPanel";
    /**
     * Pixels scrolled per scroll-bar arrow click, on both bars.
     */
    private static final int SCROLL_BAR_UNIT_INCREMENT = 10;

    /**
     * The diagram panel must exist before buildPanel wraps it in the scroll pane, and buildPanel
     * must run before setNames and refresh, which use the scroll pane and its bars; the first
     * refresh runs before addListeners creates the tab listener.
     */
    public DiagramTabPanel(IDiagramSrv diagramSrv)
    {
        super();
        themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
        diagramSrv_ = diagramSrv;
        Dimension size = new Dimension(0, 0);
        // A null service is accepted; the panel then starts with a single placeholder tab.
        if (diagramSrv_ != null)
        {
            diagramSrv_.addObserver(this);
            size = diagramSrv_.getMaxSize();
        }
        zmCtrlMgr_ = new ZoomCtrlMgr(diagramSrv_);
        // The panel starts without a diagram; refresh shows the service's first diagram.
        diagramPanel_ = new DiagramPanel(null, new DbDrawableOrderer());
        diagramPanel_.addObserver(this);
        glyphLocator_ = new GlyphLocator(diagramSrv_);
        buildPanel();
        setNames();
        refresh();
        addListeners();
        setCosmetics();

        // Mouse and key input is taken on the scroll pane and forwarded; the pane is made
        // focusable so that shift presses reach keyPressed.
        scrollPane_.addMouseListener(this);
        scrollPane_.addMouseMotionListener(this);
        scrollPane_.setFocusable(true);
        scrollPane_.addKeyListener(this);
        scrollPane_.addMouseWheelListener(this);

        diagramPanel_.setNavigatorSrc(this);
        diagramPanel_.setDiagramContainer(this);
    }

    /**
     * Resets the tabs to one placeholder tab holding the scroll pane, with the tab listener
     * detached so that removeAll cannot trigger a lookup by tab title. It then clears the shown
     * diagram directly, without a command, and rebuilds the tabs from the new service.
     */
    public void setDiagramSrv(IDiagramSrv diagramSrv)
    {
        tabPane_.removeChangeListener(lisTabChange_);
        tabPane_.removeAll();
        tabPane_.addTab("-", icon_, scrollPane_);
        addTabPaneChangeListener();
        diagramPanel_.setDiagram(null);
        diagramSrv_ = diagramSrv;
        if (diagramSrv_ != null)
            diagramSrv_.addObserver(this);
        glyphLocator_ = new GlyphLocator(diagramSrv_);
        zmCtrlMgr_.setDiagramSrv(diagramSrv_);
        refresh();
    }

    /**
     * The chain is used by doZoom and setDiagram; if it is still null when setDiagram switches
     * diagrams, a message is logged and the command runs anyway.
     */
    public void setCommandChain(CommandChain cmdChain)
    {
        cmdChain_ = cmdChain;
    }

    public void setDiagramCmdBldr(IDiagramCmdBldr diagramCmdBldr)
    {
        diagramPanel_.setDiagramCmdBldr(diagramCmdBldr);
    }

    public void setDeleteGlyphsCmdFactory(IDeleteGlyphsCmdFactory factory)
    {
        diagramPanel_.setDeleteGlyphsCmdFactory(factory);
    }

    public void setLayoutCtrl(ILayoutCtrl layoutCtrl)
    {
        diagramPanel_.setLayoutCtrl(layoutCtrl);
    }

    public void setDiagramPanelMouseHelper(IDiagramPanelMouseHelper helper)
    {
        diagramPanel_.setDiagramPanelMouseHelper(helper);
    }

    /**
     * The navigator must not be null; it is given the current diagram and portal before this panel
     * starts observing it.
     */
    public void setNavigator(INavigator navigator)
    {
        navigator_ = navigator;
        navigator_.setDiagram(diagramPanel_.getDiagram());
        updateNavigatorPortal();
        navigator_.setNavigatorSrc(this);
        navigator_.addObserver(this);
    }

    private void buildPanel()
    {
        // Both scroll bars are always shown; their models report to stateChanged, so any scroll
        // updates the navigator.
        scrollPane_ = new JScrollPane(diagramPanel_,
                                            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                            JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        hbar_ = scrollPane_.getHorizontalScrollBar();
        vbar_ = scrollPane_.getVerticalScrollBar();
        viewportMoveCtrl_ = new ViewportMoveCtrl (scrollPane_.getViewport());
        viewportMoveCtrl_.addObserver(this);
        addScrollBarListeners();

        setLayout(new BorderLayout());
        add(tabPane_, BorderLayout.CENTER);

        themeCtrl_.process(tabPane_);
        themeCtrl_.process(scrollPane_);
    }

    public void setBusyCursor()
    {
        GuiHelper.setBusyCursor(diagramPanel_);
    }

    public void setDefaultCursor()
    {
        GuiHelper.setDefaultCursor(diagramPanel_);
    }

    public String toString()
    {
        return CLZ;
    }

    private void setCosmetics()
    {
        setScrollIncrements();
    }

    private void addListeners()
    {
        // Looks up the selected tab's title in the service, so every tab title must equal a
        // diagram name; notifyObservers(null) starts a fresh update chain.
        lisTabChange_ = new ChangeListener()
                        {
                            public void stateChanged(ChangeEvent e)
                            {
                                JTabbedPane pane = (JTabbedPane)e.getSource();
                                String      diagramName = pane.getTitleAt(pane.getSelectedIndex());
                                Diagram     diagram = diagramSrv_.getDiagram(diagramName);
                                setDiagram(diagram);
                                notifyObservers(null);
                            }
                        };
        addTabPaneChangeListener();
    }

    private void addScrollBarListeners()
    {
        hbar_.getModel().addChangeListener(this);
        vbar_.getModel().addChangeListener(this);
    }

    private void removeScrollBarListeners()
    {
        hbar_.getModel().removeChangeListener(this);
        vbar_.getModel().removeChangeListener(this);
    }

    private void setNames()
    {
        scrollPane_.setName("scrollPane");
        tabPane_.setName("tabPane");
        vbar_.setName("vbar");
        hbar_.setName("hbar");
        setName(CLZ);
    }

    /**
     * Re-reads the diagram list only when a service is set; with no service, the tabs are rebuilt
     * from the last list.
     */
    public void refresh()
    {
        if (diagramSrv_ != null)
            diagrams_ = diagramSrv_.getDiagrams();
        refreshTabs();
    }

    /**
     * Finds the diagram holding the named glyph, starting from the current one. If it is another
     * diagram, only the current selection is cleared; the name and diagram stay in fields. If it
     * is the current diagram, the glyph is selected and the view slides to it. If no diagram holds
     * it, the selection is cleared.
     */
    public void locateGlyph(final String glyphNm)
    {
        locateGlyphNm_ = glyphNm;

        Diagram currentDiagram = getDiagram();
        locateGlyphDiagram_ = glyphLocator_.getContainingDiagram(glyphNm,
                                                                             currentDiagram);
        if (locateGlyphDiagram_ != null)
        {
            if (!currentDiagram.getName().equals(locateGlyphDiagram_.getName()))
            {
                currentDiagram.setSelectedGlyphs(new ArrayList());
                diagramPanel_.refresh();
            }
            else
                locateGlyphDetails(locateGlyphDiagram_, locateGlyphNm_, true);
        }
        else
        if (currentDiagram != null)
        {
            currentDiagram.setSelectedGlyphs(new ArrayList());
            diagramPanel_.refresh();
        }

    }

    /**
     * Scroll-bar listeners are detached for the whole move, so the slide's intermediate positions
     * do not each update the navigator and clear the ideal rect; updateDiagramViewPosition runs
     * once at the end instead, and the listeners are attached again last.
     */
    private void locateGlyphDetails(  Diagram glyphDiagram,
                                      String  glyphNm,
                                      boolean doSlide)
    {
        removeScrollBarListeners();

        Glyph glyph = glyphDiagram.getGlyphOrLink(glyphNm);
        ArrayList selectedGlyphNms = new ArrayList();
        selectedGlyphNms.add(glyphNm);
        // The selection is set on the showing diagram; in the only caller it has the same name as
        // glyphDiagram.
        getDiagram().setSelectedGlyphs(selectedGlyphNms);
        diagramPanel_.refresh();
        JViewport viewport = scrollPane_.getViewport();
        Dimension viewportSize = viewport.getSize();
        
        Point newViewPos = glyphLocator_.getViewPosition(glyph,
                                                         glyphDiagram,
                                                         viewportSize);
        // The diagram's font size and zoom level are handed to the move control before it moves
        // the view.
        int fontSz = glyphDiagram.getRenderConfig().getFont().getSize();
        viewportMoveCtrl_.setFontSize(fontSz);
        viewportMoveCtrl_.setZoomLevel(glyphDiagram.getZoom().getLevel());

        if (doSlide)
            viewportMoveCtrl_.moveViewSlowly(newViewPos);
        else
            viewportMoveCtrl_.moveViewDirectly(newViewPos);
        diagramPanel_.refresh();

        updateDiagramViewPosition();
        diagramPanel_.blinkSelectedGlyphs();
        addScrollBarListeners();
    }   

    public JPanel getPropertyPanel()
    {
        return diagramPanel_.getPropertyPanel();
    }

    public Diagram getDiagram()
    {
        return diagramPanel_.getDiagram();
    }

    /** The zoom keys of the diagram panel zoom the showing diagram one step. */
    public void doZoom(int direction)
    {
        // Takes the next zoom level in the given direction from the current one and applies it as
        // a command on the chain.
        ZoomCommand cmd = new ZoomCommand(this, getZoom().getNextZoom(direction).getLevel());
        cmd.setCommandChain(cmdChain_);
        cmd.actionPerformed(null);
    }

    /** The name of the showing diagram, for the glyph clipboard. */
    public String getVisibleDiagramTC_Nm()
    {
        return getDiagram() == null ? null : getDiagram().getName();
    }

    public DiagramPanel getDiagramPanel()
    {
        return diagramPanel_;
    }

    public int getTabCount()
    {
        return tabPane_.getTabCount();
    }

    /**
     * The tab listener is detached for the whole rebuild, so adding, removing, retitling and
     * selecting tabs do not load diagrams one by one. Tab counts are matched first by adding empty
     * tabs or removing the last tab, then every title is rewritten. For example, three tabs and
     * two diagrams cause the last tab to be removed, and tabs 0 and 1 take the two diagram names.
     */
    private void refreshTabs()
    {
        Diagram showDiagram = null;
        tabPane_.removeChangeListener(lisTabChange_);
        //remove tab if diagram deleted, add tab if diagram added
        if (diagrams_.size() > 0)
        {
            String lastTitle = null;
            // The previously selected title is remembered so the same diagram stays shown when it
            // still exists after retitling.
            if (tabPane_.getSelectedIndex() > -1)
                lastTitle = tabPane_.getTitleAt(tabPane_.getSelectedIndex());
            while (diagrams_.size() != tabPane_.getTabCount())
            {
                if (diagrams_.size() > tabPane_.getTabCount())
                    tabPane_.addTab("-", icon_, null);
                else
                    tabPane_.remove(tabPane_.getTabCount() - 1);
            }
            
            Iterator it = diagrams_.iterator();
            int      i  = 0;
            while (it.hasNext())
            {
                Diagram diagram = (Diagram)it.next();
                tabPane_.setTitleAt(i++, diagram.getName());
            }
            int lastIndex = -1;
            if (lastTitle != null)
                lastIndex = GuiHelper.getTabIndex(tabPane_, lastTitle);

            if (lastIndex > -1)
            {
                tabPane_.setSelectedIndex(lastIndex);
                showDiagram = diagramSrv_.getDiagram(lastTitle);
            }
            else
            {
                // The old selection is gone, so the first diagram is shown and the scroll pane is
                // placed on tab 0.
                showDiagram = (Diagram)diagrams_.get(0);
                tabPane_.setComponentAt(0, scrollPane_);
            }
        }
        else
        {
            // With no diagrams, one placeholder tab holds the scroll pane and showDiagram stays
            // null, which clears the panel.
            tabPane_.removeAll();
            tabPane_.addTab("-", icon_, scrollPane_);
        }
        zmCtrlMgr_.refreshCtrls();
        setDiagram(showDiagram);
        addTabPaneChangeListener();
    }


    /**
     * A switch between two diagrams with different names runs as a ChangePanelDiagram command on
     * the chain. Asking for the diagram already showing, by name, does nothing. With no current
     * diagram, or a null target, changeDiagram is called directly.
     */
    public void setDiagram(Diagram diagram)
    {
        if (diagram != null)
        {
            Diagram oldDiagram = diagramPanel_.getDiagram();
            if (oldDiagram != null)
            {
                if (!oldDiagram.getName().equals(diagram.getName()))
                {
                    if (cmdChain_ == null)
                        LogUtil.logMsg("DiagramTabPan.cmdChain NULL!!");

                    ChangePanelDiagram cmd =
                            new ChangePanelDiagram(this, oldDiagram, diagram);
                    cmd.setCommandChain(cmdChain_);
                    cmd.actionPerformed(new ActionEvent(this,
                                                        0,
                                                        ""));
                }
            }
            else
                changeDiagram(diagram);
        }
        else
            changeDiagram(diagram);
    }

    /**
     * Stops observing the old diagram, selects the new diagram's tab with the listener detached so
     * that the selection does not re-enter setDiagram, then shows the diagram. The view is reset
     * to (0,0) and the zoom toolbar and navigator are updated. A name with no tab gives index -1,
     * and the tabs are left unchanged.
     */
    public void changeDiagram(Diagram diagram)
    {
        Diagram oldDiagram = diagramPanel_.getDiagram();
        if (oldDiagram != null)
            oldDiagram.removeObserver(this);
        if (diagram != null)
        {
            int index = GuiHelper.getTabIndex(tabPane_, diagram.getName());
            if (index != tabPane_.getSelectedIndex())
            {
                tabPane_.removeChangeListener(lisTabChange_);
                tabPane_.setSelectedIndex(index);
                addTabPaneChangeListener();
            }
            // A Swing component sits in only one tab, so the scroll pane is moved onto the tab
            // of the diagram being shown.
            int oldIndex = tabPane_.indexOfComponent(scrollPane_);
            if (index > -1 && oldIndex != index)
            {
                if (oldIndex > -1)
                    tabPane_.setComponentAt(oldIndex, null);
                tabPane_.setComponentAt(index, scrollPane_);
            }
        }
        diagramPanel_.setDiagram(diagram);

        Point pt = new Point();
        viewportMoveCtrl_.moveViewDirectly(pt);
        updateZoomToolbar();
        updateNavigatorDiagram(diagram);
    }

    private void updateNavigatorDiagram(Diagram newDiagram)
    {
        if (navigator_ != null)
        {
            navigator_.setDiagram(newDiagram);
            updateNavigatorPortal();
        }
    }

    private void updateNavigatorPortal()
    {
        if (navigator_ != null)
            navigator_.setPortalInDiaCoords(getPortal());
    }


    public Rectangle2D getPortal()
    {
        // Copies the viewport's visible rectangle into a Rectangle2D for the navigator.
        Rectangle vpRect = scrollPane_.getViewport().getViewRect();
        return new Rectangle2D.Double(vpRect.getX(),
                                                      vpRect.getY(),
                                                      vpRect.getWidth(),
                                                      vpRect.getHeight());
    }

    /**
     * Adds the tab listener only if it is not registered yet, because detach and attach pairs
     * nest; for example, changeDiagram runs inside refreshTabs, and attaching twice would register
     * the listener twice.
     */
    private void addTabPaneChangeListener()
    {
        boolean alreadyAdded = false;
        ChangeListener listeners[] = tabPane_.getChangeListeners();
        for (int i = 0; i < listeners.length; i++)
        {
            ChangeListener listener = listeners[i];
            if (listener.equals(lisTabChange_))
                alreadyAdded = true;
        }
        if ( !alreadyAdded)
            tabPane_.addChangeListener(lisTabChange_);
    }

    /**
     * Sends the portal to the navigator unless the navigator caused the move, and clears the zoom
     * manager's ideal rect for the showing diagram.
     */
    private void updateDiagramViewPosition()
    {
        Diagram diagram = getDiagram();
        if (diagram != null)
        {
            JViewport viewport = scrollPane_.getViewport();
            Point originPt = viewport.getViewPosition();
            if (updateNvFlag_)
                updateNavigatorPortal();
            zmCtrlMgr_.clearIdealRect(diagram);
        }
    }


    private void setScrollIncrements()
    {
        vbar_.setUnitIncrement(SCROLL_BAR_UNIT_INCREMENT);
        hbar_.setUnitIncrement(SCROLL_BAR_UNIT_INCREMENT);
    }

    public void setDragSource(IDragSource source)
    {
        diagramPanel_.setDragSource(source);
    }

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
    /**
     * Appends this panel to the chain before passing it on; a null chain starts a new one.
     */
    public void notifyObservers(UpdateChain chain)
    {
        if (chain == null)
            chain = new UpdateChain();
        chain.add(this);
        observable_.notifyObservers(chain);
    }

    public void removeObserver(IObserver observer)
    {
        observable_.removeObserver(observer);
    }

    /**
     * Acts on what the chain contains. Glyph changes are passed up to this panel's own observers.
     * Service changes mark the current diagram for re-rendering and repaint it, and if a Diagram
     * is in the chain, the tabs are checked for added or removed diagrams.
     */
    public void update(UpdateChain chain)
    {
       Diagram currentDiagram = diagramPanel_.getDiagram();

       if (chain.hasInteface(Glyph.class.getName()))
                notifyObservers(chain);

       if (chain.hasInteface(IDiagramSrv.class.getName()))
       {
            if (currentDiagram != null)
            {
                currentDiagram.setNeedRender(true);
                diagramPanel_.refresh();
            }
            if (chain.hasClassName(Diagram.getClassName()))
                checkNewDiagram();
        }

        if ( navigator_ != null &&
             chain.hasInteface(INavigator.class.getName()))
        {
            // if navigator viewport updates, update the diagramPanel
            // ...disable updateNavigatorPortal since it already knows about the new view
            updateNvFlag_ = false;
            // The navigator's portal origin is rounded to a pixel point and applied only if the
            // move control accepts it against the diagram panel's preferred size.
            Rectangle2D portal = navigator_.getPortalInDiaCoords();
            Point pt = new Point(MathUtil.round(portal.getX()),
                                 MathUtil.round(portal.getY()));
            Dimension size = diagramPanel_.getPreferredSize();
            ITestResult result = viewportMoveCtrl_.checkMoveOk(pt, size);
            if (result.getPassed())
                viewportMoveCtrl_.moveViewDirectly(pt);
            updateNvFlag_ = true;
        }

        if (navigator_ != null &&
            chain.hasClassName(ViewportMoveCtrl.class.getName()))
        {
            //observed change to ViewportMoveCtrl's Viewport
            updateNavigatorPortal();
        }
    }

    /**
     * Compares the current tab titles with the service's diagram names. Fewer names means a
     * diagram was deleted, so the tabs are rebuilt. Names with no tab trigger a rebuild and the
     * first of them is shown: tabs [A,B] against diagrams [A,B,C] leave newNames as [C], so C gets
     * a tab and is shown. A rename, such as [A,B] against [A,X], is handled the same way.
     */
    private void checkNewDiagram()
    {
        List    currentNames    = new ArrayList();
        List    newNames        = new ArrayList();
        int     tabCount        = tabPane_.getTabCount();
        for (int i=0; i < tabCount; i++)
            currentNames.add(tabPane_.getTitleAt(i));
        Iterator it = diagramSrv_.getDiagrams().iterator();
        while (it.hasNext())
        {
            Diagram diagram = (Diagram)it.next();
            newNames.add(diagram.getName());
        }
        if (newNames.size() < currentNames.size())
            //diagram deleted
            refresh();
        newNames.removeAll(currentNames);
        if (newNames.size() > 0)
        {
            refresh();
            String newName = (String)newNames.get(0);
            changeDiagram(diagramSrv_.getDiagram(newName));
        }
    }

    /**
     * Adds the viewport origin to turn scroll-pane coordinates into view coordinates, and makes
     * this panel the event source. A click at (50,20) with the view at (200,100) becomes
     * (250,120).
     */
    private MouseEvent getTranslatedEvent(MouseEvent evt)
    {
        Point vpOrigin = scrollPane_.getViewport().getViewPosition();
        int newX = (int)(evt.getX() + vpOrigin.getX());
        int newY = (int)(evt.getY() + vpOrigin.getY());
        MouseEvent diagramEvt = new MouseEvent(
            this,
            evt.getID(),
            evt.getWhen(),
            evt.getModifiers(),
            newX,
            newY,
            evt.getClickCount(),
            evt.isPopupTrigger(),
            evt.getButton());
        return diagramEvt;
    }

    /**
     * The drag offset is start minus current, so moving the mouse 30 pixels left moves the origin
     * 30 pixels right. Each axis is clamped to the range 0 to view size minus viewport size: with
     * a view 1000 wide, a viewport 400 wide, an origin of 500 and a drag of 150, x becomes 650 and
     * is clamped to 600. When the viewport is larger than the view, the maximum is negative and
     * the origin ends at 0.
     */
    private void slideDiagram(Point currentPt)
    {
        Diagram diagram = getDiagram();
        GuiHelper.setOpenHandCursor(scrollPane_);

        Rectangle2D bounds = diagram.getBounds2D();
        double dragX = slideStart_.getX() - currentPt.getX();
        double dragY = slideStart_.getY() - currentPt.getY();

        JViewport vp = scrollPane_.getViewport();
        Dimension vpSz = vp.getSize();
        Dimension viewSz = vp.getViewSize();

        double maxOriginX = viewSz.getWidth() - vpSz.getWidth();
        double newOriginX = preSlideOrigin_.getX() + dragX;
        if (newOriginX > maxOriginX) newOriginX = maxOriginX;
        if (newOriginX < 0) newOriginX = 0;

        double maxOriginY = viewSz.getHeight() - vpSz.getHeight();
        double newOriginY = preSlideOrigin_.getY() + dragY;
        if (newOriginY > maxOriginY) newOriginY = maxOriginY;
        if (newOriginY < 0) newOriginY = 0;

        Point newPt = new Point((int)newOriginX, (int)newOriginY);
        vp.setViewPosition(newPt);
    }

    private void clearSlide()
    {
        GuiHelper.setDefaultCursor(diagramPanel_);
        GuiHelper.setDefaultCursor(scrollPane_);
        slideStart_     = null;
        preSlideOrigin_ = null;
    }
    private void updateZoomToolbar()
    {
        if (zoomToolBar_ != null)
        {
            // The toolbar is given this panel as its only zoomable.
            List zoomables = new ArrayList();
            zoomables.add(this);
            zoomToolBar_.setZoomables(zoomables);
        }
    }

    public void setZoomToolbar(ZoomToolbar zoomToolBar)
    {
        zoomToolBar_ = zoomToolBar;
        updateZoomToolbar();
    }
    /** ChangeListener methods **/
    public void stateChanged(ChangeEvent changeEvent)
    {
        updateDiagramViewPosition();
    }


    /** Mouse Handling **/
    public void mouseDragged(MouseEvent mouseEvent)
    {
        diagramPanel_.mouseDragged(getTranslatedEvent(mouseEvent));
    }

    /**
     * Sliding works on plain moves with shift held, not on button drags. The first shifted move
     * records the start point and origin, later shifted moves slide (only while a diagram is
     * shown), and any other move ends the slide. The move itself is forwarded only when a diagram
     * is shown.
     */
    public void mouseMoved(MouseEvent mouseEvent)
    {
        Point currentPt = mouseEvent.getPoint();
        boolean shift = mouseEvent.isShiftDown();

        Diagram diagram = getDiagram();
        if (  slideStart_ != null &&
              diagram     != null &&
              shift
        ) //continuing sliding
            slideDiagram(currentPt);
        else
        if (  slideStart_ == null && shift)
        {
            //first slide point
            slideStart_     = currentPt;
            preSlideOrigin_ = scrollPane_.getViewport().getViewPosition();
        }
        else
            clearSlide();
        if (diagram != null)
            diagramPanel_.mouseMoved(getTranslatedEvent(mouseEvent));
    }

        /** KeyListener methods **/
    public void keyTyped(KeyEvent keyEvent)
    {
    }

    /**
     * Shift shows the open-hand cursor as a cue; releasing any key ends the slide.
     */
    public void keyPressed(KeyEvent keyEvent)
    { 
        boolean shift = keyEvent.isShiftDown();
        if (shift)
            GuiHelper.setOpenHandCursor(diagramPanel_);
    }

    public void keyReleased(KeyEvent keyEvent)
    {
        clearSlide();
    }

    /** MouseListener methods **/
    public void mouseClicked(MouseEvent mouseEvent)
    {
        diagramPanel_.mouseClicked
                (getTranslatedEvent(mouseEvent));
        scrollPane_.requestFocusInWindow();
    }

    public void mouseEntered(MouseEvent mouseEvent)
    {
        diagramPanel_.mouseEntered(
                getTranslatedEvent(mouseEvent));
        scrollPane_.requestFocusInWindow();
    }

    public void mouseExited(MouseEvent mouseEvent)
    {
        diagramPanel_.mouseExited(getTranslatedEvent(mouseEvent));
    }

    public void mousePressed(MouseEvent mouseEvent)
    {
        scrollPane_.requestFocusInWindow();
        diagramPanel_.mousePressed(
                getTranslatedEvent(mouseEvent));
        scrollPane_.requestFocusInWindow();
    }

    public void mouseReleased(MouseEvent mouseEvent)
    {
        diagramPanel_.mouseReleased(
                getTranslatedEvent(mouseEvent));
    }

        /** MouseWheelListener methods **/
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        updateNavigatorPortal(); //mouse wheel moved means view port moved
    }

    /**
     * Returns a new Zoom on each call, at level 1.0 when no diagram is shown.
     */
    public Zoom getZoom()
    {
        if (getDiagram() != null)
            return new Zoom(getDiagram().getZoom().getLevel());
        else
            return new Zoom(1.0);
    }

    /**
     * Works out the view rectangle for the new level from the current one, truncating its origin
     * to whole pixels. The panel is blanked and repainted first. Painting is suppressed and the
     * zoom-in-progress flag is set while the zoom is applied and the view is moved, and both are
     * cleared afterwards in reverse order. With no diagram, nothing happens.
     */
    public void setZoom(Zoom zoom)
    {
        if (getDiagram() != null)
        {
            Diagram   diagram   = getDiagram();
            double newZmLevel = zoom.getLevel();
            Rectangle vpRect = scrollPane_.getViewport().getViewRect();
            Rectangle2D rect2D = new Rectangle2D.Double( vpRect.getX(),
                                                         vpRect.getY(),
                                                         vpRect.getWidth(),
                                                         vpRect.getHeight());
            Rectangle2D newRect = zmCtrlMgr_.getZoomedRect(getDiagram(),
                                                           newZmLevel,
                                                           rect2D);
            Point rawOrigin = new Point((int)newRect.getX(),
                                        (int)newRect.getY());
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
}
