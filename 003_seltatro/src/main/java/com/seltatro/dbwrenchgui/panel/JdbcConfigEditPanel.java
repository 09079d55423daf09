/*
 * Lets the user build or edit a JDBC connection setting in a Swing form, then turns the form back
 * into a checked JdbcConfig. The constructor makes the widgets, lays them out, fills them from the
 * given config and shows only the fields that fit the selected DBMS. Picking another DBMS in the
 * combo re-runs that show/hide step and relabels the database-name field. validateData reads every
 * widget into a new JdbcConfig, runs JdbcConfigValidator on it and shows any failure in a red
 * warning label. getDataObject and getTestCtrl both call validateData first, so they always work
 * from fresh widget values; the preferred size is kept in a static store shared by every instance.
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestCtrl;
import com.seltatro.coreclasses.interfaces.ITestCtrlSource;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.BasicSizeStorable;
import com.seltatro.coregui.display.ISizeStorable;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.list.IconListCellRenderer;
import com.seltatro.coregui.list.MultikeyComboSelectionManager;
import com.seltatro.coregui.panel.TestPanel;
import com.seltatro.coregui.text.IntegerOnlyDoc;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.jdbc.JdbcConfigTestCtrl;
import com.seltatro.obdadex.jdbc.validators.JdbcConfigValidator;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;
import com.seltatro.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Editor panel for one JdbcConfig; it also serves as the observer that reloads the DBMS list and
 * as the source of connection tests and dialog size.
 */
public final class JdbcConfigEditPanel extends JPanel implements DataEditor, IObserver, ISizeStorable, ITestCtrlSource, ITitled {
    
    /**
     * Null when the panel opens with no config or after validateData catches an exception; each
     * successful syncData replaces it, so it then holds a new object built from the widgets, not
     * the one passed in.
     */
    private JdbcConfig config_;
    
    private JLabel lblDbms_;
        private JComboBox cboDbms_ = new JComboBox<>();	
    private JLabel lblServer_;
        private JTextField txtServer_ = new JTextField();
    private JLabel lblDatabaseName_;
        private JTextField txtDatabaseName_ = new JTextField();
    private JLabel lblUserName_;
        private JTextField txtUserName_ = new JTextField();
    private JLabel lblPassword_;
        private JPasswordField txpPassWord_ = new JPasswordField();
    private JLabel lblDriverClassName_;
        private JTextField txtDriverClassName_ = new JTextField();
    private JLabel lblPort_;
        private JTextField txtPort_ = new JTextField(6);
    private JLabel lblSsl_;
        private JCheckBox chkSsl_ = new JCheckBox();
    private JLabel lblOptional_;
        private JTextField txtOptional_ = new JTextField();
    private JLabel lblDsn_;
        private JTextField txtDsn_ = new JTextField();
    private JLabel lblWarning = new JLabel();
    
    private SwingThemeCtrl themeCtrl_;

    /**
     * Static, so a size stored through setSize on any panel becomes the size and preferred bounds
     * of every other panel of this type.
     */
    private static ISizeStorable basicSizeStorable__ = new BasicSizeStorable(new Dimension(475, 545));
    
    private static final String DIV = "";
	
    /**
     * Order matters: labels must exist before layout, the item listener is added before loadValues
     * selects the config's DBMS so that selection relabels and toggles fields, and enableWidgets
     * runs last once the combo has a model.
     */
    public JdbcConfigEditPanel(JdbcConfig config) {
        super();
        
        config_ = config;
        themeCtrl_ = App.getThemeCtrl();

        buildControls();
        addListeners();
        buildPanel();
        setCosmetics();
        setNames();
        enableWidgets();
    }
    
    private void buildPanel() {
        layoutMainPanel();
    }
    
    /**
     * Builds the bordered parameter panel with the warning row under it, places it at the top and
     * a TestPanel given this panel at the bottom.
     */
    public void layoutMainPanel() {
        JPanel panMain = getMainPanel();
                
        // Runs after getMainPanel, so values go into widgets that are already placed in the grid.
        loadValues();
                
        themeCtrl_.process(panMain);
        setLayout(new BorderLayout());

        GuiHelper.setTitledBorderBuffered(panMain, "Parameters");

        add(panMain, BorderLayout.NORTH);
        add(new TestPanel(this), BorderLayout.SOUTH);
    }

    private void buildControls() {
        lblDbms_ = new JLabel(App.getResource("dbms.label") + DIV);
        lblServer_ = new JLabel(FileHelper.getResource("server.label") + DIV);
        // No DBMS is selected yet at this point, so getDbNameText falls back to the generic
        // database-name label.
        lblDatabaseName_ = new JLabel(getDbNameText());
        lblUserName_ = new JLabel(FileHelper.getResource("user.name.label") + DIV);
        lblPassword_ = new JLabel(FileHelper.getResource("password.label") + DIV);
        lblDriverClassName_ = new JLabel(App.getResource("jdbc.driver.label") + DIV);
        lblPort_ = new JLabel(FileHelper.getResource("server.port.label") + DIV);
        lblSsl_ = new JLabel("SSL" + DIV);
        lblOptional_ = new JLabel("Optional Parameters" + DIV);
        lblDsn_ = new JLabel(App.getResource("odbc.dsn.label") + DIV);
        txtPort_.setDocument(new IntegerOnlyDoc());
    }

    private String getDbNameText() {
        Dbms selectedDbms = getSelectedDbms();
        // Oracle connections are named by SID or service rather than a database, so the label text
        // switches for an Oracle selection and for nothing else.
        String baseText = selectedDbms != null && selectedDbms.isOracle() ? "SID or Service" : App.getResource("database.name.label");
        return baseText + DIV;
    }
    
    private JPanel getMainPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getFieldsPanel(), BorderLayout.CENTER);
        panel.add(getWarningPanel(), BorderLayout.SOUTH);
        return panel;
    }
    
    private JPanel getFieldsPanel() {
        JPanel panel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        panel.setLayout(gbl);

        GridBagConstraints gbc = new GridBagConstraints();

            int row = 0;
        // Each pair takes the next grid row; the driver-class field is built and named but given
        // no row here.
        addGridbagPair(lblDbms_, cboDbms_, gbc, panel, row++);
        addGridbagPair(lblServer_, txtServer_, gbc, panel, row++);
        addGridbagPair(lblDatabaseName_, txtDatabaseName_, gbc, panel, row++);
        addGridbagPair(lblUserName_, txtUserName_, gbc, panel, row++);
        addGridbagPair(lblPassword_, txpPassWord_, gbc, panel, row++);
        addGridbagPair(lblPort_, txtPort_, gbc, panel, row++);
        addGridbagPair(lblSsl_, chkSsl_, gbc, panel, row++);
        addGridbagPair(lblOptional_, txtOptional_, gbc, panel, row++);
        addGridbagPair(lblDsn_, txtDsn_, gbc, panel, row++);
        return panel;
    }
    
    private JPanel getWarningPanel() {
        JPanel panel = new JPanel();
        panel.add(lblWarning);
        return panel;
    }

    private void addGridbagPair(JComponent firstItem, JComponent secondItem, GridBagConstraints gbc,
                                JPanel panel, int row) {

            // The 10.0 and 90.0 weights passed here split spare width about one to nine between
            // the right-aligned label column and the field column, which stretches to fill its
            // cell.
            GuiHelper.buildGridBagConstraints(gbc, 0, row, 1, 1, 10.0, 0.0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        panel.add(firstItem, gbc);

            GuiHelper.buildGridBagConstraints(gbc, 1, row, 1, 1, 90.0, 0.0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(secondItem, gbc);
    }
    
    private void setCosmetics() {
        cboDbms_.setRenderer(new IconListCellRenderer());
        cboDbms_.setKeySelectionManager(new MultikeyComboSelectionManager());
        txpPassWord_.setEchoChar('\u25CF');
        lblWarning.setForeground(Color.RED);

        themeCtrl_.process(this);

        themeCtrl_.process(cboDbms_);
        themeCtrl_.process(txtServer_);
        themeCtrl_.process(txtDatabaseName_);
        themeCtrl_.process(txtUserName_);
        themeCtrl_.process(txpPassWord_);
        themeCtrl_.process(txtPort_);
        themeCtrl_.process(txtDriverClassName_);
        themeCtrl_.process(txtDsn_);

        themeCtrl_.process(lblDbms_);
        themeCtrl_.process(lblServer_);
        themeCtrl_.process(lblDatabaseName_);
        themeCtrl_.process(lblUserName_);
        themeCtrl_.process(lblPassword_);
        themeCtrl_.process(lblPort_);
        themeCtrl_.process(lblDriverClassName_);
        themeCtrl_.process(lblDsn_);
        themeCtrl_.process(lblOptional_);

    }
    
    private void loadValues() {
        loadDbmsCombo();

        // With no config the widgets keep their blank defaults and the combo keeps its model's
        // default selection.
        if (config_ != null) {
            cboDbms_.setSelectedItem(config_.getDbms());
            txtServer_.setText(config_.getServer());
            txtDatabaseName_.setText(config_.getObjectInstanceName());
            txtUserName_.setText(config_.getUserName());
            txpPassWord_.setText(config_.getPassword());
                // The port is stored as an int, so a config with no port shows "0" in the field.
                String portStr = Integer.toString(config_.getPort());
            txtPort_.setText(portStr);
            txtPort_.getText();
            chkSsl_.setSelected(config_.getSSL());
            txtDsn_.setText(config_.getDsn());
            txtOptional_.setText(config_.getOptionalParams());
        }
    }
    
    private void loadDbmsCombo() {
        // Keeps the current choice across a reload; JComboBox matches the old item against the new
        // list with equals, and an uneditable combo ignores an item not found, leaving the new
        // model's default selection.
        Object oldSelection = cboDbms_.getSelectedItem();
        // A DefaultComboBoxModel built from a non-empty array starts with its first item selected,
        // which is what enableWidgets relies on during construction.
        cboDbms_.setModel(new DefaultComboBoxModel<>(Dbms.getDbmsList().toArray()));
        if (oldSelection != null) {
            cboDbms_.setSelectedItem(oldSelection);
        }
    }
    
    private void addListeners() {
        addComboListeners();
    }
    
    private void addComboListeners() {
        cboDbms_.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                // Index -1 means nothing is selected, as can happen while the model is being
                // swapped, so the update is skipped then.
                if (cboDbms_.getSelectedIndex() > -1) {
                    getSelectedDbms();
                    enableWidgets();
                    refreshLabelTexts();
                }
            }
        });
    }

    private Dbms getSelectedDbms() {
        return (Dbms) cboDbms_.getSelectedItem();
    }

    private void refreshLabelTexts() {
        lblDatabaseName_.setText(getDbNameText());
    }
    
    private void enableWidgets() {
        Dbms selectedDbms = getSelectedDbms();
        // MS Access is reached through an ODBC DSN; every other DBMS uses the server, database,
        // user, password, port, SSL and optional-parameter fields.
        boolean isJdbc = !selectedDbms.isMsAccess();
        toggelWidgetDisplay(isJdbc);
    }
        
    private void toggelWidgetDisplay(boolean isJdbcConn) {
        displayWidgetPair(txtServer_, lblServer_, isJdbcConn);
        displayWidgetPair(txtDatabaseName_, lblDatabaseName_, isJdbcConn);
        displayWidgetPair(txtUserName_, lblUserName_, isJdbcConn);
        displayWidgetPair(txpPassWord_, lblPassword_, isJdbcConn);
        displayWidgetPair(txtPort_, lblPort_, isJdbcConn);
        displayWidgetPair(chkSsl_, lblSsl_, isJdbcConn);
        displayWidgetPair(txtOptional_, lblOptional_, isJdbcConn);
        // The DSN pair is the inverse of all the rest: for MS Access only the DSN shows, otherwise
        // it is hidden. Hidden components take no space in the grid, so the form closes up.
        displayWidgetPair(txtDsn_, lblDsn_, !isJdbcConn);
    }
    
    private void displayWidgetPair(JComponent labelComp, JComponent inputComp, boolean display) {
        labelComp.setEnabled(display);
        labelComp.setVisible(display);
        inputComp.setEnabled(display);
        inputComp.setVisible(display);
    }

    private void setNames() {
        setName("JdbcConfigEditPanel");
        cboDbms_.setName("cboDbms");
        txtServer_.setName("txtServer");
        txtDatabaseName_.setName("txtDatabaseName");
        txtUserName_.setName("txtUserName");
        txpPassWord_.setName("txpPassWord");
        txtDriverClassName_.setName("txtDriverClassName");
        txtPort_.setName("txtPort");
        chkSsl_.setName("chkSsl");
        txtOptional_.setName("txtOptional");
        txtDsn_.setName("txtDsn");
    }
            
    /**
     * Syncs widgets into config_, then validates it. Any exception, such as no DBMS selected or an
     * out-of-range port, becomes a failed result with the exception message and clears config_; a
     * validator failure leaves config_ set and is only reported.
     */
    public ITestResult validateData() {
        ITestResult result;
        
        try {
            syncData();
            result = checkInputs();
        } catch (Exception e) {
            result = new DataEntryResult(false, e.getMessage());
            config_ = null;
        }
        
        return result;
    }

    private void syncData() throws Exception {
        Dbms dbms = getDbms();
        String dbmsName = dbms.getName();
        String server = txtServer_.getText();
        String dbName = txtDatabaseName_.getText();
        String userName = txtUserName_.getText();
        String pwd = new String(txpPassWord_.getPassword());
        // The driver is always the selected DBMS's default driver; the driver-class text field is
        // not read.
        String driver = dbms.getDefaultDriverName();
        String dsn = txtDsn_.getText();
        String optional = txtOptional_.getText();
        int port = syncPort();
        boolean ssl = chkSsl_.isSelected();

        // A new object on each call, so identity with the config passed to the constructor is lost
        // after the first sync.
        config_ = new JdbcConfig(dbmsName, server, dbName, dsn, userName, pwd, port, driver);
        config_.setSSL(ssl);
        config_.setOptionalParams(optional);
    }
    
    private ITestResult checkInputs() {
        JdbcConfigValidator validator = new JdbcConfigValidator();
        ITestResult result = validator.validate(config_);
        
        String warnText = DIV;
        ImageIcon icon = null;
        
        // On success the icon is cleared and the text reset, so a warning from an earlier failed
        // check disappears.
        if (!result.getPassed()) {
            warnText = result.getDetail();
            icon = Icons.WARNING;
        }

        lblWarning.setIcon(icon);
        lblWarning.setText(warnText);
        return result;
    }
    
    private Dbms getDbms() throws Exception {
        // Throws with a localized message rather than returning null, so syncData never calls
        // getName on a missing DBMS.
        if (cboDbms_.getSelectedIndex() > -1) {
            return getSelectedDbms();
        }
        
        throw new IllegalArgumentException(App.getResource("err.dbms.not.specified"));
    }
    
    private int syncPort() {
        String portTextA = txtPort_.getText();
        // When Validator.isStringValid rejects the text, the field itself is rewritten to "0", so
        // the user sees the port that will be saved and parsing yields 0.
        if (!Validator.isStringValid(portTextA)) {
            txtPort_.setText("0");
        }
        String portTextB = txtPort_.getText();
        // parseInt still throws for digits beyond int range, for example 99999999999, and
        // validateData turns that into a failed result.
        int intValue = Integer.parseInt(portTextB);
        return intValue;
    }
            
    public ITestCtrl getTestCtrl() {
        // Validates first so the test uses the current widget values; after a caught exception
        // config_ is null and that null is what the test control receives.
        validateData();
        return new JdbcConfigTestCtrl(config_);
    }

    public String getTestTitle() {
        // Does not sync, so the title reflects config_ as of the last validateData or the
        // constructor.
        return new JdbcConfigTestCtrl(config_).getTitle();
    }
	
    public Rectangle getPreferredBounds() {
        return new Rectangle(basicSizeStorable__.getSize());
    }

    /**
     * @return the data object being constructed/edited.
     */
    public Identifiable getDataObject() {
        // Returns the object even when the validator fails; only an exception during syncing makes
        // this null.
        validateData();
        return config_;
    }
   
    public void setSyncOnEdit(boolean sync) {
    }
    
    public Collector getCollector() {
        return null;
    }

    public void update(UpdateChain chain) {
        // Reacts only to changes that name the Dbms class, refreshing the list of DBMS choices
        // while keeping the current selection.
        if (chain.hasClassName(Dbms.clazz())) {
            loadDbmsCombo();
        }
    }

    /**
     * @return the dialog title.
     */
    public String getTitle() {
        // Uses the add label while config_ is null and the edit label otherwise, so after a failed
        // sync the title switches to add.
        StringBuffer sb = config_ == null ? new StringBuffer(ResMgr.getRes("add.label")) : new StringBuffer(ResMgr.getRes("edit.label"));
        sb.append(" " + App.getRes("display.name.JdbcConfig"));
        return sb.toString();
    }

    public String getToolTip() {
        return getTitle();
    }

    /**
     * @return the dialog icon.
     */
    public ImageIcon getIcon() {
        return Icons.CONNECT;
    }

    @Override
    public Dimension getSize() {
        // Returns the shared stored size rather than the panel's current on-screen size.
        return basicSizeStorable__.getSize();
    }
    
    @Override
    public void setSize(Dimension size) {
        basicSizeStorable__.setSize(size);
    }
    
}
