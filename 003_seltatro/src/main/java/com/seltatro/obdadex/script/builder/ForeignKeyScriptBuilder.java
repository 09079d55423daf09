/*
 * Turns differences between a server database and a design database into foreign-key SQL: ALTER
 * TABLE ... ADD CONSTRAINT steps, DROP steps, and drop-then-add steps for changed keys. getStep
 * stores the old key, the new key and a label suffix in fields that the add, remove and update
 * builders read, so those builders depend on getStep having just run. getUpdateScriptsRegular
 * walks the rename utility's table pairs and collects keys to drop and add by name. It also adds
 * keys that a table rebuild, or MySQL key and index changes, force out. It removes duplicates and
 * returns a remove script and an add script, with comment steps last in the add script.
 */
package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.script.IScriptBuilder;
import com.seltatro.coregui.option.BasicOptionMgr;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.misc.MySQL_DependentFkCtrl;
import com.seltatro.obdadex.script.pair.TablePair;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ForeignKeyScriptBuilder implements IScriptBuilder{

    private JdbcConfig config_;
    private int dbmsId_;
    private Database db_;
    private ForeignKey oldForeignKey_;
    private ForeignKey newForeignKey_;
    private String newForeignKeyName_;
    /**
     * Stays null until setForEngOptMgr is called; isFkScriptingEnabled reads the option through it
     * with a default of true.
     */
    private IOptionMgr forEngOptMgr_ = null;
    private TableScriptBuilder tblScriptBldr_ = null;
    /**
     * Supplies the server/design table pairs used by getUpdateScriptsRegular and
     * getMatchingNewFks; the setter can replace it, and getUpdateScriptsRegular hands the current
     * one to tblScriptBldr_ before asking for pairs.
     */
    private RenameScriptUtil renameScriptUtil_ = new RenameScriptUtil();
    private CommentScriptBldr commentBldr_;
    private JdbcScriptCtrl scriptCtrl_ = new JdbcScriptCtrl();


    private String className_;
    private String nameSuffix_;
    private String displayName_;

    /**
     * Object-type key under which tables store their foreign keys, used for the values, contains
     * and getKeys lookups.
     */
    private String fkClz_ = "ForeignKey";

    /**
     * Taken from whether the DBMS supports mixed-case table names; when false, getMatchingNewFks
     * lower-cases an old key's name before looking it up in the design table.
     */
    private boolean caseSens_ = false;

    public ForeignKeyScriptBuilder(final Database inputDb, final JdbcConfig config){
        db_ = inputDb;
        config_ = config;
        dbmsId_   = config_.getDbmsId();
        className_ = ForeignKey.getClassName();
        displayName_ = db_.getDisplayName(className_);
        tblScriptBldr_ = new TableScriptBuilder(db_, config_);
        commentBldr_ = new CommentScriptBldr(config_);

        caseSens_ = config_.supportsMixedCaseTableName();
    }

    public void setRenameScriptUtil(final RenameScriptUtil renameScriptUtil){
        renameScriptUtil_ = renameScriptUtil;
    }

    public void setTableScriptBldr(final TableScriptBuilder tblScriptBldr){
        tblScriptBldr_ = tblScriptBldr;
    }

    /**
     * Entry point for one key pair: a null old key means add, a null new key means drop, and both
     * present means drop and re-add if their ADD statements differ. nameSuffix_ is set before
     * building because the add and update steps use it in their labels.
     */
    @Override
    public IStep getStep(final Identifiable oldItem, final Identifiable newItem){
        oldForeignKey_ = (ForeignKey)oldItem;
        newForeignKey_ = (ForeignKey)newItem;

        newForeignKeyName_ = (newForeignKey_ != null) ? newForeignKey_.getName() : "";
        nameSuffix_ = getSimpleComment(newForeignKey_);

        return buildStepDisp();
    }

    /**
     * Returns null when foreign-key scripting is off, when both keys are null, when the DBMS does
     * not support foreign keys, or when both keys are present and needsUpdate finds no difference.
     */
    private IStep buildStepDisp(){
        IStep step = null;
        if(isFkScriptingEnabled() == false){
            return null;
        }
        if(oldForeignKey_ == null && newForeignKey_ == null){
            return null;
        }
        if(config_.supportsForeignKey()){
            if(oldForeignKey_ == null){
                step = getAddStep(newForeignKey_);
            }else if(newForeignKey_ == null){
                step = getRemoveStep();
            }else if(needsUpdate(oldForeignKey_, newForeignKey_)){
                step = getUpdateStep();
            }
        }
        return step;
    }

    /**
     * Two keys count as equal when the ADD CONSTRAINT statements generated for them match, so any
     * difference in formatted name, columns, referenced table or actions triggers an update. The
     * comparison is exact only when the DBMS supports mixed case and is not MySQL; otherwise case
     * is ignored, so on MySQL keys FK_A and fk_a with the same columns need no update.
     */
    @Override
    public boolean needsUpdate(final Identifiable idfA, final Identifiable idfB){
        if(idfA == null && idfB == null){
            return false;
        }

        if(idfA == null){
            //will need to add
            return true;
        }

        if(idfB == null){
            //will need to remove
            return true;
        }

        //both are non null - compare the generated add statements
        String execTextA = (String)getAddStep((ForeignKey)idfA).getExecuteObject();
        String execTextB = (String)getAddStep((ForeignKey)idfB).getExecuteObject();
        boolean needsUpdate = false;
        if(config_.supportsMixedCase() && dbmsId_ != Dbms.MYSQL_ID){
            //case sens
            needsUpdate = (execTextA.equals(execTextB)) == false;
        }else{
            //case insens
            needsUpdate = (execTextA.equalsIgnoreCase(execTextB)) == false;
        }

        return needsUpdate;
    }

    public void setForEngOptMgr(final IOptionMgr optionMgr){
        forEngOptMgr_ = optionMgr;
    }

    private String getForEngNm(final Identifiable idf){
        return config_.getForEngNm(idf);
    }

    /**
     * Label is the display name of the foreign-key class, a colon and the key name, with the text
     * "NULL" standing in when no key is given.
     */
    private String getSimpleComment(final ForeignKey fk){
        String fkName = (fk != null) ? fk.getName() : "NULL";
        return db_.getDisplayName(className_) + ": " + fkName;
    }

    /**
     * Builds comment steps for every foreign key of the design table, except on MySQL and MS
     * Access, where the list stays empty. When tblRebuilt is true no server key is passed, so the
     * comment builder sees every key as new.
     */
    private List getCommentStepsMany(final Table svrTbl, final Table desTbl, final Collection fksDrop, final boolean tblRebuilt){

        final List steps = new ArrayList();

        if(dbmsId_ == Dbms.MYSQL_ID || dbmsId_ == Dbms.MS_ACCESS_ID){
            return steps;
        }

        if(isFkScriptingEnabled() == false){
            return steps;
        }

        final Iterator itFks = desTbl.values(fkClz_).iterator();
        while(itFks.hasNext()){
            ForeignKey fkNew = (ForeignKey)itFks.next();

            String fkName = fkNew.getName();

            ForeignKey fkOld = null;

            if(tblRebuilt == false){
                if(svrTbl != null){
                    fkOld = svrTbl.contains(fkClz_, fkName) ? svrTbl.getForeignKey(fkName) : null;
                }
            }


            Table childTable = fkNew.getChdTbl();

            //check to see if fk will be dropped since dropped foreign keys cannot have comments
            boolean isDropped = false;
            // The loop stops at the first drop entry whose dot note equals this key's dot note,
            // ignoring case.
            for(Iterator itDrops = fksDrop.iterator(); (itDrops.hasNext() && isDropped == false);){
                ForeignKey fkDrop = (ForeignKey)itDrops.next();
                String dropDotNote = fkDrop.getDotNote();

                String fkDotNote = fkNew.getDotNote();
                isDropped = fkDotNote.equalsIgnoreCase(dropDotNote);
            }

            // Clearing fkOld makes commentBldr_ treat a key that is dropped and added again like a
            // brand new one.
            if(isDropped){
                fkOld = null;
            }

            IStep step = commentBldr_.getStep(fkOld, fkNew, childTable);

            if(step != null){
                steps.add(step);
            }
        }

        return steps;
    }

    /**
     * Builds the statement from the child table, key name, child columns, parent table and parent
     * columns, then the action clause. For example, child orders, key fk_cust, column cust_id to
     * customers (id) gives "ALTER TABLE orders ADD CONSTRAINT fk_cust", a newline and tab,
     * "FOREIGN KEY (cust_id) REFERENCES customers (id)", then the action line. Names pass through
     * getForEngNm, so their final form depends on the configuration.
     */
    private IStep getAddStep(final ForeignKey fk){
        String comment = getSimpleComment(fk);

        String execText = "ALTER TABLE " + getForEngNm(fk.getChdTbl()) + " ADD CONSTRAINT " + getForEngNm(fk) +
                          "\n\tFOREIGN KEY (" + config_.getFormattedCsv(fk.getChildColumns()) + ") REFERENCES " + getForEngNm(fk.getParTbl()) +
                          " (" + config_.getFormattedCsv(fk.getParentColumns()) + ")" +
                          getDeleteActionStr(fk);


        // trim removes the bare newline and tab that getDeleteActionStr returns when Oracle leaves
        // out both clauses. The step label takes nameSuffix_ from the last getStep call, while the
        // section comment is built from fk itself.
        IStep fkStep = new BasicStep(ResMgr.getRes("add.label") + " " + nameSuffix_, execText.trim());
        fkStep.setComment(StrHelper.getSectionStringShort(comment));


        String comment2 = ResMgr.getRes("added.label") + " " + nameSuffix_;

        fkStep.setLogEntry(comment2);

        return fkStep;
    }

    /**
     * Drops oldForeignKey_, so getStep must have set it first. MySQL gets DROP FOREIGN KEY and
     * other DBMSs get DROP CONSTRAINT, e.g. "ALTER TABLE orders DROP CONSTRAINT fk_cust".
     */
    private IStep getRemoveStep(){
        String fkOldName = getForEngNm(oldForeignKey_);
        String constraintStr = (config_.getDbmsId() == Dbms.MYSQL_ID) ?  "FOREIGN KEY" : "CONSTRAINT";
        String execText = "ALTER TABLE " + getForEngNm(oldForeignKey_.getChdTbl()) + " DROP " + constraintStr + " " + fkOldName;

        IStep step = new BasicStep(ResMgr.getRes("remove.label") + " " + fkOldName, execText);

        String comment = ResMgr.getRes("dropped.label") + " " + displayName_ + ": " + fkOldName;

        step.setLogEntry(comment);


        return step;
    }

    /**
     * The drop is added before the add because an ADD CONSTRAINT reusing a name still present on
     * the table would fail. Both steps read the keys stored by getStep.
     */
    private IStep getUpdateStep(){
        //this is a very simple update - drop the foreign key and recreate it.
        IScript script = new BasicScript(FileHelper.getResource("update.label") + " " + nameSuffix_);


        //add drop statement
        script.add(getRemoveStep());

        //add alter table statement.
        script.add(getAddStep(newForeignKey_));

        if(script.hasSubSteps()){
            return script;
        }

        return null;

    }

    /**
     * Returns the action clause on its own indented line: a newline, a tab, then "ON UPDATE " plus
     * the update action, a space, "ON DELETE " plus the delete action. MS Access gets an empty
     * string and so no clause at all.
     */
    private String getDeleteActionStr(final ForeignKey fk){
        String str = "";
        if(config_.isMsAccess() == false){
            String onUpdStr = "ON UPDATE " + fk.getUpdateActionStr() + " ";
            String onDelStr = "ON DELETE " + fk.getDeleteActionStr();

            //Oracle: no ON UPDATE clause, and delete action NO_ACTION gets no ON DELETE clause
            if(config_.isOracle()){
                onUpdStr = "";
                int onDelId = fk.getDeleteActionId();
                // Delete action NO_ACTION is left out for Oracle, so the statement ends after the
                // REFERENCES column list plus the leading newline and tab.
                if(onDelId == ForeignKey.NO_ACTION){
                    onDelStr = "";
                }
            }

            str = "\n\t" + onUpdStr + onDelStr;
        }

        return str;
    }

    /**
     * Keeps each name present on both sides whose server and design keys differ according to
     * needsUpdate; the names may already be lower-cased by checkLowerCaseSet, and lookups use them
     * in that form.
     */
    private List getFksNeedUpdateName(final List commonFkNms, final Table svrTbl, final Table desTbl){
        List needUpdateNames = new ArrayList();

        for(Iterator it = commonFkNms.iterator(); it.hasNext();){
            String fkName = (String)it.next();
            ForeignKey fkOld = svrTbl.getForeignKey(fkName);
            ForeignKey fkNew = desTbl.getForeignKey(fkName);

            if(needsUpdate(fkOld, fkNew)){
                needUpdateNames.add(fkName);
            }
        }

        return needUpdateNames;
    }

    /**
     * Pairs server keys with design keys that equalsMySqlOld reports as the same constraint even
     * when their names differ. Each old key yields at most one pair, both names lower-cased, old
     * name first and new name second. Old keys with no match produce no pair.
     */
    public List getMysqlRandomNmPairs(final Table svrTbl, final Table desTbl){
        final List matchedPairs = new ArrayList();

        final List newDbFks = desTbl.values(fkClz_);
        final List oldDbFks = svrTbl.values(fkClz_);

        for(Iterator it = oldDbFks.iterator(); it.hasNext();){
            ForeignKey oldFk = (ForeignKey)it.next();

            boolean found = false;
            for(Iterator newIt = newDbFks.iterator(); (newIt.hasNext() && found == false);){
                ForeignKey newFk = (ForeignKey)newIt.next();
                if(newFk.equalsMySqlOld(oldFk)){
                    found = true;

                    //put the matched pair name into the list
                    StringPair pair = new StringPair(oldFk.getName().toLowerCase(), newFk.getName().toLowerCase());
                    matchedPairs.add(pair);
                }
            }
        }

        return matchedPairs;
    }

    /**
     * Only the first name in natural sort order is checked, and an empty key list gives false. For
     * names "0_14" and "fk_order", "0_14" sorts first and the result is true.
     */
    private boolean usesRandomNames(final Database oldDb){
        //determine if the old db uses mysql random foreign key names
        boolean usesRandom = false;

        //random names start with "0_", so the first sorted name tells
        List fks = oldDb.getFkUtil().getAllFks();
        List fkNms = StrHelper.getNamedNms(fks);
        Collections.sort(fkNms);
        if(fkNms.isEmpty() == false){
            String firstFk = (String)fkNms.get(0);
            usesRandom = (firstFk.indexOf("0_") == 0);
        }

        return usesRandom;
    }

    /**
     * Returns the map built by getUpdateScriptsRegular. When scripting is off, getStep yields null
     * for every key and getCommentStepsMany yields no steps.
     */
    public Map getUpdateScripts(final Database oldDb, final Database newDb){
        Map scripts = new HashMap();

        if(isFkScriptingEnabled() == false){
            scripts.put("Remove Script", null);
            scripts.put("Add Script", null);
        }

        return getUpdateScriptsRegular(oldDb, newDb);
    }

    /**
     * The returned map always holds both "Remove Script" and "Add Script"; a value is null when
     * nothing is to be done, except that comment steps alone produce a comments-only add script.
     */
    public Map getUpdateScriptsRegular(final Database oldDb, final Database newDb){
        Map scripts = new HashMap();

        //used for case where oldDb was created using random names
        boolean usesRandomNms = usesRandomNames(oldDb);

        List removeFksRaw = new ArrayList();
        List addFksRaw    = new ArrayList();
        List dependentFksDropRaw = new ArrayList();
        List dependentFksReAddRaw = new ArrayList();

        List cmmSteps = new ArrayList();

        tblScriptBldr_.setRenameScriptUtil(renameScriptUtil_);
        List tblPairs = renameScriptUtil_.getTablePairs(true);
        for(Iterator itTblPairs = tblPairs.iterator(); itTblPairs.hasNext();){
            TablePair tblPair = (TablePair)itTblPairs.next();

            Table svrTbl = tblPair.getSvrTable();
            Table desTbl = tblPair.getDesignTable();
            // Name pairs are computed only when the old database uses generated names and the
            // pair's getHasNull is false. Otherwise null tells getAddDropFks and getDependentFks
            // to match keys by name.
            List randomFkNmPairs = (usesRandomNms && tblPair.getHasNull() == false) ? getMysqlRandomNmPairs(svrTbl, desTbl) : null;

            List fksDrop = new ArrayList();
            Map addDropFksMap = getAddDropFks(oldDb, tblPair, randomFkNmPairs);
            // getAddDropFks returns null when neither table has keys, which leaves fksDrop empty
            // for the comment-step check.
            if(addDropFksMap != null){
                fksDrop = (List)addDropFksMap.get("Remove Script");
                removeFksRaw.addAll(fksDrop);
                addFksRaw.addAll((List)addDropFksMap.get("Add Script"));
            }

            //DEPENDENT foreign keys
            boolean tblRebuilt = false;
            // A non-empty dependent drop list sets tblRebuilt, including the MySQL primary-key and
            // index cases, so comments for this table are then built without comparing against
            // server keys.
            if(tblPair.getHasNull() == false){
                Map dependentFksMap = getDependentFks(tblScriptBldr_, oldDb, newDb, svrTbl, desTbl, randomFkNmPairs);
                Collection collRemove = (Collection)dependentFksMap.get("Remove Script");
                Collection collReAdd  = (Collection)dependentFksMap.get("Add Script");
                dependentFksDropRaw.addAll(collRemove);
                dependentFksReAddRaw.addAll(collReAdd);

                tblRebuilt = collRemove.isEmpty() == false;
            }

            if(desTbl != null){
                List commentSteps = getCommentStepsMany(svrTbl, desTbl, fksDrop, tblRebuilt);
                cmmSteps.addAll(commentSteps);
            }

        }

        // Dependent drops and re-adds follow the regular ones. removeDupFks keeps a key listed in
        // both only once, looking removals up by dot note in oldDb and additions in newDb.
        removeFksRaw.addAll(dependentFksDropRaw);
        addFksRaw.addAll(dependentFksReAddRaw);

        List removeFks = removeDupFks(oldDb, removeFksRaw);
        List addFks = removeDupFks(newDb, addFksRaw);

        IScript removeManyScript = getRemoveManyScript(removeFks);
        IScript addManyScript = getAddManyScript(addFks);

        scripts.put("Remove Script", removeManyScript);
        scripts.put("Add Script", addManyScript);

        // Comment steps run after all additions so the keys they describe exist. With no additions
        // the comment script becomes the add script.
        if(cmmSteps.isEmpty() == false){
            IScript cmmScript = new BasicScript("Foreign Key Comments");
            for(Iterator itCmm = cmmSteps.iterator(); itCmm.hasNext();){
                IStep cmmStep = (IStep)itCmm.next();
                cmmScript.add(cmmStep);
            }
            //cmmScript goes to the add script
            if(addManyScript != null){
                ScriptUtil.addNotNullStep(addManyScript, cmmScript);
            }else{
                scripts.put("Add Script", cmmScript);
            }

        }

        return scripts;
    }

    /**
     * Works by name. For example, server names {a, b} and design names {b, c} give drop {a} and
     * add {c}; if needsUpdate finds b changed, it gives drop {a, b} and add {b, c}. The map holds
     * server-table keys under "Remove Script" and design-table keys under "Add Script", each
     * sorted case-insensitively by name.
     */
    public Map getAddDropFks(final Database oldDb, final TablePair tblPair, final List randomFkNmPairs){
        Map addDropFksMap = new HashMap();

        //Get entire list of fks for old and new
        Table svrTbl = tblPair.getSvrTable();
        Table desTbl = tblPair.getDesignTable();

        // A missing table contributes an empty name list. With a null server table nothing is
        // dropped or compared, so the null table is never dereferenced, and the same holds for a
        // null design table.
        List svrFkNms = (svrTbl != null) ? new ArrayList(svrTbl.getKeys(fkClz_)) : new ArrayList();


        List desFkNms = (desTbl != null) ? new ArrayList(desTbl.getKeys(fkClz_)) : new ArrayList();

        List fksOld = checkLowerCaseSet(svrFkNms);
        List fksNew = checkLowerCaseSet(desFkNms);

        if(fksOld.isEmpty() && fksNew.isEmpty()){
            return null;
        }

        List fksCommon = new ArrayList(fksNew);
        fksCommon.retainAll(fksOld);

        //fks in oldDb not in newDb should be removed.
        List fksNotNeeded = new ArrayList(fksOld);

        //fks in newDb not in oldDb should be added.
        List fksNewAdd = new ArrayList(fksNew);


        // With name pairs, a matched server name stays off the drop list and its matched design
        // name stays off the add list, even though the two names differ. Unmatched names on either
        // side are still dropped or added.
        if(randomFkNmPairs != null){
            //remove the mapped names from both lists.
            fksNotNeeded.removeAll(StringPair.getItemList(randomFkNmPairs, 1));
            fksNewAdd.removeAll(StringPair.getItemList(randomFkNmPairs, 2));
        }else{
            fksNotNeeded.removeAll(fksNew);
            fksNewAdd.removeAll(fksOld);
        }

        // Sets keep a name that also needs an update from appearing twice once the update names
        // are added below.
        Set fksDrop = new HashSet(fksNotNeeded);
        Set fksAdd  = new HashSet(fksNewAdd);

        //Fks in both that need an update are removed and added again.
        List fkNamesNeedingUpdate = getFksNeedUpdateName(fksCommon, svrTbl, desTbl);
        fksDrop.addAll(fkNamesNeedingUpdate);
        fksAdd.addAll(fkNamesNeedingUpdate);

        List fksDropObj = getFksFromNames(svrTbl, new ArrayList(fksDrop));
        List fksAddObj = getFksFromNames(desTbl, new ArrayList(fksAdd));

        addDropFksMap.put("Remove Script", fksDropObj);
        addDropFksMap.put("Add Script", fksAddObj);

        return addDropFksMap;
    }

    /**
     * Finds keys that must be dropped and re-created because a change to the server table breaks
     * them. A table rebuild drops every old key where the server table is child or parent. On
     * MySQL without a rebuild, keys affected by primary-key or index changes are dropped instead.
     * Each dropped key is then mapped to its design counterpart for re-adding.
     */
    private Map getDependentFks(final TableScriptBuilder tblScriptBldr, final Database oldDb, final Database newDb, final Table svrTbl, final Table desTbl, final List randomFkNmPairs){
        final Map dependentMap = new HashMap();

        dependentMap.put("Remove Script", new ArrayList());
        dependentMap.put("Add Script", new ArrayList());

        List dependentFksOld = new ArrayList();
        List dependentFksNew = new ArrayList();

        //check if the table will get rebuilt
        String forEngTblNmLc = config_.getForEngNm(desTbl).toLowerCase();
        IStep tableStep = tblScriptBldr.getStep(svrTbl, desTbl);
        String execText = getExecText(tableStep).toLowerCase();
        // The newline after the name is required, so "create table orders\n" marks orders as
        // rebuilt, while a statement for orders_archive does not.
        boolean isRebuilt = execText.indexOf("create table " + forEngTblNmLc + "\n") >= 0;

        if(isRebuilt){
            //need to get ALL foreign keys involving this table to be dropped.

            dependentFksOld.addAll(oldDb.getFkUtil().getFksForTable(svrTbl, ForeignKey.CHILD_ID));
            dependentFksOld.addAll(oldDb.getFkUtil().getFksForTable(svrTbl, ForeignKey.PARENT_ID));

            dependentMap.put("Remove Script", dependentFksOld);
        }else if (dbmsId_ == Dbms.MYSQL_ID){
            dependentFksOld = PrimaryKeyScriptBuilder.getMySqlPkDependentFks(config_, oldDb, newDb, svrTbl, desTbl);
            List<ForeignKey> indexDependentFks = MySQL_DependentFkCtrl.getIndexDependentFks(config_, oldDb, newDb, svrTbl, desTbl);
            dependentFksOld.addAll(indexDependentFks);
            dependentMap.put("Remove Script", dependentFksOld);
        }

        //find the new foreign keys to add again
        boolean usesRandomNms = (randomFkNmPairs != null);
        // Runs for every DBMS, but when nothing is dropped the old list is empty and so is the
        // re-add list.
        dependentFksNew = getMatchingNewFks(newDb, dependentFksOld, usesRandomNms);

        dependentMap.put("Add Script", dependentFksNew);

        return dependentMap;
    }

    /**
     * Collapses keys that share a dot note, then fetches each one from db by dot note, so the
     * output holds db's own key objects. The dot-note set has no fixed order, hence the sort by
     * the keys' natural order.
     */
    private List removeDupFks(final Database db, final List fks){
        final List noDupsList = new ArrayList();
        final Set dotNoteSet = new HashSet();
        for(Iterator itAll = fks.iterator(); itAll.hasNext();){
            ForeignKey fk = (ForeignKey)itAll.next();
            dotNoteSet.add(fk.getDotNote());
        }

        for(Iterator itDotNote = dotNoteSet.iterator(); itDotNote.hasNext();){
            String dotNote = (String)itDotNote.next();
            ForeignKey fkOut = db.getFkUtil().getFkFromDotNote(dotNote);
            noDupsList.add(fkOut);
        }

        Collections.sort(noDupsList);
        return noDupsList;
    }

    /**
     * Sorting case-insensitively makes script order independent of set order; names "b", "A", "c"
     * come out as A, b, c.
     */
    private List getFksFromNames(final Table tbl, final List fkNames){
        List namesSorted = new ArrayList(fkNames);

        Collections.sort(namesSorted, String.CASE_INSENSITIVE_ORDER);

        List fks = new ArrayList();

        for(Iterator it = namesSorted.iterator(); it.hasNext();){
            String nm = (String)it.next();
            ForeignKey fk = tbl.getForeignKey(nm);
            fks.add(fk);
        }

        return fks;
    }

    //usesRandomFkNms shows whether the names are random and therefore won't be identical. This is really only needed for mysql.
    private List getMatchingNewFks(final Database newDb, final List oldFks, final boolean usesRandomFkNms){
        // For each old key, finds the pair for its child table by schema and name, then looks the
        // key name up on the design side. Old keys whose child table has no pair, or whose name is
        // absent there, are left out, so they end up dropped without being re-added. With
        // generated names, the old name is first mapped to the design name through
        // getMysqlRandomNmPairs.
        List matchedFks = new ArrayList();

        for(Iterator itOldFks = oldFks.iterator(); itOldFks.hasNext();){
            ForeignKey oldFk = (ForeignKey)itOldFks.next();
            ForeignKey matchedFk = null;

            Table oldChdTbl = oldFk.getChdTbl();
            //find new child table
            TablePair tblPair = renameScriptUtil_.getTablePair(oldChdTbl.getSchema(), oldChdTbl.getName());
            if(tblPair != null && tblPair.getHasNull() == false){
                //have a table pair
                Table svrTbl = tblPair.getSvrTable();
                Table desTbl = tblPair.getDesignTable();

                //now compare foreign keys.

                String oldFkNm = oldFk.getName();
                String findNm = (caseSens_) ? oldFkNm : oldFkNm.toLowerCase();


                if(usesRandomFkNms){
                    //need to map oldName to new name for resultant fk that needs to be matched
                    List randomFkNmPairs = getMysqlRandomNmPairs(svrTbl, desTbl);
                    StringPair strPair = StringPair.getMatch(randomFkNmPairs, oldFkNm, 1);
                    if(strPair != null){
                        findNm = strPair.getStrB();
                    }

                }

                if(desTbl.contains(fkClz_, findNm)){
                    matchedFk = desTbl.getForeignKey(findNm);
                    matchedFks.add(matchedFk);
                }





            }

        }

        return matchedFks;
    }

    private List getNamesFromFks(final List fks){
        List names = new ArrayList();

        for(Iterator it = fks.iterator(); it.hasNext();){
            ForeignKey fk = (ForeignKey)it.next();
            names.add(fk.getName());
        }

        return names;

    }

    /**
     * Returns "" for a null step or a non-string execute object, while a script is flattened to
     * its runnable text. The text is lower-cased when the DBMS lacks mixed-case support.
     */
    private String getExecText(final IStep step){
        String execText = "";

        if(step != null){
            if(step instanceof IScript){
                execText = scriptCtrl_.asRunnableText((IScript)step);
            }else{
                Object execObj = step.getExecuteObject();
                if(execObj instanceof String){
                    execText = execObj.toString();
                }
            }

        }

        //get lower case execText
        if(config_.supportsMixedCase() == false){
            execText = execText.toLowerCase();
        }

        return execText;
    }

    /**
     * For MySQL, PostgreSQL and Oracle the names are lower-cased, so "FK_Order" on one side and
     * "fk_order" on the other count as the same key in getAddDropFks. Other DBMSs get an unchanged
     * copy.
     */
    private List checkLowerCaseSet(final Collection names){

        if(dbmsId_ != Dbms.MYSQL_ID && dbmsId_ != Dbms.POSTGRESQL_ID && config_.isOracle() == false){
            return new ArrayList(names);
        }

        List lcList = new ArrayList();
        for(Iterator it = names.iterator(); it.hasNext();){
            String lcStr = ((String)it.next()).toLowerCase();
            lcList.add(lcStr);
        }
        return lcList;
    }

    /**
     * Each key goes through getStep(fk, null), which stores it as the old key and returns its drop
     * step. Returns null when no step was added, e.g. for an empty collection.
     */
    public IScript getRemoveManyScript(final Collection fks){
       IScript script = new BasicScript(App.getRes("foreignKey.remove.label"), "\n" + StrHelper.getSectionStringShort(App.getRes("foreignKey.remove.comment")));
       for(Iterator it = fks.iterator(); it.hasNext();){
           ForeignKey fk = (ForeignKey)it.next();
           IStep step = getStep(fk, null);
           ScriptUtil.addNotNullStep(script, step);
       }

       if(script.hasSubSteps()){
           return script;
       }
       return null;
   }


   /**
    * Each key goes through getStep(null, fk) to get its add step. On MySQL, missing-index notes
    * from getMysqlIndexReqMsg are appended to the script comment inside a block comment. Returns
    * null when no step was added.
    */
   public IScript getAddManyScript(List fks){
       IScript script = new BasicScript(App.getRes("foreignKey.add.label"), "\n" + StrHelper.getSectionStringShort(App.getRes("foreignKey.add.comment")));

       String mysqlWarning = getMysqlIndexReqMsg(new ArrayList(fks));
       if(mysqlWarning.length() > 0){
           String newComment = script.getComment() +
                               "\n/*" +
                               StrHelper.getEnclosedInSingleDash("Warning: " +
                               "Versions of MySQL prior to 4.1.2 require indexes on all columns involved in a foreign key. " +
                               "The following indexes may be required: " + mysqlWarning) +
                               "*/";
           script.setComment(newComment);
       }

       for(Iterator it = fks.iterator(); it.hasNext();){
           ForeignKey fk = (ForeignKey)it.next();
           IStep step = getStep(null, fk);
           ScriptUtil.addNotNullStep(script, step);
       }

       if(script.hasSubSteps()){
           return script;
       }
       return null;
   }

    /**
     * Returns an empty string for other DBMSs. For MySQL, each key adds one line per side, parent
     * and child, whose columns lack a matching index or primary key, so a key missing both gives
     * two lines.
     */
    public String getMysqlIndexReqMsg(final List fksToAdd){
        StringBuffer sb = new StringBuffer();

        //note that this is not checking whether foreign key scripting is enabled

        if(config_.getDbmsId() == Dbms.MYSQL_ID){
            for(Iterator it = fksToAdd.iterator(); it.hasNext();){
                ForeignKey fk = (ForeignKey)it.next();
                Table parentTable = fk.getParTbl();
                String parentCsv = fk.getParentColumnsCsv();
                boolean parentOk = hasIndexOrPk(parentTable, parentCsv);
                if(parentOk == false){
                    //need to add error message
                    sb.append(getIndexRequiredMsg(fk, parentTable, parentCsv));
                }

                Table childTable = fk.getChdTbl();
                String childCsv = fk.getChildColumnsCsv();
                boolean childOk = hasIndexOrPk(childTable, childCsv);
                if(childOk == false){
                    sb.append(getIndexRequiredMsg(fk, childTable, childCsv));

                }

            }
        }

        return sb.toString();
    }

    /**
     * Columns match only when the whole CSV equals an index's or the primary key's CSV, ignoring
     * case, so order counts. "a,b" does not match an index on "b,a", and a one-column key is not
     * covered by a wider index starting with that column.
     */
    public boolean hasIndexOrPk(final Table table, final String columnsCsv){
        boolean found = false;
        //search all indices for an index that is the same as the
        //given columns.
        for(Iterator it = table.values(Index.getClassName()).iterator(); it.hasNext();){
            Index idx = (Index)it.next();
            String idxColsCsv = idx.getColumnsCsv();
            if(columnsCsv.equalsIgnoreCase(idxColsCsv)){
                found = true;
            }
        }

        //check the primary key
        if(found == false){
            PrimaryKey pk = table.getPrimaryKey();
            if(pk != null){
                String pkCsv = pk.getColumnsCsv();
                if(columnsCsv.equalsIgnoreCase(pkCsv)){
                    found = true;
                }
            }


        }

        return found;
    }

    /**
     * The leading newline puts each message on its own line when getMysqlIndexReqMsg joins them.
     */
    public String getIndexRequiredMsg(final ForeignKey fk, final Table table, final String columnCsv){
        return "\n" + fk.getName() + " may require an index on table: " + getForEngNm(table) + ", column: " + columnCsv;
    }

    /**
     * Reads option "forward.engineer.foreignKeys" from forEngOptMgr_, passing true as the default
     * value.
     */
    private boolean isFkScriptingEnabled(){
        return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.foreignKeys", true);
    }
}
