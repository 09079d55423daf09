package com.seltatro.obdadex.script.builder;

import com.seltatro.obdadex.db.auto.sequence.AutoSequenceGenerator;
import com.seltatro.obdadex.db.auto.sequence.AutonumberDefaultValueGenerator;
import com.seltatro.obdadex.db.script.IScriptBuilder;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Sequence;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.element.naming.SequenceNameBldr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.Validator;

/**
 * Handles the addition, update and removal of Column objects for
 * all supported database engines. For PostgreSQL, if an autonumber column
 * does not contain a default value, this class will generate a temporary
 * default value for the column using a sequence.
 * <p>
 * It always assumes that what it is dealing with is a Column object.
 *
 */
public final class ColumnScriptBuilder implements IScriptBuilder {

    private final JdbcConfig config_;
    private final IDataTypeConverter typeConverter_;
    private Table table_;
    private Column oldColumn_, newColumn_;
    private final CommentScriptBldr commentBldr_;
    private String newColumnName_;
    private final String className_ = Column.getClassName();
    private String displayName_;
    private String nameSuffix_;

    public ColumnScriptBuilder(Table table, JdbcConfig config) {
        setTable(table);
        config_ = config;
        typeConverter_ = config.getDataTypeConverter();
        commentBldr_ = new CommentScriptBldr(config_);
    }

    /**
     * Sets the table.
     */
    public void setTable(Table table){
        table_ = table;
        displayName_ = table_.getDisplayName(className_);
    }

    public void setForEngOptMgr(OptionMgr optionMgr) {
    }

    /**
     * Either argument may be null: old null adds, new null removes, both present updates only when
     * the columns differ, and both null yields null.
     */
    public IStep getStep(Identifiable oldItem, Identifiable newItem) {
        oldColumn_ = (Column)oldItem;
        newColumn_ = (Column)newItem;
        newColumnName_ = (newColumn_ != null) ? newColumn_.getName() : "";
        // Built before dispatch, so a remove step sees an empty column name here.
        nameSuffix_ = table_.getDisplayName(className_) + ": " + newColumnName_ ;
        return buildStepDisp();
    }


    private IStep buildStepDisp() {
        IStep step = null;

        if(oldColumn_ == null && newColumn_ == null){
            return null;
        }

        if ( oldColumn_ == null) {
            step = getAddStep(newColumn_);
        }
        else if ( newColumn_ == null) {
            step = getRemoveStep();
        }
        else {
            // Equal columns produce no step, so this can return null.
            if ( needsUpdate(oldColumn_, newColumn_)  ) {
                step = getUpdateStep();
            }

        }

        return step;
    }

    /**
     * Gets the foreign engine name for this object.
     * @param idf
     * @return The foreign engine name.
     */
    private String getForEngNm(Identifiable idf){
       return config_.getForEngNm(idf);
    }


    /**
     * Returns true if the two columns are not equivalent, i.e. the column
     * needs to be updated.
     * @return
     */
    public boolean needsUpdate(Identifiable idfA, Identifiable idfB) {
        Column columnA = (Column)idfA;
        Column columnB = (Column)idfB;

        boolean equivalent = true;
        // If the converter throws, the error is logged and the columns count as equivalent, so no
        // update step is produced.
        try {
             equivalent = typeConverter_.isEquivalent(columnA,columnB);
        } catch (Exception e) {
            LogUtil.logErr("ColumnScriptBldr error for: " + StrHelper.getNullSafeDotNote(table_) + ", col: " +
                   StrHelper.getNullSafeName(idfA) + ". Error: " + e.getMessage());
        }

        return(!equivalent);
    }

    private IStep getAddStep(Column column) {
        boolean isAutoNumber = column.getAutoNumber();
        boolean hasDefault = Validator.isStringValid(column.getDefault());

        // The two PostgreSQL cases are checked in order: a non-autonumber column with a default
        // takes the default path even if it is also NOT NULL, since that path adds NOT NULL
        // itself.
        if(isPsql()) {
            if(hasDefault && !isAutoNumber) {
                return getAddStepPsqlDefault(column);
            }

            if(!column.getIsNullable() && !isAutoNumber) {
                return getAddStepPsqlNotNull(column);
            }
        }

        String tblNm = getForEngNm(table_);
        String afterText = getAfterText(column);
        // getDmoEmbedded gets a null old column, which its contract allows.
        String execText = "ALTER TABLE " + tblNm + " ADD " + getDmoEmbedded(null, column) + afterText;
        IStep step = new BasicStep(ResMgr.getCommonValue("add.label") + " " + nameSuffix_, execText.trim());
        step.setLogEntry(ResMgr.getCommonValue("added.label") + " " + nameSuffix_);
        return step;
    }

    //For PostgreSQL, the column is added first and then altered to NOT NULL in a second statement
    private IStep getAddStepPsqlNotNull(Column column) {
        //ALTER TABLE "employee" ADD COLUMN "deactivated" timestamp without time zone;
        //ALTER TABLE "employee" ALTER COLUMN "deactivated" SET NOT NULL;

        String tblNm = getForEngNm(table_);
        String colNameFormatted = config_.getFormattedName(column);

        // Only the type goes into the ADD; nullability is applied by the second statement.
        StringBuilder sbExec = new StringBuilder("ALTER TABLE " + tblNm + " ADD COLUMN " + colNameFormatted + " " + getTypeSizeText(column) + ";\n");
        sbExec.append("ALTER TABLE ")
              .append(tblNm)
              .append(" ALTER COLUMN ")
              .append(colNameFormatted)
              .append(" SET NOT NULL;\n");

        String execText = sbExec.toString();
        IStep step = new BasicStep(ResMgr.getCommonValue("add.label") + " " + nameSuffix_, execText);
        step.setLogEntry(ResMgr.getCommonValue("added.label") + " " + nameSuffix_);
        step.setComment("PostgreSQL does not support adding NOT NULL columns in a single command line.");
        return step;
    }



    //For PostgreSQL, the column is added, existing rows are filled with the default value,
    //then the default (and NOT NULL, if required) is set on the column
    private IStep getAddStepPsqlDefault(Column column) {
        String tblNm = getForEngNm(table_);
        String colNameFormatted = config_.getFormattedName(column);

        StringBuffer sbExec = new StringBuffer("ALTER TABLE " + tblNm + " ADD COLUMN " + colNameFormatted + " " + getTypeSizeText(column) + ";\n");
        // Existing rows are filled before the default and NOT NULL are set, so the NOT NULL
        // statement does not fail on rows that would otherwise stay empty.
        sbExec.append("UPDATE " + tblNm + " SET " + colNameFormatted + " = " + getFormattedDefaultValue(column) +";\n");
        sbExec.append("ALTER TABLE " + tblNm + " ALTER COLUMN " + colNameFormatted + " SET " + getDefaultText(column) + ";\n");
        // NOT NULL comes last so that it is applied after every row already holds the default.
        if(!column.getIsNullable()) {
            sbExec.append("ALTER TABLE " + tblNm + " ALTER COLUMN " + colNameFormatted + " SET NOT NULL;\n");
        }


        String execText = sbExec.toString();
        IStep step = new BasicStep(ResMgr.getCommonValue("add.label") + " " + nameSuffix_, execText);
        step.setLogEntry(ResMgr.getCommonValue("added.label") + " " + nameSuffix_);
        step.setComment("PostgreSQL does not support adding a column with a default value in a single command line.");
        return step;
    }


    private IStep getRemoveStep() {
        String tblNm = getForEngNm(table_);
        String oldName = oldColumn_.getName();

        String dropDefaultText = "";
        //For SQL Server, must drop the default constraint first.
        if ( config_.isSqlSvr() && oldColumn_.getDefaultNm().length() > 0) {
           dropDefaultText = "ALTER TABLE " + tblNm + " DROP CONSTRAINT " + oldColumn_.getDefaultNm() + ";\n";
        }

        String execText = dropDefaultText + "ALTER TABLE " + tblNm + " " +
                getDropColumnText() + config_.getFormattedName(oldColumn_);

        IStep step = new BasicStep(FileHelper.getRes("remove.label") + " " + oldName, execText);
        step.setLogEntry(ResMgr.getCommonValue("dropped.label") + " " + displayName_ + ": " + oldName);
        return step;
    }

    private String getDropColumnText(){
        if(config_.getDbms().supportDropColumnIfExists()) {
            return "DROP COLUMN IF EXISTS ";
        } else {
            return "DROP COLUMN ";
        }
    }

    /**
     * @param col The Column object to check whether it is UNIQUE or not.
     * @return "UNIQUE" if the column is UNIQUE, otherwise returns an empty string.
     */
    private String getUniqueText(Column col) {
        if ( col.getUnique()) {
            return "UNIQUE";
        } else {
            return "";
        }
    }

    private String getAfterText(Column column) {
        StringBuilder sb = new StringBuilder();

        if (config_.isMySql()) {
            int columnCount = table_.getColumns().size();
            int columnPos = table_.getColumnPos(column.getName());

            // MySQL places the added column after its predecessor; position 0 in a table with
            // other columns uses FIRST; a lone column or a position of -1 gets no clause.
            if (columnPos > 0) {
                Column previousColumn = (Column) table_.getColumns().get(columnPos -1);
                sb.append(" after ")
                        .append(previousColumn.getName())
                        .append(" ");
            }
            else if (columnPos == 0 && columnCount > 1) {
                sb.append(" first ");
            }


        }

        return sb.toString();
    }

    private IStep getUpdateStep(){
        String title = FileHelper.getRes("update.label");
        // The step only holds a title and has no statements.
        IScript script = new BasicScript(title + nameSuffix_);

        return script;
    }

    /**
     * A condensed version of the Column script DMO that gets embedded into
     * other statements, such as ALTER TABLE DDL.
     *
     * @param oldColumn The old Column object (can be null)
     * @param newColumn The new/current Column object
     * @return The column definition
     */
    public String getDmoEmbedded(Column oldColumn, Column newColumn) {
        String colName = config_.getFormattedName(newColumn);
        String dmo;

        // For MS Access an autonumber column carries only its autonumber text, with no type,
        // default or nullability.
        if(config_.isMsAccess() && newColumn.getAutoNumber()) {
            dmo = colName + " " + getAutoNumberText(newColumn);
        } else {
            dmo = colName  + " " + getTypeSizeText(newColumn) + " " +
                    getAutoNumberText(newColumn) + " " +
                    getUniqueText(newColumn) + " " +
                    getDefaultText(newColumn)
                    + getCommentText(newColumn) + " " +
                    newColumn.getIsNullableDesc();

        }

        // Empty parts leave runs of spaces. Three spaces are collapsed first, then pairs: five
        // spaces become three, then two; one more pass would be needed for a single space, so
        // leftover doubles are possible.
        dmo = dmo.replaceAll("   ", " ");
        dmo = dmo.replaceAll("  ", " ");
        return dmo.trim();
    }


    private String getAutoNumberText(Column column){
        if (column.getAutoNumber())
            return config_.getAutoNumberSql(column, 1, 1);
        else
            return "";
    }


    private String getTypeSizeText(Column column) {
        return typeConverter_.getDataTypeDmo(column);
    }

    /**
     * Returns the default column value for the Column, if it has one.
     *
     * @param column
     * @return DEFAULT X, where X is the value
     */
    public String getDefaultText(Column column) {
        String text = "";

        //For PostgreSQL, an autonumber column without a default temporarily gets
        //a sequence based default value here.
        String tempDefaultValue = null;
        String originalDefaultStr = column.getDefault();
        boolean hasOriginalDefault = Validator.isStringValid(originalDefaultStr);

        // The column is changed for a moment and restored below, so the temporary sequence default
        // only appears in the text built here.
        if(isPsql() && column.getAutoNumber() && !hasOriginalDefault) {
            Sequence sequence = getAutoNumberSequence(column.getTable());
            tempDefaultValue = new AutonumberDefaultValueGenerator().getNewDefaulValue(sequence);
            // Any exception between here and the restore would leave the temporary default on the
            // column.
            column.setDefaultValue(tempDefaultValue);
        }

        String defaultStr = column.getDefault();
        boolean hasDefault = Validator.isStringValid(defaultStr);

        //No default text for MS Access
        if (!config_.isMsAccess() && hasDefault) {
            text = "DEFAULT " + getFormattedDefaultValue(column);
         }

        //Set the original default value after generating auto number script.
        if(tempDefaultValue != null){
            column.setDefaultValue(originalDefaultStr);
        }

        return text;
    }

    public Sequence getAutoNumberSequence(Table table) {
        SequenceNameBldr seqNameBuilder = (SequenceNameBldr)DbwNameBldrSvr.instance().getNameBldr("SequenceNameBldr");

        String sequenceName = seqNameBuilder.getFormedName(table);

        Schema schema = table.getSchema();

        // A sequence that already exists in the schema under the built name is reused; otherwise a
        // new one is generated and is not added to the schema here.
        if(schema.contains(Sequence.getClassName(), sequenceName)) {
            return schema.getSequence(sequenceName);
        }

        return new AutoSequenceGenerator().getAutogeneratedSequence(table);
    }

    /**
     * Only MySQL gets inline column comments here.
     *
     * @param newColumn
     * @return The comment dmo
     */
    public String getCommentText(Column newColumn){
         String dmo = "";

         if (config_.isMySql())
            dmo = commentBldr_.getMySqlColumnCommentDmo(null, newColumn);

         return dmo;
    }

    /**
     * Resolves the column's default value to a text value, valid for the specified database.
     *
     * @param column
     * @return Default value
     */
    private String getFormattedDefaultValue(Column column) {
        String defaultStr = column.getDefault();
        IDataType dataType = column.getDataType();
        String valueStr = defaultStr;
        boolean isOldMySql = config_.isMySql() && !config_.isMySql5();

        // MS Access and empty defaults are returned without change.
        if (Validator.isStringValid(defaultStr) && !config_.isMsAccess()) {
            //16 is the boolean data type id
            if(column.getDataType().getId() == 16 && isPsql()){
                //PostgreSql can't accept 1 or 0 to express boolean value. so change it to
                //an accepted word.
                if(defaultStr.equals("1")){
                    defaultStr = "TRUE";
                }else if(defaultStr.equals("0")){
                    defaultStr = "FALSE";
                }
            }

            // The backtick must be the first character, and a lone backtick is not treated this
            // way and falls through to quoting.
            if (defaultStr.indexOf("`") == 0 && defaultStr.length() > 1){
                //A leading backtick means the value is used as is, without it
                valueStr = defaultStr.substring(1);

            } else if (isTrueOrFalse(dataType, defaultStr)) {
                valueStr = defaultStr;

            }  else if (defaultStr.indexOf("()") >= 0 && !isOldMySql)  {
                valueStr = defaultStr; //Assume a default database function

               //PostgreSQL defaults containing a function call with a quoted argument
               //are kept as they are.
             } else if(isPsql() && defaultStr.indexOf("('") >= 0) {
                valueStr = defaultStr;

            } else if(config_.isMySql() && isMySqlNonBracketFunction(defaultStr)) {
                valueStr = defaultStr;

            } else if(isOracleFunction(defaultStr)) {
                valueStr = defaultStr;

            } else if (StrHelper.isHexStr(defaultStr)) {
                valueStr = defaultStr;

            } else{
                // Numeric values stay bare: "5" stays 5 and "abc" becomes 'abc'.
                valueStr = StrHelper.isNumeric(defaultStr) ? defaultStr : StrHelper.encloseSingleQuotes(defaultStr);
            }
        }

        return valueStr;
    }

    private boolean isOracleFunction(String defaultStr){
        if(!isOracle()) {
            return false;
        }

        // A null default for Oracle is written as the keyword, not the quoted string.
        if(defaultStr.equalsIgnoreCase("sysdate") || defaultStr.equalsIgnoreCase("null")) {
            return true;
        }

        return false;
    }

    private boolean isMySqlNonBracketFunction(String defaultText){
        // The match ignores case, but the value is returned in its original case.
        switch(defaultText.toUpperCase()) {
            case "CURRENT_DATE" :
            case "CURRENT_TIMESTAMP" :
            case "CURRENT_TIME" :
                return true;
            default: return false;
        }
    }

    private boolean isPsql(){
        return config_.isPsql();
    }

    private boolean isMySql(){
        return config_.isMySql();
    }

    private boolean isOracle(){
        return config_.isOracle();
    }

    private boolean isTrueOrFalse(IDataType dataType, String defaultStr){
        //16 is the boolean data type id
        boolean isBoolean = dataType.getId() == 16;
        if(isBoolean && (isMySql() || isPsql()) && (defaultStr.equalsIgnoreCase("TRUE")
                || defaultStr.equalsIgnoreCase("FALSE"))) {
            return true;
        }

        return false;
    }

}
