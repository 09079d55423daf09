/*
 * Swing action that opens a database file. Its label shows the file's path. When it fires, it
 * validates the file, reads it into a Database off the event thread, records it as a recent file
 * and hands it to SetDb, while the title bar shows a loading suffix. SaveUtil calls setAsRecent
 * after a successful write, so loaded and saved files go into the same "Database" recent-file
 * list.
 */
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
 * Loads a database into the Database Explorer.
 */
public class LoadDb extends AbstractAction {
	private final File file_;
	
	/**
	 * Construct with file.
	 * @param file the database file to load
	 */
	public LoadDb(File file) {
		this.file_ = file;
		this.putValue(SMALL_ICON, Icons.DATABASE);
		this.putValue(NAME, this.file_.getAbsolutePath());
	}

	/**
	 * Prefixes the label with a number, so index 3 for /data/shop.xml gives "3: /data/shop.xml".
	 */
	public void setIndexedDisplay(int index) {
		String numStr = Integer.toString(index);
		String str = numStr + ": " + this.file_.getAbsolutePath();
		this.putValue(NAME, str);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The title is kept before loading so it is restored afterwards, whether or not a database
		// came back.
		String beforeTitle = NbUtil.getTitleBarText();
		String tempTitle = beforeTitle + " (loading database...)";
		NbUtil.setTitleBarText(tempTitle);
		Database db = getDbFromFile();
		if(db != null) {
			SetDb.getInstance().set(db);
		}
		NbUtil.setTitleBarText(beforeTitle);
	}
	
	private Database getDbFromFile() {
		Database db = null;
		ITestResult result = Database.validateFile(this.file_);
		if(result.getPassed() == true) {
			String openingStr = App.getResouceStringApp("global.title") +
				": " + this.file_.getName() + " (opening...)";
			StatusDisplayer.getDefault().setStatusText(openingStr);
			// Foxtrot's Worker.post runs the read on a worker thread and returns its result only
			// when that finishes, while the event thread keeps dispatching events.
			db = (Database)Worker.post(new Job() {
				@Override
				public Object run() {
					return Database.fromFile(file_);
				}
			});
			// The folder is stored with a trailing separator, so a parent of /data becomes /data/.
			db.setFolder(this.file_.getParent() + File.separator);
			db.setFileName(this.file_.getName());
			setAsRecent(db);
			StatusDisplayer.getDefault().setStatusText(this.file_.getAbsolutePath() + " opened");
			NbUtil.openActivateTc("DbExpTopComponent");
		}
		else {
			// This branch is taken only when validation fails; null is then returned and
			// actionPerformed leaves the current database as it is.
			GuiMessageHelper.showInputErrMsg(null, result.getSummary(), result.getDetail());
		}
		return db;
	}
	
	public static void setAsRecent(Database db) {
		File file = new File(db.getFilePath());
		// update the recent file list
		App.getFileUseMgr().addRecentFile("Database", file, true);
	}
	
}
