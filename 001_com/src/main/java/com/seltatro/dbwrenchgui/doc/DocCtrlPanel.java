/*
 * Lets the user generate HTML documentation for the database found through LookupUtil, using a
 * DbDocCtrl that does the actual writing. The user picks a destination folder and ticks entity
 * checkboxes; each tick is stored in the database's documentation option manager under the
 * checkbox's name. Pressing the create button runs the controller through Foxtrot. The panel
 * observes both the controller and CentralLookup: controller notifications append milestones to
 * the log list, and lookup or Database notifications reload the database, folder, buttons and
 * checkboxes. The constructor's call order matters, because later steps read fields that earlier
 * steps fill.
 */
package com.seltatro.dbwrenchgui.doc;

import com.seltatro.coreclasses.dataEntry.IChildComponent;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.doc.IDocCtrl;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IStorable;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.BooleanOption;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.Animator;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.label.StatusLabel;
import com.seltatro.coregui.panel.StatusPanel;
import com.seltatro.obdadex.doc.DbDocCtrl;
import com.seltatro.obdadex.doc.DbDocOptionMgr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.util.LogUtil;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * GUI front end to creating documentation
 */
public class DocCtrlPanel extends JPanel implements IObserver, ISized,
        ITitled, IChildComponent, IStorable {
    // =====================================================================
    // Members
    private DbDocCtrl docCtrl_;
    /**
     * Dialog or frame hosting this panel; stays null until setParentContainer is called.
     */
    private RootPaneContainer parentContainer_;
    /**
     * Documentation option manager of the current database, or null when no database is open;
     * checkbox state is read from and written to it by key.
     */
    private IOptionMgr optionMgr_;

    /**
     * Last milestone appended to the log, kept so that repeated notifications carrying the same
     * milestone add only one line.
     */
    private String lastMileStone_ = "";
    private Database db_ = null;
    /**
     * Option class name passed to the temporary option manager in createCheckBox to look up each
     * checkbox's label.
     */
    private String boolName_ = BooleanOption.clazz();

    private JButton btnCreate_ = new JButton("Create Documentation");
    private JButton btnFolder_ = new JButton("...");
    private JButton btnClear_ = new JButton("Clear");
    
    private JTextField txtFolder_ = new JTextField();
    /**
     * Maps option key to its JCheckBox; being a TreeMap, loadChkBoxData visits the boxes in sorted
     * key order, not layout order.
     */
    private Map chkBoxesMap_ = new TreeMap();


    /**
     * Backing model of lstProgress_; refreshCtrlMsgs appends to it and clear empties it.
     */
    private DefaultListModel listModel_ = new DefaultListModel();
    private CentralLookup centralLookup_ = CentralLookup.getDefault();
    private JList lstProgress_ = new JList(listModel_);

    private StatusPanel statusPanel_;
    private StatusLabel readyStatus_;
    // moving full deal icon
    private Animator animator_ = new Animator();

    private JLabel lblFolder_;
    private JScrollPane scrList_;

    // =====================================================================
    private ActionListener lisOptionChk_;
    private SwingThemeCtrl themeCtrl_;


    // =====================================================================
    // Constants
    /**
     * Storage name
     **/
    public static final String CLAZZ = "DocCtrlPanel";
    public static final String TITLE = "Documentation";

    // ======================================================================
    // Constructor

    /**
     * Default constructor
     */
    public DocCtrlPanel() {
        // The order below matters: controls and status panel must exist before layout, the theme
        // controller before setCosmetics, db_ before the DbDocCtrl is built, and the lookup
        // observer is registered last so that updateDb never runs before docCtrl_ exists.
        super();

        buildControls();
        themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
        setupGui();
        lookupDb();
        initDocCtrl();
        enableBtns();
        centralLookup_.addObserver(this);
    }

    // ======================================================================
    // Implementation

    /**
     * Create ctrl after db connection made
     */
    private void initDocCtrl() {
        // The controller is built even when db_ is null; updateDb later hands it a database
        // through setDatabase.
        docCtrl_ = new DbDocCtrl(db_);
        // register swing controller ahead of business logic when notification
        // occurs
        docCtrl_.addObserver(this);

        // Option manager, folder text and checkbox states all derive from the database just set,
        // so they are loaded after the controller.
        loadOptionMgr();
        refreshFolderText();
        loadChkBoxData();
    }

    private void enableBtns() {
        // Both action buttons depend only on whether a database is open; the tooltip explains why
        // they are disabled.
        final boolean isSet = isDbSet();
        btnFolder_.setEnabled(isSet);
        btnCreate_.setEnabled(isSet);
        if (isSet) {
            btnFolder_.setToolTipText("Specify Folder for Documentation Files");
            btnCreate_.setToolTipText("Create Documentation HTML Files");
        } else {
            btnFolder_.setToolTipText("No Database Open");
            btnCreate_.setToolTipText("No Database Open");
        }
    }

    private boolean isDbSet() {
        return db_ != null;
    }

    private void loadOptionMgr() {
        // With no database there is no option manager, so checkbox changes are not stored and
        // loadChkBoxData shows every box as selected.
        optionMgr_ = isDbSet()
                ? db_.getDocOptionMgr()
                : null;
    }

    private void refreshCtrlMsgs() {
        // Called for each controller notification; only a milestone differing from the previous
        // one is appended, while the status text is refreshed every time.
        final String ms = docCtrl_.getMilestone();
        // if new milestone set then update list model
        if (!ms.equals(lastMileStone_)) {
            lastMileStone_ = ms;
            listModel_.addElement(lastMileStone_);
        }
        readyStatus_.setText(docCtrl_.getStatus());
        // Keeps the newest log line visible as milestones accumulate.
        scrollDown();
    }

    private void refreshFolderText() {
        File folder = docCtrl_.getFolder();
        // A null controller folder shows a placeholder message instead of a path.
        String folderTxt = folder != null
                ? folder.getAbsolutePath()
                : "<no database open>";
        txtFolder_.setText(folderTxt);
    }


    // ======================================================================
    // GUI Implementation

    private void setupGui() {
        // Listeners are built first because getFolderPanel and getEntitesPanel, run inside
        // layoutComponents, create checkboxes that attach lisOptionChk_.
        buildListeners();
        layoutComponents();
        setCosmetics();
        setNames();
        addListeners();
    }

    private void buildControls() {
        lblFolder_ = new JLabel("Folder");
        scrList_ = new JScrollPane(lstProgress_);
        buildStatusPanel();
    }

    private void buildListeners() {
        // Shared by all option checkboxes; the checkbox name is the option key, so one listener
        // serves every box.
        lisOptionChk_ = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JCheckBox chk = (JCheckBox)e.getSource();
                String key = chk.getName();
                // ensure folder set
                docCtrl_.setFolder( new File(txtFolder_.getText()));
                // Without an option manager the click still changes the checkbox but is not stored
                // anywhere.
                if (optionMgr_!=null)
                    optionMgr_.setBoolValue( key, chk.isSelected() );

            }
        };
    }

    /** Get checkbox data from option mgr and set on GUI **/
    private void loadChkBoxData() {
        // Refreshes each box from the current option manager; with no manager every box defaults
        // to selected.
        for (Object obj : chkBoxesMap_.values()) {
            JCheckBox chk = (JCheckBox)obj;
            // Detaching and reattaching around setSelected leaves each box with a single
            // registration of the shared listener.
            chk.removeActionListener(lisOptionChk_);
            final boolean isSelected = optionMgr_ != null
                    ? optionMgr_.getBoolValue(chk.getName())
                    : true;
            chk.setSelected(isSelected);
            chk.addActionListener(lisOptionChk_);
        }
    }

    private void buildStatusPanel() {
        // The status label also serves as the icon target for the animator, so starting the
        // animator shows motion next to the status text.
        readyStatus_ = new StatusLabel(60, StrHelper.READY_STR, null);
        animator_.setIconLabel(readyStatus_);
        List list = new ArrayList();
        list.add(readyStatus_);
        // full deal panel
        statusPanel_ = new StatusPanel(list, true);
    }

    private void layoutComponents() {
        // Folder and entity choices sit above the log, which takes the centre and therefore all
        // spare height; the create button sits below.
        JPanel contentPanel = new JPanel(new BorderLayout(4, 4));
        contentPanel.add(getNorthPanel(), BorderLayout.NORTH);
        contentPanel.add(getProgressPanel(), BorderLayout.CENTER);
        contentPanel.add(getCreateBtnPanel(), BorderLayout.SOUTH);
        
        GuiHelper.addEmptyBorder(contentPanel);

        setLayout(new BorderLayout(4, 4));
        add(contentPanel, BorderLayout.CENTER);
        // The status bar sits outside the bordered content panel, along the bottom edge of the
        // whole panel.
        add(statusPanel_, BorderLayout.SOUTH);
    }

    private JPanel getNorthPanel() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.add(getFolderPanel());
        p.add(javax.swing.Box.createVerticalStrut(4));
        p.add(getEntitesPanel());
        return p;
    }

    private JPanel getFolderPanel() {
        JPanel p = new JPanel();
        GridBagLayout gbag = new GridBagLayout();
        GridBagConstraints gcon = new GridBagConstraints();

        p.setLayout(gbag);

        int r = 0;
        // Row 0 holds label, text field and browse button; only the text field fills horizontally,
        // so it absorbs width changes.
        GuiHelper.buildGridBagConstraints(gcon, 0, r, 1, 1,
            10, 0);
        gcon.fill = GridBagConstraints.NONE;
        gcon.anchor = GridBagConstraints.WEST;
        p.add(lblFolder_, gcon);
        
        GuiHelper.buildGridBagConstraints(gcon, 1, r, 1, 1,
                80, 0);
            gcon.fill = GridBagConstraints.HORIZONTAL ;
        p.add(txtFolder_, gcon);
        
        GuiHelper.buildGridBagConstraints(gcon, 2, r, 1, 1,
            10, 0);
        gcon.fill = GridBagConstraints.NONE; // no resizing
        p.add(btnFolder_, gcon);
        
        r++;
        // Row 1 places the overwrite stylesheet checkbox under the text field column.
        GuiHelper.buildGridBagConstraints(gcon, 1, r, 1, 1,
            10, 0);
        gcon.fill = GridBagConstraints.NONE; // no resizing
        createCheckBox("doc.overwrite.css");
        p.add((JCheckBox)chkBoxesMap_.get("doc.overwrite.css"),
             gcon);

        
        GuiHelper.setTitledBorderBuffered(p, "Destination Folder");
        
        return p;
    }

    /** Build panel with checkboxes for the entities to document **/
    private JPanel getEntitesPanel() {
        // Nine entity checkboxes fill the three by three grid exactly, added row by row.
        JPanel p = new JPanel(new GridLayout(3, 3));

        addCheckBox(p, "doc.tables");
        addCheckBox(p, "doc.schemas");
        addCheckBox(p, "doc.fks");
        addCheckBox(p, "doc.procs");
        addCheckBox(p, "doc.indexes");
        addCheckBox(p, "doc.triggers");
        addCheckBox(p, "doc.diagrams");
        addCheckBox(p, "doc.views");
        addCheckBox(p, "doc.sequences");

        int gap = 5;
        // The wide left inset indents the checkboxes inside the titled border.
        Border emb = BorderFactory.createEmptyBorder(2, 25, gap, gap);
        p.setBorder(BorderFactory.createCompoundBorder(
                       BorderFactory.createTitledBorder("Entities To Document"),           emb));
        return p;
    }
    
    /** Add checkbox pair for specified keys to specified panel **/
    private void addChkBoxPair(final String key1,
                               final String key2,
                               GridBagConstraints gcon,
                               JPanel p,
                               int row) {
        // Creates and registers the first checkbox; a null second key puts an empty label in its
        // place so the grid row keeps two cells.
        createCheckBox(key1);
        JCheckBox chk1 = (JCheckBox)chkBoxesMap_.get(key1);
        
        // 2nd checkbox is optional or replaced by empty label
        if (key2!=null) {
            createCheckBox(key2);
            JCheckBox chk2 = (JCheckBox)chkBoxesMap_.get(key2);
            GuiHelper.addGridbagPair(chk1, chk2, gcon, p, row);
        } else
            GuiHelper.addGridbagPair(chk1, new JLabel(), gcon, p, row);

    }
    
    /** Add single checkbox for specified key to specified panel **/
    private void addCheckBox(JPanel p, final String key) {
        // Creation also stores the box in chkBoxesMap_ under its key, which is how it is fetched
        // back here.
        createCheckBox(key);
        p.add((JCheckBox)chkBoxesMap_.get(key));
    }
    
    /** Create new JCheckBox, adding to list **/
    private String createCheckBox(final String key) {
        // using temp option mgr to get description
        String lbl = new DbDocOptionMgr(null).getOption(boolName_,  key).getLabel();
        // The label comes from a throwaway option manager built with a null argument, used only to
        // read the option descriptions.
        JCheckBox chk = new JCheckBox(lbl);
        // The name doubles as the option key read by lisOptionChk_ and loadChkBoxData.
        chk.setName(key);
        chk.addActionListener(lisOptionChk_);
        chkBoxesMap_.put(key, chk);
        return lbl;
    }

    private JPanel getProgressPanel() {
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout(4, 4));
        p.add(scrList_, BorderLayout.CENTER);
        GuiHelper.setTitledBorderBuffered(p, "Log");
        
        return p;
    }
    
    private JPanel getCreateBtnPanel() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        p.add(Box.createHorizontalGlue()); // press right
        p.add(btnCreate_);
        return p;
    }

    private void setCosmetics() {
        themeCtrl_.process(this);
    }

    private void setNames() {
        this.setName(TITLE);
        // Component names identify the controls by name, for example in GUI tests.
        btnFolder_.setName("btnFolder"); 
        btnCreate_.setName("btnCreate");
        btnClear_.setName("btnClear");
        txtFolder_.setName("txtFolder");
        lstProgress_.setName("lstProgress");
        // hot keys
        btnCreate_.setMnemonic('D');
        btnClear_.setMnemonic('L');
        
    }

    private void addListeners() {
        // Browse only updates the text field; the controller reads the folder from the field when
        // a checkbox is clicked or documentation is created.
        btnFolder_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                promptFolder();
            }
        });
        
        btnCreate_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                createDocs();
            }
        });
        
    }
    
    private void clear() {
        listModel_.clear();
    }
    
    /** Prompt user directory catalog selects **/
    private void promptFolder() {
        final String CAPTION = "Select Documentation Folder";

        JFileChooser dlgOpen = new JFileChooser();
        // The chooser opens at whatever path the text field currently holds.
        dlgOpen.setCurrentDirectory(new File(txtFolder_.getText()));
        dlgOpen.setDialogTitle(CAPTION);
        dlgOpen.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY );

        File folder = null;
        // Cancelling leaves folder null, so the text field keeps its previous path.
        if (dlgOpen.showDialog(GuiMessageHelper.getDefaultParent(), "Select Folder")
                == JFileChooser.APPROVE_OPTION) {
            folder = dlgOpen.getSelectedFile();
        }
        if (folder !=null) {
            // refresh text field on gui
            txtFolder_.setText(folder.getAbsolutePath());
        }
    }
    /** Scroll listbox to bottom most selection **/
    private void scrollDown() {
        // Setting the value to the maximum is clamped by the scroll bar to the last visible page,
        // which shows the newest line.
        JScrollBar vertBar = scrList_.getVerticalScrollBar();
        vertBar.setValue(vertBar.getMaximum());
    }
    
    /** Use fox trot thread manager to scroll to last one, so that it scrolls
     *  to AFTER all repaints are finished
     */
    private void scrollLast() {
        // Worker.post blocks the calling event thread until the job returns while still
        // dispatching queued events, so the 100 ms sleep lets pending repaints run before
        // scrollDown.
        Job jobScroll = new Job() {
            @Override
            public Object run() {
                try {
                    Thread.currentThread().sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        };
        // delegate to Foxtrot thread manager; the scroll runs once it returns, on the event thread
        Worker.post(jobScroll);
        scrollDown();
    }

    
    /**
     * Create the doc with the database controller
     * 
    */
    private void createDocs() {
        // button is disabled while thread working
        btnCreate_.setEnabled(false);
        // The previous log is cleared and the animation started before the long job, so the user
        // sees the run begin.
        clear(); //  clear any old messages
        animator_.start();
        readyStatus_.setText(StrHelper.PROCESSING_STR);

        // ensure folder set
        docCtrl_.setFolder( new File(txtFolder_.getText()));
        // long running work delegated to thread
        Job longRunningJob = new Job() {
            // Worker.post returns only after this job finishes, so the following lines that
            // re-enable the button and reset the status run after documentation is complete.
            @Override
            public Object run() {
                // This runs off the EDT; progress comes back through update notifications, which
                // refresh Swing components on the event thread.
                docCtrl_.createDocs();
                return null;
            }
        };
        // delegate doc creation to Foxtrot thread manager
        Worker.post(longRunningJob);
        
        // Reached only after createDocs on the controller has returned, because Worker.post waits
        // for the job.
        btnCreate_.setEnabled(true);
        readyStatus_.setText(StrHelper.READY_STR);
        animator_.stop();
        scrollLast();
    }
    

    // =====================================================================
    // Overrides

    /**
     * Act on notification messages  from model
     *
     * @param chain 
     */
    public void update(final UpdateChain chain) {
        // Progress of a running doc creation arrives on its worker thread. It is shown on the
        // event thread while the worker waits, since the controller replaces a milestone at once.
        if (!SwingUtilities.isEventDispatchThread()) {
            // invokeAndWait re-enters update on the event thread and blocks the worker until the
            // list and status are updated; failures are logged and the notification is dropped.
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        update(chain);
                    }
                });
            }
            catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            return;
        }
        // grid notifications
        if (chain.hasInteface(IDocCtrl.class.getName())) {
            // Controller notifications refresh the log and status text.
            refreshCtrlMsgs();
        }
        if ( (chain.hasClassName(CentralLookup.class.getName()) || 
                     chain.hasClassName(Database.class.getName()) )  
                ) {
            // A lookup or Database notification means the open database may have changed, so
            // everything derived from it is reloaded; one chain can trigger both branches.
            updateDb();
        }
    }

    private void updateDb() {
        // Order matters: the new database goes to the controller before its folder is shown, and
        // the option manager is replaced before the checkboxes are reloaded from it.
        lookupDb();
        clear();
        docCtrl_.setDatabase(db_);
        loadOptionMgr();
        refreshFolderText();
        enableBtns();
        loadChkBoxData();
    }

    private void lookupDb() {
        db_ = LookupUtil.findDb();        
    }


    // ======================================================================
    // ISized functionality

    /**
     * Initial size and position
     *
     * @return Rectangle
     */
    public Rectangle getPreferredBounds()
    {
        // Initial window placed at (50, 50) with a size of 390 by 480.
        return new Rectangle(50, 50, 390, 480);
    }

    // ======================================================================
    // ITitled functionality

    public ImageIcon getIcon() {
        return Icons.DB_DOC;
    }


    public String getTitle() {
        return TITLE;
    }

    public String getToolTip() {
        return "Create Database Documentation";
    }


    // ======================================================================
    // IChildComponent encapsulation

    private void addParentListeners() {
        // Escape closes the host only when a parent has been supplied.
        if (parentContainer_!=null) {
            // close parent dialog upon esc keypress
            GuiHelper.addContainerCancelAction( parentContainer_);
        }
    }

    /**
     * Set parent frame or dialog
     * @param parent RootPaneContainer parent
     */
    public void setParentContainer(RootPaneContainer parent) {
        parentContainer_ = parent;
        addParentListeners();
    }

    // ==================================================================
    // IStorable encapsulation

    public String getStorageName() {
      return CLAZZ;
    }
}
