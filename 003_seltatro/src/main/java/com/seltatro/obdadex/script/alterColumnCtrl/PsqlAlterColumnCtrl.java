package com.seltatro.obdadex.script.alterColumnCtrl;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.SequenceNameBldr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.DbHelper;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.builder.ColumnScriptBuilder;
import com.seltatro.obdadex.script.builder.SequenceScriptBldr;
import com.seltatro.obdadex.script.converter.PostgreSqlDataTypeConverter;
import com.seltatro.util.LogUtil;
import com.seltatro.util.MathUtil;

// ********************************************************************
// OVERVIEW: This object returns DMO for jdbc & PostgreSQL
// ***************************************************************
public final class PsqlAlterColumnCtrl implements IAlterColumnCtrl {
  private JdbcConfig          config_;
  private Database            db_;
  private Database            svrDb_;

  private PostgreSqlDataTypeConverter psqlConverter_;
  private SequenceScriptBldr   seqScriptBldr_; //for adding new seq

  public PsqlAlterColumnCtrl(JdbcConfig config, Database db, Database svrDb) {
    config_   = config;
    db_       = db;
    svrDb_    = svrDb;
    psqlConverter_ = (PostgreSqlDataTypeConverter) config_.getDataTypeConverter();
  }

  //Alter is only possible if datatype, length, scale and uniqueness are unchanged
  public boolean canAlterColumn(Table table, Column oldColumn, Column newColumn)
  {
    if (oldColumn.getDataTypeId() != newColumn.getDataTypeId()) { return false;}
    if (false == MathUtil.isEquivalent(oldColumn.getLength(), newColumn.getLength())) { return false;}
    if (false == MathUtil.isEquivalent(oldColumn.getScale(), newColumn.getScale())) { return false;}
    if (DbHelper.isUniqueChanged(oldColumn, newColumn)){ return false;}

    return true;
  }

  public String getAlterColumnDmo(Table table, Column oldColumn, Column newColumn)
  {
    //---------------------------------------------------
    // In Psql we can alter things individually
    //---------------------------------------------------
    //ok lets accumate the diffs Psql ALTER needs to make:
    StringBuffer sb = new StringBuffer();

    //rename
    String dmoRename = getRenameColumnDmo(table, oldColumn, newColumn.getName());
    if (dmoRename.length() > 0) { sb.append(dmoRename);}

    //null
    String dmoNull = getAlterNullDmo(table, oldColumn, newColumn);
    if (dmoNull.length() > 0 ) {
      if (sb.length() > 0) {sb.append(";\n");}
      sb.append(dmoNull);
    }

    //autonum
    String dmoAutoNum = getAlterAutoNumDmo(table, oldColumn, newColumn);
    boolean autoNumDmoAdded = false;
    if (dmoAutoNum.length() > 0 ) {
      if (sb.length() > 0) {sb.append(";\n");}
      sb.append(dmoAutoNum);
      autoNumDmoAdded = true;
    }

    //alterDefault if Default not already taken care of in the autonum method ^^
    if (false == autoNumDmoAdded) {
      String dmoDefault = getAlterDefaultDmo(table, oldColumn, newColumn);
      if (dmoDefault.length() > 0 ) {
        if (sb.length() > 0) {sb.append(";\n");}
        sb.append(dmoDefault);
      }
    }

    return sb.toString();
  }

  //used when creating a new autonum
  public void setSeqScriptBldr(SequenceScriptBldr seqScriptBldr) {seqScriptBldr_ = seqScriptBldr;}

  //*************************************************
  //p r i v a t e  m e t h o d s
  //*************************************************
  private String getRenameColumnDmo(Table table, Column oldColumn, String newName) {
    String dmo = "";
    // Name comparison is case-sensitive only when the config supports mixed case, so with folded
    // names a case-only change yields no rename.
    boolean checkCase = config_.supportsMixedCase();
    boolean isSame = StrHelper.isSame(oldColumn.getName(), newName, checkCase);
    if (false == isSame) {
      String tblName          = getForEngNm(table);
      String oldColNm        = getForEngNm(oldColumn);
      // The old name goes through getForEngNm while the new one is only formatted, since it does
      // not exist on the server yet.
      String newColNm        = config_.getFormattedName(newName);
      dmo = "ALTER TABLE " + tblName + " RENAME " + oldColNm + " TO " + newColNm;
    }
    return dmo;
  }

  private String getAlterNullDmo(Table table, Column oldColumn, Column newColumn) {
    StringBuffer sb = new StringBuffer("");
    //null?
    if (oldColumn.getIsNullable() != newColumn.getIsNullable()){
      sb.append(getAlterBaseDmo(table, newColumn));
      // A nullable new column drops NOT NULL; otherwise NOT NULL is set.
      String nullDmo = newColumn.getIsNullable() ? "DROP NOT NULL" : "SET NOT NULL";
      sb.append(nullDmo);
    }
    return sb.toString();
  }

  private String getAlterDefaultDmo(Table table, Column oldColumn, Column newColumn) {
    StringBuffer sb = new StringBuffer("");
    // Comparing against the standardized old default keeps equivalent spellings of the same
    // default from producing an ALTER.
    String standardDefault = psqlConverter_.getStandardizeDefault(oldColumn, newColumn);
    ColumnScriptBuilder columnScriptBldr_ = new ColumnScriptBuilder(table, config_);
    String newDefault = newColumn.getDefault();
    if (false == standardDefault.equals(newDefault)) {
      sb.append(getAlterBaseDmo(table, newColumn));
      // An empty new default is dropped rather than set to empty text.
      String defDmo = (newDefault.length()==0) ?  "DROP DEFAULT" : "SET " + columnScriptBldr_.getDefaultText(newColumn);
      sb.append(defDmo);
    }
    return sb.toString();
  }

  //we will only perform SetDefault when AutoNum becomes selected
  //not handling "DropDefault" if AutoNum gets turned off
  private String getAlterAutoNumDmo(Table table, Column oldColumn, Column newColumn)
  {
    StringBuffer sb = new StringBuffer("");
    // This only runs when the column goes from non-autonumber to autonumber.
    if ( (false == oldColumn.getAutoNumber()) && (true == newColumn.getAutoNumber())) {
      String seqDotNote = table.getParsedSequenceNm();
      String defaultStr = null;
      //if seqDotNote not empty then this is an existing DB that we can just use
      if (seqDotNote != null) {
        //we are using default sequence or db-user added sequence.  We need the sequences name for the Default
        defaultStr = newColumn.getDefault();
        //if the parsed seq is not in the database yet, we build it here
        boolean seqExists = seqScriptBldr_.getTblSeqExistsOnSvr(svrDb_, table);
        if (false == seqExists) {
          //we should add the sequence to the DB
          LogUtil.logMsg("PsqlAltrColCtrl.a.seq: " + seqDotNote);
          sb.append("CREATE SEQUENCE " + seqDotNote);
          //remember this sequence so it is not added again if user later creates table
          seqScriptBldr_.addAutoAddedSeqDotNote(seqDotNote.toLowerCase());
        }
      }
      else {
        //we have to made up a seqNm and add the sequence
        SequenceNameBldr seqNameBldr = (SequenceNameBldr) DbwNameBldrSvr.instance().getNameBldr("SequenceNameBldr");
        //no point in having a custom dotnote for these accidental seqNames
        seqDotNote = table.getSchema().getName() + "." + seqNameBldr.getFormedName(table);
        LogUtil.logMsg("PsqlAltrColCtrl.b.seq: " + seqDotNote);
        sb.append(" CREATE SEQUENCE " + seqDotNote);
        defaultStr = "nextval('" + seqDotNote + "')";
      }
      if (sb.length() > 0) {sb.append(";\n");}
      sb.append( getAlterBaseDmo(table, newColumn) + "SET DEFAULT " + defaultStr);
    }
    return sb.toString();
  }

  /**
   * The shared prefix ends in a space so the caller can append the action directly.
   */
  private String getAlterBaseDmo(Table table, Column newColumn) {
    StringBuffer sb = new StringBuffer("ALTER TABLE ");
    sb.append(getForEngNm(table) +" ");
    sb.append("ALTER COLUMN " + getForEngNm(newColumn) +" ");
    return sb.toString();
  }


  private String getForEngNm(Identifiable idf) {return config_.getForEngNm(idf);}

}
