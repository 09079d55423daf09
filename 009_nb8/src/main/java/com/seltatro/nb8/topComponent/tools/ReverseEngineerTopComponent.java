/*
 * Reverse-engineers the database behind the current JDBC connection into a Database model and
 * loads it into the application. Pressing the button starts a RevEngWorker, and progress from the
 * connection's metadata controller arrives through update() and goes into the message log, the
 * error log and the status panel. When that worker finishes, threadDone loads the result and
 * starts a DiagramBldrWorker. When the builder finishes, threadDone hands its first diagram to the
 * NewDiagramMonitor. Connection changes reported by ConnMgr refresh the connection field and clear
 * both logs.
 */
package com.seltatro.nb8.topComponent.tools;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.system.OsUtil;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.jdesktop.swingworker.IThreadObserver;
import com.seltatro.coregui.jdesktop.swingworker.SwingWorker;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.coregui.text.LogPanel;
import com.seltatro.obdadex.diagram.bldr.DiagramBldrWorker;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.db.worker.meta.RevEngWorker;
import com.seltatro.dbwrenchnb.diagram.NewDiagramMonitor;
import com.seltatro.dbwrenchnb.lifecycle.SetDb;
import com.seltatro.dbwrenchnb.lifecycle.db.DbSaveChecker;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.dbwrenchnb.server.conn.ConnChecker;
import com.seltatro.dbwrenchnb.server.display.FadingStatusPanel;
import com.seltatro.sketch.core.Diagram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.windows.TopComponent;

@TopComponent.Description(
        preferredID = "ReverseEngineerTopComponent",
        iconBase = "com/seltatro/nb8/topComponent/tools/RevEngEc16.gif",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS)
public final class ReverseEngineerTopComponent extends TopComponent implements IObserver, IThreadObserver {

    //UI components
    private LogPanel msgPanel_ = new LogPanel("Message Log", false);
    /**
     * Receives only milestones flagged as errors, while msgPanel_ receives every milestone, so
     * errors appear in both logs.
     */
    private final LogPanel errPanel_ = new LogPanel("Error Log", false);
    /**
     * One status panel is shared by the reverse-engineering worker, the diagram builder and
     * updateStatusMsg, so all three write to the same line.
     */
    private FadingStatusPanel statusDisplayer = new FadingStatusPanel(95);
    private JButton btnRevEng_ = new JButton("Reverse Engineer");
    private JLabel lblConn_ = new JLabel("Connection:");
    private JTextField txtConn_ = new JTextField("<no connection selected>");

    //gui references
    private DbUser user_;
    private CentralLookup centralLookup_;
    private ConnMgr connMgr_;
    private DataTypeSvr dataTypeSvr_;
    private SetDb setDb_;
    /**
     * Replaced on each run in startRevEng and null before the first run, which is why
     * getMilestoneDesc and getStatusDesc check it.
     */
    private IMetaDataCtrl metaDataCtrl_;

    //private vars
    private boolean autoloadDb_;

    //constants
    private static final String NO_CONN_SELECTED = "<no connection selected>";

    /**
     * initComponents installs a placeholder GroupLayout that layoutPanel then replaces with a
     * BorderLayout. The observers are registered only after the widgets exist, because
     * updateConfigInfo writes to txtConn_ and clears both logs.
     */
    public ReverseEngineerTopComponent() {
        user_ = App.getUser();
        setDb_ = SetDb.getInstance();
        connMgr_ = ConnMgr.getInstance();
        autoloadDb_ = false;
        centralLookup_ = CentralLookup.getDefault();

        initComponents();
        setName(Bundle.CTL_ReverseEngineerTopComponent());
        setToolTipText(Bundle.HINT_ReverseEngineerTopComponent());
        layoutPanel();
        addListeners();
        setCosmetics();

        // Registering with connMgr_ is what makes update() see ConnMgr chains when the selected
        // connection changes.
        connMgr_.addObserver(this);
        centralLookup_.addObserver(this);
        // Built from the user's data-type options and used after each load to switch on the loaded
        // database's type.
        dataTypeSvr_ = new DataTypeSvr(user_.getOptionMgr("data.type.opt.mgr"));
        updateConfigInfo();

        setBackground(Color.RED);
    }

    /**
     * Fills the whole component white without calling super, so the component's own background
     * colour is never painted here; child components are still painted afterwards by Swing.
     */
    @Override
    public void paintComponent(Graphics g) {

        Graphics2D g2d = (Graphics2D) g;

        // Specify to fill with the color white - No gradiation
        g2d.setPaint(Color.WHITE);

        // Make the rectangle
        g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
    }


    /**
     * Runs when the diagram builder finishes. If the database has diagrams, it re-enables the
     * monitor that autoLayoutGlyphs switched off and passes it the first diagram; otherwise the
     * monitor stays disabled.
     */
    public void showDiagrams(Database db)
    {
        if(!db.getDiagrams().isEmpty())
        {
            Diagram firstDiagram = db.getDiagramsGen().get(0);
            NewDiagramMonitor newDiagramMonitor = setDb_.getNewDiagramMonitor();
            newDiagramMonitor.setEnabled(true);
            newDiagramMonitor.update(new UpdateChain(firstDiagram));
        }
    }

    private void addListeners() {
        btnRevEng_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                start();
            }
        });

    }

    /**
     * Replaces the placeholder layout from initComponents: a fixed header on top and the
     * connection row, status line and logs below it.
     */
    private void layoutPanel() {
        setLayout(new BorderLayout());
        add(getHeaderPanel(), BorderLayout.NORTH);
        add(getCenterPanel(), BorderLayout.CENTER);
    }

    private JPanel getCenterPanel() {
        // The error log is pinned to a 90-pixel strip at the bottom, and the message log takes all
        // remaining height in the centre.
        errPanel_.setMinimumSize(new Dimension(400, 90));
        errPanel_.setPreferredSize(new Dimension(400, 90));
        JPanel panel = new JPanel(new BorderLayout(0, 4));
        panel.add(getNorthPanel(), BorderLayout.NORTH);
        panel.add(msgPanel_, BorderLayout.CENTER);
        panel.add(errPanel_, BorderLayout.SOUTH);
        GuiHelper.addReducedBodyPanelBorder(panel);

        return panel;
    }

    private JPanel getHeaderPanel() {
        return new XpHeaderPanel("Reverse Engineer", "Reverse engineer an existing database");
    }

    private JPanel getNorthPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(getConnectionPanel(), BorderLayout.NORTH);
        panel.add(statusDisplayer, BorderLayout.SOUTH);

        return panel;
    }

    private JPanel getConnectionPanel() {
        JPanel panel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        panel.setLayout(gbl);

        int row = 0;

        // The column weights 10, 80 and 10 give the connection field most of any extra width,
        // while the label and button keep their natural size.
        GuiHelper.buildGridBagConstraints(gbc, 0, row, 1, 1, 10.0, 0.0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(lblConn_, gbc);

        GuiHelper.buildGridBagConstraints(gbc, 1, row, 1, 1, 80.0, 0.0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(txtConn_, gbc);

        GuiHelper.buildGridBagConstraints(gbc, 2, row, 1, 1, 10.0, 0.0);
        gbc.fill = GridBagConstraints.NONE;
        panel.add(btnRevEng_, gbc);

        return panel;
    }

    /**
     * Only starts the asynchronous worker. The local db is never reassigned, so the returned value
     * stays null, and the real result arrives later through threadDone.
     */
    private Database startRevEng(JdbcConfig config) {
        System.currentTimeMillis();
        Database db = null;

        try {
            metaDataCtrl_ = config.getMetaDataCtrl();
            // Subscribing here routes every milestone and status change of this run into update()
            // and then updateMsgs.
            metaDataCtrl_.addObserver(this);

            RevEngWorker revEngWorker = new RevEngWorker();
            revEngWorker.setDisabledButton(btnRevEng_);
            revEngWorker.setStatusDisplayer(statusDisplayer);
            revEngWorker.startRevEng(config, metaDataCtrl_, this);


        } catch (Exception ex) {
            // A failure while setting up the run is reported in a general error dialog and no
            // worker result follows.
            GuiMessageHelper.showGeneralAppErrMsg(null, ex.getMessage());
        }

        System.currentTimeMillis();
        return db;
    }

    /**
     * Ordered so the database is set first, then diagrams are laid out on it, then its data type
     * is enabled. Nothing happens when setDb_ is null.
     */
    private void loadRevEngDb(Database db) {
        if (setDb_ != null) {
            // The check-save flag is off only around set and switched back on afterwards, so later
            // edits to the loaded database are still checked.
            setDb_.setCheckSaveFlag(false);
            setDb_.set(db);
            setDb_.setCheckSaveFlag(true);//don't need to prompt to save a db we just reveng ourselves
            autoLayoutGlyphs(db);
            dataTypeSvr_.autoEnableDbType(db);
        }
    }

    /**
     * Removes the diagram named "diagramA" and disables the new-diagram monitor, then builds fresh
     * diagrams on a worker. The monitor stays off until showDiagrams re-enables it after the
     * builder reports through threadDone.
     */
    private void autoLayoutGlyphs(Database db) {
        db.remove(Diagram.getClassName(), "diagramA");
        setDb_.getNewDiagramMonitor().setEnabled(false);
        DiagramBldrWorker diagramBldrWorker = new DiagramBldrWorker();
        diagramBldrWorker.setDisabledButton(btnRevEng_);
        diagramBldrWorker.setStatusDisplayer(statusDisplayer);
        diagramBldrWorker.createDiagrams(db, this);

    }

    private void setCosmetics() {
        if (!OsUtil.isMacOs()) {
            btnRevEng_.setIcon(Icons.START);
        }
        txtConn_.setEditable(false);
        btnRevEng_.setMnemonic('R');
    }

    /**
     * Does nothing unless ConnChecker accepts the config. A generic config is refused with a
     * warning. Otherwise the user may save the current database first, both logs are cleared, and
     * the current config is read again before the run starts.
     */
    private void start() {
        JdbcConfig config = getConfig();

        if (ConnChecker.isConfigSet(config)) {
            if (config != null) {
                if (config.isGeneric()) {
                    String msg = StrHelper.getGenericCfgMsg("reverse engineer");
                    GuiMessageHelper.showWarningMsg(null, "Reverse Engineer", msg);
                    return;
                }
            }

            // Prompting before the run gives the user a chance to save, because loadRevEngDb later
            // replaces the current database.
            promptSaveCurrentDb();
            clear();
            config = ConnMgr.getInstance().getCurrentCfg();
            Database db = startRevEng(config);
        }
    }

    private JdbcConfig getConfig() {
        return connMgr_.getCurrentCfg();
    }

    /**
     * Shows the config description, or the placeholder when no connection is selected, and clears
     * both logs because they belonged to the previous connection.
     */
    private void updateConfigInfo() {
        JdbcConfig config = getConfig();
        String connStr = (config != null) ? config.getDesc() : NO_CONN_SELECTED;
        txtConn_.setText(connStr);
        clear();
    }

    private void clear() {
        msgPanel_.clear();
        errPanel_.clear();
    }

    /**
     * A null result makes updateLog log nothing, which is the case before any run has started.
     */
    private String getMilestoneDesc() {
        if (metaDataCtrl_ != null) {
            return metaDataCtrl_.getMilestoneDesc();
        }
        return null;
    }

    /**
     * Falls back to a single space when no run has started.
     */
    private String getStatusDesc() {
        if (metaDataCtrl_ != null) {
            return metaDataCtrl_.getStatusDesc();
        } else {
            return " ";
        }
    }

    /**
     * The two checks are independent, so a chain that matches both refreshes the connection and
     * the logs.
     */
    @Override
    public void update(UpdateChain chain) {
        if (chain.hasClassName(ConnMgr.class.getName())) {
            //connection changed
            updateConfigInfo();
        }

        if (chain.hasInteface(IMetaDataCtrl.class.getName())) {
            updateMsgs();
        }
    }

    private void promptSaveCurrentDb() {
        DbSaveChecker saveChecker = new DbSaveChecker();
        saveChecker.checkSave(true);
    }

    /**
     * A milestone flagged as an error is written to both panels as an error; any other milestone
     * goes only to the message log as plain text.
     */
    private void updateLog() {
        String milestoneDesc = getMilestoneDesc();
        if (milestoneDesc != null) {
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
        updateStatusMsg();
    }

    private void updateStatusMsg() {
        statusDisplayer.setStatusMsg(getStatusDesc());
    }

    /**
     * Both stages of a run end here. The RevEngWorker result is loaded, and that load starts the
     * DiagramBldrWorker, whose completion leads back here to show the diagrams.
     */
    @Override
    public void threadDone(SwingWorker threadWorker) {
        if(threadWorker instanceof RevEngWorker)
        {
            RevEngWorker worker = (RevEngWorker) threadWorker;
            Database revEngDb = worker.getRevEngDb();
            checkLoadDb(revEngDb);
        }
        if(threadWorker instanceof DiagramBldrWorker)
        {
            DiagramBldrWorker diagramBldrWorker = (DiagramBldrWorker) threadWorker;
            Database db = diagramBldrWorker.getDb();
            showDiagrams(db);
        }
    }

    /**
     * A null result loads nothing and does not open the explorer window; otherwise the database is
     * loaded and the window with ID "DbExpTopComponent" is opened and activated.
     */
    private void checkLoadDb(Database revEngDb) {
        if (revEngDb != null) {
            loadRevEngDb(revEngDb);
            NbUtil.openActivateTc("DbExpTopComponent");
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // A 400 by 300 placeholder layout that layoutPanel replaces in the constructor.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 300, Short.MAX_VALUE)
        );
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    /**
     * Persists only a format version string.
     */
    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
        String version = p.getProperty("version");
    }


    /**
     * Replaces this object with a version which can be serialized properly.
     *
     * @return external version of this object
     */
    public Object writeReplace() {
        // ResolvableHelper.readResolve returns null, so deserializing this window yields null
        // instead of a restored instance.
        return new ResolvableHelper();
    }

    final static class ResolvableHelper implements Serializable {

        private static final long serialVersionUID = 1L;

        public Object readResolve() {
            return null;
        }
    }
}
