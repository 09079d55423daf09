/*
 * Keeps the one current database for the application and acts as its dirty tracker. set() prompts
 * to save the old database if needed, detaches it, closes diagram and editor windows, publishes
 * the new database through the lookup, reopens the windows it records, and then resets the dirty
 * state and the command chain. The dirty state combines a flag set by notifyDirty() with the dirty
 * state of any open EditorTC. Each change to that state refreshes the status panel.
 */
package com.seltatro.dbwrenchnb.lifecycle;

import com.seltatro.coreclasses.dataEntry.OpenEditorVO;
import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.dirty.IDirtyTracker;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.IDatabaseStore;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.dbwrenchgui.panel.support.DbwEditorSupport;
import com.seltatro.dbwrenchnb.action.db.SaveDb;
import com.seltatro.dbwrenchnb.action.diagram.ShowDiagram;
import com.seltatro.dbwrenchnb.action.edit.ShowEditor;
import com.seltatro.dbwrenchnb.diagram.DiagramTC;
import com.seltatro.dbwrenchnb.diagram.NewDiagramMonitor;
import com.seltatro.dbwrenchnb.editor.EditorTC;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.dbwrenchnb.panel.status.DesignFileStatusPanel;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.util.FileHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import org.openide.windows.TopComponent;

/**
 * Classes should use this class to set the database,
 *    which in turn will update other objects.
 *
 */
public class SetDb implements IDatabaseStore, IDirtyTracker {
    /**
     * Created eagerly, so every caller of getInstance() shares the same database, dirty flag and
     * monitor.
     */
    private static SetDb instance__ = new SetDb();

    private Database db_ = null;
    // set when the database reports a change; getDirty() also checks the open editors
    private boolean dbDirty_ = false;
    /**
     * While true, set() offers to save the outgoing database; NewDb turns it off around its own
     * call because it has already asked.
     */
    private boolean checkSaveFlag_ = true;
    /**
     * Written only by storeLastEditor(), just before the editor windows are closed in set().
     */
    private TopComponent lastEditorTc_ = null;
    private NewDiagramMonitor newDiagramMonitor_ = new NewDiagramMonitor();

    private SetDb() {
    }

    public static SetDb getInstance() {
        return instance__;
    }

    // set database, which will update all others that use Lookup
    public void set(Database db) {
        // On the first call db_ is null, so there is no save prompt and no tracker to detach.
        if (db_ != null) {
            if (checkSaveFlag_) {
                checkSave();
            }
            // Detaching keeps later changes to the outgoing database from marking this tracker
            // dirty.
            db_.setDirtyTracker(null);
        }

        storeLastEditor();

        // close editor top components that might be referencing old Db
        db_ = db;
        // Diagram and editor windows are closed before the lookup is updated, so none still shows
        // the old database.
        NbUtil.closeEditors();

        // getDatabase() and checkSave() read the lookup rather than db_, which is why the save
        // prompt above still sees the old database.
        LookupUtil.postDb(db_);

        // openEditors() reads db_, so db must be non-null; the same holds for the two calls after
        // it.
        openEditors();

        db_.setDirtyTracker(this);
        newDiagramMonitor_.setDatabase(db_);

        // The dirty flag is reset only after the windows are reopened and the tracker is attached,
        // so the new database starts out clean.
        clearDirty();

        // command chain is cleared after top components are created
        CommandChainMgr.getInstance().getCommandChain().clear();
    }

    public void clearDirty() {
        dbDirty_ = false;
        updateStatusPanel();
    }

    public boolean getDirty() {
        // The editor scan runs even when dbDirty_ is already true.
        boolean hasDirtyEdits = getHasDirtyEdits();
        return dbDirty_ || hasDirtyEdits;
    }

    public void setCheckSaveFlag(boolean checkSaveFlag) {
        checkSaveFlag_ = checkSaveFlag;
    }

    // at least one editor is marked as having unsaved changes
    private boolean getHasDirtyEdits() {
        boolean hasDirty = false;
        // The registry set is copied, and the loop stops at the first EditorTC that reports
        // isDirty().
        ArrayList<TopComponent> comps = new ArrayList(TopComponent.getRegistry().getOpened());
        Iterator it = comps.iterator();
        while (!hasDirty && it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof EditorTC) {
                EditorTC editorTC = (EditorTC) obj;
                hasDirty = editorTC.isDirty();
            }
        }

        return hasDirty;
    }

    /**
     * Opens a window for each OpenEditorVO. The active one is the last VO marked selected, or the
     * first VO if none is marked. For example, with three VOs and only the second selected, the
     * first sets the choice because i is 0, then the second replaces it. An empty list opens and
     * activates nothing.
     */
    private void openEditors() {
        DbwEditorSupport editorSupport = new DbwEditorSupport();
        String selectedTC_title = null;
        String selectedTC_classNm = null;
        int i = 0;
        List<OpenEditorVO> VOs = db_.getOpenEditors();
        for (OpenEditorVO VO : VOs) {
            CollectorIdf collIdf = VO.getCollectorIdf();
            Identifiable idf = collIdf.getIdentifiable();
            String TC_classNm = null;
            String TC_title = null;

            if (idf instanceof Diagram) {
                ShowDiagram showDiagram = new ShowDiagram((Diagram)idf);
                showDiagram.actionPerformed(null);
                TC_title = showDiagram.getTC_Title();
                TC_classNm = DiagramTC.class.getName();
            } else {
                JPanel panel = editorSupport.getTC_EditorPanel(collIdf);
                ShowEditor showEditor = new ShowEditor(panel, null);
                showEditor.actionPerformed(null);
                TC_title = showEditor.getTC_Title();
                TC_classNm = EditorTC.class.getName();
            }

            if (VO.getSelected() || i==0) {
                selectedTC_title = TC_title;
                selectedTC_classNm = TC_classNm;
            }

            i++;
        }

        if (selectedTC_classNm != null) {
            TopComponent tc = NbUtil.findTopComponent(selectedTC_classNm, selectedTC_title);
            tc.requestActive();
        }
    }

    /**
     * Activates the first opened DiagramTC whose display name equals firstDiagramNm exactly, and
     * does nothing when none matches.
     */
    private void focusOnFirstDiagram(String firstDiagramNm) {
        TopComponent firstTC = null;

        ArrayList comps = new ArrayList(TopComponent.getRegistry().getOpened());
        int size = comps.size();
        for (int i = 0; firstTC == null && i < size; i++) {
            Object obj = comps.get(i);
            if (obj instanceof DiagramTC) {
                DiagramTC tc = (DiagramTC) obj;
                if (tc.getDisplayName().equals(firstDiagramNm)) {
                    firstTC = tc;
                }
            }
        }

        if (firstTC != null) {
            firstTC.requestActive();
        }
    }

    /**
     * Answers from the lookup, which set() fills with postDb.
     */
    public Database getDatabase() {
        return LookupUtil.findDb();
    }

    public void setDatabase(Database db) {
        set(db);
    }

    /**
     * The monitor that opens a window for each diagram added to the current database.
     */
    public NewDiagramMonitor getNewDiagramMonitor() {
        return newDiagramMonitor_;
    }

    /**
     * Save unsaved changes if unsaved changes are present
     * and the user agrees.
     */
    public void checkSave() {
        Database db = getDatabase();
        // getDirty() counts unsaved edits in open editors as well as changes to the database
        // itself.
        if (db != null && getDirty()) {
            String msg = FileHelper.getRes("save.changes.msg") + db.getFileName();
            boolean response = GuiMessageHelper.showYesNoMsg(null, FileHelper.getRes("save.changes.title"), msg);
            if (response) {
                SaveDb saveDb = new SaveDb();
                saveDb.actionPerformed(null);
            }
        }

    }

    // implement IDirtyTracker
    @Override
    public void notifyDirty(Object src) {
        // Called through the tracker attached in set(); src is not examined.
        dbDirty_ = true;
        updateStatusPanel();
    }

    public void updateStatusPanel() {
        DesignFileStatusPanel statusPanel = DesignFileStatusPanel.getInstance();
        // The panel may not exist yet, so a null instance is skipped.
        if (statusPanel != null) {
            statusPanel.setDirty(getDirty());
        }
    }

    private void storeLastEditor() {
        // Only a component that is showing replaces the stored one; null leaves the previous
        // value.
        TopComponent tcShowing = NbUtil.getShowingTcInMode("editor");
        if (tcShowing != null) {
            lastEditorTc_ = tcShowing;
        }
    }
}
