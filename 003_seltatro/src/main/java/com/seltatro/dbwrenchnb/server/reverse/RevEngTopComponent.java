/*
 * Provides a window that reverse engineers the database behind the currently selected connection
 * and can then load the result as the working database. The Reverse Engineer button runs start(),
 * which checks the current config and runs the metadata controller's reverseEngineer through a
 * Foxtrot worker in revEngConfig. On a result, promptLoadDb asks whether to load it, then sets the
 * database, lays out one glyph per table on its diagram and shows that diagram. The component
 * observes the connection manager and each metadata controller it uses. Connection changes refresh
 * the connection field and clear the logs, while controller notifications add milestone messages
 * to the logs and update the status bar. A single shared instance is kept in a static field, and
 * the window system restores that same instance through ResolvableHelper.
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
import com.seltatro.dbwrenchnb.nb.NbUtil;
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
import java.util.Iterator;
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

/**
 * Top component which displays reverse engineer.
 */
public final class RevEngTopComponent extends TopComponent implements IObserver {
    /**
     * The message log gets every milestone, while errPanel_ gets only milestones the controller
     * flagged as errors (see updateLog).
     */
    private LogPanel msgPanel_  = new LogPanel("Message Log", false);
    private LogPanel errPanel_  = new LogPanel("Error Log", false);
    private ServerStatusBar statusBar_ = new ServerStatusBar();
    /**
     * Disabled by start() for the length of a run and re-enabled at its end, so a second run
     * cannot begin from this button meanwhile.
     */
    private JButton btnRevEng_ = new JButton("Reverse Engineer", Icons.START);
    
    //connection data
    private JLabel lblConn_ = new JLabel("Connection:");
    /**
     * Made read-only in setCosmetics. updateConfigInfo replaces the text with the current config's
     * description, or NO_CONN_SELECTED when there is no config.
     */
    private JTextField txtConn_ = new JTextField("<no connection selected>");
    
    //server classes
    private DbUser user_ = App.getUser();
    private CentralLookup centralLookup_ = CentralLookup.getDefault();
    private ConnMgr connMgr_ = ConnMgr.getInstance();
    /**
     * Built in the constructor because it needs the user's data type option manager; promptLoadDb
     * uses it to enable the loaded database's type.
     */
    private DataTypeSvr dataTypeSvr_;
    private SetDb setDb_ = SetDb.getInstance();
    /**
     * Replaced on every run by revEngConfig from the chosen config; it stays null until the first
     * run, which getMilestoneDesc and getStatusDesc check for.
     */
    private IMetaDataCtrl metaDataCtrl_;

    //state
    private boolean autoloadDb_ = false;

    /**
     * Constructor.
     */
    private RevEngTopComponent() {
        // Sets a BorderLayout that layoutPanel sets again before adding the header, center and
        // status bar regions.
        initComponents();
        setName(NbBundle.getMessage(RevEngTopComponent.class, "CTL_RevEngTopComponent"));
        setToolTipText(NbBundle.getMessage(RevEngTopComponent.class, "HINT_RevEngTopComponent"));
        setDisplayName("Reverse Engineer");
        
        layoutPanel();
        addListeners();
        setCosmetics();
        
        // From here update() receives notifications, and a ConnMgr notification refreshes the
        // connection field.
        connMgr_.addObserver(this);
        centralLookup_.addObserver(this);
        dataTypeSvr_ = new DataTypeSvr(user_.getOptionMgr("data.type.opt.mgr"));
        
        // Must run after layoutPanel because it writes to txtConn_ and clears the log panels and
        // status bar.
        updateConfigInfo();
    }   
    
    private void addListeners()
    {
        btnRevEng_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                start();
            }
        });
        
        // Clearing the message log also resets the status bar, so stale elapsed and status text
        // does not outlive the log.
        msgPanel_.addClearListener(new ActionListener() {
            @Override 
            public void actionPerformed(ActionEvent evt) {
                clearStatusBar();
            }
        });        
    }
    
    private void layoutPanel() {
        setLayout(new BorderLayout());
        int gap = 5;
        
        add (getHeaderPanel(), BorderLayout.NORTH);
        add (getCenterPanel(), BorderLayout.CENTER);
        add(statusBar_, BorderLayout.SOUTH);        
    }
    
    private JPanel getCenterPanel() {        
        //allows msgPanel to scroll
        errPanel_.setMinimumSize(new Dimension(400, 90));
        // In a BorderLayout the SOUTH region keeps its preferred height, so the error log stays 90
        // pixels tall and the message log in CENTER takes the remaining space.
        errPanel_.setPreferredSize(new Dimension(400, 90));
        
        //centerPanel
        //-----------    
        JPanel panel = new JPanel(new BorderLayout(0, 4));

        //center -------------------
        panel.add(getNorthPanel(), BorderLayout.NORTH);        
        panel.add(msgPanel_, BorderLayout.CENTER);
        panel.add(errPanel_, BorderLayout.SOUTH);
        
        // Adds the standard body border around the label, log panels and button.
        GuiHelper.addBodyPanelBorder(panel);
        return panel;
    }    
    
    private JPanel getHeaderPanel() {        
        XpHeaderPanel header = new XpHeaderPanel(
                "Reverse Engineer", 
                "Reverse Engineer an Existing Database");
        
        return header;
    }
    
    private JPanel getNorthPanel() {
        JPanel panel = new JPanel();
        
        //layout manager
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc  = new GridBagConstraints();
        
        panel.setLayout(gbl);
        int row = 0;
        
        //row 0
        GuiHelper.buildGridBagConstraints(gbc, 0, row, 1, 1, 10, 0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(lblConn_, gbc);
        
        // The weights 10/80/10 across the three columns give the connection field most of any
        // extra width.
        GuiHelper.buildGridBagConstraints(gbc, 1, row, 1, 1, 80, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(txtConn_, gbc);
        
        GuiHelper.buildGridBagConstraints(gbc, 2, row, 1, 1, 10, 0);
        gbc.fill = GridBagConstraints.NONE;
        panel.add(btnRevEng_, gbc);

        return panel;
    }
    
    /**
     * Returns the reversed Database, or null if reverseEngineer threw or posting the job failed;
     * in both cases an error dialog has already been shown.
     */
    private Database revEngConfig(final JdbcConfig config) {
        long startTime = System.currentTimeMillis();
        Database db = null;
        
        try {
            metaDataCtrl_ = config.getMetaDataCtrl();
            // Registering on the controller routes its progress notifications to update(), which
            // appends milestones to the logs while the job runs.
            metaDataCtrl_.addObserver(this);
            
            //reverse in separate thread    
            db = (Database) Worker.post(new Job() 
            {
                @Override
                public Object run() {
                      try {
                             //don't modify central lookup - let prompt load db code handle
                             Database revDb = metaDataCtrl_.reverseEngineer();
                             // autoLayoutGlyphs later looks up the diagram named diagramA on this
                             // database.
                             revDb.addDefaultDiagram();
                             return revDb;
                      } catch (Exception e) {
                          // The exception message is cleaned by JdbcHelper.cleanMySqlConnErrMsg
                          // before it is shown.
                          String cleanMsg_ = JdbcHelper.cleanMySqlConnErrMsg(e.getMessage());
                          GuiMessageHelper.showGeneralAppErrMsg(null, cleanMsg_);
                          return null;
                      }
                }
              });  
        } catch (Exception ex) {
            GuiMessageHelper.showGeneralAppErrMsg(null, ex.getMessage());
        }
    
        long endTime   = System.currentTimeMillis();
        long totalTime = endTime - startTime;
        return db;
    }
    
    /**
     * With autoloadDb_ false the user is asked yes/no. Only a yes, with setDb_ non-null, sets the
     * database, lays out its tables and enables its data type. Otherwise the reversed database is
     * discarded.
     */
    private void promptLoadDb(Database db) {        
        boolean loadDb = false;
        
        if (autoloadDb_) { 
            loadDb = true;
        }
        else {
            loadDb = GuiMessageHelper.showYesNoMsg(null,
                App.getResouceStringApp("load.db.title"), 
                App.getResouceStringApp("load.new.db.reverse.engineer.msg")
            );            
        }
        
        if (loadDb && setDb_ != null) {
            setDb_.set(db);      
            // Runs after setDb_.set so the diagram is filled and shown for the database that was
            // just set.
            autoLayoutGlyphs(db);
            dataTypeSvr_.autoEnableDbType(db);
        }
    }        
    
    private void autoLayoutGlyphs(Database db) {
        DbLayoutCtrl layoutCtrl = new DbLayoutCtrl(db);
        DbwDiagramPanelMouseHelper mouseHelper = new DbwDiagramPanelMouseHelper();
            
        //build tables
        Point origin = new Point(50, 50);
        int tblCount = db.getAllTables().size();
        // If the layout controller reports too many tables, no glyphs are built and no diagram is
        // shown.
        ITestResult result = layoutCtrl.checkTooManyGlyphs(tblCount);
        
        if (result.getPassed()) {
            Diagram diagram = db.getDiagram("diagramA");
            List glyphs = new ArrayList<>();
            
            for (Iterator itTbl = db.getAllTables().iterator(); itTbl.hasNext();) {
                Table table = (Table) itTbl.next();
                // Every glyph starts at the same origin (50,50); the real positions come from
                // getTablePositions below.
                DbTableGlyph glyph = mouseHelper.buildGlyph(diagram, table, origin);    
                glyphs.add(glyph);
            }
            
            //layout grid
            Map map = layoutCtrl.getTablePositions(diagram, glyphs, origin);
            
            //add glyphs to diagram (update positions)
            for (Iterator itGlyphs = glyphs.iterator(); itGlyphs.hasNext();) {
                Glyph glyph = (Glyph) itGlyphs.next();
                // Positions are keyed by glyph name, so each glyph is moved to the point computed
                // for its own name.
                Point newPoint = (Point) map.get(glyph.getName());
                
                glyph.move(newPoint);
                diagram.addGlyph(glyph);
            }
            
            //finally show diagram
            ShowDiagram showCmd = new ShowDiagram(diagram);
            // Runs the show-diagram command directly with a null event to open the filled diagram.
            showCmd.actionPerformed(null);
        }
    }
    
    private void setCosmetics() {
        setIcon(Icons.FROM_SERVER.getImage());
        txtConn_.setEditable(false);     
        btnRevEng_.setMnemonic('R');
    }        
    
    /**
     * Runs on the event thread from the button. A generic config is rejected with a warning before
     * anything is cleared. A null config passes that first check and is left to
     * ConnChecker.isConfigValid.
     */
    private void start() {
        JdbcConfig config = getConfig();

        if (config != null && config.isGeneric()) {
            String msg = StrHelper.getGenericCfgMsg("reverse engineer");
            GuiMessageHelper.showWarningMsg(null, "Reverse Engineer", msg);
            return;
        }
        
        //clear old
        clear();
        
        //start
        statusBar_.setStatusMsg("Locating Server...");
        btnRevEng_.setEnabled(false);
        
        //check config is valid        
        if (ConnChecker.isConfigValid(config)) {
            // Re-reads the current config from ConnMgr after the check, so the run uses whatever
            // config is current at this point.
            config = ConnMgr.getInstance().getCurrentCfg();
            
            //CMD - do the work
            statusBar_.setStatusMsg("Connecting to Server...");
            statusBar_.startAnimation();
            Database revDb = revEngConfig(config);
            statusBar_.stopAnimation();
            
            if (revDb != null) {
                promptLoadDb(revDb);
                // Opens the DbExpTopComponent window after any successful reverse, whether or not
                // the user chose to load the database.
                NbUtil.openActivateTc("DbExpTopComponent");
            }
        }
        
        // Reached on every path after the generic-config check, so the button is enabled again and
        // the status returns to ready even when the check or the reverse failed.
        btnRevEng_.setEnabled(true);
        statusBar_.setStatusMsg(StrHelper.READY_STR);
    }
    
    private JdbcConfig getConfig() {
        return connMgr_.getCurrentCfg();
    }    
    
    /**
     * Called from the constructor and on each ConnMgr notification; it also clears the logs, so
     * messages from an earlier run do not remain under a new connection.
     */
    private void updateConfigInfo() {
        JdbcConfig config = getConfig();
        String connStr = "";
        
        if (config != null) {
            connStr = config.getDesc();
        } else {
            connStr = NO_CONN_SELECTED;
        }
        
      
        txtConn_.setText(connStr);
        clear();
    }
    
    private void clear() {
        msgPanel_.clear();
        errPanel_.clear();
        clearStatusBar();
    }
    
    private void clearStatusBar() {
        statusBar_.setElapsedMsg("");
        statusBar_.setStatusMsg("Ready");
    }   

    /**
     * Returns null before the first run, and updateLog then logs nothing.
     */
    private String getMilestoneDesc() {
        if (metaDataCtrl_ != null) {
            return metaDataCtrl_.getMilestoneDesc();
        }
        
        return null;
    }     
    
    /**
     * Returns a single space rather than null when there is no controller, so the status bar
     * always receives a string.
     */
    private String getStatusDesc() {
        if (metaDataCtrl_ != null) {
            return metaDataCtrl_.getStatusDesc();
        }
        
        return " ";
    }     

    @Override
    public void update(UpdateChain chain) {
        // The two checks are independent, so one chain that matches both refreshes the connection
        // info and then the messages.
        if (chain.hasClassName(ConnMgr.class.getName())) {
            updateConfigInfo();
        }
        
        if (chain.hasInteface(IMetaDataCtrl.class.getName())) {
            updateMsgs();
        }
    }
    
    /**
     * Called from within the constructor to initialize the form.
     */
    private void initComponents() {

        setLayout(new java.awt.BorderLayout());
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

   
    /**
     * Creates the instance on first call. The method is synchronized so concurrent callers share
     * one instance.
     */
    public static synchronized RevEngTopComponent getDefault() {
        if (instance == null) {
            instance = new RevEngTopComponent();
        }
        return instance;
    }

   
    public static synchronized RevEngTopComponent findInstance() {
        // Prefers the instance the window system holds under PREFERRED_ID and falls back to
        // getDefault when none or a different type is found.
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
                "There seem to be multiple components with the '" + PREFERRED_ID
                + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // PERSISTENCE_ALWAYS tells the window system to save this component, and writeReplace
        // decides what is written.
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    /**
     * Replaces this in object stream.
     *
     * @return the resolvable helper
     */  
    @Override
    public Object writeReplace() {
        // Only a stateless helper is serialized. On restore, its readResolve returns the shared
        // instance, so no component state is carried across sessions.
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    final static class ResolvableHelper implements Serializable {
        private static final long serialVersionUID = 1L;

        public Object readResolve() {
            return RevEngTopComponent.getDefault();
        }
    }    
    
    //MESSAGES ******************************************************************
    
    private void updateLog() {
        String milestoneDesc = getMilestoneDesc();
        
        if (milestoneDesc != null) {
            // The controller's error flag decides whether the milestone goes to both logs as an
            // error or to the message log only as plain text.
            boolean wasError = metaDataCtrl_.getWasError();

            if (wasError) {
                msgPanel_.logError(milestoneDesc);
                errPanel_.logError(milestoneDesc);
            } else {
                msgPanel_.logPlain(milestoneDesc);
            }
        }
    }

    private void updateMsgs() {
        updateLog();
        // Runs after updateLog so the status line shows the controller's latest status
        // description.
        statusBar_.setStatusMsg(getStatusDesc());
    }
    
    //VARIABLES
    //---------
    private static RevEngTopComponent instance;
    /**
     * Must match the ID the window system uses, since findInstance and preferredID look the
     * component up by it.
     */
    public static final String PREFERRED_ID = "RevEngTopComponent";
    private static final String NO_CONN_SELECTED = "<no connection selected>";
}
