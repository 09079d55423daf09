package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.IStorable;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.script.IServerScriptCtrl;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.panel.ServerScriptPanel;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.obdadex.db.JdbcHelper;
import com.seltatro.obdadex.diagram.autoLayout.DbLayoutCtrl;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.IDatabaseStore;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.diagram.DbwDiagramPanelMouseHelper;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
	Reverse Engineer Panel for accessing meta data from an existing database
**/
public class ReverseEngineerPanel extends JPanel implements IServerScriptCtrl, IObserver, ISized, IStorable, ITitled {
	private DbUser user_;								// handle to user
	private IDatabaseStore databaseStore_;				// handle to database being edited
		
	private ServerScriptPanel serverScriptPanel_;		// stackable panel of scripts to execute against the server
	private IMetaDataCtrl metaDataCtrl_;				// controller for remote data collection
	private JdbcConfigListPanel configPanel_;			// control of jdbc configs
	private DataTypeSvr dataTypeSvr_;					// handle to datatype svr
		
	private JButton btnStart_; 							// start processing
	
	private IObservable observable_;					// observable
	private Database newDb_;							// handle to remotely loaded database
	private boolean autoloadDb_ = false;				// should the loaded db be automatically set?
	private SwingThemeCtrl themeCtrl_;					// handle to theme ctrl

	public static final String CLAZZ = "ReverseEngineerPanel";
	public static final String TITLE = App.getResource("engineer.reverse.title");
	
	/**
	 * Registers this panel with the user, so the panel stays referenced by the user for as long as
	 * that user is observed.
	 */
	public ReverseEngineerPanel(DbUser user, IDatabaseStore databaseStore) {
		super();
		user_ = user;
		databaseStore_ = databaseStore;
		observable_ = new BasicObservable();
		// Must follow creation of observable_, since an update from the user may arrive and be
		// forwarded through it.
		user_.addObserver(this);
		// The script panel calls back into preProcess, start and postProcess on this object to run
		// the reverse engineering.
		serverScriptPanel_ = new ServerScriptPanel(this, true); 
		configPanel_ = new JdbcConfigListPanel(user_);
		dataTypeSvr_ = new DataTypeSvr(user_.getOptionMgr("data.type.opt.mgr"));
		themeCtrl_ = App.getThemeCtrl();
		// buildPanel must run before addListeners and setNames, because btnStart_ is only created
		// inside getMainPanel.
		buildPanel();
		addListeners();
		setNames();
	}
	/**
		Set if the reverse engineered database should auto load: default false
		@param autoloadDb - if true, auto load the db
	**/
	public void setAutoloadDb(boolean autoloadDb) {
		autoloadDb_ = autoloadDb;	
	}
	/**
		Build the panel
	**/
	private void buildPanel() {
		this.setLayout(new BorderLayout());
		this.add(getHeaderPanel(), BorderLayout.NORTH);
		this.add(getMainPanel(), BorderLayout.CENTER);
		setCosmetics();
	}
	/**
		Returns a panel that is similar to the XP panel 
	**/
	private JPanel getHeaderPanel() {
		return new XpHeaderPanel(TITLE, "Reverse Engineer the Design of an Existing Database"); 
	}		
	/**
		Returns the main panel 
	**/
	private JPanel getMainPanel() {
		JPanel panel = new JPanel(); 
		themeCtrl_.process(panel);
		btnStart_ = new JButton(TITLE, Icons.START);
		btnStart_.setMnemonic('R');
				
		// layout
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		GuiHelper.addBodyPanelBorder(panel);
		panel.add(configPanel_);
		panel.add(Box.createHorizontalStrut(25));
		panel.add(btnStart_);
		
		JPanel outer = new JPanel();
		outer.setLayout(new BorderLayout());
		themeCtrl_.process(outer);
		outer.add(panel, BorderLayout.NORTH);
		// The variable is reused: the control row sits at the top and the script panel fills the
		// remaining space.
		panel = getScriptPanel();
		outer.add(panel, BorderLayout.CENTER);
		return outer;								
	}
	/**
		Returns the script panel with border layout
	**/
	private JPanel getScriptPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(serverScriptPanel_, BorderLayout.CENTER);
		return panel;
	}
    /**
    	Add all the listeners
    **/
    private void addListeners() {  
    	btnStart_.addActionListener(new ActionListener() {   	
			public void actionPerformed(ActionEvent e) {
				// The status message is set first, because startScript drives the long run and the
				// later status text comes from getStatusDesc.
				serverScriptPanel_.setStatusMsg("Connecting to server...");
				serverScriptPanel_.startScript();
			}
		});
    }
	/**
		Adjust cosmetics
	**/
	private void setCosmetics() {	
		btnStart_.setToolTipText(App.getRes("engineer.reverse.start.tooltip"));
		themeCtrl_.process(this);	
	}
	/**
		Set names for automation
	**/
	private void setNames() {
		setName(TITLE);
		serverScriptPanel_.setName("serverScriptPanel");
		btnStart_.setName("btnStart");
	}
	/**
		Prompt to load the database
		@param db - database to load
	**/
	private void promptLoadDb(final Database db) {
		// With autoload on the user is never asked; otherwise a "no" leaves the current database
		// untouched.
		boolean result = false;
		if(autoloadDb_)
			result = true;
		else
			result = GuiMessageHelper.showYesNoMsg(null, App.getResouceStringApp("load.db.title"),
				App.getResouceStringApp("load.new.db.reverse.engineer.msg"));
		
		if(result) {
			// With no store there is nowhere to put the result, so the loaded database is dropped
			// without any message.
			if(databaseStore_ != null) {
				// checkSave comes before setDatabase so the work in the current database can be
				// offered for saving before it is replaced.
				databaseStore_.checkSave();
				databaseStore_.setDatabase(db);
				// Layout runs after setDatabase, so the glyphs are added to the diagram of the
				// database that is now current.
				autoLayoutGlyphs(db);
				dataTypeSvr_.autoEnableDbType(db);
			}
		}
	}
	/**
		Auto layout the database glyphs
	**/
	private void autoLayoutGlyphs(Database db) {
		DbLayoutCtrl dbLayoutCtrl = new DbLayoutCtrl(db);
		DbwDiagramPanelMouseHelper mouseHelper = new DbwDiagramPanelMouseHelper();
		Point initLoc = new Point(50, 50);
		// if they don't have too many tables, then try to perform layout
		if(dbLayoutCtrl.checkTooManyGlyphs(db.getAllTables().size()).getPassed()) {
			// This relies on the default diagram added in start being reachable under this name.
			Diagram diagram = (Diagram) db.getDiagram("diagramA");
			List glyphs = new ArrayList();
			for(Table table : (List<Table>) (List) db.getAllTables()) {
				Glyph glyph = mouseHelper.buildGlyph(diagram, table, initLoc);
				glyphs.add(glyph);
			}
			// Every glyph is built at the same starting point (50, 50), and only this map spreads
			// them out; its keys are glyph names.
			Map tablePositions = dbLayoutCtrl.getTablePositions(diagram, glyphs, initLoc);
			for(Iterator iter = glyphs.iterator(); iter.hasNext();) {
				Glyph glyph = (Glyph) iter.next();
				Point glyphLoc = (Point) tablePositions.get(glyph.getName());
				// Each glyph is moved before it is added to the diagram, so it enters the diagram
				// already at its computed position.
				glyph.move(glyphLoc);
				diagram.addGlyph(glyph);
			}
		}
	}
	/**
		Get the preferred bounds
		@return Rectangle
	**/
	@Override
	public Rectangle getPreferredBounds() {
		return new Rectangle(400, 50, 575, 450);
	}
	/**
		Get the title of this panel
		@return String title
	**/
	@Override
	public String getTitle() {
		return TITLE;
	}
	/**
		Get the icon
		@return ImageIcon
	**/
	@Override
	public ImageIcon getIcon() {
		return Icons.FROM_SERVER;
	}	
	/**
		Get the tooltip
		@return String
	**/	
	@Override
	public String getToolTip() {
		return getTitle();
	}
	/**
		Perform any pre processing
		@return true to launch the script, false otherwise
	**/
	public boolean preProcess() {
		// Returning false while no config is selected stops the script before start runs.
		return (configPanel_.getSelectedConfig() != null);
	}
	/**
		Perform any post processing
	**/
	public void postProcess() {
		// if we got a valid database 
		if(newDb_ != null)
			promptLoadDb(newDb_);
	}
	/**
		Start the remote connection and data collection. 
		- Called from the GUI
	**/
	public void start() {
		// begin and end are recorded, but the elapsed time is never used.
		long begin, end;
		begin = System.currentTimeMillis();
		try {
			// A null selected config, or a config of another type, ends up in the outer catch and
			// shows the error message.
			metaDataCtrl_ = ((JdbcConfig) configPanel_.getSelectedConfig()).getMetaDataCtrl();
			// Progress from the controller reaches this panel's update method, which passes it on
			// to this panel's observers.
			metaDataCtrl_.addObserver(this);
			// Worker.post runs the job off the event thread but blocks here until it returns, so
			// newDb_ is set before postProcess reads it.
			newDb_ = (Database) Worker.post(new Job() {
				public Object run() {
					Database db = null;
					try {
						// perform the collection
						db = (Database) metaDataCtrl_.reverseEngineer();
						// make a default diagram 
						db.addDefaultDiagram();																		
					} catch (Exception exc) {
						// On any failure the result is null rather than a partial database, so
						// postProcess will not offer it for loading.
						db = null;
						// The message is passed through a cleanup step meant for connection errors
						// before it is shown.
						GuiMessageHelper.showGeneralAppErrMsg(null, JdbcHelper.cleanMySqlConnErrMsg(exc.getMessage()));
					}					
					return db;
				}
			});
		} catch (Exception exc) {
			GuiMessageHelper.showGeneralAppErrMsg(null, exc.getMessage());
		}
		end = System.currentTimeMillis();	
	}
	/**
	 * Stopping is not supported
	 */
	public void stop() {
	}
	/**
		Get the Milestone Description 
		@return String
	**/
	public String getMilestoneDesc() {
		if(metaDataCtrl_ != null)
			return metaDataCtrl_.getMilestoneDesc();
		// Before the first start there is no controller, so both descriptions return placeholder
		// text.
		return "";
	}
	/**
		Get the Status Description 
		@return String
	**/
	public String getStatusDesc() {
		if(metaDataCtrl_ != null)
			return metaDataCtrl_.getStatusDesc();
		return " "; 
	}
	/**
		Is this script to the server?
		@return true if the script IS SENT to the server
	**/
	public boolean toServer() {
		return false;
	}	
	/**
		Add an observer
		@param observer - observer to add 
	**/
	public void addObserver(IObserver observer) {
		observable_.addObserver(observer);
	}
	/**
		How many observers are we notifying.
		@return current observer count
	**/
	public int getObserverCount() {
		return observable_.getObserverCount();
	}
	/**
		Remove All Observers
	**/
	public void removeAllObservers() {
		observable_.removeAllObservers();
	}
	
	/**
		Remove an observer
		@param observer - observer to remove 
	**/
	public void removeObserver(IObserver observer) {
		observable_.removeObserver(observer);
	}
	/**
		Notify observers
		@param chain - chain of updates
	**/
	public void notifyObservers(UpdateChain chain) {
		// Adding this panel to the chain before passing it on lets receivers see that the update
		// went through it.
		chain.add(this);
		observable_.notifyObservers(chain);
	}	
	/**
		Update the observers with new information.
		@param chain - update chain
	**/
	public void update(UpdateChain chain) {
		// Only updates that come from the metadata controller are relayed; all others are ignored.
		if(chain.hasInteface(IMetaDataCtrl.class.getName())) {
			notifyObservers(chain);
		}
	}	
	/**
		Get the storage name
		@return String
	**/
	public String getStorageName() {
		return CLAZZ;
	}	
}
