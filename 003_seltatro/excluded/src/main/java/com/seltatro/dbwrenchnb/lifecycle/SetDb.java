/*
 * Keeps the one active Database for the GUI as a singleton that serves as both database store and
 * dirty tracker. set() switches databases in a fixed order. First it may prompt to save the old
 * one and detaches it, closes editors, publishes the new database to the lookup and reopens the
 * editors recorded in it. It then wires type services, dirty tracking, the diagram monitor and
 * colours, and finally resets the dirty flag and the undo history. The dirty state combines a flag
 * raised through notifyDirty with the dirty state of open EditorTC windows, and the status panel
 * is refreshed whenever either side changes.
 */
package com.seltatro.dbwrenchnb.lifecycle;

import com.seltatro.coreclasses.dataEntry.OpenEditorVO;
import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.dirty.IDirtyTracker;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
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
import com.seltatro.dbwrenchnb.lifecycle.prefs.DefaultColorInitializer;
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
 * Sets the Gui to new Database
 */
public class SetDb
    implements IDatabaseStore, IDirtyTracker {

    /**
     * Created eagerly when the class loads; the private constructor stops any other instance.
     */
    private static SetDb instance__ = new SetDb();

    private Database db_;

    /**
     * Records only changes reported by the database through notifyDirty; unsaved editor windows
     * are checked separately in getDirty.
     */
    private boolean dbDirty_ = false;
    /**
     * When false, set() replaces the database without offering to save the old one.
     */
    private boolean checkSaveFlag_ = true;

    /**
     * Updated only when an editor-mode component is showing, so otherwise it keeps its earlier
     * value.
     */
    private TopComponent lastEditorTc_=null;

    private NewDiagramMonitor newDiagramMonitor_=new NewDiagramMonitor();

    private SetDb(){
    }
    public static SetDb getInstance(){
        return instance__;
    }

    /**
     * checkSave runs first because it reads the database from the lookup, which still holds the
     * old one at that point. The old tracker is detached so the outgoing database cannot mark the
     * new state dirty. clearDirty and the cleared command chain come last, so notifications raised
     * while editors reopen are discarded and undo cannot reach the previous database. db must be
     * non-null, because it is dereferenced after the editors are closed.
     */
    public void set(Database db){
        if (db_ != null) {
            if (checkSaveFlag_) checkSave();
            db_.setDirtyTracker(null);
        }

        storeLastEditor();

        db_=db;

        NbUtil.closeEditors();

        LookupUtil.postDb(db_);

        openEditors();

        DataTypeSvr.setDb(db_);

        db_.setDirtyTracker(this);

        newDiagramMonitor_.setDatabase(db_);

        DefaultColorInitializer.initDbwColors();

        clearDirty();
        CommandChainMgr.getInstance().getCommandChain().clear();

    }
    
    public void clearDirty(){
        dbDirty_ = false;
        updateStatusPanel();        
    }

    /**
     * Example: dbDirty_ is false but one open EditorTC reports isDirty, so the result is true.
     */
    public boolean getDirty(){
        boolean hasDirtyEdits = getHasDirtyEdits();
        
        return dbDirty_ || hasDirtyEdits;
    }

    public void setCheckSaveFlag(boolean checkSaveFlag){
        checkSaveFlag_ = checkSaveFlag;        
    }
    
    /**
     * The registry's opened set is copied into a list before iterating; the loop stops at the
     * first dirty EditorTC and ignores components of other types.
     */
    private boolean getHasDirtyEdits(){
        boolean hasDirty = false;
        
        ArrayList<TopComponent> comps = new ArrayList<TopComponent>(
                        TopComponent.getRegistry().getOpened());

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
     * Reopens each editor recorded in the database: diagrams through ShowDiagram, and anything
     * else as a panel from DbwEditorSupport shown through ShowEditor. Title and class name of the
     * window to activate start at the first entry and are overwritten by each later selected
     * entry, so the last selected wins. Example: A unselected, B selected, C selected gives A,
     * then B, then C, so C is activated. An empty list activates nothing.
     */
    private void openEditors(){

        DbwEditorSupport editorSupport = new DbwEditorSupport();

        String selectedTC_title = null;
        String selectedTC_classNm = null;
        
        int i = 0;
        List<OpenEditorVO> VOs = db_.getOpenEditors();

        for (OpenEditorVO VO : VOs){
            CollectorIdf collIdf = VO.getCollectorIdf();

            Identifiable idf = collIdf.getIdentifiable();

            String TC_classNm=null;
            String TC_title = null;

            if (idf instanceof Diagram){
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

            if (VO.getSelected() || i==0){
                selectedTC_title = TC_title;
                selectedTC_classNm = TC_classNm;
            }
            i++;
        }

        if (selectedTC_classNm != null){
            String lTC_title = selectedTC_title;
            String lTC_classNm = selectedTC_classNm;

            // The show actions return only a title, so the window is found again by class name
            // plus title.
            TopComponent tc = NbUtil.findTopComponent(lTC_classNm, lTC_title);
            tc.requestActive();
        }

    }

    /**
     * Activates the first opened DiagramTC whose display name equals the given name; the loop
     * stops at the first match, and nothing happens when none matches.
     */
    private void focusOnFirstDiagram(String firstDiagramNm){

        TopComponent firstTC=null;

        ArrayList comps = new ArrayList(TopComponent.getRegistry().getOpened());
        int size = comps.size();

        for (int i=0; firstTC == null && i<size; i++){
            Object obj = comps.get(i);

            if (obj instanceof DiagramTC){
                DiagramTC tc = (DiagramTC) obj;

                if (tc.getDisplayName().equals(firstDiagramNm)){
                    firstTC = tc;
                }
            }
        }

        if (firstTC != null){
            firstTC.requestActive();        
        }
    }

    /**
     * Reads from the lookup rather than db_, so it returns whatever LookupUtil.postDb last
     * published.
     */
    public Database getDatabase(){
        return LookupUtil.findDb();

    }

    public void setDatabase(Database db){
        set(db);
    }

    /**
     * Prompts only when a database exists and getDirty is true; the message is the resource text
     * followed by the file name. Yes runs SaveDb, and No returns without saving.
     */
    public void checkSave(){
        Database db = getDatabase();

        if (db!=null && getDirty()){

            String msg = FileHelper.getRes("save.changes.msg") + db.getFileName();

            boolean response =
                GuiMessageHelper.showYesNoMsg(null, FileHelper.getRes("save.changes.title"), msg);

            if(response) {
                SaveDb saveDb = new SaveDb();
                saveDb.actionPerformed(null);
            }
        }
    }

    /**
     * Called by the database through the tracker registered in set(); the source argument is not
     * used.
     */
    public void notifyDirty(Object src) {
        dbDirty_ = true;
        updateStatusPanel();
    }

    /**
     * The panel may not exist yet, hence the null check before pushing the combined dirty state.
     */
    public void updateStatusPanel(){
        DesignFileStatusPanel statusPanel = DesignFileStatusPanel.getInstance();
        if (statusPanel != null){
            statusPanel.setDirty(getDirty());
        }
    }

    private void storeLastEditor(){
        // Only the window showing in the "editor" mode is remembered.
        TopComponent tcShowing = NbUtil.getShowingTcInMode("editor");

        if (tcShowing != null){
            lastEditorTc_=tcShowing;
        }
    }
}
