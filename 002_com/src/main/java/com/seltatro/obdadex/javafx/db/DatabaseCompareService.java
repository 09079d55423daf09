package com.seltatro.obdadex.javafx.db;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.coreclasses.element.BasicCollPair;
import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.option.OptMgrHelper;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.obdadex.xml.converter.ElementDbConverter;
import com.seltatro.obdadex.script.builder.RenameScriptUtil;
import com.seltatro.obdadex.script.compare.IDbmsCompareCtrl;
import com.seltatro.obdadex.script.pair.ColumnPair;
import com.seltatro.obdadex.script.pair.SchemaPair;
import com.seltatro.obdadex.script.pair.TablePair;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DatabaseCompareService {
    /**
     * Matches server and design database objects into pairs.
     */
    private final RenameScriptUtil rnmScriptUtil = new RenameScriptUtil();
    
    /**
     * Specifies the server database root level meta data.
     */    
    private Database serverDatabase;

    /**
     * Converted copy of the design database for the current comparison.
     */
    private Database designDatabase;

    public List<CompareResult> generateCompareResults() throws Exception {
        // The server is reverse engineered on every comparison, so each call reflects its current
        // state.
        refreshServerDatabase();
        designDatabase = null;

        ICollPair dbPair = new BasicCollPair(serverDatabase, getDesignDatabase());

        // Refresh the renaming script utility
        rnmScriptUtil.refreshMatches(serverDatabase, getDesignDatabase(), getJdbcConfig());

        // The list passed includes schema pairs only; table pairs are reached through recursion in
        // addTblDiffs.
        return getDiffResultsLoop(rnmScriptUtil.getSchemaPairs(true), dbPair);
    }

    /**
     * Retrieve the latest server database root level meta data.
     *
     * @throws Exception If there is an error retrieving the root node.
     */
    private void refreshServerDatabase() throws Exception {
        IMetaDataCtrl revEngCtrl = getJdbcConfig().getMetaDataCtrl();
        serverDatabase = revEngCtrl.reverseEngineer();
    }

    /**
     * Retrieve all differences between the server database and design database
     * for schemas, tables, columns, primary keys, foreign keys, indexes, unique
     * constraints, triggers, procedures, views and sequences. The differences
     * are returned sorted and numbered.
     *
     * @param renameSchemaPairs ID pairs.
     * @param collPair          Collector pair the ID pairs belong to.
     */
    private List<CompareResult> getDiffResultsLoop(List<? extends IIdfPair> renameSchemaPairs, ICollPair collPair) {
        List<CompareResult> diffs = new ArrayList<>();

        for (IIdfPair pair : renameSchemaPairs) {
            String clz = pair.getClz();
            if (clz.equals(Schema.getClassName())) {
                addIfDiff(diffs, getDbmsCompareCtrl().isEquivalent(pair, collPair));

                // When either side is missing, its children cannot be compared, so only the
                // object-level result is recorded.
                if (!pair.getHasNull()) {
                    addTblDiffs((SchemaPair) pair, diffs);
                    addSchemaSubDiffs(pair, Proc.getClassName(), diffs);
                    addSchemaSubDiffs(pair, View.getClassName(), diffs);
                    addSchemaSubDiffs(pair, Sequence.getClassName(), diffs);
                }
            } else if (clz.equals(Table.getClassName())) {
                TablePair tblPair = (TablePair) pair;
                addIfDiff(diffs, getDbmsCompareCtrl().isEquivalent(pair, collPair));

                if (!pair.getHasNull()) {
                    addColumnDiffs(tblPair, diffs);
                    addTableSubDiffs(tblPair, ForeignKey.getClassName(), diffs);
                    addPkDiff(tblPair, diffs);
                    addTableSubDiffs(tblPair, Index.getClassName(), diffs);
                    addTableSubDiffs(tblPair, UniqueConstraint.getClassName(), diffs);
                    addTableSubDiffs(tblPair, Trigger.getClassName(), diffs);
                }
            }
        }

        List<CompareResult> sortedResults = prioritizeDiffsDisp(diffs);
        setResultIds(sortedResults);
        // Data-type auto-enabling is applied to the design database after the comparison results
        // are built.
        DataTypeSvr dataTypeSvr = new DataTypeSvr(getUser().getOptionMgr("data.type.opt.mgr"));
        dataTypeSvr.autoEnableDbType(getDesignDatabase());
        return sortedResults;
    }

    /**
     * Retrieve all difference table results between the server database and
     * design databases for the tables of the specified schema pair and add
     * them to the results list for display.
     *
     * @param schPair          Current schema pair being processed.
     * @param diffResults      Difference list to add new differences.
     */
    private void addTblDiffs(SchemaPair schPair, List<CompareResult> diffResults) {
        Schema schSvr = schPair.getSvrSchema();
        Schema schDesign = schPair.getDesignSchema();

        List<TablePair> currentTblPairs = new ArrayList<>();
        List<TablePair> allTblPairs = rnmScriptUtil.getTablePairs(true);

        for (TablePair tblPair : allTblPairs) {
            Table svrTbl = tblPair.getSvrTable();
            Table designTbl = tblPair.getDesignTable();

            // An empty name stands in for a missing table, so that side never matches a schema
            // name.
            String svrTblSchNm = (svrTbl != null ? svrTbl.getSchema().getName() : "");
            String designTblSchNm = (designTbl != null ? designTbl.getSchema().getName() : "");
            // A pair matches if either side belongs to this schema, so a table that exists on one
            // side only is still included.
            if (schSvr.getName().equals(svrTblSchNm) || schDesign.getName().equals(designTblSchNm)) {
                currentTblPairs.add(tblPair);
            }
        }

        // Recursing with table pairs reuses the same loop; the recursive call also sorts, numbers
        // and auto-enables data types, and the outer call then does all of this again over the
        // full list.
        List<CompareResult> tblDiffs = getDiffResultsLoop(currentTblPairs, schPair);
        diffResults.addAll(tblDiffs);
    }

    /**
     * Retrieve all difference column results for a server database and
     * design databases and add them to the results list for display.
     *
     * @param tblPair   Table pair to use to acquire design columns.
     * @param diffs     Difference list to add new difference column results.
     */
    private void addColumnDiffs(TablePair tblPair, List<CompareResult> diffs) {
        // The design table is used to look up column pairs from the rename matches.
        Table tblDesign = (Table) tblPair.getDesignIdf();
        List<ColumnPair> colPairs = rnmScriptUtil.getColumnPairs(tblDesign, true);

        for (IIdfPair colPair : colPairs) {
            CompareResult result = getDbmsCompareCtrl().isEquivalent(colPair, tblPair);

            // Only include non-equivalent results in the differences
            if (!result.getPassed()) {
                diffs.add(result);
            }
        }
    }

    /**
     * Retrieve all difference table sub results for a server database and
     * design databases and add them to the results list for display.
     *
     * @param tblPair   Table pair to use to acquire design columns.
     * @param clzNm     Sub node class used to determine non-matching elements to verify equality.
     * @param diffs     Difference list to add new difference column results.
     */
    private void addTableSubDiffs(TablePair tblPair, String clzNm, List<CompareResult> diffs) {
        // Object classes disabled in the forward-engineer options are left out of the comparison
        // entirely.
        if (!isOptEnabled(clzNm)) {
            return;
        }

        Table tblSvr = tblPair.getSvrTable();
        Table tblDesign = tblPair.getDesignTable();

        List<BasicIdfPair> subPairs = getNonRenamablePair(tblSvr, tblDesign, clzNm);

        for (BasicIdfPair subPair : subPairs) {
            CompareResult result = getDbmsCompareCtrl().isEquivalent(subPair, tblPair);

            // Only include non-equivalent results in the differences
            if (!result.getPassed()) {
                diffs.add(result);
            }
        }
    }

    /**
     * Compare the server database and design database primary keys since a
     * table can have only one primary key. If at least one of them exists,
     * a non-equivalent comparison is reported as a difference.
     *
     * @param tblPair   Table pair to use to acquire design columns.
     * @param diffs     Difference list to add new difference result.
     */
    private void addPkDiff(TablePair tblPair, List<CompareResult> diffs) {
        Table tblSvr = tblPair.getSvrTable();
        Table tblDesign = tblPair.getDesignTable();

        // Both tables are dereferenced without a null check; callers reach this only when the pair
        // has no null side.
        PrimaryKey pkSvr = tblSvr.getPrimaryKey();
        PrimaryKey pkDesign = tblDesign.getPrimaryKey();

        // When neither table has a primary key, nothing is compared and no difference is reported.
        if ((pkSvr != null) || (pkDesign != null)) {
            IIdfPair pkPair = new BasicIdfPair(tblSvr.getPrimaryKey(), tblDesign.getPrimaryKey(), tblDesign.getDotNote());
            CompareResult result = getDbmsCompareCtrl().isEquivalent(pkPair, tblPair);

            if (!result.getPassed()) {
                // Only include non-equivalent results in the differences
                diffs.add(result);
            }
        }
    }

    /**
     * Retrieve all differences between the server database and design
     * databases and add them to the results list for display.
     *
     * @param idfSchPair Schema pair to compare results against.
     * @param clzNm  Sub class name of the schema node being compared.
     * @param diffs List of differences to add new difference results.
     */
    private void addSchemaSubDiffs(IIdfPair idfSchPair, String clzNm, List<CompareResult> diffs) {
        if (!isOptEnabled(clzNm)) {
            return;
        }

        Schema schA = (Schema) idfSchPair.getSvrIdf();
        Schema schB = (Schema) idfSchPair.getDesignIdf();
        SchemaPair schPair = (SchemaPair) idfSchPair;

        List<BasicIdfPair> subPairs = getNonRenamablePair(schA, schB, clzNm);

        for (IIdfPair subPair : subPairs) {
            CompareResult result = getDbmsCompareCtrl().isEquivalent(subPair, schPair);

            // Only include non-equivalent results in the differences
            if (!result.getPassed()) {
                diffs.add(result);
            }
        }
    }

    /**
     * Sub-objects are matched by exact key, with no rename detection, and produce three groups:
     * server-only, design-only, then shared.
     */
    private List<BasicIdfPair> getNonRenamablePair(Collector collA, Collector collB, String clzNm) {
        List<BasicIdfPair> pairs = new ArrayList<>();

        Set<String> keysA = collA.getKeys(clzNm);
        Set<String> keysB = collB.getKeys(clzNm);

        String nmPrefix = collB.getName();
        // Table children take the table's dotted name as the prefix; schema children use only the
        // schema name.
        if (collB instanceof Table) {
            nmPrefix = ((Table) collB).getDotNote();
        }

        // Handle A - B
        List<String> onlyAKeys = new ArrayList<>(keysA);
        // The key sets are copied first so that removeAll and retainAll never change the
        // collectors' own sets.
        onlyAKeys.removeAll(keysB);

        for (String nm : onlyAKeys) {
            BasicIdfPair pair = new BasicIdfPair(collA.get(clzNm, nm), null, nmPrefix);
            pairs.add(pair);
        }

        // Handle B - A
        List<String> onlyBKeys = new ArrayList<>(keysB);
        onlyBKeys.removeAll(keysA);

        for (String nm : onlyBKeys) {
            BasicIdfPair pair = new BasicIdfPair(null, collB.get(clzNm, nm), nmPrefix);
            pairs.add(pair);
        }

        // Handle Common A, B
        List<String> bothKeys = new ArrayList<>(keysA);
        bothKeys.retainAll(keysB);

        for (String nm : bothKeys) {
            BasicIdfPair pair = new BasicIdfPair(collA.get(clzNm, nm), collB.get(clzNm, nm), nmPrefix);
            pairs.add(pair);
        }

        return pairs;
    }

    /**
     * Add a difference result if the specified difference result failed.
     *
     * @param diffResults CompareResult list of comparison differences.
     * @param result CompareResult from the comparation of an element object pair.
     */
    private void addIfDiff(List<CompareResult> diffResults, CompareResult result) {
        if (!result.getPassed()) {
            diffResults.add(result);
        }
    }

    private List<CompareResult> prioritizeDiffsDisp(List<CompareResult> diffResults) {
        // Foreign keys are prioritized last, so their removals end up first, before index
        // removals, and their additions end up after index additions.
        List<CompareResult> diffResultsA = prioritizeDiffs("Index", diffResults);
        return prioritizeDiffs("ForeignKey", diffResultsA);
    }

    /**
     * Re-prioritize the order of the differences: objects of the given class
     * that exist only in the design database are moved to the front, objects
     * of that class that exist only on the server are moved to the end.
     *
     * @param clz Map name of the object class to re-prioritize.
     */
    private List<CompareResult> prioritizeDiffs(String clz, List<CompareResult> diffResults) {
        List<CompareResult> sortedDiffs = new ArrayList<>();
        List<CompareResult> addClzResults = new ArrayList<>();
        List<CompareResult> removeClzResults = new ArrayList<>();

        for (CompareResult diffResult : diffResults) {
            Identifiable srvIdf = diffResult.getIdfPair().getSvrIdf();
            Identifiable desIdf = diffResult.getIdfPair().getDesignIdf();

            // Server-only objects of this class would be added to the design side, so they go to
            // the end of the list.
            if ((srvIdf != null) && srvIdf.getMapName().equals(clz) && (desIdf == null)) {
                addClzResults.add(diffResult);
            } else if ((desIdf != null) && desIdf.getMapName().equals(clz) && (srvIdf == null)) {
                removeClzResults.add(diffResult);
            } else {
                sortedDiffs.add(diffResult);
            }
        }

        for (int i = 0; i < removeClzResults.size(); i++) {
            CompareResult diffResult = removeClzResults.get(i);
            // Inserting at index i keeps the removals in their original order ahead of everything
            // else.
            sortedDiffs.add(i, diffResult);
        }

        for (CompareResult diffResult : addClzResults) {
            sortedDiffs.add(diffResult);
        }

        return sortedDiffs;
    }

    /**
     * Assign unique values to the CompareResult IDs.
     *
     * @param results Difference results to set the unique ID of each value.
     */
    private void setResultIds(List<CompareResult> results) {
        // IDs start at 1 and follow the final sorted order, so the ID column matches the display
        // order.
        int nextId = 1;

        for (int i = 0; i < results.size(); i ++) {
            CompareResult result = results.get(i);
            result.setId(nextId);
            nextId += 1;
        }
    }


    private boolean isOptEnabled(String classNm) {
        OptMgrHelper optMgrHelper = OptMgrHelper.getIntance();
        IOptionMgr forEngOptMgr = optMgrHelper.getOptionMgr("forward.engineer.option.mgr");
        String optNm = optMgrHelper.getForEngOptionNm(classNm);
        return forEngOptMgr.getBoolValue(optNm);
    }

    /**
     * The compare classes work on the Swing model, so the design is compared as a converted copy.
     */
    private Database getDesignDatabase() {
        if (designDatabase == null) {
            designDatabase = ElementDbConverter.toObjectDb(DatabaseLookup.getDatabase());
        }
        return designDatabase;
    }

    private static DbUser getUser() {
        return UserLookup.getUser();
    }

    private IDbmsCompareCtrl getDbmsCompareCtrl() {
        return getJdbcConfig().getDbmsCompareCtrl();
    }

    private JdbcConfig getJdbcConfig() {
        return getUser().getCurrentJdbcConfig();
    }
}
