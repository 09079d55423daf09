/*
 * Shows a form for entering or editing one JDBC connection setting and turns the form into a new
 * JdbcConfig when asked for its data. The constructor builds the labels and fields, lays them out
 * in a grid above a TestPanel, loads the DBMS list and any existing config, and then enables
 * either the network fields or the DSN field to match the chosen DBMS. validateData, getDataObject
 * and getTestCtrl all rebuild config_ from the fields through syncData, and a failed rebuild
 * leaves config_ null. The stored window size is static, so every instance reads and writes the
 * same BasicSizeStorable.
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
import com.seltatro.obdadex.security.App;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;
import com.seltatro.util.Validator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Edits one JdbcConfig by replacing config_ with a new object built from the fields, rather than
 * changing the object passed in.
 */
public final class JdbcConfigEditPanel extends JPanel implements DataEditor, IObserver, ISizeStorable, ITestCtrlSource, ITitled {
	/**
	 * Holds the config being edited. It is null for a new entry or after a failed validateData,
	 * and getTitle reads that null as "add".
	 */
	private JdbcConfig config_;

	private JLabel lblDbms_;
	private JComboBox cboDbms_ = new JComboBox();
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
	private JLabel lblDsn_;
	private JTextField txtDsn_ = new JTextField();

	private SwingThemeCtrl themeCtrl_;
	/**
	 * Static, so a size set through setSize on one panel is the size every later panel reports;
	 * the default is 420 by 472.
	 */
	private static ISizeStorable basicSizeStorable__ = new BasicSizeStorable(new Dimension(420, 472));
	

	/**
	 * The call order matters: loadValues runs before addListeners, so selecting the loaded DBMS
	 * fires no listener, and enableWidgets is then called directly at the end.
	 */
	public JdbcConfigEditPanel(JdbcConfig config) {
		super();
		this.config_ = config;
		this.themeCtrl_ = App.getThemeCtrl();

		this.buildControls();
		this.buildPanel();
		this.setCosmetics();
		this.loadValues();
		this.addListeners();
		this.setNames();
		this.enableWidgets();
	}

	private void buildPanel() {
		this.layoutMainPanel();
	}
	public void layoutMainPanel() {
		JPanel mainPanel = this.getMainPanel();
		this.themeCtrl_.process(mainPanel);

		this.setLayout(new BorderLayout());
		this.setBorder(GuiHelper.getEmptyBorder());
		// The titled border goes on the inner grid panel; the outer panel keeps only an empty
		// border.
		GuiHelper.setTitledBorderBuffered(mainPanel, "Parameters");

		this.add(mainPanel, BorderLayout.NORTH);
		this.add(new TestPanel(this), BorderLayout.SOUTH);
	}

	/**
	 * labelSuffix is appended to every label text, so changing it in one place changes all eight
	 * labels.
	 */
	private void buildControls() {
		String labelSuffix = "";
		this.lblDbms_ = new JLabel(App.getResource("dbms.label") + labelSuffix);
		this.lblServer_ = new JLabel(FileHelper.getResource("server.label") + labelSuffix);
		this.lblDatabaseName_ = new JLabel(App.getResource("database.name.label") + labelSuffix);
		this.lblUserName_ = new JLabel(FileHelper.getResource("user.name.label") + labelSuffix);
		this.lblPassword_ = new JLabel(FileHelper.getResource("password.label") + labelSuffix);
		this.lblDriverClassName_ = new JLabel(App.getResource("jdbc.driver.label") + labelSuffix);
		this.lblPort_ = new JLabel(FileHelper.getResource("server.port.label") + labelSuffix);
		this.lblDsn_ = new JLabel(App.getResource("odbc.dsn.label") + labelSuffix);
	}

	/**
	 * Each pair gets the next grid row, from 0 for the DBMS combo down to 6 for the DSN field. The
	 * driver-class field and its label are not placed in this grid.
	 */
	private JPanel getMainPanel() {
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		GridBagConstraints con = new GridBagConstraints();

		int cnt = 0;
		this.addGridbagPair(this.lblDbms_,       this.cboDbms_,         con, pnl, cnt++);
		this.addGridbagPair(this.lblServer_,     this.txtServer_,       con, pnl, cnt++);
		this.addGridbagPair(this.lblDatabaseName_, this.txtDatabaseName_, con, pnl, cnt++);
		this.addGridbagPair(this.lblUserName_,   this.txtUserName_,     con, pnl, cnt++);
		this.addGridbagPair(this.lblPassword_,   this.txpPassWord_,     con, pnl, cnt++);
		this.addGridbagPair(this.lblPort_,       this.txtPort_,         con, pnl, cnt++);
		this.addGridbagPair(this.lblDsn_,        this.txtDsn_,          con, pnl, cnt++);
		return pnl;
	}

	/**
	 * The label takes column 0 with weight 10 and sits right-aligned at its natural size; the
	 * control takes column 1 with weight 90 and stretches across. Most extra width therefore goes
	 * to the controls.
	 */
	private void addGridbagPair(JComponent lbl, JComponent ctrl, GridBagConstraints con,
			JPanel pnl, int cnt) {
		GuiHelper.buildGridBagConstraints(con, 0, cnt, 1, 1, 10.0d, 0.0d);
		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.EAST;
		pnl.add(lbl, con);

		GuiHelper.buildGridBagConstraints(con, 1, cnt, 1, 1, 90.0d, 0.0d);
		con.fill = GridBagConstraints.HORIZONTAL;
		pnl.add(ctrl, con);
	}

	private void setCosmetics() {
		this.cboDbms_.setRenderer(new IconListCellRenderer());
		this.cboDbms_.setKeySelectionManager(new MultikeyComboSelectionManager());

		this.txtPort_.setDocument(new IntegerOnlyDoc() );

		// Masks each typed password character with a filled circle.
		this.txpPassWord_.setEchoChar('\u25CF');

		this.themeCtrl_.process(this);
		this.themeCtrl_.process(this.cboDbms_);
		this.themeCtrl_.process(this.txtServer_);
		this.themeCtrl_.process(this.txtDatabaseName_);
		this.themeCtrl_.process(this.txtUserName_);
		this.themeCtrl_.process(this.txpPassWord_);
		this.themeCtrl_.process(this.txtPort_);
		this.themeCtrl_.process(this.txtDriverClassName_);
		this.themeCtrl_.process(this.txtDsn_);

		this.themeCtrl_.process(this.lblDbms_);
		this.themeCtrl_.process(this.lblServer_);
		this.themeCtrl_.process(this.lblDatabaseName_);
		this.themeCtrl_.process(this.lblUserName_);
		this.themeCtrl_.process(this.lblPassword_);
		this.themeCtrl_.process(this.lblPort_);
		this.themeCtrl_.process(this.lblDriverClassName_);
		this.themeCtrl_.process(this.lblDsn_);
	}

	/**
	 * The DBMS list is loaded first so that setSelectedItem can find the config's DBMS in the
	 * model. Without a config every field stays empty and the combo keeps its default selection.
	 */
	private void loadValues() {
		this.loadDbmsCombo();

		if(this.config_ != null) {
			this.cboDbms_.setSelectedItem(this.config_.getDbms());
			this.txtServer_.setText(this.config_.getServer());
			this.txtDatabaseName_.setText(this.config_.getObjectInstanceName());
			this.txtUserName_.setText(this.config_.getUserName());
			this.txpPassWord_.setText(this.config_.getPassword());
			// The port is written back as plain decimal text, for example 5432 becomes "5432".
			this.txtPort_.setText(Integer.toString(this.config_.getPort()));
			this.txtDsn_.setText(this.config_.getDsn());
		}
	}

	/**
	 * Replacing the model drops the current selection, so the old item is read first and offered
	 * again to the new model. This lets update refresh the list without losing the user's choice.
	 * A DefaultComboBoxModel built from a non-empty array selects its first item, so a new panel
	 * starts on the first DBMS.
	 */
	private void loadDbmsCombo() {
		Object obj = this.cboDbms_.getSelectedItem();

		this.cboDbms_.setModel(new DefaultComboBoxModel(Dbms.getDbmsList().toArray()));
		if(obj != null) {
			this.cboDbms_.setSelectedItem(obj);
		}
	}

	private void addListeners() {
		this.addComboListeners();
	}

	private void addComboListeners() {
		// Item events arrive for both deselection and selection, and the index check skips the
		// moment when nothing is selected.
		this.cboDbms_.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent ae) {
				Dbms dbms;

				if(cboDbms_.getSelectedIndex() > -1) {
					dbms = (Dbms) cboDbms_.getSelectedItem();
					enableWidgets();
				}
			}
		} );
	}

	/**
	 * Switches the form between two modes by DBMS id: id 2 enables only the DSN field and label,
	 * and every other id enables the server, database, user, password, driver and port fields and
	 * disables the DSN. It reads the current selection, so the combo must hold an item before this
	 * runs.
	 */
	private void enableWidgets() {
		Dbms dbms = (Dbms) this.cboDbms_.getSelectedItem();

		if(dbms.getId() == 2) {
			//Typical TCP/IP connection required is NOT needed
			this.txtServer_.setEnabled(false);
			this.lblServer_.setEnabled(false);
			this.txtDatabaseName_.setEnabled(false);
			this.lblDatabaseName_.setEnabled(false);
			this.txtUserName_.setEnabled(false);
			this.lblUserName_.setEnabled(false);
			this.txpPassWord_.setEnabled(false);
			this.lblPassword_.setEnabled(false);
			this.txtDriverClassName_.setEnabled(false);
			this.txtPort_.setEnabled(false);
			this.lblPort_.setEnabled(false);
			this.txtDsn_.setEnabled(true);
			this.lblDsn_.setEnabled(true);
		} else {
			this.txtServer_.setEnabled(true);
			this.lblServer_.setEnabled(true);
			this.txtDatabaseName_.setEnabled(true);
			this.lblDatabaseName_.setEnabled(true);
			this.txtUserName_.setEnabled(true);
			this.lblUserName_.setEnabled(true);
			this.txpPassWord_.setEnabled(true);
			this.lblPassword_.setEnabled(true);
			this.txtDriverClassName_.setEnabled(true);
			this.txtPort_.setEnabled(true);
			this.lblPort_.setEnabled(true);
			this.txtDsn_.setEnabled(false);
			this.lblDsn_.setEnabled(false);
		}
	}

	private void setNames() {
		this.setName        ("JdbcConfigEditPanel");
		this.cboDbms_.setName         ("cboDbms");
		this.txtServer_.setName       ("txtServer");
		this.txtDatabaseName_.setName ("txtDatabaseName");
		this.txtUserName_.setName     ("txtUserName");
		this.txpPassWord_.setName     ("txpPassWord");
		this.txtDriverClassName_.setName("txtDriverClassName");
		this.txtPort_.setName         ("txtPort");
		this.txtDsn_.setName          ("txtDsn");
	}

	/**
	 * Any exception from syncData, such as no DBMS selected or a port that does not fit in an int,
	 * becomes a failed result carrying the exception's message, and config_ is set to null.
	 */
	@Override
	public ITestResult validateData() {
		DataEntryResult res = null;

		try {
			this.syncData();
			res = new DataEntryResult(true);
		} catch (Exception e) {
			res = new DataEntryResult(false, e.getMessage());
			this.config_ = null;
		}
		return res;
	}

	/**
	 * Builds a new config from the current field text. The driver class comes from the DBMS
	 * default and not from txtDriverClassName_, and all fields are read whether they are enabled
	 * or not.
	 */
	private void syncData() throws Exception {
		Dbms dbms = this.getDbms();
		String dbmsId = dbms.getName();
		String server = this.txtServer_.getText();
		String dbName = this.txtDatabaseName_.getText();
		String userName = this.txtUserName_.getText();
		// JPasswordField returns a char array, which is copied into a String here for the
		// constructor.
		String password = new String(this.txpPassWord_.getPassword());
		String driverClassName = dbms.getDefaultDriverName();
		String dsn = this.txtDsn_.getText();
		//Synchronise contents of GUI with JdbcConfig class
		int port = this.syncPort();

		this.config_ = new JdbcConfig(dbmsId, server, dbName, dsn, userName,
				password, port, driverClassName);
	}

	private Dbms getDbms() throws Exception{
		if(this.cboDbms_.getSelectedIndex() > -1) {
			return (Dbms) this.cboDbms_.getSelectedItem();
		} else {
			throw new IllegalArgumentException(App.getResource("err.dbms.not.specified"));
		}
	}

	/**
	 * A port field judged invalid by Validator is rewritten to "0" in the form itself, so a blank
	 * port is saved as 0. Text beyond int range makes parseInt throw, and validateData reports
	 * that as a failure.
	 */
	private int syncPort() {
		if(!Validator.isStringValid(this.txtPort_.getText())) {
			this.txtPort_.setText("0");
		}
		return Integer.parseInt(this.txtPort_.getText());
	}

	/**
	 * Validates first so the test runs against what is on screen. If validation fails, the
	 * controller is built with a null config.
	 */
	@Override
	public ITestCtrl getTestCtrl() {
		this.validateData();
		return new JdbcConfigTestCtrl(this.config_);
	}

	@Override
	public String getTestTitle() {
		// Uses config_ as it stands, without validating, so the title matches the last synced or
		// loaded config.
		return new JdbcConfigTestCtrl(this.config_).getTitle();
	}

	@Override
	public Rectangle getPreferredBounds() {
		return new Rectangle(this.basicSizeStorable__.getSize());
	}

	/**
	 * Returns the freshly built config, or null when the fields fail validation.
	 */
	@Override
	public Identifiable getDataObject() {
		this.validateData();
		return this.config_;
	}

	/**
	 * Reloads the DBMS list only when the change chain includes a Dbms, keeping the current
	 * selection through loadDbmsCombo.
	 */
	public void update(UpdateChain upChain) {
		if(upChain.hasClassName(Dbms.clazz())) {
			this.loadDbmsCombo();
		}
	}

	@Override
	public String getTitle() {
		StringBuffer sbufTitle;
		if(this.config_ == null) {
			sbufTitle = new StringBuffer(ResMgr.getRes("add.label") );
		} else {
			sbufTitle = new StringBuffer(ResMgr.getRes("edit.label") );
		}

		sbufTitle.append(" " + App.getRes("display.name.JdbcConfig") );
		return sbufTitle.toString();
	}

	@Override
	public String getToolTip() {
		return this.getTitle();
	}

	@Override
	public ImageIcon getIcon() {
		return Icons.CONNECT;
	}

	@Override
	public void setSyncOnEdit(boolean bln) {
		//Never need to sync data outside of validateData for this panel
	}

	@Override
	public Collector getCollector() {
		return null;
	}


	/**
	 * Overrides the component's own getSize to return the shared stored size, not the panel's live
	 * size.
	 */
	@Override
	public Dimension getSize() {
		return this.basicSizeStorable__.getSize();
	}

	@Override
	public void setSize(Dimension size) {
		this.basicSizeStorable__.setSize(size);
	}
}
