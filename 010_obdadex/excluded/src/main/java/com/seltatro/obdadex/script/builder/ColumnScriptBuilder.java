package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.script.IScriptBuilder;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.SequenceNameBldr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.alterColumnCtrl.IAlterColumnCtrl;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;
import com.seltatro.util.Validator;

public final class ColumnScriptBuilder implements IScriptBuilder{
	private JdbcConfig config_;
	private int dbmsId_;
	private IDataTypeConverter typeConverter_;
	private Table table_;
	private Column oldColumn_, newColumn_;
	private RenameScriptUtil renameScriptUtil_;
	private CommentScriptBldr commentBldr_;
	private SequenceNameBldr seqNameBldr_;
	private IAlterColumnCtrl alterColCtrl_;
	private IOptionMgr forEngOptMgr_;
	private String className_, newColumnName_, displayName_, nameSuffix_;
	
	/**Builds column scripts for the given table.
	 * 
	 */
	public ColumnScriptBuilder(Table table, JdbcConfig config) {
		// The rename helper is created here but can be swapped through setRenamScriptUtil.
		renameScriptUtil_ = new RenameScriptUtil();
		className_ = Column.getClassName();
		alterColCtrl_ = null;
		forEngOptMgr_ = null;
		// setTable reads className_ to build displayName_, so className_ has to be assigned before
		// this call.
		setTable(table);
		config_ = config;
		// The DBMS id is read through config_, so config must not be null; it is also cached in
		// dbmsId_.
		dbmsId_ = config_.getDbmsId();
		typeConverter_ = config.getDataTypeConverter();
		commentBldr_ = new CommentScriptBldr(config_);
		DbwNameBldrSvr nbs = DbwNameBldrSvr.instance();
		// The name builder is looked up by its string key and cast, so registering it under
		// another key or type fails here.
		seqNameBldr_ = (SequenceNameBldr)nbs.getNameBldr("SequenceNameBldr");
	}//END constructor
	
	/**We are linking a table to used to retrieve base info
	 * such as the name and others.
	 * @param table
	 */
	public void setTable(Table table) {
		table_ = table;
		// displayName_ is computed once per setTable, so a table renamed afterwards keeps the old
		// display name until setTable runs again.
		displayName_ = table_.getDisplayName(className_);
	}
	
	public void setRenamScriptUtil(RenameScriptUtil renameScriptUtil) {
		renameScriptUtil_ = renameScriptUtil;
	}
	
	public void setAlterColumnCtrl(IAlterColumnCtrl alterColCtrl) {
		alterColCtrl_ = alterColCtrl;
	}
	
	/**This option manager allows us to specify which mode we are currently
	 * treating the ForEngNm option values in.
	 * @param forEngOptMgr
	 */
	public void setForEngOptMgr(IOptionMgr forEngOptMgr) {
		forEngOptMgr_ = forEngOptMgr;
	}
	
	//*************************************************************************
	// Crucial First Step Is To Do This
	//*************************************************************************
	@Override
       public IStep getStep(Identifiable currColumn, Identifiable newColumn) {
		// Both arguments are cast to Column, so passing any other Identifiable throws
		// ClassCastException.
		oldColumn_ = (Column) currColumn;
		newColumn_ = (Column) newColumn;
		newColumnName_ = newColumn_ != null ? newColumn_.getName() : "";
		// nameSuffix_ is rebuilt on every call and labels the add and update steps, e.g. "Orders:
		// qty" for a column qty on a table displayed as Orders.
		nameSuffix_ = table_.getDisplayName(className_) + ": " + newColumnName_;
		return buildStepDisp();
	}
	
	/**Primary method of building this diff.  We can have
	 * an add, a remove and an update.
	 * 
	 * @return Script built to modify column
	 */
	private IStep buildStepDisp() {
		IStep retStep = null;
		
		// With neither column present there is nothing to diff, so the result is null.
		if((oldColumn_ == null) && (newColumn_ == null))
			return retStep;
		
		if(oldColumn_ == null)
			retStep = this.getAddStep(newColumn_);
		else if(newColumn_ == null)
			retStep = this.getRemoveStep();
		else if(needsUpdate(oldColumn_, newColumn_)) {
			retStep = this.getUpdateStep();
		}
		
		return retStep;
	}//END private IStep buildStepDisp()
	
	private String getForEngNm(Identifiable idf) {
		return config_.getForEngNm(idf);
	}
	
	/**Perform test on known parameters to determine whether an update is necessary.
	 * This does not test for name changes (a rename), nor does it check for the omission/addition
	 * of said column since we know those factors already.
	 * @param oldColumn
	 * @param newColumn
	 * @return true if an update should be performed given old and new column.
	 */
	public boolean needsUpdate(Identifiable oldColumn, Identifiable newColumn) {
		boolean needs = false;
		Column oldCol = (Column)oldColumn;
		Column newCol = (Column)newColumn;
		
		// Equivalence is decided by the data type converter, so a difference it does not compare
		// produces no update.
		needs = !typeConverter_.isEquivalent(oldCol, newCol);
		return needs;
	}//END public boolean needsUpdate(Identifiable oldColumn, Identifiable newColumn)
	
	//*************************************************************************
	// End 1st Step
	//*************************************************************************
	private IStep getAddStep(Column column) {
		IStep retStep = null;
		String execTxt;
		// On DBMS id 1 a default or NOT NULL needs several statements, so those cases go to the
		// split builders; auto-number columns skip them because their default comes from the
		// sequence.
		if(config_.getDbmsId() == 1 && Validator.isStringValid(column.getDefault()) && !column.getAutoNumber())
			retStep = getAddStepPsqlDefault(column);
		else if(config_.getDbmsId() == 1 && !column.getIsNullable() && !column.getAutoNumber())
			retStep = getAddStepPsqlNotNull(column);
		else {
			String tableNm = getForEngNm(table_);
			StringBuffer buf = new StringBuffer();
			buf.append("ALTER TABLE " + tableNm + " ");
			buf.append("ADD " + getDmoEmbedded(null, column));
			execTxt = buf.toString();
			// Only this branch puts a space between the label and the suffix; the two split
			// builders concatenate the two directly.
			retStep = new BasicStep(ResMgr.getRes("add.label") + " " + nameSuffix_, execTxt);
			retStep.setLogEntry(ResMgr.getRes("added.label") + " " + nameSuffix_);
		}
		return retStep;
	}//END private IStep getAddStep(Column column) {
	
	private IStep getAddStepPsqlNotNull(Column column) {
		IStep retStep;
		String tableNm = getForEngNm(table_);
		String columnNm = config_.getFormattedName(column);
		
		StringBuffer buf = new StringBuffer();
		buf.append("ALTER TABLE " + tableNm + " ");
		// The column is first added nullable, and NOT NULL is applied by a second statement.
		buf.append("ADD COLUMN " + columnNm + " " + getTypeSizeText(column) + ";\n");
		buf.append("ALTER TABLE " + tableNm + " ");
		buf.append("ALTER COLUMN " + columnNm + " ");
		buf.append("SET NOT NULL;\n");
		String execTxt = buf.toString();
		retStep = new BasicStep(ResMgr.getRes("add.label") + nameSuffix_, execTxt);
		retStep.setLogEntry(ResMgr.getRes("added.label") + " " + nameSuffix_);
		retStep.setComment("PostgreSQL does not support adding NOT NULL columns in a single command line.");
		return retStep;
	}//END private IStep getAddStepPsqlNotNull(Column column)
	
	private IStep getAddStepPsqlDefault(Column column) {
		IStep retStep;
		String tableNm = getForEngNm(table_);
		String columnNm = config_.getFormattedName(column);
		
		StringBuffer buf = new StringBuffer();
		//Create Column
		buf.append("ALTER TABLE " + tableNm + " ");
		buf.append("ADD COLUMN " + columnNm + " " + getTypeSizeText(column) + ";\n");
		//Fill existing rows with the default
		String defaultVal = getFormattedDefaultValue(column);
		// Existing rows are filled before any NOT NULL constraint, so the later SET NOT NULL finds
		// no null values in them.
		buf.append("UPDATE " + tableNm + " SET " + columnNm + " = " + defaultVal + ";\n");
		//set the default
		buf.append("ALTER TABLE " + tableNm + " ");
		buf.append("ALTER COLUMN " + columnNm + " ");
		buf.append("SET " + getDefaultText(column) + ";\n");
		//Set not null
		if(!column.getIsNullable()) {
			buf.append("ALTER TABLE " + tableNm + " ");
			buf.append("ALTER COLUMN " + columnNm + " ");
			buf.append("SET NOT NULL;\n");
		}//END if
		
		String execTxt = buf.toString();
		retStep = new BasicStep(ResMgr.getRes("add.label") + nameSuffix_, execTxt);
		retStep.setLogEntry(ResMgr.getRes("added.label") + " " + nameSuffix_);
		retStep.setComment("PostgreSQL does not support adding a column with a default value in a single command line.");
		return retStep;
	}//END private IStep getAddStepPsqlDefault(Column column)
	
	private IStep getRemoveStep() {
		IStep retStep = null;
		String tableNm = getForEngNm(table_);
		String removeNm = oldColumn_.getName();
		String execText = "";
		String defaultScript = "";
		//On SQL Server a named default constraint is dropped before the column
		if(config_.isSqlSvr() && (oldColumn_.getDefaultNm().length() > 0)) {
			StringBuffer defaultPre = new StringBuffer();
			defaultPre.append("ALTER TABLE " + tableNm + " ");
			defaultPre.append("DROP CONSTRAINT " + oldColumn_.getDefaultNm() + ";\n");
			defaultScript = defaultPre.toString();
		}
		StringBuffer buf = new StringBuffer(defaultScript);
		buf.append("ALTER TABLE " + tableNm + " ");
		// The DROP statement uses the formatted name, while the label and log entry show the raw
		// column name.
		buf.append("DROP COLUMN " + config_.getFormattedName(oldColumn_));
		execText = buf.toString();
		retStep = new BasicStep(FileHelper.getRes("remove.label") + " " + removeNm, execText);
		retStep.setLogEntry(ResMgr.getRes("dropped.label") + " " + displayName_ + ": " + removeNm);
		return retStep;
	}//END private IStep getRemoveStep() {
	
	private IStep getUpdateStep() {
		IScript retScript = null;
		String updateMsg = FileHelper.getRes("update.label");
		// The update step is a script labeled with the name but holding no sub-steps.
		retScript = new BasicScript(updateMsg + nameSuffix_);
		return retScript;
	}
	
	public String getDmoEmbedded(Column oldColumn, Column column) {
		String retVal = config_.getFormattedName(column);
		
		// On DBMS id 1 an auto-number column falls back to the table's sequence as its default,
		// e.g. DEFAULT nextval('orders_seq').
		if((config_.getDbms().getId() == 1) && column.getAutoNumber()) {
			String dataType = "";
			//Without a default, the sequence value is assigned as the default.
			String defaultVal = column.getDefault();
			if(!Validator.isStringValid(defaultVal)) {
				String seqNm = seqNameBldr_.getFormedName(table_);
				String formedSeqNm = config_.getFormattedName(seqNm);
				Schema schema = table_.getSchema();
				// The sequence name is prefixed with the schema only when the database has several
				// schemas.
				if(schema.getDbHasManySchemas()) {
					String schemaForEngNm = getForEngNm(schema);
					formedSeqNm = schemaForEngNm + "." + formedSeqNm;
				}
				defaultVal = "nextval('" + formedSeqNm + "')";
			}//END if(!Validator.isStringValid(defaultVal)) {
			
			dataType += getTypeSizeText(column) + " ";
			dataType += column.getIsNullableDesc() + " ";
			dataType += "DEFAULT " + defaultVal;
			retVal += " " + dataType;
		}
		else if((config_.getDbms().getId() == 2) && column.getAutoNumber()) {
			// On DBMS id 2 the auto-number text replaces the type, nullability and default
			// entirely.
			retVal += " " + getAutoNumberText(column);
		}
		else {
			retVal += " " + getTypeSizeText(column) + " ";
			retVal += column.getIsNullableDesc() + " ";
			retVal += getAutoNumberText(column) + " ";
			retVal += getDefaultText(column);
			// getCommentText returns an empty string except on DBMS id 0, so this appends nothing
			// on other systems.
			retVal += getCommentText(column);
		}
		
		//Collapse runs of spaces left by empty parts
		retVal = retVal.replaceAll("   ", " ");
		//now get rid of doubles
		retVal = retVal.replaceAll("  ", " ");
		
		// Empty parts leave extra spaces behind; replacing triple spaces and then double spaces,
		// followed by a trim, reduces most runs to single spaces.
		retVal = retVal.trim();
		
		return retVal;
	}//END public String getDmoEmbedded(Column oldColumn, Column column)
	
	private String getAutoNumberText(Column column) {
		String retVal = "";
		if(column.getAutoNumber())
			retVal = config_.getAutoNumberSql(column, 1, 1);
		return retVal;
	}
	
	private String getTypeSizeText(Column column) {
		String dataTypeDmo = typeConverter_.getDataTypeDmo(column);
		return dataTypeDmo;
	}
	
	public String getDefaultText(Column column) {
		String defaultStr = "";
		String defaultVal = column.getDefault();
		// DBMS id 2 never gets a DEFAULT clause from this method.
		if((config_.getDbmsId() != 2) && Validator.isStringValid(defaultVal)) {
			defaultVal = getFormattedDefaultValue(column);
			defaultStr = "DEFAULT " + defaultVal;
		}
		return defaultStr;
	}//END public String getDefaultText()
	
	public String getCommentText(Column column) {
		String retVal = "";
		// Only DBMS id 0 receives an inline column comment; others use separate comment steps.
		if(config_.getDbmsId() == 0) {
			retVal = commentBldr_.getMySqlColumnCommentDmo(null, column);
		}
		return retVal;
	}//END public String getCommentText()
	
	/**Format default value before sending to DataMartScript output
	 * @return Formatted default value suitable for use in generated scripts
	 * Returns the unchanged value if it was null or empty.
	 */
	private String getFormattedDefaultValue(Column column) {
		String curDefaultVal = column.getDefault();
		String formattedDefaultVal = curDefaultVal;
		int dbmsId = config_.getDbmsId();
		boolean isMysqlPre5 = config_.isMySql() && !config_.isMySql5();
		if(Validator.isStringValid(curDefaultVal) && (dbmsId != 2)) {
			// For data type id 16 on DBMS id 1, "1" and "0" become TRUE and FALSE before the
			// quoting rules run.
			if(column.getDataType().getId() == 16)
				if(dbmsId == 1) {
					if(curDefaultVal.equals("1"))
						curDefaultVal = "TRUE";
					else if(curDefaultVal.equals("0"))
						curDefaultVal = "FALSE";
				}
			//a leading backtick marks a value to be used without quoting
			if((curDefaultVal.indexOf("`") == 0) && (curDefaultVal.length() > 1))
				formattedDefaultVal = curDefaultVal.substring(1);
			else if((curDefaultVal.indexOf("()") >= 0) && !isMysqlPre5)
				formattedDefaultVal = curDefaultVal;
			else if(config_.isPsql() && (curDefaultVal.indexOf("('") >= 0))
					formattedDefaultVal = curDefaultVal;
			else if(StrHelper.isHexStr(curDefaultVal)) {
				formattedDefaultVal = curDefaultVal;
			}
			else if(StrHelper.isNumeric(curDefaultVal))
				formattedDefaultVal = curDefaultVal;
			else {
				//surround with 'single quotes'
				formattedDefaultVal = StrHelper.encloseSingleQuotes(curDefaultVal);
			}//END else
		}//END if
		return formattedDefaultVal;
	}//END private String getFormattedDefaultValue()
}//END public final class ColumnScriptBuilder implements IScriptBuilder
