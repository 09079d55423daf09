package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.script.IScriptBuilder;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PrimaryKeyScriptBuilder implements IScriptBuilder {
    private JdbcConfig config_;
    private Table table_;
    private int dbmsId_;
    private PrimaryKey oldPrimaryKey_;
    private PrimaryKey newPrimaryKey_;
    private IOptionMgr forEngOptMgr_ = null;
    private String newPrimaryKeyName_;
    private String className_;
    private String displayName_;
    private String nameSuffix_;

    /**
    * Constructor requires table which contains the primary key and a database-specific instance of JdbcConfig
     */
    public PrimaryKeyScriptBuilder(Table table, JdbcConfig config) {
        table_ = table;
        config_ = config;
        dbmsId_ = config_.getDbmsId();
        className_ = PrimaryKey.getClassName();
        displayName_ = table_.getDisplayName(className_);
    }

    /**
     * Returns corresponding Step object for oldItem and newItem.
     * @param oldItem the old PrimaryKey or null if newItem is an added PrimaryKey
     * @param newItem the new PrimaryKey or null if oldItem represents a removed PrimaryKey
     * @return corresponding IStep object or null if no change. If one param is null the script is to remove/add the
     * corresponding PrimaryKey object.
     */
    public IStep getStep(Identifiable oldItem, Identifiable newItem) {
        oldPrimaryKey_ = (PrimaryKey)oldItem;
        newPrimaryKey_ = (PrimaryKey)newItem;
        newPrimaryKeyName_ = ((newPrimaryKey_ != null) ? newPrimaryKey_.getName() : "");
        nameSuffix_ = displayName_ + ": " + newPrimaryKeyName_;
        return buildStepDisp();
    }

    // Setup reference to options manager for Forward Engineering (if used). Default is null
    public void setForEngOptMgr(IOptionMgr optionMgr) {
        forEngOptMgr_ = optionMgr;
    }

    /**
     * Builds proper step based on oldPrimaryKey_ and newPrimaryKey_. Logic is if oldPrimaryKey_ is null build add step;
     * if newPrimaryKey_ is null build remove step; else if each not null and different build update step.
     * @return corresponding IStep object or null if no change
     */
    private IStep buildStepDisp() {

        IStep step = null;

        if (oldPrimaryKey_ == null && newPrimaryKey_ == null) {
            return null;
        }
        if (oldPrimaryKey_ == null) {
            step = getAddStep(newPrimaryKey_);
        } else {
            if (newPrimaryKey_ == null) {
                step = getRemoveStep();
            }
            else if (needsUpdate(oldPrimaryKey_, newPrimaryKey_)) {
                step = getUpdateStep();
            }

        }
        return step;
    }

    /**
     * Returns true if key values are different between two PrimaryKey objects. Column names are compared, not displayName.
     * @param idfA the PrimaryKey to compare to idfB: type PrimaryKey
     * @param idfB the PrimaryKey to compare to idfA: type PrimaryKey
     * @return true if key columns differ or any param is null, false if same columns.
     */
    @Override
    public boolean needsUpdate(Identifiable idfA, Identifiable idfB) {
        if (idfA == null && idfB == null) {
            return false;
        }
        if (idfA == null) {
            return true;
        }
        if (idfB == null) {
            return true;
        }

        PrimaryKey pkA = (PrimaryKey)idfA;
        PrimaryKey pkB = (PrimaryKey)idfB;

        // Columns are compared as lowercase CSV, so case changes alone never force an update.
        // Column order still matters, e.g. "a,b" differs from "b,a".
        String csvA = pkA.getColumnsCsv().toLowerCase();
        String csvB = pkB.getColumnsCsv().toLowerCase();

        if (!csvA.equals(csvB)) {
            return true;
        }

        return false;
    }

    //Returns true if pkA's name, without its first and last characters, does not end with pkB's name trimmed the same way.
    private boolean msSqlSvrNeedsUpdate(PrimaryKey pkA, PrimaryKey pkB) {
        String nameA = pkA.getName();
        String nameB = pkB.getName();
        String firstLetterA = nameA.substring(0, 0).toLowerCase();
        String firstLetterB = nameA.substring(0, 0).toLowerCase();
        String tailA = nameA.length() > 1 ? pkA.getName().substring(1, nameA.length() - 1) : "";
        String tailB = nameB.length() > 1 ? pkB.getName().substring(1, nameB.length() - 1) : "";
        String newA = firstLetterA + tailA;
        String newB = firstLetterB + tailB;
        //Now compare pri keys.
        return !newA.endsWith(newB);
    }

    /**
     * Builds proper collection of IStep for input table, both parameters are of type Table.
     * @param oldTbl  reference to old version of the Table object
     * @param newTbl reference to new version of the Table object
    @return Map of proper collection of IStep objects
    */
    public Map getUpdateSteps(Table oldTbl, Table newTbl) {
        // Keys are the fixed strings "Remove Script" and "Add Script". The map is empty when no
        // update is needed, and the drop is listed only when an old key exists.
        Map steps = new HashMap();
        PrimaryKey oldPk = (oldTbl != null ? oldTbl.getPrimaryKey() : null);
        PrimaryKey newPk = (newTbl != null ? newTbl.getPrimaryKey() : null);
        IStep addStep, dropStep;
        boolean needsUpd = needsUpdate(oldPk, newPk);
        if (!needsUpd) {
            return steps;
        }
        if (oldPk != null) {
            // Each getStep call overwrites the builder's old/new key fields, so the remove step is
            // built before the add step changes them.
            dropStep = getStep(oldPk, null);
            steps.put("Remove Script", dropStep);
        }
        if (newPk != null) {
            addStep = getStep(null, newPk);
            steps.put("Add Script", addStep);
        }
        return steps;
    }

    // Returns text for step's comment, name is "NULL" for a null key
    private String getSimpleComment(PrimaryKey pk) {
        String name = (pk != null) ? pk.getName() : "NULL";
        return table_.getDisplayName(className_) + ": " + name;
    }

    // Returns "Add" IStep from newPrimaryKey with appropriate text
    private IStep getAddStep(PrimaryKey pk) {
        // For dbms 0, a table with an auto-number column gets no add step and null is returned.
        // Callers must tolerate null.
        if (config_.getDbms().getId() == Dbms.MYSQL_ID && table_.hasAutoNumberColumn()) {
            // No separate add step for dbms 0 when the table has an auto-number column
            return null;
        }
        String execText = "ALTER TABLE " + getForEngNm(table_) + " ADD CONSTRAINT " + getForEngNm(pk) + "\n\t" +
                "PRIMARY KEY (" + config_.getFormattedCsv(pk.getKeyColumnNames()) + ")";
        IStep step = new BasicStep(ResMgr.getRes("add.label") + " " + getSimpleComment(pk), execText);
        step.setLogEntry(ResMgr.getRes("added.label") + " " + getSimpleComment(pk));
        return step;
    }

    //Returns the remove step for the old Primary Key.
    public IStep getRemoveStep() {
        String oldName = oldPrimaryKey_.getName();
        String execText = "";
        // Dbms 0 drops the primary key without naming it. Other dbms drop the named constraint.
        if (dbmsId_ == Dbms.MYSQL_ID) {  // dbms 0 drops the primary key without naming it
            execText = "ALTER TABLE " + getForEngNm(table_) + " DROP PRIMARY KEY";
        } else {
            execText = "ALTER TABLE " + getForEngNm(table_) + " DROP CONSTRAINT " + getForEngNm(oldPrimaryKey_);
        }
        IStep step = new BasicStep(ResMgr.getRes("remove.label") + " " + oldName, execText);
        step.setLogEntry(ResMgr.getRes("dropped.label") + " " + displayName_ + ": " + oldName);
        return step;
    }

    // Returns IStep for updating(=remove+add) old PrimaryKey.
    private IStep getUpdateStep() {
        IScript script = new BasicScript(FileHelper.getResource("update.label") + nameSuffix_);
        script.add(getRemoveStep());
        // The add step may be null, so it goes through addNotNullStep and the script may hold only
        // the drop.
        ScriptUtil.addNotNullStep(script, getAddStep(newPrimaryKey_));
        return script;
    }

    // Returns forward engineered name for input object
    private String getForEngNm(Identifiable idf) {
        return config_.getForEngNm(idf);
    }

    /**
     * Builds proper collection of IStep for primary key on auto-number change
     * @param oldTbl reference to old version of the Table object
     * @param newTbl reference to new version of the Table object
     * @return Map of proper collection of IStep objects
     */
    public Map getPkAutoNumberSteps(Table oldTbl, Table newTbl) {
        boolean oldHasAuto = oldTbl.hasAutoNumberColumn();
        boolean newHasAuto = newTbl.hasAutoNumberColumn();
        // A table with an auto-number column is passed as null, so its key counts as absent. For
        // example, when only the new table is auto-numbered, this yields only a remove step.
        Table tblOldForward = !oldHasAuto ? oldTbl : null;
        Table tblNewForward = !newHasAuto ? newTbl : null;
        return getUpdateSteps(tblOldForward, tblNewForward);
    }

    /**
     * Returns foreign keys of the old table whose columns overlap the old primary key, when the primary key
     * step for dbms 0 drops that primary key. Returns an empty list otherwise.
     * @param config JdbcConfig of target dbms
     * @param oldDb reference to old design (before changes)
     * @param newDb reference to new design (after changes)
     * @param oldTable reference to old version of the Table object
     * @param newTable reference to new version of the Table object
     * @return List of affected foreign keys
     */
    public static List getMySqlPkDependentFks(JdbcConfig config, Database oldDb, Database newDb,
            Table oldTable, Table newTable) {
        List affectedFks = new ArrayList();
        // Only dbms 0 can drop the primary key without naming it, so every other dbms gets an
        // empty list.
        if (config.getDbmsId() != Dbms.MYSQL_ID) {
            return affectedFks;
        }
        // The builder is bound to the new table, so generated names refer to it.
        PrimaryKeyScriptBuilder pkBldr = new PrimaryKeyScriptBuilder(newTable, config);
        PrimaryKey oldPk = oldTable.getPrimaryKey();
        PrimaryKey newPk = newTable.getPrimaryKey();
        if (oldPk == null) {
            return affectedFks;
        }
        IStep pkStep = pkBldr.getStep(oldPk, newPk);
        if (pkStep == null) {
            return affectedFks;
        }
        String execText = "";
        // An update yields a script that has to be rendered to text before it can be searched.
        if (pkStep instanceof IScript) {
            IScript script = (IScript) pkStep;
            JdbcScriptCtrl scriptCtrl = new JdbcScriptCtrl();
            execText = scriptCtrl.asRunnableText(script);
        } else {
            execText = (String)pkStep.getExecuteObject();
        }
        // Only steps that actually drop the primary key affect foreign keys. A plain add returns
        // an empty list.
        if (execText.indexOf("DROP PRIMARY KEY") < 0) {
            return affectedFks;
        }
        // Primary Key is being dropped, return FK's that use its columns
        List svrFksAffected = getMySqlPkAffectedFks(oldDb, oldTable, ForeignKey.PARENT_ID);
        svrFksAffected.addAll(getMySqlPkAffectedFks(oldDb, oldTable, ForeignKey.CHILD_ID));
        affectedFks = svrFksAffected;
        return affectedFks;
    }

    // Returns List of the table's foreign keys for the given relation whose columns overlap the primary key columns
    private static List getMySqlPkAffectedFks(Database db, Table tbl, int relationId) {
        List affectedFks = new ArrayList();
        PrimaryKey pk = tbl.getPrimaryKey();
        if (pk == null) {
            return affectedFks;
        }
        List pkColNms = pk.getKeyColumnNames();
        List tableFks = db.getFkUtil().getFksForTable(tbl, relationId);
        for (Iterator it=tableFks.iterator(); it.hasNext(); ) {
            ForeignKey fk = (ForeignKey) it.next();
            List fkCols = new ArrayList();
            if (relationId == ForeignKey.PARENT_ID) {
                fkCols.addAll(fk.getParentColumns());
            } else {
                fkCols.addAll(fk.getChildColumns());
            }
            // Keeps only the foreign key columns that are also primary key columns. Any overlap at
            // all marks the foreign key as affected.
            fkCols.retainAll(pkColNms);
            if (!fkCols.isEmpty()) {
                affectedFks.add(fk);
            }
        }
        return affectedFks;
    }

}
