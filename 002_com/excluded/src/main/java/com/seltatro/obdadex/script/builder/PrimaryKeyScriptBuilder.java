package com.seltatro.obdadex.script.builder;

import com.seltatro.obdadex.db.script.IScriptBuilder;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.ResMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * Purpose: Generates DDL statements specific to primary keys.
 *
 */
public final class PrimaryKeyScriptBuilder implements IScriptBuilder {
    /**
     * Constructs a PrimaryKeyScriptBuilder.
     * @param table Table reference
     * @param config JDBC settings
     */
    public PrimaryKeyScriptBuilder(Table table, JdbcConfig config) {
        this.table_ = table;
        this.config_ = config;

        this.className_ = PrimaryKey.getClassName();
        displayName_ = table_.getDisplayName(className_);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IStep getStep(Identifiable oldItem, Identifiable newItem) {

        this.oldPrimaryKey_ = (PrimaryKey)oldItem;
        this.newPrimaryKey_ = (PrimaryKey)newItem;
        newPrimaryKeyName_ = newPrimaryKey_ != null ? newPrimaryKey_.getName() : "";

        nameSuffix_ = displayName_ + ": " + newPrimaryKeyName_;

        return buildStepDisp();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setForEngOptMgr(OptionMgr optionMgr) {
        this.forEngOptMgr_ = optionMgr;
    }

    /**
     * JDBC settings
     */
    private JdbcConfig config_;
    /**
     * table to which the primary key belongs
     */
    private Table table_;

    private PrimaryKey oldPrimaryKey_;

    private PrimaryKey newPrimaryKey_;

    private OptionMgr forEngOptMgr_ = null;

    private String newPrimaryKeyName_;
    private String className_;
    private String displayName_;
    private String nameSuffix_;


    /**
     * construct an IStep/IScript with the relevant text.
     * @return the step/script.
     */
    private IStep buildStepDisp(){
        IStep me = null;

        if (oldPrimaryKey_ == null && newPrimaryKey_ == null) {
            return null;
        }

        if (oldPrimaryKey_ == null) {
            me = getAddStep(newPrimaryKey_);
        }
        else if (newPrimaryKey_ == null) {
            me = getRemoveStep();
        }
        else if (needsUpdate(oldPrimaryKey_, newPrimaryKey_)) {
            me = getUpdateStep();
        }

        return me;
    }

    /**
     * Determine if an identifable needs to be updated.
     * @param idfA is oldItem.
     * @param idfB is newItem.
     * @return true if update needed; false otherwise.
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
        // Only the key column lists matter, compared in lower case; a change of key name alone
        // never causes an update.
        String csvA = pkA.getColumnsCsv().toLowerCase();
        String csvB = pkB.getColumnsCsv().toLowerCase();

        // only the key columns are compared, case-insensitively
        if (!csvA.equals(csvB)) {
            return true;
        }

        return false;
    }

    /**
     * Compares two primary key names, ignoring their first and last characters.
     * @param pkA the key to compare
     * @param pkB the key to compare it to
     * @return true if the trimmed name of pkA does not end with the trimmed
     * name of pkB.
     */
    private boolean msSqlSvrNeedsUpdate(PrimaryKey pkA, PrimaryKey pkB) {
        boolean doUpdate = false;

        String nameA = pkA.getName();
        String nameB = pkB.getName();

        // The end index 1 - 1 is 0, so both first-letter values are always the empty string.
        String firstLetterA = nameA.substring(0, 1 - 1).toLowerCase();
        String firstLetterB = nameA.substring(0, 1 - 1).toLowerCase();
        String tailA = "";
        String tailB = "";

        // For a name of length 3 such as "PKA", the tail is "K", taking the first and last
        // characters off; a one-letter name gives an empty tail.
        if (nameA.length() > 1) {
            tailA = pkA.getName().substring(1, nameA.length() - 1);
        }
        if (nameB.length() > 1) {
            tailB = pkB.getName().substring(1, nameB.length() - 1);
        }

        String newA = firstLetterA + tailA;
        String newB = firstLetterB + tailB;

        // For example, "XPK_ORDERSX" becomes "PK_ORDERS", which ends with "K_ORDERS" from
        // "PK_ORDERSX", so no update.
        if (!newA.endsWith(newB)) {
            doUpdate = true;
        }

        return doUpdate;
    }


    /**
     * obtains update scripts for the given table in the form of a Map, with
     * the remove step and the add step stored under separate keys.
     * @param oldTbl the old (database) table
     * @param newTbl the new (design) table.
     * @return the map of steps.
     */
    public Map getUpdateSteps(Table oldTbl, Table newTbl) {
        // The map stays empty when nothing changed; otherwise it holds "Remove Script", "Add
        // Script" or both, depending on which side has a key.
        Map steps = new HashMap();

        PrimaryKey oldPk = oldTbl != null ? oldTbl.getPrimaryKey() : null;
        PrimaryKey newPk = newTbl != null ? newTbl.getPrimaryKey() : null;

        boolean needsUpd = needsUpdate(oldPk, newPk);
        if (!needsUpd) {
            return steps;
        }

        if (oldPk != null) {
            // Each call runs getStep on its own, which resets the old and new key fields, so the
            // drop and the add are built separately.
            IStep dropStep = getStep(oldPk, null);
            steps.put("Remove Script", dropStep);
        }

        if (newPk != null) {
            IStep addStep = getStep(null, newPk);
            steps.put("Add Script", addStep);
        }

        return steps;
    }

    /**
     * Returns the simple comment for the primary key
     * name - "database table: name"
     * @param pk the primary key to use in comment
     * @return the comment
     */
    private String getSimpleComment(PrimaryKey pk) {

        String name = pk != null ? pk.getName() : "NULL";
        return table_.getDisplayName(className_) + ": "+ name;
    }

    /**
     * Returns the sql step for a primary key
     * @param pk
     * @return IStep
     */
    private IStep getAddStep(PrimaryKey pk) {

        // MySQL tables with an auto-number column get no separate add step
        if (this.config_.isMySql()) {
            if (this.table_.hasAutoNumberColumn()) {
                return null;
            }
        }



        String execText = "ALTER TABLE " + getForEngNm(table_) +
        " ADD CONSTRAINT " + getForEngNm(pk) + "\n\tPRIMARY KEY" + 
        " (" + config_.getFormattedCsv(pk.getKeyColumnNames()) +
        ")";

        String addStr = ResMgr.getCommonValue("add.label");

        IStep addStep = new BasicStep(addStr +
                " " + getSimpleComment(pk), execText);
        addStep.setComment(addStr + " " + displayName_);
        addStep.setLogEntry(ResMgr.getCommonValue("added.label") + " " +
                getSimpleComment(pk));

        return addStep;
    }

    /**
     * Obtains the remove step for this primary key in the form
     * of an IStep.
     * @return the IStep.
     */
    public IStep getRemoveStep() {
        String oldName = oldPrimaryKey_.getName();

        String execText = "";
        // MySQL drops the primary key without a name; other databases drop it by its constraint
        // name.
        if (config_.isMySql()) {
            execText += "ALTER TABLE " + getForEngNm(table_) +
            " DROP PRIMARY KEY";
        }
        else {
            execText = "ALTER TABLE " + getForEngNm(table_) +
            " DROP CONSTRAINT " + getForEngNm(oldPrimaryKey_);
        }

        String removeStr = ResMgr.getCommonValue("remove.label");

        String stepNm = removeStr + " " + oldName;

        IStep removeStep = new BasicStep(stepNm, execText);
        removeStep.setComment(removeStr + " " + displayName_);
        removeStep.setLogEntry(ResMgr.getCommonValue("dropped.label") +
                 " " + displayName_ + ": " + oldName);
        
        return removeStep;
    }

    /**
     * Returns the sql add step and remove step packed in a Script
     * @return the IScript
     */
    private IStep getUpdateStep() {
        IScript script = new BasicScript(
                FileHelper.getResource("update.label") + nameSuffix_);
        
        script.add(getRemoveStep());
        // The add step can be null on MySQL, so it is added only when present, and the script may
        // then hold only the drop.
        ScriptUtil.addNotNullStep(script, getAddStep(newPrimaryKey_));
        
        return script;
    }

    private String getForEngNm(Identifiable idf) {
        return config_.getForEngNm(idf);
    }

    /**
     * Returns the primary key update steps as a Map, leaving out any table
     * that has an auto-number column.
     * @param oldTbl the old table - from server
     * @param newTbl the new table - from erd
     * @return the map.
     */
    public Map getPkAutoNumberSteps(Table oldTbl, Table newTbl) {

        // Both tables must be non-null here. A side with an auto-number column is treated as
        // having no key, so the result can be a drop only, an add only, or an empty map.
        boolean oldHasAuto = oldTbl.hasAutoNumberColumn();
        boolean newHasAuto = newTbl.hasAutoNumberColumn();

        Table tblOldForward = !oldHasAuto ? oldTbl : null;
        Table tblNewForward = !newHasAuto ? newTbl : null;

        Map stepsMap = getUpdateSteps(tblOldForward, tblNewForward);
        return stepsMap;
    }

    /**
     * On MySQL, finds the foreign keys of the old table that depend on its
     * primary key columns when the primary key update drops the primary key.
     * @param config the db config ref
     * @param oldDb the old database ref - destination database on server
     * @param newDb the new database ref - database on ERD
     * @param oldTable the old table ref - the table belonging to the old database.
     * @param newTable the new table ref - desgin mode it belongs to the new database.
     * @return the affected foreign keys; empty if none.
     */
    public static List getMySqlPkDependentFks(JdbcConfig config,
            Database oldDb, Database newDb, Table oldTable, Table newTable) {
        
        List affectedFks = new ArrayList();
        
        // Only MySQL is checked; on other databases the list is always empty.
        if (config.isMySql()) {
            PrimaryKeyScriptBuilder pkBldr = 
                new PrimaryKeyScriptBuilder(newTable, config);
            
            PrimaryKey oldPk = oldTable.getPrimaryKey();
            PrimaryKey newPk = newTable.getPrimaryKey();
            
            if (oldPk != null) {
                // The step is built from the design table, so an auto-number column there removes
                // the add part but keeps the drop.
                IStep pkStep = pkBldr.getStep(oldPk, newPk);
                
                if (pkStep == null) {
                    return affectedFks;
                }
                
                String execText = "";
                if (pkStep instanceof IScript) {
                    IScript script = (IScript) pkStep;
                    JdbcScriptCtrl scriptCtrl = new JdbcScriptCtrl();
                    execText = scriptCtrl.asRunnableText(script);
                }
                else {
                    execText = (String) pkStep.getExecuteObject();
                }
                
                // The generated text is searched for the MySQL drop clause, so only a step that
                // really drops the key returns foreign keys.
                if (execText.indexOf("DROP PRIMARY KEY") >= 0) {
                    // Relation 0 gathers foreign keys whose parent columns overlap the key, and 1
                    // those whose child columns overlap; a key matching both ways can appear
                    // twice.
                    List svrFksAffected = getMySqlPkAffectedFks(oldDb, oldTable, 0);
                    svrFksAffected.addAll(
                            getMySqlPkAffectedFks(oldDb, oldTable, 1));
                    affectedFks = svrFksAffected;
                }
            }
        }
        return affectedFks;
    }
    
    private static List getMySqlPkAffectedFks(Database db, Table tbl, 
            int relationId) {
        
        List affectedFks = new ArrayList();
        
        PrimaryKey pk = tbl.getPrimaryKey();
        if (pk != null) {
            List pkColNms = pk.getKeyColumnNames();
            List tableFks = db.getForeignKeyUtil().getFksForTable(tbl, relationId);
            for (Iterator it = tableFks.iterator(); it.hasNext();) {
                ForeignKey fk = (ForeignKey)it.next();
                List fkCols = new ArrayList();
                if (relationId == 0) {
                    fkCols.addAll(fk.getParentColumnsOld());
                }
                else {
                    fkCols.addAll(fk.getChildColumnsOld());
                }
                // A foreign key counts if it shares at least one column name with the primary key;
                // names must match exactly.
                fkCols.retainAll(pkColNms);
                if (!fkCols.isEmpty()) {
                    affectedFks.add(fk);
                }
            }
        }
        
        return affectedFks;
    }
}
