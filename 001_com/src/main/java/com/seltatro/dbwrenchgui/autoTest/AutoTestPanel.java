package com.seltatro.dbwrenchgui.autoTest;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.dbwrenchgui.diagram.DiagramPropertyPanel;
import com.seltatro.dbwrenchgui.run.MdiFrame;
import com.seltatro.dbwrenchgui.treeNode.TreePanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;

import junit.extensions.jfcunit.JFCTestHelper;
import junit.extensions.jfcunit.TestHelper;
import junit.extensions.jfcunit.WindowMonitor;

/**
 * A panel that contains controls for performing smoke test.
 */
public class AutoTestPanel extends JPanel implements ITitled, ISized {

    private MdiFrame mdi_ = null;
    private JDesktopPane desktop_ = null;
    private TestHelper jfcHelper_ = null;
    private JInternalFrame dbExpFrame_ = null;
    private TreePanel treePanel_ = null;
    private DiagramPropertyPanel diagramPropPanel_ = null;
    private JButton btnStart_ = new JButton("Start");
    private JButton btnSelectAll_ = new JButton("Select All");
    /** Upper left corner of the app's main window. */
    private Point mdiOrigin_ ;
    /** Location of mnuFile in mdiOrigin_ coordinates. */
    private Point mnuFilePt_ ;
    /** Location of the db node. */
    private Point dbNodePt_ ;
    private SwingThemeCtrl themeCtrl_;
    private List optionCheckBoxes_ = new ArrayList();
    /** Delays in milliseconds. */
    public static final int RENDER_DELAY_SHORT = 700;
    public static final int RENDER_DELAY_MED = 1200;
    public static final int RENDER_DELAY_LONG = 2000;
    public static final int KEY_STROKE_DELAY = 50;
    public static final int MOUSE_DOWN_DELAY = 30;
    public static final int MOUSE_STEPS = 20;
    public static final int MOUSE_STEP_DELAY = 15;
    public static final int PANEL_REVIEW_DELAY = 500;
    // label the checkboxes
    public static final String LICENSE     = "License";
    public static final String PREFS       = "Prefs";
    public static final String CONNECTIONS = "testConnections";
    public static final String REV_ENG     = "RevEng";
    public static final String DB_DOCS     = "DbDoc";
    public static final String DATA_VIEWER = "DataViewer";
    public static final String SQL_COMM    = "SqlComm";
    public static final String FOR_ENG     = "ForEng";
    public static final String DB_OBJECTS  = "DbObjects";
    public static final String RENAME      = "Rename";
    public static final String HELP        = "Help";

    ///////////////////////////////////////////////////////////////////////////

    /**
    Constructor.
    */
    public AutoTestPanel(MdiFrame mdi) {
        super();
        // The window monitor is started before any frames or dialogs are looked up, so that later
        // searches for showing windows can find them.
        WindowMonitor.start();

        themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

        createCheckBoxes();
        setupGui();
        addListeners();

        jfcHelper_ = new JFCTestHelper();
        setMdiFrame(mdi);

        // Runs last because it needs both the test helper and the main frame to be set.
        findEditMenu();
    }

    /* ****************************************************************************** *
     *  M e t h o d s   C a l l e d   F r o m    O u t   S i d e   T h i s   C l a s s  *
     * ****************************************************************************** */

    public void setMdiFrame(MdiFrame mdi) { mdi_ = mdi; desktop_ = mdi_.getDesktopPane();}

    ///////////////////////////////////////////////////////////////////////////

    /* *********************************************** *
     *       P r i v a t e    M e t h o d s            *
     ***************************************************/

    private void createCheckBoxes() {
        createCheckBox(LICENSE, false);
        createCheckBox(PREFS, false);
        createCheckBox(CONNECTIONS, false);
        createCheckBox(REV_ENG, false);
        createCheckBox(DB_DOCS, false);
        createCheckBox(DATA_VIEWER, false);
        createCheckBox(SQL_COMM, false);
        createCheckBox(FOR_ENG, false);
        createCheckBox(DB_OBJECTS, false);
        createCheckBox(RENAME, false);
        createCheckBox(HELP, false);
    }

    private void createCheckBox(String name, boolean selected) {
        JCheckBox cb = new JCheckBox(name, selected);
        // The component name is set to the label so that the selected option names gathered later
        // match the constants above.
        cb.setName(name);
        optionCheckBoxes_.add(cb);
    }

    private void setupGui() {
        layoutComponents();
        setCosmetics();
        setNames();
    }

    private void layoutComponents() {
        setLayout(new BorderLayout(4, 4));
        add(btnSelectAll_, BorderLayout.NORTH);
        JPanel pnlOptions = getOptionPanel();
        add(pnlOptions, BorderLayout.CENTER);
        add(btnStart_, BorderLayout.SOUTH);
        
        GuiHelper.addEmptyBorder(this);
    }
    
    private JPanel getOptionPanel() {
        // One grid row per checkbox; with the eleven options created here the grid is 11 rows by 1
        // column.
        JPanel pnl = new JPanel(new GridLayout(optionCheckBoxes_.size(), 1));
        Iterator it = optionCheckBoxes_.iterator();
        while (it.hasNext()) {
            pnl.add((JCheckBox) it.next());
        }
        return pnl;
    }

    private void addListeners() {
        btnStart_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { startTest(); }
        });
        
        btnSelectAll_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { selectAll(); }
        });
    }

    private void startTest() {
        doSmokeTest();
    }

    private void selectAll() {
        Iterator it = optionCheckBoxes_.iterator();
        while (it.hasNext()) {
            ((JCheckBox) it.next()).setSelected(true);
        }
    }

    private void doSmokeTest() {
        // Names are collected in the order the checkboxes were created, so tests run in that order
        // whatever order they were ticked in; if nothing is ticked an empty list is passed on.
        List optionNames = new ArrayList();
        Iterator it = optionCheckBoxes_.iterator();
        while (it.hasNext()) {
            JCheckBox cb = (JCheckBox) it.next();
            if (cb.isSelected()) {
               optionNames.add(cb.getName());
            }
        }
        
        // A new smoke test is built on every press of Start, so no state carries over from an
        // earlier run.
        SmokeTest test = new SmokeTest(mdi_);
        test.doTests(optionNames);
    }

    /** See if we can correlate the mouse and menu coordinates and size.

    -The coordinates from mnu.getLocation reported value in that coordinate system.
    -MDI passed to test helper is the outer boundary, and includes borders & title bar.
    Must translate to the desktop with a y increment to compensate for this.
    With getScreenPoint() and a vertical tranlation, the mouse can move to bottom of the coordinates I
    get from mnu.getLocation() and it is at the base of that menu.
    */
    private void findEditMenu() {
        JMenu mnu = (JMenu) jfcHelper_.findNamedComponent("mnuFile", mdi_, 0);
        mdiOrigin_ = mdi_.getLocation();
        
        // The main window's location includes its title bar and borders, so the origin is shifted
        // 28 pixels down to line up with menu coordinates reported by the menu itself.
        mdiOrigin_.translate(0, 28);
        // this is hard coded is a kludge. This needs to be set to height of the title bar.

        mnuFilePt_ = getScreenPoint(mdiOrigin_, mnu.getLocation());
    }

    public Point getScreenPoint(Point base, Point pt) {
        // Plain vector addition of two points; neither argument is modified.
        Point ptRet = new Point((int) (base.getX() + pt.getX()), (int) (base.getY() + pt.getY()));
        return ptRet;
    }

    private void setCosmetics() {
        btnStart_.setMnemonic('S');
        btnSelectAll_.setMnemonic('A');
    }

    private void setNames() {
        // basic conventions: prefix btn, lbl, txt, chk, etc...
        // basic conventions: component name same of corresponding preference
    }

    /* ******************************************************* *
     *  A b s t r a c t    M e t h o d   I mp l e m e n t a t i o n
     * ******************************************************* */

    public ImageIcon getIcon() { return Icons.NULL_ICON; }
    public String getTitle() { return "Automated Test"; }
    public String getToolTip() { return getTitle(); }
    /**
     * Fixed default bounds of 200 by 325 pixels at (50, 50), sized to fit the option column.
     */
    public Rectangle getPreferredBounds() { return new Rectangle(50, 50, 200, 325); }
}
