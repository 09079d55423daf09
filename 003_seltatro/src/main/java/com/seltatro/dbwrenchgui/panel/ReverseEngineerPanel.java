/*
 * Provides a Swing panel that reverse engineers an existing database through a selected JDBC
 * configuration and can load the result into a database store. The start button hands control to a
 * ServerScriptPanel that was given this panel as its IServerScriptCtrl. preProcess requires a
 * selected configuration, start runs the metadata read through Foxtrot's Worker and keeps the
 * result in newDb_, and postProcess offers that result for loading. Loading replaces the store's
 * database, lays out one glyph per table and enables the database's data types. Metadata progress
 * notifications are relayed to this panel's own observers.
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.IStorable;
import com.seltatro.coreclasses.interfaces.ITestResult;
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
import com.seltatro.obdadex.diagram.DbTableGlyph;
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
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ReverseEngineerPanel extends JPanel
   implements IServerScriptCtrl, IObserver, ISized, IStorable, ITitled {
   private DbUser user_;
   private IDatabaseStore databaseStore_;
   private ServerScriptPanel serverScriptPanel_;
   /**
    * Replaced on each start from the selected configuration; getMilestoneDesc and getStatusDesc
    * read their progress text from it.
    */
   private IMetaDataCtrl metaDataCtrl_;

   private JdbcConfigListPanel configPanel_;
   private DataTypeSvr dataTypeSvr_;

   private JButton btnStart_;

   private IObservable observable_;
   /**
    * Result of the last start; null when the reverse-engineering job failed, in which case
    * postProcess loads nothing.
    */
   private Database newDb_;
   /**
    * When true, promptLoadDb loads without asking; it stays false unless setAutoloadDb is called.
    */
   private boolean autoloadDb_ = false;

   private SwingThemeCtrl themeCtrl_;

   public static final String CLAZZ = "ReverseEngineerPanel";
   public static final String TITLE = App.getResource("engineer.reverse.title");

   public ReverseEngineerPanel(DbUser user, IDatabaseStore databaseStore) {
      user_ = user;
      databaseStore_ = databaseStore;
      observable_ = new BasicObservable();
      user_.addObserver(this);
      serverScriptPanel_ = new ServerScriptPanel(this, true);
      configPanel_ = new JdbcConfigListPanel(user_);
      dataTypeSvr_ = new DataTypeSvr(user_.getOptionMgr("data.type.opt.mgr"));
      themeCtrl_ = App.getThemeCtrl();

      // serverScriptPanel_, configPanel_ and themeCtrl_ must already exist here, because
      // buildPanel adds the first two and themes the sub-panels with the third.
      buildPanel();
      // addListeners and setNames both need btnStart_, which is only created inside buildPanel
      // through getMainPanel, so they must run after it.
      addListeners();
      setNames();
   }

   public void setAutoloadDb(boolean autoloadDb) {
      autoloadDb_ = autoloadDb;
   }

   private void buildPanel() {
      setLayout(new BorderLayout());
      add(getHeaderPanel(), BorderLayout.NORTH);
      add(getMainPanel(), BorderLayout.CENTER);

      setCosmetics();
   }

   private JPanel getHeaderPanel() {
      return new XpHeaderPanel(TITLE, "Reverse Engineer the Design of an Existing Database");
   }

   private JPanel getMainPanel() {
      JPanel buttonPanel = new JPanel();
      themeCtrl_.process(buttonPanel);
      btnStart_ = new JButton(TITLE, Icons.START);
      btnStart_.setMnemonic('R');

      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      GuiHelper.addBodyPanelBorder(buttonPanel);
      buttonPanel.add(configPanel_);
      // Fixed 25-pixel gap between the configuration list and the start button.
      buttonPanel.add(Box.createHorizontalStrut(25));
      buttonPanel.add(btnStart_);

      JPanel mainPanel = new JPanel();
      mainPanel.setLayout(new BorderLayout());
      themeCtrl_.process(mainPanel);
      mainPanel.add(buttonPanel, BorderLayout.NORTH);
      mainPanel.add(getScriptPanel(), BorderLayout.CENTER);

      return mainPanel;
   }

   private JPanel getScriptPanel() {
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(serverScriptPanel_, BorderLayout.CENTER);

      return panel;
   }

   private void addListeners() {
      btnStart_.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            // Only sets the status text and starts the script run; the reverse engineering itself
            // happens in start.
            serverScriptPanel_.setStatusMsg("Connecting to server...");
            serverScriptPanel_.startScript();
         }
      });
   }

   private void setCosmetics() {
      btnStart_.setToolTipText(App.getRes("engineer.reverse.start.tooltip"));

      themeCtrl_.process(this);
   }

   private void setNames() {
      this.setName(TITLE);
      serverScriptPanel_.setName("serverScriptPanel");
      btnStart_.setName("btnStart");
   }

   private void promptLoadDb(final Database db) {
      boolean loadDb = false;

      // With autoload on, the yes/no dialog is skipped entirely; otherwise the user's answer
      // decides.
      if(autoloadDb_) {
         loadDb = true;
      } else {
         loadDb = GuiMessageHelper.showYesNoMsg(null, App.getResouceStringApp("load.db.title"),
                                                App.getResouceStringApp("load.new.db.reverse.engineer.msg"));
      }
      // Nothing is loaded without a store, even if the user agreed. checkSave runs before
      // setDatabase replaces the current database, and the glyph layout runs on the new database
      // before its data types are enabled.
      if(loadDb && databaseStore_ != null) {
         databaseStore_.checkSave();
         databaseStore_.setDatabase(db);
         autoLayoutGlyphs(db);
         dataTypeSvr_.autoEnableDbType(db);
      }
   }

   private void autoLayoutGlyphs(final Database db) {
      DbLayoutCtrl layoutCtrl = new DbLayoutCtrl(db);
      DbwDiagramPanelMouseHelper mouseHelper = new DbwDiagramPanelMouseHelper();

      // Every glyph is first built at (50, 50) and later moved to the position the layout
      // controller computes.
      Point origin = new Point(50, 50);
      int tblCount = db.getAllTables().size();
      ITestResult result = layoutCtrl.checkTooManyGlyphs(tblCount);

      // If the table count fails the too-many-glyphs check, no glyphs are added and the diagram is
      // left as it was.
      if(result.getPassed()) {
         Diagram diagram = db.getDiagram("diagramA");
         List<DbTableGlyph> glyphs = new ArrayList<DbTableGlyph>();

         for(Table table : db.getAllTablesGen()) {
            DbTableGlyph glyph = mouseHelper.buildGlyph(diagram, table, origin);
            glyphs.add(glyph);
         }
         // Positions are keyed by glyph name, and the next loop uses that name to find each
         // glyph's target point before adding the glyph to the diagram.
         Map<String, Point> map = layoutCtrl.getTablePositions(diagram, glyphs, origin);

         for(Glyph glyph : glyphs) {
            Point newPoint = map.get(glyph.getName());
            glyph.move(newPoint);
            diagram.addGlyph(glyph);
         }
      }
   }

   public Rectangle getPreferredBounds() {
      // Requests a 575 by 450 area placed at x 400, y 50.
      return new Rectangle(400,50,575,450);
   }

   public String getTitle() {
      return TITLE;
   }

   public ImageIcon getIcon() {
      return Icons.FROM_SERVER;
   }

   public String getToolTip() {
      return getTitle();
   }

   public boolean preProcess() {
      // Returns false when no configuration is selected in the list.
      return configPanel_.getSelectedConfig() != null;
   }

   public void postProcess() {
      // nothing to load when reverse engineering failed
      if(newDb_ != null) {
         promptLoadDb(newDb_);
      }
   }

   @SuppressWarnings({"OverlyBroadCatchBlock", "OverlyBroadCatchBlock"})
   public void start() {
      System.currentTimeMillis();
      try {
         // Exceptions thrown here, such as from the cast or from calling getMetaDataCtrl on a null
         // selection, are caught below and shown as a general error.
         final JdbcConfig config = (JdbcConfig)configPanel_.getSelectedConfig();
         metaDataCtrl_ = config.getMetaDataCtrl();
         // Registering this panel lets update relay the controller's progress notifications.
         metaDataCtrl_.addObserver(this);

         // Worker.post runs the job on a separate thread while Foxtrot keeps dispatching Swing
         // events, then returns the job's result, which is cast back to Database.
         newDb_ = (Database)Worker.post(new Job() {
            public Object run() {
               try {
                  Database revDb = metaDataCtrl_.reverseEngineer();
                  revDb.addDefaultDiagram();
                  return revDb;
               }
               catch(Exception e) {
                  // The exception message is cleaned before it is shown. The job then returns
                  // null, so newDb_ becomes null and postProcess skips loading.
                  String cleanMsg_ = JdbcHelper.cleanMySqlConnErrMsg(e.getMessage());
                  GuiMessageHelper.showGeneralAppErrMsg(null, cleanMsg_);
               }
               return null;
            }
         });
      }
      catch(Exception e) {
         GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
      }

      System.currentTimeMillis();
   }

   public void stop() {
   }

   public String getMilestoneDesc() {
      // Before the first start there is no controller, so empty text is returned; getStatusDesc
      // returns a single space in the same case.
      if(metaDataCtrl_ != null) {
         return metaDataCtrl_.getMilestoneDesc();
      }
      return "";
   }

   public String getStatusDesc() {
      if(metaDataCtrl_ != null) {
         return metaDataCtrl_.getStatusDesc();
      }
      return " ";
   }

   public boolean toServer() {
      return false;
   }

   public void addObserver(IObserver observer) {
      observable_.addObserver(observer);
   }

   public int getObserverCount() {
      return observable_.getObserverCount();
   }

   public void removeAllObservers() {
      observable_.removeAllObservers();
   }

   public void removeObserver(IObserver observer) {
      observable_.removeObserver(observer);
   }

   public void notifyObservers(UpdateChain chain) {
      // The panel adds itself to the chain before passing it on, so its observers receive the
      // chain with this panel in it.
      chain.add(this);
      observable_.notifyObservers(chain);
   }

   public void update(UpdateChain chain) {
      // Only chains that contain IMetaDataCtrl are forwarded to this panel's observers; all other
      // updates stop here.
      if(chain.hasInteface(IMetaDataCtrl.class.getName())) {
         notifyObservers(chain);
      }
   }

   public String getStorageName() {
      // The storage name is the fixed CLAZZ constant, not the resource-based TITLE.
      return CLAZZ;
   }
}
