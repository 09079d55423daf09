/*
 * Compares a server database with a design database and applies the chosen differences to the
 * design database. `setConfig` and `setSvrDb` must run before `refresh`, because `refresh` builds
 * the named list of compare results from the config's DBMS-specific compare controller, both
 * databases and the config. `getDataMatrix` turns that list into table rows, `getIsSyncValid`
 * checks the foreign-key needs of a selection, and `syncDb` runs one built command per selected
 * name against the same list. Progress is reported through an internal `BasicObservable` that
 * handles all observer calls.
 */
package com.seltatro.dbwrenchgui.sync;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.notification.NotifyMgr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.compare.DbCompareCtrl;
import com.seltatro.obdadex.script.compare.IDbmsCompareCtrl;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.command.bldr.RevSyncCmdBldr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RevSyncCtrl implements IObservable {
    private Database designDb_, svrDb_;
    private JdbcConfig cfg_;
    private DbCompareCtrl dbCompareCtrl_ = new DbCompareCtrl();
    private BasicObservable observable_ = new BasicObservable();
    private IDbmsCompareCtrl dbmsCompareCtrl_;
    private DataTypeSvr dataTypeSvr_;
    private RevSyncCmdBldr cmdBldr_ = new RevSyncCmdBldr();
    /**
     * Keyed by compare-result name; `getIsSyncValid` and `syncDb` look results up by the names the
     * caller passes.
     */
    private NamedList diffResults_ = new NamedList();
    /**
     * Both counters are reset at the start of each `syncDb` call and only feed
     * `getSyncedCountMsg`.
     */
    private int selectedCount_ = 0;
    private int syncedCount_ = 0;
    public static final String OBJ_NM_HDR = "Object Name";
    public static final String OBJ_CLZ_HDR = "Clz";
    public static final String OBJ_TYPE_HDR = "Object Type";
    public static final String SYNCED_HDR = "Synced";
    /**
     * Seven headers; `getDataMatrix` fills each row in exactly this order, so reordering here
     * requires reordering there.
     */
    private Object[] colNames_ = {"#", OBJ_CLZ_HDR, OBJ_TYPE_HDR, OBJ_NM_HDR, "Summary",
            "Difference (Server Value Listed First)", SYNCED_HDR};
    public static final String CLZ = "RevSyncCtrl";

    public RevSyncCtrl(Database designDb) {
        this.setDesignDb(designDb);
        // Kept so `syncDb` can call `autoEnableDbType` on the design database after applying
        // changes.
        this.dataTypeSvr_ = new DataTypeSvr(App.getUser().getOptionMgr("data.type.opt.mgr"));
    }

    public void setConfig(JdbcConfig cfg) {
        this.cfg_ = cfg;
        // `refresh` uses this controller, so calling `refresh` before any config is set passes
        // null to the compare.
        this.dbmsCompareCtrl_ = this.cfg_.getDbmsCompareCtrl();
    }

    public void setDesignDb(Database designDb) {
        this.designDb_ = designDb;
    }

    public void setSvrDb(Database svrDb) {
        this.svrDb_ = svrDb;
    }

    public Database getSvrDb() {
        return this.svrDb_;
    }

    public Database getDesignDb() {
        return this.designDb_;
    }

    public ITestResult refresh() {
        DataEntryResult result = new DataEntryResult(true);
        // Replaces the whole list, so previous synced flags are lost; the returned result is
        // always a success.
        this.diffResults_ = this.dbCompareCtrl_.getDiffResults(this.dbmsCompareCtrl_, this.svrDb_, this
                .designDb_, cfg_);
        return result;
    }

    public NamedList getDiffResults() {
        return this.diffResults_;
    }

    public Object[][] getDataMatrix() {
        // One row per compare result; e.g. 3 results give a 3 by 7 matrix, with cells filled left
        // to right by `col++`.
        Object[][] data = new Object[this.diffResults_.size()][this.colNames_.length];
        int row = 0;

        for (Iterator iterator = diffResults_.iterator(); iterator.hasNext();) {
            CompareResult result = (CompareResult) iterator.next();
            int col = 0;

            data[row][col++] = result.getId().toString();
            data[row][col++] = result.getClz();
            data[row][col++] = result.getDisplayClzNm();
            data[row][col++] = result.getObjectName();
            data[row][col++] = result.getSummary();
            data[row][col++] = result.getDetail();
            // Shows the synced flag as `StrHelper`'s yes or no text.
            data[row][col++] = this.getSyncedText(result.getSynced());
            row++;
        }

        return data;
    }

    public Object[] getColNames() {
        return this.colNames_;
    }

    // Warns when selected foreign keys need parent tables that are neither in the design db nor selected.
    public ITestResult getIsSyncValid(List selected) {
        // Stays valid unless at least one selected foreign key's parent table is missing below.
        DataEntryResult result = new DataEntryResult(true);
        List<ForeignKey> foreignKeys = new ArrayList<ForeignKey>();
        List<String> dotNotes = new ArrayList<String>();

        for (Iterator iterator = diffResults_.iterator(); iterator.hasNext();) {
            CompareResult currResult = (CompareResult) iterator.next();

            if (selected.contains(currResult.getName())) {
                Identifiable idf = currResult.getIdfPair().getSvrIdf();
                // Only the server-side object of each pair is considered, since the sync copies
                // server objects into the design.
                if ((idf != null) && (idf instanceof ForeignKey)) {
                    foreignKeys.add((ForeignKey) idf);
                }
                if ((idf != null) && (idf instanceof Table)) {
                    // Selected tables count as present, so selecting a key with its parent table
                    // produces no warning.
                    dotNotes.add(((Table) idf).getDotNote().toLowerCase());
                }
            }
        }

        dotNotes.addAll(designDb_.getAllTableDotNotes());
        // All names are lowercased here and the parent name below, so matching ignores case: a
        // parent `HR.Emp` matches a design table `hr.emp`.
        List dotNotesLower = StrHelper.getLowerCase(dotNotes);
        String warning = "The following foreign keys have been selected to be synced, \n";
        warning += "but they require the following tables which do not exist in the design database\n";
        warning += "nor have these tables been selected to be synced.\n";
        warning += "Please select the rows containing the required tables as well.\n";

        StringBuffer buf = new StringBuffer();
        for (ForeignKey key : foreignKeys) {
            String dotNote = key.getParTbl().getDotNote();
            if (!dotNotesLower.contains(dotNote.toLowerCase())) {
                if (buf.length() > 0) {
                    buf.append("\n");
                }
                // With many schemas, schema-qualified dot notes are shown so same-named objects in
                // different schemas can be told apart.
                String keyName = svrDb_.getHasManySchemas() ? key.getDotNote() : key.getName();
                String tableName = svrDb_.getHasManySchemas() ? dotNote : key.getParTbl().getName();

                buf.append("Foreign key '" + keyName + "' requires table '" + tableName + "'");
            }
        }

        if (buf.length() > 0) {
            warning += "\n" + buf.toString();
            result = new DataEntryResult(false, "Foreign Key Sync Warning", warning);
        }

        return result;
    }

    public List syncDb(List selNames) {
        List result = new ArrayList();
        selectedCount_ = selNames.size();
        syncedCount_ = 0;
        NotifyMgr notifyMgr = this.designDb_.getNotifyMgr();
        // Database notifications are switched off while commands run; the finally block switches
        // them back on and sends a single `updateDb`, even if a command throws partway through.
        notifyMgr.setDbEnabled(false);

        try {
            for (Object selName : selNames) {
                String name = (String) selName;
                CompareResult compResult = (CompareResult) diffResults_.get(name);
                // Builds the command for this result and runs it at once, with no action event.
                cmdBldr_.getCmd(compResult).actionPerformed(null);
                result.add(compResult.getName());
                compResult.setSynced(true);
                syncedCount_++;
                // Each item triggers an observer update so observers can show progress; e.g. after
                // 2 of 5 names, `getSyncedCountMsg` returns "Synced: 2/5...".
                notifyObservers(null);
            }
        } finally {
            notifyMgr.setDbEnabled(true);
            notifyMgr.updateDb();
        }
        // Runs only after notifications are restored and only when every command succeeded,
        // because an exception skips it.
        dataTypeSvr_.autoEnableDbType(designDb_);

        return result;
    }

    public String getSyncedCountMsg() {

        return "Synced: " + syncedCount_ + "/" + selectedCount_ + "...";
    }

    private List getSyncCmds(List selected) {

        return new ArrayList();
    }

    private String getSyncedText(boolean flag) {
        if (flag) {
            return StrHelper.YES_STR;
        }
        return StrHelper.NO_STR;
    }

    public int getObserverCount() {
        return observable_.getObserverCount();
    }

    public void removeAllObservers() {
        observable_.removeAllObservers();
    }

    public void addObserver(IObserver observer) {
        observable_.addObserver(observer);
    }

    /**
     * A null chain is replaced by a new one, and this controller is appended so observers receive
     * it in the chain.
     */
    public void notifyObservers(UpdateChain updateChain) {
        if (updateChain == null) {
            updateChain = new UpdateChain();
        }
        updateChain.add(this);
        observable_.notifyObservers(updateChain);
    }

    public void removeObserver(IObserver observer) {
        observable_.removeObserver(observer);
    }
}
