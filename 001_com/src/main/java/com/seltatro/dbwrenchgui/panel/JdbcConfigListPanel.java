/*
 * Offers a labelled combo box for picking one of a user's saved JdbcConfig connections and tells
 * its own observers whenever the selection changes. The list comes from the DbUser and can be
 * narrowed to a single database and topped up with generic configs, and changing either setting
 * reloads it at once. The panel observes the user, so a change chain carrying an IConnectionConfig
 * reloads the list. While reloading, the combo's action listener is detached so that refilling the
 * list does not reach observers as a selection.
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.list.IConfigList;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.script.IConnectionConfig;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.list.IconListCellRenderer;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.util.FileHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class JdbcConfigListPanel extends JPanel implements IConfigList, IObserver {
	private DbUser user_;

	private JComboBox configCombo_;
	private JLabel lblConfig_;
	private IObservable observable_;
	private SwingThemeCtrl themeCtrl_;
	private boolean includeGenericConfig_;
	/**
	 * Declared but not read in this class; the generic configs come straight from
	 * JdbcConfig.getGenericConfigs on each load.
	 */
	private List genericConfigs_;

	//Filters
	private Database filterDb_ = null;

	//Listeners
	private ActionListener lisCombo_;


	public JdbcConfigListPanel(DbUser user) {
		super();
		this.observable_ = new BasicObservable();
		this.user_ = user;
		// Registering with the user is what lets update reload the list when the user's connection
		// configs change.
		this.user_.addObserver(this);
		this.themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

		// buildControls loads the list before addListeners creates lisCombo_, so the first fill
		// notifies no one.
		this.buildControls();
		this.buildPanel();
		this.addListeners();
		this.setCosmetics();
		this.setNames();
	}

	public void setIncludeGenericConfigs(boolean includeGenericConfig) {
		this.includeGenericConfig_ = includeGenericConfig;
		this.loadConnectionConfigs();
	}

	public boolean getIncludeGenericConfigs() {
		return this.includeGenericConfig_;
	}

	public void setConfig(JdbcConfig config) {
		this.configCombo_.setSelectedItem(config);
	}

	/**
	 * Selects the first config whose DBMS id matches and whose server and database names match
	 * ignoring case. For example, "DBHOST" and "dbhost" match. If nothing matches, the current
	 * selection is kept.
	 */
	public void setConfig(int dbmsId, String server, String dbName) {
		int itemCount = this.configCombo_.getItemCount();
		JdbcConfig config;
		boolean found = false;
		int index = -1;
		for(int i = 0; i < itemCount && !found; i++) {
			config = (JdbcConfig) this.configCombo_.getItemAt(i);
			if(config.getDbmsId() == dbmsId && config.getServer().equalsIgnoreCase(server)
					&& config.getObjectInstanceName().equalsIgnoreCase(dbName) ) {
				found = true;
				index = i;
			}
		}
		if(index >= 0) {
			this.configCombo_.setSelectedIndex(index);
		}
	}

	public void setFilterDatabase(Database db) {
		this.filterDb_ = db;
		this.loadConnectionConfigs();
	}

	public Database getFilterDatabase() {
		return this.filterDb_;
	}

	@Override
	public String toString() {
		return "JdbcConfigListPanel: " + this.user_.getUserName();
	}

	public int getConfigCount() {
		return this.configCombo_.getItemCount();
	}

	private void buildControls() {
		this.configCombo_ = new JComboBox();
		this.configCombo_.setRenderer(new IconListCellRenderer());

		this.loadConnectionConfigs();

		this.lblConfig_ = new JLabel(FileHelper.getResource("connection.label") );
	}

	private void buildPanel() {
		this.setLayout(new BorderLayout(4, 0) );
		this.add(this.lblConfig_, BorderLayout.WEST);
		this.add(this.configCombo_, BorderLayout.CENTER);
	}

	private void setCosmetics() {
		this.setBorder(GuiHelper.getEmptyBorder() );
		this.themeCtrl_.process(this);
		this.themeCtrl_.process(this.configCombo_);
		this.themeCtrl_.process(this.lblConfig_);
	}

	private void setNames() {
		this.setName("JdbcConfigListPanel");
		this.configCombo_.setName("configCombo");
		this.lblConfig_.setName("lblConfig");
	}

	private void addListeners() {
		// The chain starts from this anonymous listener object, and notifyObservers then adds the
		// panel itself before passing the chain on.
		this.lisCombo_ = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				notifyObservers(new UpdateChain(this));
			}
		};

		this.configCombo_.addActionListener(this.lisCombo_);
	}



	/**
	 * With a filter database set, a config stays when its database name equals the filter's name
	 * ignoring case, or when its DBMS id is MS_ACCESS_ID. For example, with filter "Sales",
	 * configs for "sales" and any Access configs stay and one for "hr" is dropped. Generic configs
	 * are added after filtering, so the filter never removes them.
	 */
	private void loadConnectionConfigs() {
		JdbcConfig config;
		List configs = this.user_.values(JdbcConfig.clazz());

		if(this.filterDb_ != null) {
			List anonList = new ArrayList();
			Iterator iter = configs.iterator();
			while(iter.hasNext()) {
				config = (JdbcConfig) iter.next();
				if(config.getObjectInstanceName().equalsIgnoreCase(this.filterDb_.getName())) {
					anonList.add(config);
				} else {
					//Configs with dbms id MS_ACCESS_ID are not restricted to a single database and so always included
					if(config.getDbmsId() == Dbms.MS_ACCESS_ID) {
						anonList.add(config);
					}
				}
			}
			configs.retainAll(anonList);
		}

		if(this.includeGenericConfig_) {
			configs.addAll(JdbcConfig.getGenericConfigs());
		}

		//Listener detached while reloading so no selection change is reported
		this.configCombo_.removeActionListener(this.lisCombo_);
		GuiHelper.loadComboBox(this.configCombo_, configs.toArray() );
		this.configCombo_.addActionListener(this.lisCombo_);

		// An empty combo gets a fixed dash prototype so that it still takes a sensible width; a
		// filled combo clears the prototype and sizes to its items.
		if(configs.isEmpty() ) {
			this.configCombo_.setPrototypeDisplayValue("--------------");
		} else {
			this.configCombo_.setPrototypeDisplayValue(null);
		}
	}

	/**
	 * When nothing is selected, shows an input error dialog with no parent window before returning
	 * false.
	 */
	private boolean checkConfigSelected() {
		boolean isSel = false;
		if(this.configCombo_.getSelectedIndex() > -1) {
			isSel = true;
		} else {
			GuiMessageHelper.showInputErrMsg(null,
					FileHelper.getResource("err.title.invalid.selection"),
					App.getResouceStringApp("err.connection.not.selected") );
			isSel = false;
		}
		return isSel;
	}

	/**
	 * Returns null when nothing is selected, after the user has been shown the error from
	 * checkConfigSelected.
	 */
	public IConnectionConfig getSelectedConfig() {
		IConnectionConfig config = null;
		if(this.checkConfigSelected()) {
			config = (IConnectionConfig) this.configCombo_.getSelectedItem();
		}
		return config;
	}

	public void addObserver(IObserver observer) {
		this.observable_.addObserver(observer);
	}

	public int getObserverCount() {
		return this.observable_.getObserverCount();
	}

	public void removeAllObservers() {
		this.observable_.removeAllObservers();
	}

	public void removeObserver(IObserver observer) {
		this.observable_.removeObserver(observer);
	}

	/**
	 * Adds this panel to the chain before forwarding it, so observers can tell which list raised
	 * the change.
	 */
	public void notifyObservers(UpdateChain upChain) {
		upChain.add(this);
		this.observable_.notifyObservers(upChain);
	}

	public void update(UpdateChain upChain) {
		if(upChain.hasInteface(IConnectionConfig.class.getName() )) {
			this.loadConnectionConfigs();
		}
	}
}
