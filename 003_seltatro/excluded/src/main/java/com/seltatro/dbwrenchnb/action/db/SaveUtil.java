/*
 * Singleton that writes the Database held in CentralLookup to disk. saveFile runs a fixed
 * sequence: it fetches the database and settles its file name, prompting with a save dialog on a
 * first save or save-as. It then copies the open editor and diagram windows and the explorer's
 * expanded tree paths into the database, and writes it through a Foxtrot worker job. The database
 * reference and the write-success flag are instance state shared by these steps, so each save has
 * to run them in this order. saveEdits separately flushes dirty editors and is not called by
 * saveFile.
 */
package com.seltatro.dbwrenchnb.action.db;

import com.seltatro.coreclasses.dataEntry.OpenEditorVO;
import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchnb.diagram.DiagramTC;
import com.seltatro.dbwrenchnb.editor.EditorTC;
import com.seltatro.dbwrenchnb.lifecycle.SetDb;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.dbwrenchnb.tree.panel.DbExpTopComponent;
import com.seltatro.util.ErrMsg;
import com.seltatro.util.LogUtil;
import com.seltatro.util.ResMgr;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.openide.awt.StatusDisplayer;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Saves a Database instance to file. The Database is retrieved from CentralLookup.
 */
public class SaveUtil {
	private static SaveUtil instance__ = new SaveUtil();
	private Database db_;
	/**
	 * Set on the worker thread when the write fails and read afterwards on the calling thread,
	 * hence volatile.
	 */
	private volatile boolean writeOk_;
	
	private SaveUtil() { }

	public static SaveUtil getInstance() {
		return instance__;
	}
	
	/**
	 * Save any dirty EditorTC objects to Database.
	 */
	public void saveEdits() {
		Set<TopComponent> comps = NbUtil.getOpenWindows();
		for(TopComponent tc : comps) {
			if(tc instanceof EditorTC) {
				((EditorTC)tc).saveIfDirty();
			}
		}
	}
	
	public void saveFile(boolean isSaveAs) {
		this.lookupDb();
		// A false result means the dialog was cancelled, and then nothing is stored or written.
		if(this.checkFileName(isSaveAs) == true) {
			this.storeOpenEditors();
			this.storeDbExpPaths();
			this.writeFile();
		}
	}
	
	/**
	 * Records editor windows that have both a collector and an identifiable, plus every diagram
	 * window, each with whether it is currently showing; all other windows are skipped.
	 */
	private void storeOpenEditors() {
		List<OpenEditorVO> openCollIdfs = new ArrayList<>();
		Set<TopComponent> comps = TopComponent.getRegistry().getOpened();
		for(TopComponent tc : comps) {
			CollectorIdf collIdf = null;
			OpenEditorVO openEditorVO = null;
			boolean isDiagramTC = tc instanceof DiagramTC;
			boolean isEditorTC = tc instanceof EditorTC;
			if(isEditorTC) {
				EditorTC editorTC = (EditorTC)tc;
				Collector coll = editorTC.getCollector();
				Identifiable idf = editorTC.getIdentifiable();
				if(coll != null && idf != null) {
					collIdf = new CollectorIdf(coll, idf);
					openEditorVO = new OpenEditorVO(collIdf, editorTC.isShowing());
				}
			}
			else if(isDiagramTC) {
				// Diagram does not have a collector, must pass null
				DiagramTC diagramTC = (DiagramTC)tc;
				collIdf = new CollectorIdf(null, diagramTC.getDiagram());
				openEditorVO = new OpenEditorVO(collIdf, diagramTC.isShowing());
			}
			if(openEditorVO != null) {
				openCollIdfs.add(openEditorVO);
			}
		}
		// The list is saved in the reverse of the registry's iteration order.
		Collections.reverse(openCollIdfs);
		this.db_.setOpenEditors(openCollIdfs);
	}
	
	private void storeDbExpPaths() {
		DbExpTopComponent expTC = (DbExpTopComponent)NbUtil.findTopComponent(DbExpTopComponent.class.getName(), null);
		// If the explorer window is not found, the expanded paths already stored in the database
		// stay unchanged.
		if(expTC != null) {
			List<String> expandedPaths = expTC.getExpandedPaths();
			this.db_.setExplorerPaths(expandedPaths);
		}
	}
	
	private boolean checkFileName(boolean isSaveAs) {
		// A plain save of a database that already has a folder returns true without a dialog;
		// save-as, or a database with no folder yet, always prompts.
		boolean fileSet = isSaveAs ? false : this.db_.getFolder() != null;
		if(fileSet == false) {
			// first save or save as
			this.writeStatus("Opening Save Dialog ...");
			File file = this.promptForFile();
			if(file != null) {
				this.setDbFileName(this.db_, file);
				this.db_.setFolder(file.getParent());
				fileSet = true;
			}
		}
		return fileSet;
	}
	
	private File getDefaultFile() {
		IFileUseMgr fileUseMgr = App.getFileUseMgr();
		App.getFileUseMgr();
		File defaultFile = fileUseMgr.getDefaultFile("Database", this.db_);
		return defaultFile;
	}
	
	private void lookupDb() {
		this.db_ = (Database)CentralLookup.getDefault().lookup(Database.class);
	}

	private File promptForFile() {
		File file = null;
		File defaultFile = this.getDefaultFile();
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(ResMgr.getRes("save.as.label"));
		chooser.setSelectedFile(defaultFile);
		Frame mainWindow = WindowManager.getDefault().getMainWindow();
		int state = chooser.showSaveDialog(mainWindow);
		if (state == JFileChooser.APPROVE_OPTION) {  
			file = chooser.getSelectedFile();
		}
		return file;
	}
	
	/**
	 * Removes every ".xml" or ".XML" in the name, so orders.xml becomes orders; other casings such
	 * as .Xml are kept.
	 */
	private void setDbFileName(Database db, File file) {
		String name = file.getName();
		name = name.replace(".xml", "");
		name = name.replace(".XML", "");
		db.setFileName(name);		
	}
	
	private void writeFile() {
		this.writeStatus("Saving ...");
		// Reset before each write so that a failure from an earlier save does not decide this
		// save's outcome.
		this.writeOk_ = true;
		if(SwingUtilities.isEventDispatchThread()) {
			this.writeRun();
		}
		// The saved status and the clearing of the dirty flag are skipped when the write has
		// reported an IOException.
		if(this.writeOk_) {
			this.writeStatus("Saved " + this.db_.getFilePath());
			SetDb.getInstance().clearDirty();
		}
	}
	
	private void writeRun() {
		// Worker.post blocks until the job finishes while the event thread keeps dispatching, so
		// writeOk_ is final when writeFile reads it. The recent-file entry is added only if write
		// did not throw.
		Worker.post(new Job() {
			@Override
			public Object run() {
				try {
					db_.write();
					LoadDb.setAsRecent(db_);
				} 
				catch(IOException e) {
					writeOk_ = false;
					LogUtil.logErr("SaveDb.writeRun().err: " + e.getMessage());
					GuiMessageHelper.showInputErrMsg(null,
						ErrMsg.getTitleIoError(), e.getMessage());
				}
				return null;
			}
		});
	}

	private void writeStatus(String msg) {
		StatusDisplayer.getDefault().setStatusText(msg);
	}

}
