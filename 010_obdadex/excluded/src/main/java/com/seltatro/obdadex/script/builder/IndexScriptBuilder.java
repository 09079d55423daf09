/*
 * Builds the SQL step that moves one index of a table from its old to its new definition: a CREATE
 * for an added index, a DROP for a removed one, and a script with the DROP then the CREATE for a
 * changed one. getStep stores the old and new index in fields that the private builders then read,
 * so each call replaces the state left by the previous one. A change is found by generating the
 * CREATE text for both sides and comparing it, and no step is produced while the
 * "forward.engineer.indexes" option is off.
 */
package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.script.IScriptBuilder;
import com.seltatro.coregui.option.BasicOptionMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;

public final class IndexScriptBuilder implements IScriptBuilder {
  private JdbcConfig config_;
  private Table table_;
  private Index oldIndex_;
  private Index newIndex_;
  /**
   * Stays null until setForEngOptMgr is called; isScriptingOn reads it on every getStep call.
   */
  private IOptionMgr forEngOptMgr_ = null;
  private String newIndexName_;

  private String className_;
  private String displayName_;
  private String nameSuffix_;

  public IndexScriptBuilder(Table table, JdbcConfig jdbcConfig){
    table_ = table;
    config_ = jdbcConfig;
    className_ = Index.getClassName();
    displayName_ = table_.getDisplayName(className_);
  }

  public void setForEngOptMgr(IOptionMgr optionMgr){
    forEngOptMgr_ = optionMgr;
  }

  /** implement from IScriptBuilder **/
  public IStep getStep(Identifiable oldObject0, Identifiable newObject0){
    oldIndex_ = (Index)oldObject0;
    newIndex_ = (Index)newObject0;
    // The name is empty only on a removal, where nameSuffix_ then ends in ": ".
    newIndexName_ = newIndex_ != null ? newIndex_.getName() : "";
    nameSuffix_ = table_.getDisplayName(className_) + ": " + newIndexName_;

    return buildStepDisp();
  }

  private IStep buildStepDisp(){
    // Yields null when scripting is off, when both sides are null, or when both exist and
    // needsUpdate finds no difference.
    IStep retVal = null;
    if(!isScriptingOn())
      return null;
    
    if((oldIndex_ == null) && (newIndex_ == null)){
      return null;
    }

    if(oldIndex_ == null){
      retVal = getAddStep(newIndex_);
    }else if(newIndex_ == null){
      retVal = getRemoveStep();
    }else if(needsUpdate(oldIndex_, newIndex_)){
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

    // Two indexes are equal exactly when their CREATE statements match, so a change of name,
    // uniqueness, clustering flag or columns counts as an update; case is ignored unless the
    // connection supports mixed-case names, so there "Ix_A" and "IX_A" compare equal.
    String exeOldSql = (String)getAddStep((Index)oldObject0).getExecuteObject();
    String exeNewSql = (String)getAddStep((Index)newObject0).getExecuteObject();
    if(config_.supportsMixedCase()){
      return !exeOldSql.equals(exeNewSql);
    }

    return !exeOldSql.equalsIgnoreCase(exeNewSql);
  }

  private String getSimpleComment(Index index){
    String rtnVal = "NULL";
    if(index != null)
      rtnVal = index.getName();
    return table_.getDisplayName(className_) + ": " + rtnVal;
  }

  private String getForEngNm(Identifiable indexName){
    return config_.getForEngNm(indexName);
  }

  private IStep getAddStep(Index index){
    String clusteredStmt = "";
    // The clustering flag is only written out when the connection reports clustered index support;
    // otherwise it has no effect on the statement.
    if(config_.supportsClusteredIndex()){
      clusteredStmt = index.getClusteredFlag() ? " CLUSTERED" : " NONCLUSTERED";
    }
    String uniqueStmt = (index.getUnique()) ? " UNIQUE " : "";
    //add
    String addStmt ="CREATE" + uniqueStmt + clusteredStmt + " INDEX "+ this.getForEngNm(index) + " ON " + this.getForEngNm(table_) + " (" + config_.getFormattedCsv(index.getColumns()) + ")";
    // The pieces leave doubled spaces, e.g. a unique clustered index gives "CREATE UNIQUE
    // CLUSTERED INDEX", and each pair of spaces becomes one.
    addStmt = addStmt.replaceAll("  "," ");
    //STEP
    IStep addStep = new BasicStep(FileHelper.getResource("add.label") + " " + getSimpleComment(index), addStmt);
    addStep.setLogEntry(ResMgr.getRes("added.label") + " " + nameSuffix_);
    return addStep;
  }

  private IStep getRemoveStep(){
    String indexName = oldIndex_.getName();
    // Case labels match by value, not position, so id 1 still reaches its branch after default: id
    // 0 gives "DROP INDEX ix ON t", id 1 gives "DROP INDEX ix" with a schema prefix only when the
    // database has many schemas, and any other id gives "DROP INDEX t.ix"; only id 1 passes the
    // index name through getForEngNm.
    String schemaPrefix = "";
    String removeStmt = "";

    //stmt
    switch(config_.getDbmsId()){
      //mysql - does not really support schema
      case 0:
          removeStmt = "DROP INDEX " + indexName + " ON " + this.getForEngNm(table_);
        break;
      //all others
      default:
        removeStmt = "DROP INDEX "+ getForEngNm(table_) + "." + indexName;
        break;
      //dbms with schema support - use schema prefix
      case 1:
        Schema schema = table_.getSchema();
        if(schema.getDbHasManySchemas()){
          schemaPrefix = getForEngNm(schema) + ".";
        }
        removeStmt = "DROP INDEX " + schemaPrefix + getForEngNm(oldIndex_);
    }
    //STEP
    IStep removeStep = new BasicStep(FileHelper.getRes("remove.label") + " " + indexName, removeStmt);
    removeStep.setLogEntry(ResMgr.getRes("dropped.label") + " " + displayName_ + ": " + indexName);
    return removeStep;
  }

  /**
   * The DROP is added before the CREATE, so the old index is gone before one with the same name is
   * created.
   */
  private IStep getUpdateStep(){
    //script
    IScript updateScript = new BasicScript(FileHelper.getResource("update.label") + nameSuffix_);
    //add remove step
    updateScript.add(getRemoveStep());
    //add add step
    updateScript.add(getAddStep(newIndex_));
    //RETURN
    return updateScript;
  }

  private boolean isScriptingOn(){
    return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.indexes", true);
  }
}
