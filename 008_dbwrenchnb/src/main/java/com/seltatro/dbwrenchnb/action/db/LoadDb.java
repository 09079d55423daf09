package com.seltatro.dbwrenchnb.action.db;

import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchnb.lifecycle.SetDb;
import com.seltatro.dbwrenchnb.nb.NbUtil;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import org.openide.awt.StatusDisplayer;

/**
 * Administer the load of a Database and
 * manage the display of a recent database file.
 *
 */

public class LoadDb extends AbstractAction {

   /**
    * The file is fixed at construction and the same file is validated, read and recorded as recent
    * each time the action runs.
    */
   private final File file_;

   public LoadDb(File file) {
      file_ = file;
      putValue(AbstractAction.SMALL_ICON, Icons.DATABASE);
      // create the menu/popup item name
      putValue(AbstractAction.NAME, file_.getAbsolutePath());
   }

   /**
    * Relabels the item with a numeric prefix, so an index of 2 shows as "2: " followed by the
    * absolute path.
    */
   public void setIndexedDisplay(int index) {
      String numStr = Integer.toString(index);
      String str = numStr + ": " + file_.getAbsolutePath();
      putValue(AbstractAction.NAME, str);
   }

   /**
    * The title is restored whether or not a database was loaded, and only a non-null result
    * replaces the current database.
    */
   public void actionPerformed(ActionEvent e) {
      // show loading notice in the title bar while the db is read
      String beforeTitle = NbUtil.getTitleBarText();
      String tempTitle = beforeTitle + " (loading database...)";
      NbUtil.setTitleBarText(tempTitle);

      Database db = getDbFromFile();
      if (db != null) {
         SetDb.getInstance().set(db);
      }

      NbUtil.setTitleBarText(beforeTitle);
   }

   /**
    * Return a database after validating and reading a file.
    * Update file use manager and status with result.
    */
   private Database getDbFromFile() {
      // Stays null when validation fails, which tells the caller to keep the current database.
      Database db = null;
      ITestResult result = Database.validateFile(file_);
      if (result.getPassed()) {
         String openingStr = App.getResouceStringApp("global.title") + ": " + file_.getName() + " (opening...)";
         StatusDisplayer.getDefault().setStatusText(openingStr);
         // Foxtrot runs the read off the event thread while this call blocks until it returns, so
         // the UI keeps repainting and the result can be used directly.
         db = (Database) Worker.post(new Job() {
            public Object run() {
               return Database.fromFile(file_);
            }
         });
         // The folder ends with a separator because the database path is built by joining folder
         // and file name.
         db.setFolder(file_.getParent() + File.separator);
         db.setFileName(file_.getName());
         // add back as most recently used
         setAsRecent(db);
         StatusDisplayer.getDefault().setStatusText(file_.getAbsolutePath() + " opened");
      } else {
         GuiMessageHelper.showInputErrMsg(null, result.getSummary(), result.getDetail());
      }
      return db;
   }

   /**
    * Add the db to the recent collection of db files.
    *
    */
   public static void setAsRecent(Database db) {
      // Uses the path the database reports, so folder and file name must already be set.
      File file = new File(db.getFilePath());
      App.getFileUseMgr().addRecentFile("Database", file, true);
   }
}
