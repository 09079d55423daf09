package com.seltatro.dbwrenchgui.diagram;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.IRefreshable;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coregui.display.ISpaceConservable;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.dnd.IDragSource;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.panel.HeaderPanel;
import com.seltatro.obdadex.diagram.autoLayout.DbLayoutCtrl;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.command.DwrDeleteGlyphsCmdFactory;
import com.seltatro.dbwrenchgui.panel.ColumnEditPanel;
import com.seltatro.dbwrenchgui.panel.ForeignKeyPanel;
import com.seltatro.dbwrenchgui.panel.TableDetailsPanel;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.j2d.DiagramTabPanel;
import com.seltatro.sketch.layout.ILayoutCtrl;
import com.seltatro.sketch.support.clipboard.GlyphClipboard;
import com.seltatro.sketch.zoom.IZoomablePanel;
import com.seltatro.sketch.zoom.ZoomToolbar;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Swing panel that shows a diagram on top and, below it, a property panel beside a navigator. It
 * observes both the diagram tab panel and the database, and refreshes or blanks the property panel
 * when the model changes.
 */
public final class DiagramPropertyPanel extends JPanel
                        implements IObserver, IZoomablePanel, ComponentListener {

	private Database db_;
	private DiagramTabPanel diagramTabPanel_;
	private NvFullPanel nvFullPanel_ = new NvFullPanel();
	private DbUser user_;
	private JPanel propertyPanel_, northPanel_, southWestPanel_, blankPanel_;
	private IOptionMgr splitPosOptMgr_;
	private JSplitPane spHorz_, spVert_;
	private HeaderPanel header_ = new HeaderPanel("");
	private PropertyChangeListener lisHorz_, lisVert_;
	private boolean splitPositionsInited_ = false;
	private SwingThemeCtrl themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
	private static final int PROPERTY_PANEL_HEIGHT_DEFAULT = 230, NV_WIDTH_DEFAULT = 150;
	
	/**
	 * Constructor - Create a new diagram property panel.
	 * @param db Database to display
	 */
	public DiagramPropertyPanel(final Database db) {
    db_ = db;
    diagramTabPanel_ = new DiagramTabPanel(db_);
    diagramTabPanel_.addObserver(this);
    diagramTabPanel_.setCommandChain(App.getCommandChain());
    diagramTabPanel_.setDiagramCmdBldr(new DbwDiagramCmdBldr(null));
    diagramTabPanel_.setNavigator(nvFullPanel_.getNvPanel());
    diagramTabPanel_.setDeleteGlyphsCmdFactory(
            new DwrDeleteGlyphsCmdFactory());
		
    // A null database is allowed here; it is only observed when present, but it is still passed to
    // the layout controller below.
    if(db_ != null) {
        db_.addObserver(this);
    }
    ILayoutCtrl layoutCtrl = new DbLayoutCtrl(db_);
    diagramTabPanel_.setLayoutCtrl(layoutCtrl);
    diagramTabPanel_.setDiagramPanelMouseHelper(new DbwDiagramPanelMouseHelper());
    GlyphClipboard.getInstance().setWindowUtil(diagramTabPanel_);
		
    user_ = App.getUser();
    // The user's option manager stores both divider positions, so they carry over between
    // sessions.
    splitPosOptMgr_ = user_.getOptionMgr("splitter.pos.opt.mgr");

    // Order matters: buildPanel creates southWestPanel_ and the split panes that addListeners then
    // hooks, and setCosmetics themes components built by the earlier steps.
    initComponents();
    buildPanel();
    addListeners();
    setCosmetics();
	}
	
	/**
	 * @param db Database to manage
	 */
	public void setDb(final Database db) {
    db_ = db;
		diagramTabPanel_.setDiagramSrv(db_);
    diagramTabPanel_.setLayoutCtrl(new DbLayoutCtrl(db_));
		
		// Drops the old property panel so a table or key of the previous database is not reused by
		// setPropertyMainPanel, which swaps content into an existing panel of the same type.
		propertyPanel_ = null;
		southWestPanel_.removeAll();
		southWestPanel_.add(blankPanel_, BorderLayout.CENTER);
		southWestPanel_.invalidate();
		southWestPanel_.revalidate();
		southWestPanel_.repaint();
    if(db_ != null) {
        db_.addObserver(this);
    }
	}

	/**
	 * Set cursor to hour glass, so user knows software is busy.
	 */
	public void setBusyCursor() {
		diagramTabPanel_.setBusyCursor();
	}
	
	/**
	 * Set cursor back to the default (arrow).
	 */
	public void setDefaultCursor() {
    diagramTabPanel_.setDefaultCursor();
	}
	
	/**
	 * Build the south west panel and the split panes around it.
	 */
	private void buildPanel() {
    southWestPanel_ = new JPanel(new BorderLayout());
    addPanels();
    setNames();
	}
	
	/**
	 * Lay out the diagram, property and navigator panels in split panes.
	 */
	private void addPanels() {
	  // spVert_ must exist before it becomes the bottom of spHorz_ further down.
	  initSpVert();
	  
		northPanel_ = new JPanel(new BorderLayout());
		northPanel_.add(diagramTabPanel_, BorderLayout.CENTER);

		spHorz_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		spHorz_.setDividerSize(5);
		
    blankPanel_ = new JPanel();
    southWestPanel_.add(blankPanel_, BorderLayout.CENTER);
        
		themeCtrl_.process(blankPanel_);
		themeCtrl_.process(northPanel_);
		themeCtrl_.process(spHorz_);
	
		// assemble components into a panel
		setLayout(new BorderLayout());

		spHorz_.setTopComponent(northPanel_);
		spHorz_.setBottomComponent(spVert_);
		// Weight 1.0 gives all extra height to the diagram, so the property area keeps its size
		// when the window grows.
		spHorz_.setResizeWeight(1.0);

		add(spHorz_);
		
    // Dividers set before the panel has a size may be ignored; componentResized applies them again
    // on the first resize.
    positionDividers();
		refreshNvPanel();
	}
  
  private void initSpVert() {
    spVert_ = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    spVert_.setDividerSize(5);
    spVert_.setTopComponent(southWestPanel_);
    spVert_.setBottomComponent(nvFullPanel_);
    spVert_.setResizeWeight(1.0);
  }

	/**
	 * Set various cosmetic attributes of components.
	 */
	private void setCosmetics() {
		themeCtrl_.process(this);
		themeCtrl_.process(southWestPanel_);
	}
	
	/**
	 * Locate a glyph by its name.
	 * @param glyphNm Name of glyph
	 */
	public void locateGlyph(final String glyphNm) {
		diagramTabPanel_.locateGlyph(glyphNm);
	}
	
	/**
	 * Set the drag source associated with this component.
	 * @param source Drag source
	 */
	public void setDragSource(final IDragSource source) {
		diagramTabPanel_.setDragSource(source);
	}
	
	/**
	 * Fired when a split pane component is moved.
	 * Saves the divider positions and refreshes the navigator panel.
	 */
	private void checkDividerSetLocation() {
		// Saves the divider positions only when an option manager exists, but the navigator is
		// always refreshed to the new size.
		if (splitPosOptMgr_ != null) {
			final int spNvPos = spVert_.getDividerLocation();
			final int spPropPos = spHorz_.getDividerLocation();
		  splitPosOptMgr_.setIntValue("split.pos.db.exp.nv", spNvPos);
			splitPosOptMgr_.setIntValue("split.pos.db.exp.prop", spPropPos);
		}
		refreshNvPanel();
	}

	/**
	 * Add listeners to the split panes and to this component.
	 */
	private void addListeners() {
		lisHorz_ = new PropertyChangeListener () {
			public void propertyChange(final PropertyChangeEvent e) {
				// Only "lastDividerLocation" is handled, so a save happens when the user finishes
				// a move, not on every property change.
				if (e.getPropertyName().equals("lastDividerLocation")) {
					checkDividerSetLocation();
				}
			}
		};
		spHorz_.addPropertyChangeListener(lisHorz_);
		
		lisVert_ = new PropertyChangeListener () {
			public void propertyChange(final PropertyChangeEvent e) {
				if (e.getPropertyName().equals("lastDividerLocation")) {
					checkDividerSetLocation();
				}
			}
		};
		spVert_.addPropertyChangeListener(lisVert_);

		addComponentListener(this);

	}

	public void setDiagram(final Diagram diagram) {
		diagramTabPanel_.setDiagram(diagram);
	}

	public Diagram getDiagram() {
		return diagramTabPanel_.getDiagram();
	}
	
	public void setPropertyMainPanel(JPanel mainPanel) {
    // Diagram and column edit panels are never shown here; the blank panel takes their place.
    if(mainPanel instanceof DiagramEditPanel 
            || mainPanel instanceof ColumnEditPanel)
    {
        mainPanel = blankPanel_;
    }
    // When the new panel has the same type as the one shown, the existing panel is reused and only
    // its table or key is swapped, so the layout and header stay in place. The table branch does
    // not call reloadSouthWestPanel, because its content is already in the container.
    if(mainPanel instanceof TableDetailsPanel 
            && propertyPanel_ instanceof TableDetailsPanel) 
    {
      TableDetailsPanel oldTableDetailsPanel = 
          (TableDetailsPanel)propertyPanel_;
      final TableDetailsPanel newTableDetailsPanel = (TableDetailsPanel)mainPanel;
      final Table newTable = newTableDetailsPanel.getTable();
      oldTableDetailsPanel.setTable(newTable);
    }
    else if(mainPanel instanceof ForeignKeyPanel 
            && propertyPanel_ instanceof ForeignKeyPanel) 
    {
      final ForeignKeyPanel oldFkPanel = (ForeignKeyPanel)propertyPanel_;
      final ForeignKeyPanel newFkPanel = (ForeignKeyPanel)mainPanel;
      final ForeignKey newFk = newFkPanel.getForeignKey();
      oldFkPanel.setForeignKey(newFk);
      reloadSouthWestPanel();
    }
    else {
      propertyPanel_ = mainPanel;
      themeCtrl_.process(propertyPanel_);
      reloadSouthWestPanel();
    }		
    // At this point propertyPanel_ must be non-null. Passing null while the current panel is not
    // reused will fail here.
    propertyPanel_.invalidate();
    propertyPanel_.revalidate();
    propertyPanel_.repaint();
    southWestPanel_.invalidate();
    southWestPanel_.revalidate();
    southWestPanel_.repaint();
	}
  
  private void reloadSouthWestPanel() {
    southWestPanel_.removeAll();
    southWestPanel_.add(propertyPanel_, BorderLayout.CENTER);
    // Data editors write each edit straight back to the object and get a titled header above them.
    if(propertyPanel_ instanceof DataEditor) {
        final DataEditor dataEditor = (DataEditor)propertyPanel_;
        dataEditor.setSyncOnEdit(true);
        header_.setTitle(dataEditor.getTitle());
        southWestPanel_.add(header_, BorderLayout.NORTH);
    }
    
    if(propertyPanel_ instanceof ISpaceConservable) {
        ((ISpaceConservable)propertyPanel_).setConserveSpace(true);
    }
    GuiHelper.addSmallBorder(southWestPanel_);
  }

	/** 
	 * Position the panel's dividers to their last saved location.
	 */
	private void positionDividers() {
		final int horzPos = splitPosOptMgr_.getIntValue(
		    "split.pos.db.exp.prop");
		final int vertPos = splitPosOptMgr_.getIntValue(
		    "split.pos.db.exp.nv");		
		spHorz_.setDividerLocation(horzPos);
		spVert_.setDividerLocation(vertPos);
		refreshNvPanel();
	}
	
	private void refreshPropPanel() {
		if(propertyPanel_ instanceof IRefreshable) {
			((IRefreshable)propertyPanel_).refresh();
		}
	}
	
	private void refreshNvPanel() {
		// Works out the navigator's width and height from what is left past each divider. Example:
		// a height of 700 with the divider at 470 gives a navigator height of 230.
		final int propHt = getHeight() - spHorz_.getDividerLocation();
		final int nvWidth = getWidth() - spVert_.getDividerLocation();
		nvFullPanel_.refreshNvPanel(nvWidth, propHt);
	}
	
	/**
	 * Give names to GUI components to assist in GUI testing.
	 */	
	private void setNames() {
    diagramTabPanel_.setName("diagramTabPanel");
    spHorz_.setName("sp");
    setName("DiagramPropertyPanel");
	}
	
	private void initComponents() {
		setLayout(new BorderLayout());
	}

  @Override
	public void update(final UpdateChain chain) {
    // A glyph chain carrying a Point means a selection on the diagram, so the property panel
    // follows it.
    if(chain.hasInteface(Glyph.class.getName())) {
      if(chain.hasClassName((Point.class.getName())))
      {
          setPropertyMainPanel(diagramTabPanel_.getPropertyPanel());
      }
    }		

    if(chain.hasInteface(Identifiable.class.getName()))
    {
      refreshPropPanel();
    }
    // Runs after every update, so the property panel is blanked as soon as the object it shows is
    // deleted.
    checkObjectRemoved();
	}
	
  /**
  * Check to see if one of the flexipanels contains a 
  * db object that has been removed from the db.  If it is gone,
  * then set the flexi panel to BLANK.
  */
	private void checkObjectRemoved() {
    if(propertyPanel_ instanceof TableDetailsPanel) {
      final TableDetailsPanel detailsPanel 
          = (TableDetailsPanel)propertyPanel_;
      final Table tbl = detailsPanel.getTable();
      // The schema is read before the null check, so a table with no schema is caught by the first
      // test and containsTable is never called on null.
      final Schema schema = tbl.getSchema();
      if(tbl.getSchema() == null) {
        setBlankPanel();
      }
      else if(!schema.containsTable(tbl.getName())) {
        setBlankPanel();
      }
    }
    else if(propertyPanel_ instanceof ForeignKeyPanel) {
      final ForeignKeyPanel fkPanel 
          = (ForeignKeyPanel)propertyPanel_;
      final ForeignKey fk = fkPanel.getForeignKeyAsIs();
      final Table chdTbl = fk == null ? null : fk.getChdTbl();
      if(fk == null || chdTbl == null) {
        setBlankPanel();
      }
      else {
        if(!chdTbl.contains(ForeignKey.getClassName(), 
            fk.getName()))
        {
          setBlankPanel();
        }
      }
    }
    else if(propertyPanel_ instanceof DataEditor) {
      final DataEditor dataEditor = (DataEditor)propertyPanel_;
      // Sync is turned off so that reading the editor here does not write stale values back to the
      // object. It is turned back on below in every case.
      dataEditor.setSyncOnEdit(false);  // do not write to object here.
      final Collector coll = dataEditor.getCollector();
      final Identifiable idf = dataEditor.getDataObject();
      
      if(coll == null || idf == null) {
        setBlankPanel();
      }
      else {
        final String idfNm = idf.getName();
          // The object counts as present only if its name is still a key in its collector's map.
          final Set keys = coll.getKeys(idf.getMapName());
          if(!keys.contains(idfNm)) {
            setBlankPanel();  // obj no longer present in collector.
          }
      }
      dataEditor.setSyncOnEdit(true);  // turn sync back on
    }
	}

	private void setBlankPanel() {
		setPropertyMainPanel(blankPanel_);
	}

	/**
	 * Set a ZoomToolbar in this panel.
	 * @param zoomToolbar ZoomToolbar for this panel.
	 */
	public void setZoomToolbar(final ZoomToolbar zoomToolbar) {
		diagramTabPanel_.setZoomToolbar(zoomToolbar);
	}	
	
	/**
	 * ComponentListener method for the ordinary, Swing-based ComponentListener 
	 * events.  Method called for all ComponentListener events but only used 
	 * in the case of componentResized events.
	 * @param event Component Event
	 */
	public void componentHidden(final ComponentEvent event) {
	}

	public void componentMoved(final ComponentEvent event) {
	}

  /**
   * The JSplit pane positioning of dividers does not work correctly unless 
   * it is performed after the panel has been packed or is visible.  On the 
   * first resize, the split pane divider locations are initialized.
   * @param event Component Event
   */
	public void componentResized(final ComponentEvent event) {
		// Dividers are positioned only on the first resize; later resizes keep the user's
		// positions.
		if (!splitPositionsInited_) {
			positionDividers();
		}
		splitPositionsInited_ = true;
	}

	public void componentShown(final ComponentEvent event) {
	}

}
