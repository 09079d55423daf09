package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ICommentReadable;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.obdadex.element.ISchemaObj;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.helper.SqlSvrVersionHelper;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.misc.SqlSvrCmmSwitchMgr;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.LogUtil;
import com.seltatro.util.MathUtil;
import com.seltatro.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Builds comment change steps for the dbms of the given config. getStep stores its inputs in
 * instance fields that the later builders read, so one instance must not be shared between
 * concurrent calls.
 */
public final class CommentScriptBldr {
  public CommentScriptBldr(JdbcConfig config) {
    config_ = config;
    dbmsId_ = config_.getDbmsId();
  }

  /* Use this to get all comment changes for a table and any of its columns*/
  @SuppressWarnings("unchecked")
  public IScript getScript(Table oldTable, Table newTable) {
    if (newTable == null) {
      return null;
    }
    IScript script = new BasicScript("Comments", App.getRes("set.comments"));

    // Column comments - SQL Server, PostgreSQL and Oracle
    if (dbmsId_ == Dbms.MS_SQL_SERVER_ID || dbmsId_ == Dbms.POSTGRESQL_ID || config_.isOracle()) {
      String colClazz = Column.getClassName();
      // On servers without mixed case support the names are lower cased. This keeps the set
      // difference and intersection below from missing columns whose names differ only by case.
      List<String> newColNames = checkLowerCaseSet(newTable.getKeys(colClazz));

      if (oldTable != null) {
        List<String> oldColName = checkLowerCaseSet(oldTable.getKeys(colClazz));
        // After this, newColNames holds only columns added in the new table. Those get a step with
        // a null old side.
        newColNames.removeAll(oldColName);

        // A second fresh list is taken because newColNames has already lost the shared names.
        List<String> commonColNames = checkLowerCaseSet(newTable.getKeys(colClazz));
        commonColNames.retainAll(oldColName);
        for (String colName : commonColNames) {
          Column oldColumn = oldTable.getColumn(colName);
          Column newColumn = newTable.getColumn(colName);
          IStep step = getStep(oldColumn, newColumn, newTable);
          ScriptUtil.addNotNullStep(script, step);
        }
      }

      for (String colName : newColNames) {
        Column newColumn = newTable.getColumn(colName);
        IStep step = getStep(null, newColumn, newTable);
        ScriptUtil.addNotNullStep(script, step);
      }
    }

    // Table comments
    if (dbmsId_ != Dbms.MS_ACCESS_ID) {
      String oldComment = (oldTable != null) ? oldTable.getComment() : null;
      IStep tableStep = getStep(oldTable, newTable, null);
      ScriptUtil.addNotNullStep(script, tableStep);
    }

    // A script without steps becomes null, so callers can skip it as a whole.
    if (!script.hasSubSteps()) {
      script = null;
    }
    return script;
  }

  /**
   * Gets a comment alter step for the two comment readable items passed
   * in. One of them must be a instance of Identifiable so we can get the map name
   * from the comment object along with its parent whose name may be needed
   * to build the statement
   *
   * @param commentReadableA may be a null, but not commentReadableB
   * @param parentIdf, if this comment is for a column, parentIdf is the table
   * @return may be null
   */
  public IStep getStep(
      ICommentReadable commentReadableA,
      ICommentReadable commentReadableB,
      Identifiable parentIdf) {
    // Both operands are read before the parent is set. When A is null, className_ and idfA_ keep
    // the values from the previous call, so className_ is taken from B whenever B is given.
    initObjects(commentReadableA, commentReadableB);
    parentIdf_ = parentIdf;
    return getStepDisp();
  }

  /**
   * Test whether a string needs updating to another
   * @param oldComment
   * @param newComment
   * @return true if an update is needed.
   */
  public static boolean needsUpdate(String oldComment, String newComment) {
    // Two invalid strings count as equal even when one is null and the other is empty. This stops
    // a null-to-empty change from making a step.
    if (!isStringValid(oldComment) && !isStringValid(newComment)) {
      return false;
    }
    int result = MathUtil.compareNullables(oldComment, newComment);
    return result != 0;
  }

  /**
   * Builds the comment alter step for the objects set up by initObjects
   * using the statement form of the current dbms
   *
   * @return may be null
   */
  private IStep getStepDisp() {
    // Nothing is emitted when both comments are invalid strings or when they compare equal. A
    // change from a comment to an invalid one still yields a step, and each dialect turns that
    // into a null or drop form.
    if (!needsUpdate(oldComment_, newComment_)) {
      return null;
    }
    // A dbms id not listed below, or a map name a dialect does not handle, leaves this null and no
    // step is made.
    String execText = null; // null means ignore this step
    switch (dbmsId_) {
      case Dbms.MYSQL_ID :
        execText = getMySqlExecText();
        break;
      case Dbms.MS_SQL_SERVER_ID :
        execText = getSqlSvrExecText();
        break;
      case Dbms.POSTGRESQL_ID :
        execText = getPsqlExecText();
        break;
      case Dbms.ORACLE_ID:
        execText = getOracleExecText();
        break;
    }
    String idfName = idfB_.getName();
    IStep step = null;
    if (execText != null) {
      step = new BasicStep("Comment: " + idfName, execText);
      step.setLogEntry("Commented: " + idfName);
    }
    return step;
  }

  private String getOracleExecText() {
    String execText = null;
    StringBuffer sb = new StringBuffer(COMM_ON + " ");
    if (className_.equals(Table.getClassName())) {
      Table tblB = (Table) idfB_;
      // Oracle handles only tables and columns. Any other map name returns null.
      sb.append("TABLE " + tblB.getDotNote() + " IS '" + StrHelper.escapeWithQuotePair(tblB.getComment()) + "'");
      execText = sb.toString();
    }
    if (className_.equals(Column.getClassName())) {
      Column colB = (Column) idfB_;
      Table tbl = (Table) parentIdf_;
      String fqn = getForEngNm(tbl) + "." + getForEngNm(colB);
      sb.append("COLUMN " + fqn + " IS '" + StrHelper.escapeWithQuotePair(colB.getComment()) + "'");
      execText = sb.toString();
    }
    return execText;
  }

  /**
   * PGsql C.
   */
  private String getPsqlExecText() {
    StringBuffer sb = new StringBuffer(COMM_ON + " ");
    String idfName = getForEngNm(idfB_);
    // Procs use their raw name, double quoted only when the dbms reports that quoting is needed,
    // rather than the engine-formatted name used for the other kinds.
    String typeName = "";

    if (className_.equals(Proc.getClassName())) {
      typeName = "FUNCTION";
      idfName = idfB_.getName();
      if (isEnquoteOn(idfName)) {
        idfName = StrHelper.getDblEnquotedBracketNm(((Proc)idfB_).getName());
      }
    }
    else if (className_.equals(Schema.getClassName())) {
      typeName = "SCHEMA";

    } else if (className_.equals(Table.getClassName())) {
      typeName = "TABLE";

    } else if (className_.equals(Sequence.getClassName())) {
      typeName = "SEQUENCE";

    } else if (className_.equals(ForeignKey.getClassName())) {
      typeName = "CONSTRAINT";
      idfName = getForEngNm(idfB_) + " ON " + getForEngNm(parentIdf_);

    } else if (className_.equals(Column.getClassName())) {
      typeName = "COLUMN";
      idfName = getForEngNm(parentIdf_) + "." + getForEngNm(idfB_);
    } else {
      return null;  // not supported
    }

    sb.append(typeName + " " + idfName + " IS ");
    // An invalid new comment becomes NULL, which clears the comment in PostgreSQL.
    String commentValue =  (isStringValid(newComment_)
                           ? ("'" + escapeChars(newComment_) + "'")
                           : StrHelper.NULL_STR_UC);
    sb.append(commentValue);  //SetNull
    String execText = sb.toString();

    return execText;
  }

  private String getForEngNm(Identifiable idf) {
    return config_.getForEngNm(idf);
  }

  private boolean isEnquoteOn(String str) {
    return config_.getDbms().checkDblQuotePsqlNm(str);
  }

  /** In MS Sql Server the command is
   * EXEC sp_addextendedproperty @name = N'MS_Description', @value = '<newComment_>',
   * @level0type = N'SCHEMA',     @level0name = schemaNm,
   * @level1type = N'TABLE',      @level1name = tableNm,
   * @level2type = N'COLUMN',     @level2name = columnNm;
   * For Functions drop
   * EXEC sp_dropextendedproperty @name = N'MS_Description'
   * @level0type = N'SCHEMA',     @level0name = schemaNm,
   * @level1type = N'PROCEDURE',      @level1name = tableNm
   */
  private String getSqlSvrExecText() {
    String nullStr = StrHelper.NULL_STR;

    Schema schema = null;
    if (idfB_ instanceof ISchemaObj) {
      schema = ((ISchemaObj)idfB_).getSchema();
    } else if (idfB_ instanceof Schema) {
      schema = (Schema)idfB_;
    } else {
      // Anything that is neither a schema object nor a schema takes its schema from the parent. A
      // column therefore needs a parent that is an ISchemaObj, or this cast fails.
      schema = ((ISchemaObj)parentIdf_).getSchema();
    }

    String schemaNm = schema.getName();
    String dotNote = null;
    String level1Str = "";
    String level1Name = idfB_.getName();
    String level2Str = nullStr;
    String level2Name = nullStr;

    if (className_.equals(Proc.getClassName())) {
      level1Str = "'procedure'";
      dotNote = ((Proc) idfB_).getDotNote();

      // For a name such as "s.p", level1Name becomes "p". With more than one dot only the second
      // part is kept, and a leading dot (index 0) leaves the name unchanged.
      if (level1Name.indexOf(".") > 0) level1Name = idfB_.getName().split("\\.")[1];
      level1Name = StrHelper.encloseSingleQuotes(level1Name);
    }
    else if (className_.equals(Table.getClassName())) {
      dotNote = ((Table) idfB_).getDotNote();
      level1Str = "'table'";
      level1Name = StrHelper.encloseSingleQuotes(level1Name);

    } else if (className_.equals(Schema.getClassName())) {
      dotNote = ((Schema) idfB_).getName();
      level1Str = nullStr;
      level1Name = nullStr;
    } else if (className_.equals(ForeignKey.getClassName())) {
      ForeignKey fkB = (ForeignKey) idfB_;
      dotNote = fkB.getChdTbl().getSchema().getName() + "." + fkB.getName();
      level1Str = "'table'";
      level1Name = StrHelper.encloseSingleQuotes(parentIdf_.getName());
      level2Str = "'constraint'";
      level2Name = StrHelper.encloseSingleQuotes(idfB_.getName());

    } else if (className_.equals(Column.getClassName())) {
      level1Str = "'table'";
      level1Name = StrHelper.encloseSingleQuotes(parentIdf_.getName());
      level2Str = "'column'";
      level2Name = StrHelper.encloseSingleQuotes(idfB_.getName());
      dotNote = schemaNm + "." + parentIdf_.getName() + "." + idfB_.getName();
    } else {
      return null; // not supported
    }

    // The choice of add, update or drop depends on the switch manager's record for this map name
    // and dotted name. The same comment change can therefore produce different calls for objects
    // with different histories.
    String fnName = getExtendedPropFunction(className_, dotNote);
    boolean isDrop = fnName.equals(SP_DROP_COMM);

    StringBuffer sb = new StringBuffer(StrHelper.EXEC_STR + " " + fnName);

    // Servers older than 2005 name level 0 "user" instead of "schema".
    String schemaWord = (SqlSvrVersionHelper.is2005orNewer(config_.getVersion()))
                        ? "schema"
                        : "user";
    sb.append(" '" + MS_DESC + "',");
    // The drop procedures take no value argument, so the value is appended only for add and
    // update.
    if (!isDrop) {
      sb.append(" '" + escapeChars(newComment_) + "',");
    }
    sb.append(" '" + schemaWord + "', '");
    sb.append(schemaNm).append("', \n\t");
    sb.append(level1Str + ", ").append(level1Name + ", ");
    sb.append(level2Str + ", " + level2Name);

    if (isDrop) {
      String secondDrop = getSecondDrop(sb.toString(), className_, dotNote);
      sb.append(secondDrop);
    }
    return sb.toString();
  }

  /**
   * Gets the function used for updating a Sql Svr comment
   */
  private String getExtendedPropFunction(String mapNm, String dotNote) {
    boolean oldCmmValid = Validator.isStringValid(oldComment_);
    boolean newCmmValid = Validator.isStringValid(newComment_);
    boolean isCmm = sqlSvrSwitches_.hasCmmEntry(mapNm, dotNote);
    boolean isMsDesc = sqlSvrSwitches_.hasMsDesc(mapNm, dotNote);

    // An empty or invalid new comment always means drop, even when the old one was also empty.
    // needsUpdate filters that case out before this point.
    if (!newCmmValid) {  // no sense of a comment exist but its empty - then delete property/ies
      return SP_DROP_COMM;
    }
    if (!oldCmmValid) {   // new comment is valid, old isnt so its an add/new
      return SP_ADD_COMM;
    }

    // Both comments are valid here. Update is used only when an MS_Description property is known
    // to exist; otherwise the property is added.
    if (isMsDesc) {
      return SP_UPD_COMM; // add was ran and valid before so this is an update
    } else {
      return  SP_ADD_COMM; // mapNm comment unknown AND new comments weren't empty
    }
  }

  private String getSecondDrop(String dropSql, String mapNm, String dotNote) {
    boolean isCmm = sqlSvrSwitches_.hasCmmEntry(mapNm, dotNote);
    String secondDrop = "";
    if (isCmm) {
      // there could be two properties for the comment target, drop the 2nd
      secondDrop = dropSql.replaceFirst(MS_DESC, CMM_PROP_NM);
      secondDrop = ";\n" + secondDrop;
    }
    return secondDrop;
  }

  /**
   * MY_SQL C.
   * Use for table comments. (Not column)
   */
  private String getMySqlExecText() {
    String execText = null;
    // Only table comments are written this way. Columns use getMySqlColumnCommentDmo inside their
    // own DDL.
    if (className_.equals(Table.getClassName())) {
      StringBuffer sb = new StringBuffer("ALTER TABLE ");
      String escaped = StrHelper.escapeQuotes(newComment_);
      sb.append(idfB_.getName() + " COMMENT = '").append(escaped);
      sb.append("'");
      execText = sb.toString();
    }
    return execText;
  }

  /**
   * Gets the CREATE TABLE comment ddl if this is MYSQL
   * @return string for dmo, or empty string
   */
  public String getMySqlTableDmo(Table oldTable, Table newTable) {
    String dmo = "";
    if (dbmsId_ == Dbms.MYSQL_ID && newTable != null) {
      String newComment = newTable.getComment();
      // A missing old table counts as an empty comment, so a new table with a valid comment always
      // gets the clause.
      String oldComment = (oldTable != null)
                          ? oldTable.getComment()
                          : "";
      if (needsUpdate(oldComment, newComment)) {
        String escaped = StrHelper.escapeQuotes(newComment);
        dmo = " COMMENT = '" + escaped +"'";
      }
    }
    return dmo;
  }

  /**
   * Gets the column comment ddl if this is MYSQL
   * @return string for dmo, or empty string
   */
  public String getMySqlColumnCommentDmo(Column oldColumn, Column newColumn) {
    String dmo = "";
    if (dbmsId_ == Dbms.MYSQL_ID && newColumn != null) {
      String newComment = newColumn.getComment();
      String oldComment = (oldColumn != null)
                          ? oldColumn.getComment()
                          : "";
      if (needsUpdate(oldComment, newComment)) {
        String escaped = StrHelper.escapeQuotes(newComment);
        dmo = "\n\t\tCOMMENT '" + escaped +"'";
      }
    }
    return dmo;
  }

  /** Doubles the single quotes in the comment */
  public String escapeChars(String comment) {
    // Doubling quotes lets a comment such as it's be written as 'it''s' inside a SQL literal. A
    // null comment throws here.
    String commentRes = comment.replaceAll("\\'", "\\'\\'"); // replace ' with ''
    return commentRes;
  }

  private JdbcConfig config_;
  private int dbmsId_;
  private Identifiable idfA_, idfB_, parentIdf_;
  private String className_;
  private String oldComment_, newComment_;
  private SqlSvrCmmSwitchMgr sqlSvrSwitches_ = SqlSvrCmmSwitchMgr.instance();
  public static final String COMM_ON = "COMMENT ON";
  public static final String MS_DESC = "MS_Description";
  public static final String SP_ADD_COMM = "sp_addextendedproperty";
  public static final String SP_UPD_COMM = "sp_updateextendedproperty";
  public static final String SP_DROP_COMM = "sp_dropextendedproperty";
  public static final String CMM_PROP_NM = "Comment";
  public static final String CMM_PROP_ENCLOSED = "'" + CMM_PROP_NM + "'";
  public static final String DBO_STR = "dbo";

  private void initObjects(
      ICommentReadable commentReadableA,
      ICommentReadable commentReadableB) {

    // Without an A operand the old comment is null, which makes this an add.
    if (commentReadableA != null) {
      oldComment_ = commentReadableA.getComment();
      if (commentReadableA instanceof Identifiable) {
        idfA_ = (Identifiable)commentReadableA;
        className_ = idfA_.getMapName();
      } else {
        LogUtil.logErr("CommentScriptBldr commentReadableA is not an instance of Identifiable");
      }
    } else {
      oldComment_ = null;
    }

    if (commentReadableB != null) {
      newComment_ = commentReadableB.getComment();
      if (commentReadableB instanceof Identifiable) {
        idfB_ = (Identifiable) commentReadableB;
        className_ = idfB_.getMapName();
      } else {
        LogUtil.logErr("CommentScriptBldr commentReadableB is not an instance of Identifiable");
      }
    } else {
      newComment_ = null;
    }
  }

  /**
   * Returns a new list in every case, so callers may change it without touching the table's key
   * set.
   */
  private List checkLowerCaseSet(Collection names) {
    if (!config_.supportsMixedCase()) {
      List lcList = new ArrayList<>();
      for (Iterator it = names.iterator(); it.hasNext();) {
        String lcStr = ((String)it.next()).toLowerCase();
        lcList.add(lcStr);
      }
      return lcList;
    }
    return new ArrayList<String>(names);
  }

  private static boolean isStringValid(String str) {
    return Validator.isStringValid(str);
  }

}
