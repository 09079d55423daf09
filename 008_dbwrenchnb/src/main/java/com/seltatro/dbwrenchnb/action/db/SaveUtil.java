package com.seltatro.dbwrenchnb.action.db;

import com.seltatro.coreclasses.dataEntry.OpenEditorVO;
import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coreclasses.file.IFileUseMgr;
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
 * Saves the Database held in the lookup, prompting for a file when needed.
 *
 */
public class SaveUtil {
   /**
    * A single shared instance; db_ is refreshed from the lookup at the start of each save, so it
    * reflects the last save attempt.
    */
   private static SaveUtil instance__ = new SaveUtil();
   private Database db_;
   private volatile boolean writeOk_;

   private SaveUtil() {}

   public static SaveUtil getInstance() {
      return instance__;
   }

   /**
    * Only dirty EditorTC windows are saved; other open windows are skipped.
    */
   public void saveEdits() {
      Set<TopComponent> comps = NbUtil.getOpenWindows();
      for (TopComponent tc : comps) {
         if (tc instanceof EditorTC) {
            EditorTC editorTC = (EditorTC) tc;
            editorTC.saveIfDirty();
         }
      }
   }

   /**
    * Nothing is stored or written if no file is set and the user cancels the dialog.
    */
   public void saveFile(boolean isSaveAs) {
      lookupDb();
      if (checkFileName(isSaveAs)) {
         // open collectors become next db load's open editors
         storeOpenEditors();
         // explorer expanded nodes
         storeDbExpPaths();
         // write db to xml file
         writeFile();
      }
   }

   /**
    * Record the open editors and diagrams in the db.
    */
   private void storeOpenEditors() {
      List<OpenEditorVO>  openCollIdfs = new ArrayList<>();
      Set<TopComponent> comps = TopComponent.getRegistry().getOpened();
      for (TopComponent tc : comps) {
         CollectorIdf collIdf = null;
         OpenEditorVO openEditorVO = null;
         // Windows that are neither editors nor diagrams yield no entry and are left out.
         boolean isDiagramTC = tc instanceof DiagramTC;
         boolean isEditorTC = tc instanceof EditorTC;
         if (isEditorTC) {
            EditorTC editorTC = (EditorTC) tc;
            collIdf = new CollectorIdf(
                     editorTC.getCollector(),
                     editorTC.getIdentifiable());
            openEditorVO = new OpenEditorVO(
                                  collIdf,
                                  editorTC.isShowing());
         } else if (isDiagramTC) {
            DiagramTC diagramTC = (DiagramTC) tc;
            // Diagrams have no collector, so null is stored in its place.
            collIdf = new CollectorIdf(
                     null,
                     diagramTC.getDiagram());
            openEditorVO = new OpenEditorVO(
                     collIdf,
                     diagramTC.isShowing());
         }
         if (openEditorVO != null) {
            openCollIdfs.add(openEditorVO);
         }
      }
      // opposite stacking for TopComponentRegistry
      Collections.reverse(openCollIdfs);
      // Replaces any previously stored list, so closed editors are not reopened on next load.
      db_.setOpenEditors(openCollIdfs);
   }

   private void storeDbExpPaths() {
      // With the explorer window closed, the paths stored last are kept.
      DbExpTopComponent expTC = (DbExpTopComponent) NbUtil.findTopComponent(DbExpTopComponent.class.getName(), null);
      if (expTC != null) {
         List<String> expandedPaths = expTC.getExpandedPaths();
         db_.setExplorerPaths(expandedPaths);
      }
   }

   private boolean checkFileName(boolean isSaveAs) {
      // Save As always prompts; a plain save prompts only when the database has no folder yet.
      boolean fileSet = isSaveAs ? false : db_.getFolder() != null;
      if (!fileSet) {
         writeStatus("Opening Save Dialog ...");
         File file = promptForFile();
         if (file != null) {
            this.setDbFileName(db_, file);
            // Unlike LoadDb, the folder stored here has no trailing separator.
            db_.setFolder(file.getParent());
            fileSet = true;
         }
      }
      return fileSet;
   }

   /**
    * Default name visible when prompting user for a
    * filename to save to.
    */
   private File getDefaultFile() {
      IFileUseMgr fileUseMgr = App.getFileUseMgr();
      // The result of this call is unused.
      App.getFileUseMgr();
      return fileUseMgr.getDefaultFile("Database", db_);
   }

   private void lookupDb() {
      db_ = CentralLookup.getDefault().lookup(Database.class);
   }

   /**
    * User is prompted if there is no file
    * associated with the db, which happens when the user attempts
    * to save a new database that has never been saved before.
    */
   private File promptForFile() {
      File file = null;
      File defaultFile = this.getDefaultFile();
      JFileChooser chooser = new JFileChooser();
      chooser.setDialogTitle(ResMgr.getRes("save.as.label"));
      chooser.setSelectedFile(defaultFile);
      Frame mainWindow = WindowManager.getDefault().getMainWindow();
      int state = chooser.showSaveDialog(mainWindow);
      if (state ==  JFileChooser.APPROVE_OPTION) {
         file = chooser.getSelectedFile();
      }
      return file;
   }

   private void setDbFileName(Database db_, File file) {
      String name = file.getName();
      // Strips only a trailing ".xml" or ".XML", so "orders.xml" becomes "orders" while
      // "orders.Xml" is kept as is.
      name = name.replaceAll("\\.xml$", "");
      name = name.replaceAll("\\.XML$", "");
      db_.setFileName(name);
   }

   /**
    * The write happens only on the event thread, yet the saved status and clearing of the dirty
    * flag happen off it too; a write that fails skips both.
    */
   private void writeFile() {
      writeStatus("Saving ...");
      writeOk_ = true;
      // Can only save in AWT thread - unless Foxtrot is used
      if (SwingUtilities.isEventDispatchThread()) {
         writeRun();
      }

      if (writeOk_) {
         writeStatus("Saved " + db_.getFilePath());

         SetDb.getInstance().clearDirty();
      }
   }

   private void writeRun() {
      // Blocks until the write finishes; an IOException is logged and shown, and the file is then
      // not added to recent files.
      Worker.post(new Job() {
         public Object run() {
            try {
               db_.write();
               LoadDb.setAsRecent(db_);
            } catch (IOException e) {
               writeOk_ = false;
               LogUtil.logErr("SaveDb.writeRun().err: " + e.getMessage());
               GuiMessageHelper.showInputErrMsg(null, ErrMsg.getTitleIoError(), e.getMessage());
            }
            return null;
         }
      });
   }

   private void writeStatus(String msg) {
      StatusDisplayer.getDefault().setStatusText(msg);
   }
}
