/*
 * A NetBeans window that reverse engineers the database behind the connection manager's current
 * configuration, logs progress as it runs, and can load the result with an automatic diagram
 * layout. A button click runs start(), which checks the connection and calls revEngConfig.
 * revEngConfig runs the metadata controller's reverseEngineer through a Foxtrot Worker, and
 * promptLoadDb then hands the database to SetDb and lays out table glyphs. As an observer,
 * update() refreshes the connection text on ConnMgr notifications and copies the controller's
 * milestones and status into the logs and status bar. One shared instance comes from findInstance
 * or getDefault, and serialization resolves back to it.
 */
package com.seltatro.dbwrenchnb.server.reverse;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.coregui.subPanel.ServerStatusBar;
import com.seltatro.coregui.text.LogPanel;
import com.seltatro.obdadex.db.JdbcHelper;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.diagram.autoLayout.DbLayoutCtrl;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.diagram.DbwDiagramPanelMouseHelper;
import com.seltatro.dbwrenchnb.action.diagram.ShowDiagram;
import com.seltatro.dbwrenchnb.lifecycle.SetDb;
import com.seltatro.dbwrenchnb.server.conn.ConnChecker;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

@SuppressWarnings("serial") public final class RevEngTopComponent extends TopComponent implements IObserver{
	private LogPanel msgPanel_ = new LogPanel("Message Log", false);
	private LogPanel errPanel_ = new LogPanel("Error Log", false);
	private ServerStatusBar statusBar_ = new ServerStatusBar();
	private JButton btnRevEng_ = new JButton("Reverse Engineer", Icons.START);
	private JLabel lblConn_ = new JLabel("Connection:");
	private JTextField txtConn_ = new JTextField("<no connection selected>");
	
	/**
	 * Read once at construction; the constructor uses its "data.type.opt.mgr" option manager to
	 * build dataTypeSvr_.
	 */
	private DbUser user_ = App.getUser();
	private CentralLookup centralLookup_ = CentralLookup.getDefault();
	private ConnMgr connMgr_ = ConnMgr.getInstance();
	private DataTypeSvr dataTypeSvr_;
	private SetDb setDb_ = SetDb.getInstance();
	/**
	 * Replaced on every run by revEngConfig; until the first run it is null, so getMilestoneDesc
	 * returns null and getStatusDesc returns a single space.
	 */
	private IMetaDataCtrl metaDataCtrl_;
	/**
	 * When true, promptLoadDb loads the database without asking the user.
	 */
	private boolean autoloadDb_ = false;
	private static RevEngTopComponent instance;
	public static final String PREFERRED_ID = "RevEngTopComponent";
	private static final String NO_CONN_SELECTED = "<no connection selected>";
	
	private RevEngTopComponent() {
		initComponents();
		setName(NbBundle.getMessage(RevEngTopComponent.class, "CTL_RevEngTopComponent"));
		setToolTipText(NbBundle.getMessage(RevEngTopComponent.class, "HINT_RevEngTopComponent"));
		setDisplayName("Reverse Engineer");
		layoutPanel();
		addListeners();
		setCosmetics();
		// Registering with both sources routes their notifications into update(); updateConfigInfo
		// then shows the current connection right away instead of waiting for a change.
		connMgr_.addObserver(this);
		centralLookup_.addObserver(this);
		dataTypeSvr_ = new DataTypeSvr(user_.getOptionMgr("data.type.opt.mgr"));
		updateConfigInfo();
	}
	
	private void addListeners(){
		btnRevEng_.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent evt) {
				start();
			}
		});
		
		// Clearing the message log also resets the status bar, so both describe the same state.
		msgPanel_.addClearListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent evt) {
				clearStatusBar();
			}
		});
	}
	
	private void layoutPanel(){
		this.setLayout(new BorderLayout());
		int gap = 5;
		this.add(getHeaderPanel(), BorderLayout.NORTH);
		this.add(getCenterPanel(), BorderLayout.CENTER);
		this.add(statusBar_, BorderLayout.SOUTH);
	}
	
	private JPanel getCenterPanel(){
		// Fixing the error panel at 90 pixels high in the south slot leaves the message log the
		// remaining center space.
		errPanel_.setMinimumSize(new Dimension(400, 90));
		errPanel_.setPreferredSize(new Dimension(400, 90));

		JPanel panel = new JPanel(new BorderLayout(0, 4));
		panel.add(getNorthPanel(), BorderLayout.NORTH);
		panel.add(msgPanel_, BorderLayout.CENTER);
		panel.add(errPanel_, BorderLayout.SOUTH);
		GuiHelper.addBodyPanelBorder(panel);
		
		return panel;
	}
	
	private JPanel getHeaderPanel(){
		XpHeaderPanel header = new XpHeaderPanel("Reverse Engineer", 
				"Reverse Engineer an Existing Database");
		
		return header;
	}
	
	private JPanel getNorthPanel(){
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		panel.setLayout(gbl);
		
		int row = 0;
		// connection label
		GuiHelper.buildGridBagConstraints(gbc, 0, row, 1, 1, 10, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(lblConn_, gbc);
		
		GuiHelper.buildGridBagConstraints(gbc, 1, row, 1, 1, 80, 0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(txtConn_, gbc);
		
		GuiHelper.buildGridBagConstraints(gbc, 2, row, 1, 1, 10, 0);
		gbc.fill = GridBagConstraints.NONE;
		panel.add(btnRevEng_, gbc);
		
		return panel;
	}
	
	private Database revEngConfig(JdbcConfig config) {
		long start = System.currentTimeMillis();
		Database db = null;
		try{
			// A fresh controller is taken from the config and observed before the run starts, so
			// milestones raised during reverseEngineer reach update().
			metaDataCtrl_ = config.getMetaDataCtrl();
			metaDataCtrl_.addObserver(this);
			// Worker.post runs the Job on another thread and returns its result while the event
			// thread keeps dispatching events. Failures inside the Job show a message and return
			// null; failures from getMetaDataCtrl or post land in the outer catch. Either way db
			// stays null and start() skips loading.
			db = (Database) Worker.post(new Job() {
				@Override public Object run() {
					try {
						Database revDb = metaDataCtrl_.reverseEngineer();
						// The diagram is added before returning; autoLayoutGlyphs later fetches
						// the diagram named "diagramA" from this database to hold the glyphs.
						revDb.addDefaultDiagram();
						return revDb;
					} catch (Exception e) {
						// The exception text goes through JdbcHelper.cleanMySqlConnErrMsg before
						// it is shown.
						String cleanMsg_ = JdbcHelper.cleanMySqlConnErrMsg(e.getMessage());
						GuiMessageHelper.showGeneralAppErrMsg(null, cleanMsg_);
						return null;
					}
				}
			});
			
		}catch(Exception e){
			GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
		}
		long stop = System.currentTimeMillis();
		long elapsed = stop - start;

		return db;
	}
	
	private void promptLoadDb(Database db){
		boolean loadDb = false;
		if(autoloadDb_){
			loadDb = true;
		}else{
			loadDb = GuiMessageHelper.showYesNoMsg(null, App.getResouceStringApp("load.db.title"),
					App.getResouceStringApp("load.new.db.reverse.engineer.msg"));
		}
		
		// Loading happens only after a yes (or with autoload) and with a SetDb instance; the
		// database is set first, then laid out, then its data types are enabled.
		if(loadDb && setDb_ != null){
			setDb_.set(db);
			autoLayoutGlyphs(db);
			
			// auto-enable the database's data types
			dataTypeSvr_.autoEnableDbType(db);
		}
	}
	
	private void autoLayoutGlyphs(Database db){
		DbLayoutCtrl layoutCtrl = new DbLayoutCtrl(db);
		DbwDiagramPanelMouseHelper mouseHelper = new DbwDiagramPanelMouseHelper();
		// The same point (50, 50) serves as the build position for every glyph and as the layout
		// origin.
		Point origin = new Point(50, 50);
		int tblCount = db.getAllTables().size();
		// If the table count fails this check, no glyphs are built and no diagram is shown, though
		// the database itself stays loaded.
		ITestResult result = layoutCtrl.checkTooManyGlyphs(tblCount);
		
		if(result.getPassed()){
			// need diagram to build glyphs
			Diagram diagram = db.getDiagram("diagramA");
	
			// from DbwDiagramPanelMouseHelper.buildGlyph()
			List<Glyph> glyphs = new ArrayList<Glyph>();
			
			for(Object tableObj : db.getAllTables()){
				Table table = (Table) tableObj;
				// One glyph is built per table, all at the origin, before any layout is computed.
				DbTableGlyph glyph = mouseHelper.buildGlyph(diagram, table, origin);
				glyphs.add(glyph);
			}
	
			// Positions are keyed by glyph name, so each glyph's getName must match a key the
			// layout produced.
			Map<String, Point> map = layoutCtrl.getTablePositions(diagram, glyphs, origin);
			
			// from DbwDiagramPanelMouseHelper.notifyCreated()
			// set the glyph coordinates for the map
			// must be the same as "create" process from front-end
	
			for(Glyph glyph : glyphs){
				Point newPoint = map.get(glyph.getName());
				// Each glyph is moved to its computed point before it is added to the diagram.
				glyph.move(newPoint);
				diagram.addGlyph(glyph);
			}
									
			// show graphic
			ShowDiagram showCmd = new ShowDiagram(diagram);
			// The show command runs directly with a null event rather than from a menu action.
			showCmd.actionPerformed(null);
		}		
	}
	
	private void setCosmetics(){
		this.setIcon(Icons.FROM_SERVER.getImage());
		txtConn_.setEditable(false);
		btnRevEng_.setMnemonic('R');
	}
	
	/**
	 * Reverse engineers the database of the current connection,
	 * disabling the button while it runs.
	 */
	private void start(){
		JdbcConfig config = getConfig();

		// Generic configurations are rejected before the logs are cleared. A null config passes
		// this check and is left to ConnChecker.isConfigValid.
		if(config != null && config.isGeneric()){
			GuiMessageHelper.showWarningMsg(null, "Reverse Engineer", 
					"Can not reverse engineer using a generic connection. \n" +
							"Please a specify a connection to an existing database.");
			return;
		}

		clear();
		
		statusBar_.setStatusMsg("Locating Server...");
		// Because Worker.post keeps dispatching events while it waits, disabling the button stops
		// a second click from starting a nested run.
		btnRevEng_.setEnabled(false);

		if (ConnChecker.isConfigValid(config)){
			// After validation the config is read again from ConnMgr, which is the same source
			// getConfig uses.
			config = ConnMgr.getInstance().getCurrentCfg();
			statusBar_.setStatusMsg("Connecting to Server...");
			statusBar_.startAnimation();					
			Database revDb = revEngConfig(config);
			statusBar_.stopAnimation();
			
			if(revDb != null){
				promptLoadDb(revDb);
			}
		}
		// The button and the ready status are restored on every path, including an invalid config
		// or a failed run.
		btnRevEng_.setEnabled(true);
		statusBar_.setStatusMsg(StrHelper.READY_STR);
	}
	
	private JdbcConfig getConfig(){
		return connMgr_.getCurrentCfg();
	}
	
	private void updateConfigInfo(){
		JdbcConfig config = getConfig();
		// Shows the config's description, or the placeholder text when no configuration is
		// current.
		String connStr = (config != null) ? config.getDesc() : NO_CONN_SELECTED;
		txtConn_.setText(connStr);
		clear();
	}
	
	private void clear(){
		msgPanel_.clear();
		errPanel_.clear();
		clearStatusBar();
	}
	
	private void clearStatusBar(){
		statusBar_.setElapsedMsg("");
		statusBar_.setStatusMsg("Ready");
	}
	
	private String getMilestoneDesc(){
		if(metaDataCtrl_ != null){
			return metaDataCtrl_.getMilestoneDesc();
		}
		
		return null;
	}
	
	private String getStatusDesc(){
		if(metaDataCtrl_ != null){
			return metaDataCtrl_.getStatusDesc();
		}
		
		return " ";
	}
	
	/**
	 * A single chain can match both tests, and then both refreshes run.
	 */
	@Override public void update(UpdateChain updateChain) {
		if (updateChain.hasClassName(ConnMgr.class.getName())){
			updateConfigInfo();
		}
		
		if(updateChain.hasInteface(IMetaDataCtrl.class.getName())){
			updateMsgs();
		}
	}
	
    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {

        setLayout(new java.awt.BorderLayout());
    }

	
    /**
     * Gets default instance. Do not use directly: reserved for
     * *.settings files only, i.e. deserialization routines; otherwise you could
     * get a non-deserialized instance. To obtain the singleton instance, use
     * {@link findInstance}.
     */
    public static synchronized RevEngTopComponent getDefault() {
        // Created lazily on first call; synchronized, so concurrent callers share one instance.
        if (instance == null) {
            instance = new RevEngTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the RevEngTopComponent instance. Never call {@link #getDefault} directly!
     */
    public static synchronized RevEngTopComponent findInstance() {
        // The window system is searched by PREFERRED_ID. When nothing is found, or the match has
        // another type, a warning is logged and the lazily created instance is used instead.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(RevEngTopComponent.class.getName()).warning(
                    "Cannot find " + PREFERRED_ID + " component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof RevEngTopComponent) {
            return (RevEngTopComponent) win;
        }
        Logger.getLogger(RevEngTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID +
                "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // PERSISTENCE_ALWAYS makes the window system save this component; writeReplace controls
        // what is written.
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    /**
     * Replaces this in object stream.
     *
     * @return alternative object
     */
    @Override
    public Object writeReplace() {
        // Only the helper is serialized, so no panel or connection state is written.
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    final static class ResolvableHelper implements Serializable {
        
		private static final long serialVersionUID = 1L;

        public Object readResolve() {
            // Deserialization yields the shared instance rather than a new component.
            return RevEngTopComponent.getDefault();
        }
    }
    
	/**
	 * Nothing is logged while the milestone is null. An error milestone goes to both the message
	 * and error logs; any other milestone goes only to the message log as plain text.
	 */
	private void updateLog(){
		String milestoneDesc = getMilestoneDesc();
		if(milestoneDesc != null){
			boolean wasError = metaDataCtrl_.getWasError();
			if(wasError){
				// log to both
				msgPanel_.logError(milestoneDesc);
				errPanel_.logError(milestoneDesc);
			}else{
				msgPanel_.logPlain(milestoneDesc);
			}
		}
	}
	
	private void updateMsgs(){
		updateLog();
		// The status bar shows the controller's current status, or a blank before any run has set
		// a controller.
		statusBar_.setStatusMsg(getStatusDesc());
	}
}
