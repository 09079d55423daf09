/*
 * Builds the SQL steps that change a table's primary key, and finds the foreign keys touched when
 * dbms id 0 drops a key. getStep records the old and new key in fields and picks an ADD CONSTRAINT
 * step, a DROP step or a script holding both, judging a change only by the key's column list.
 * getUpdateSteps and getPkAutoNumberSteps split a change into separately keyed remove and add
 * steps instead. getMySqlPkDependentFks renders the key step as text and, if it contains "DROP
 * PRIMARY KEY", scans the old database for foreign keys whose columns overlap the old key.
 */
package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.script.IScriptBuilder;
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

  public PrimaryKeyScriptBuilder(Table table, JdbcConfig config){
    table_ = table;
    config_ = config;
    dbmsId_ = config_.getDbmsId();
    className_ = PrimaryKey.getClassName();
    displayName_ = table_.getDisplayName(className_);
  }

  /** implement from IScriptBuilder **/
  public IStep getStep(Identifiable oldObject0, Identifiable newObject0){
    // Each call overwrites these fields, which getRemoveStep and getUpdateStep read, so the public
    // getRemoveStep only works after a getStep call with a non-null old key.
    oldPrimaryKey_ = (PrimaryKey)oldObject0;
    newPrimaryKey_ = (PrimaryKey)newObject0;
    newPrimaryKeyName_ = newPrimaryKey_ != null ? newPrimaryKey_.getName() : "";
    nameSuffix_ = displayName_ + ": " + newPrimaryKeyName_;
    return buildStepDisp();
  }

  public void setForEngOptMgr(IOptionMgr optionMgr){
    forEngOptMgr_ = optionMgr;
  }

  private IStep buildStepDisp(){
    IStep retVal = null;

    // No option is consulted here, so a step is produced whenever the two keys differ.
    if((oldPrimaryKey_ == null) && (newPrimaryKey_ == null)){
      return null;
    }

    if(oldPrimaryKey_ == null){
      retVal = getAddStep(newPrimaryKey_);
    }else if(newPrimaryKey_ == null){
      retVal = getRemoveStep();
    }else if(needsUpdate(oldPrimaryKey_, newPrimaryKey_)){
      retVal = getUpdateStep();
    }

    return retVal;
  }

  /** implement from IScriptBuilder **/
  public boolean needsUpdate(Identifiable oldObject0, Identifiable newObject0){
    if((oldObject0 == null) && (newObject0 == null)){
      return false;
    }

    if(oldObject0 == null){
      return true;
    }

    if(newObject0 == null){
      return true;
    }

    PrimaryKey oldPrimaryKey = (PrimaryKey)oldObject0;
    PrimaryKey newPrimaryKey = (PrimaryKey)newObject0;

    //if not the same colums, then it needs update
    if(!(oldPrimaryKey.getColumnsCsv().toLowerCase()).equals(newPrimaryKey.getColumnsCsv().toLowerCase())){
      return true;
    }

    return false;
  }
  
  private boolean msSqlSvrNeedsUpdate(PrimaryKey oldPk, PrimaryKey newPk){
    String  oldFkName = oldPk.getName()
    , newFkName = newPk.getName()
    , firstLetterCompareFk0 = oldFkName.substring(0,0).toLowerCase()
    , firstLetterCompareFk1 = oldFkName.substring(0,0).toLowerCase()
    , fkNameNoFirstLetterCompare0 = oldFkName.length() > 1 ? oldPk.getName().substring(1,oldFkName.length()-1) : ""
    , fkNameNoFirstLetterCompare1 = newFkName.length() > 1 ? newPk.getName().substring(1,newFkName.length()-1) : "";

    return !(firstLetterCompareFk0 + fkNameNoFirstLetterCompare0).endsWith(firstLetterCompareFk1 + fkNameNoFirstLetterCompare1);
  }

  /**
   * remove and add steps for the primary key change between two tables;
   * empty map if no update is needed
   */
  public Map getUpdateSteps(Table oldTable, Table newTable){
    Map updSteps = new HashMap();

    // Either table may be null, which turns the change into a pure add or a pure remove.
    PrimaryKey oldPrimKey0 = oldTable != null ? oldTable.getPrimaryKey() : null
    , newPrimKey0 = newTable != null ? newTable.getPrimaryKey() : null;
    if(!needsUpdate(oldPrimKey0, newPrimKey0)){
      return updSteps;
    }

    // getStep with one side null routes to the remove or the add branch, giving two independent
    // steps instead of one script; the add value is null when getAddStep skips the key.
    if(oldPrimKey0 != null){
      updSteps.put("Remove Script", getStep(oldPrimKey0, null));
    }

    if(newPrimKey0 != null){
      updSteps.put("Add Script", getStep(null, newPrimKey0));
    }

    return updSteps;
  }

  private String getSimpleComment(PrimaryKey primaryKey){
    String rtnVal = "NULL";
    if(primaryKey != null)
      rtnVal = primaryKey.getName();
    return table_.getDisplayName(className_) + ": " + rtnVal;
  }

  private IStep getAddStep(PrimaryKey primKey){
    //mysql: if autonumber, then add not needed
    if(config_.getDbms().getId() == 0 && table_.hasAutoNumberColumn()){
      return null;
    }
    String addPrimKeyStmt = "ALTER TABLE " + getForEngNm(table_) + " ADD CONSTRAINT " + getForEngNm(primKey) + "\n\tPRIMARY KEY (" + config_.getFormattedCsv(primKey.getKeyColumnNames()) + ")";
    IStep addStep = new BasicStep(ResMgr.getRes("add.label") + " " + getSimpleComment(primKey), addPrimKeyStmt);
    addStep.setLogEntry(ResMgr.getRes("added.label") + " " + getSimpleComment(primKey));
    return addStep;
  }

  public IStep getRemoveStep(){
    String primaryKeyName = oldPrimaryKey_.getName();
    // Dbms id 0 drops the key without naming it, and that text is what getMySqlPkDependentFks
    // searches for; every other id drops it as a named constraint.
    String dropConstraintSql = "";

    //mysql
    if(dbmsId_ == 0)
      dropConstraintSql = "ALTER TABLE " + getForEngNm(table_) + " DROP PRIMARY KEY";
    else
      dropConstraintSql = "ALTER TABLE " + getForEngNm(table_) + " DROP CONSTRAINT " + getForEngNm(oldPrimaryKey_);
    //STEP
    IStep removeStep = new BasicStep(ResMgr.getRes("remove.label") + " " + primaryKeyName, dropConstraintSql);
    removeStep.setLogEntry(ResMgr.getRes("dropped.label") + " " + displayName_ + ": " + primaryKeyName);
    return removeStep;
  }

  /**
   * The drop comes first because a table can hold only one primary key at a time.
   */
  private IStep getUpdateStep(){
    //script
    IScript updateScript = new BasicScript(FileHelper.getResource("update.label") + nameSuffix_);
    //add remove step
    updateScript.add(getRemoveStep());
    //add add step
    ScriptUtil.addNotNullStep(updateScript, getAddStep(newPrimaryKey_));
    //RETURN
    return updateScript;
  }

  private String getForEngNm(Identifiable primKey){
    return config_.getForEngNm(primKey);
  }

  public Map getPkAutoNumberSteps(Table oldTable, Table newTable){
    // Both tables must be non-null; a table with an auto-number column is passed on as null, so an
    // old table without and a new table with such a column yields only a remove step for the old
    // key, and two auto-number tables yield an empty map.
    Table autoNumOldTbl = null;
    Table autoNumNewTbl = null;
    if(!oldTable.hasAutoNumberColumn()){
      autoNumOldTbl = oldTable;
    }
    
    if(!newTable.hasAutoNumberColumn()){
      autoNumNewTbl = newTable;
    }
    
    return getUpdateSteps(autoNumOldTbl, autoNumNewTbl);
  }

  public static List getMySqlPkDependentFks(JdbcConfig jdbcConfig, Database oldDb, Database newDb, Table oldTable, Table newTable){
    List pkDependentFks = new ArrayList();

    //mysql only
    if(!(jdbcConfig.getDbmsId() == 0)){
      return pkDependentFks;
    }
    
    // The builder is bound to the new table, so the table name in the generated statements is the
    // new table's.
    PrimaryKeyScriptBuilder pkScriptBuilder = new PrimaryKeyScriptBuilder(newTable, jdbcConfig);
    PrimaryKey oldPk = oldTable.getPrimaryKey();
    PrimaryKey newPk = newTable.getPrimaryKey();
    if(oldPk == null){
      return pkDependentFks;
    }

    IStep pkStep = pkScriptBuilder.getStep(oldPk, newPk);
    if(pkStep == null){
      return pkDependentFks;
    }

    //check if pk remove statement with dependencies
    String pkRemoveStmt = "";
    // An update comes back as a script and is flattened to runnable text so the drop statement
    // inside it can be found.
    if(pkStep instanceof IScript){
      JdbcScriptCtrl scriptCtrl = new JdbcScriptCtrl();
      pkRemoveStmt = scriptCtrl.asRunnableText((IScript)pkStep);
    }else{
      pkRemoveStmt = (String)pkStep.getExecuteObject();
    }
    if(pkRemoveStmt.indexOf("DROP PRIMARY KEY") < 0){
      return pkDependentFks;
    }

    //find old pk fk dependencies (0 = as parent, 1 = as child)
    List fksAsParent = getMySqlPkAffectedFks(oldDb, oldTable, 0);
    fksAsParent.addAll(getMySqlPkAffectedFks(oldDb, oldTable, 1));
    pkDependentFks = fksAsParent;

    //RETURN
    return pkDependentFks;
  }

  private static List getMySqlPkAffectedFks(Database db, Table tbl, int assocRel){
    List pkAffectedFks = new ArrayList();

    PrimaryKey pk = tbl.getPrimaryKey();
    if(pk == null)
      return pkAffectedFks;

    ArrayList pkColNames = pk.getKeyColumnNames();

    // assocRel is passed to getFksForTable unchanged, and the same value then picks parent or
    // child columns below.
    List affectedFki = (List)db.getFkUtil().getFksForTable(tbl, assocRel);
    Iterator fkIter = affectedFki.iterator();
    while(fkIter.hasNext()){
      ForeignKey currentFk = (ForeignKey)fkIter.next();

      //check if fk overlaps with pk keys
      List fkColNames = new ArrayList();
      if(assocRel == 0){
        fkColNames.addAll(currentFk.getParentColumns());
      }else{
        fkColNames.addAll(currentFk.getChildColumns());
      }
      fkColNames.retainAll(pkColNames);
      if(fkColNames.isEmpty()){
        continue;
      }

      //FK OVERLAPS PK, ADD to return list
      pkAffectedFks.add(currentFk);
    }

    return pkAffectedFks;
  }
}
