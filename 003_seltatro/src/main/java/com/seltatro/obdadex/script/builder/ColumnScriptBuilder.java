package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.script.IScriptBuilder;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.SequenceNameBldr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.alterColumnCtrl.IAlterColumnCtrl;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.ResMgr;
import com.seltatro.util.Validator;

/**
 * ColumnScriptBldr returns columnStep's for IChangeRecords that are
 * columns.
 *
 */
public final class ColumnScriptBuilder implements IScriptBuilder {
    /**
     * Constructor with table
     *
     * @param table Table
     * @param jcfg JdbcConfig
     */
    public ColumnScriptBuilder(Table table, JdbcConfig jcfg) {
        // The table is set before the config fields are assigned. setTable dereferences the table,
        // so the table must not be null.
        setTable(table);

        this.config_ = jcfg;
        // The DBMS id is cached here, but the methods below read it again from config_ on each
        // call.
        this.dbmsId_ = this.config_.getDbmsId();
        this.typeConverter_ = jcfg.getDataTypeConverter();
        this.commentBldr_ = new CommentScriptBldr(this.config_);
        this.seqNameBldr_ = (SequenceNameBldr) DbwNameBldrSvr.instance().getNameBldr("SequenceNameBldr");
    }

    /**
     * sets Table for this.
     *
     * @param table Table
     */
    public void setTable(Table table) {
        this.table_ = table;
        this.displayName_ = this.table_.getDisplayName(this.className_);
    }

    /**
     * sets RenamScriptUtil for this.
     *
     * @param renameScriptUtil RenamScriptUtil
     */
    public void setRenamScriptUtil(RenameScriptUtil renameScriptUtil) {
        this.renameScriptUtil_ = renameScriptUtil;
    }

    /**
     * sets AlterColumnCtrl for this.
     *
     * @param alterColCtrl IAlterColumnCtrl
     */
    public void setAlterColumnCtrl(IAlterColumnCtrl alterColCtrl) {
        this.alterColCtrl_ = alterColCtrl;
    }

    /**
     * sets Opt4EngNaming Mgt for this.
     *
     * @param optionMgr OptionMgr
     */
    public void setForEngOptMgr(IOptionMgr optionMgr) {
        this.forEngOptMgr_ = optionMgr;
    }

    /**
     * returns IStep. only returns one since this applies to only
     * one IChangeRecord
     *
     * @param oldItem (Column)
     * @param newItem (Column)
     * @return An IStep
     */
    public IStep getStep(Identifiable oldItem, Identifiable newItem) {
        // Old and new columns are held in fields, so this builder keeps per-call state and is not
        // suited to concurrent use.
        this.oldColumn_ = (Column) oldItem;
        this.newColumn_ = (Column) newItem;
        // With no new column, the name part of the suffix is empty. In that case the suffix ends
        // in ": ".
        this.newColumnName_ = (this.newColumn_ != null) ? this.newColumn_.getName() : "";
        this.nameSuffix_ = table_.getDisplayName(this.className_) + ": " + this.newColumnName_;
        return this.buildStepDisp();
    }

    /**
     * returns IStep. only returns one since this applies to only
     * one IChangeRecord
     *
     * @return IStep
     */
    private IStep buildStepDisp() {
        IStep step = null;
        // Both columns null means there is no change to script, and null is returned. Two
        // equivalent columns also end with a null step.
        if ((this.oldColumn_ == null) && (this.newColumn_ == null)) {
            return null;
        }

        if (this.oldColumn_ == null) {
            step = this.getAddStep(this.newColumn_);
        } else if (this.newColumn_ == null) {
            step = this.getRemoveStep();
        } else if (this.needsUpdate(this.oldColumn_, this.newColumn_)) {
            step = this.getUpdateStep();
        }

        return step;
    }

    /**
     * gets the name of the item based on 4Eng display naming conventions
     *
     * @param idf Identifiable
     * @return String
     */
    private String getForEngNm(Identifiable idf) {
        return this.config_.getForEngNm(idf);
    }

    /**
     * compares the two columns to see if an update step is needed or not
     *
     * @param idfA Identifiable
     * @param idfB Identifiable
     * @return true or false
     */
    public boolean needsUpdate(Identifiable idfA, Identifiable idfB) {
        Column columnA = (Column) idfA;
        Column columnB = (Column) idfB;

        // If the comparison throws, the error is logged and the columns count as equivalent, so no
        // update step is produced.
        boolean equivalent = true;
        try {
            equivalent = this.typeConverter_.isEquivalent(columnA, columnB);
        } catch (Exception e) {
            LogUtil.logErr("ColumnScriptBldr error for: "
                    + StrHelper.getNullSafeDotNote(this.table_)
                    + ", col: " + StrHelper.getNullSafeName(idfA)
                    + ". Error: " + e.getMessage());
        }

        return !equivalent;
    }

    /**
     * gets add column step
     *
     * @param column Column
     * @return IStep
     */
    private IStep getAddStep(Column column) {
        if (this.config_.getDbmsId() == Dbms.POSTGRESQL_ID
                && Validator.isStringValid(column.getDefault())
                && !column.getAutoNumber()) {
            return getAddStepPsqlDefault(column);
        } else if (this.config_.getDbmsId() == Dbms.POSTGRESQL_ID
                && column.getIsNullable() == false
                && column.getAutoNumber() == false) {
            return getAddStepPsqlNotNull(column);
        }

        String tblNm = this.getForEngNm(this.table_);
        String execText = "ALTER TABLE " + tblNm + " "
                + "ADD " + getDmoEmbedded(null, column);

        IStep step = new BasicStep(ResMgr.getRes("add.label") + " " + this.nameSuffix_, execText);
        step.setLogEntry(ResMgr.getRes("added.label") + " " + this.nameSuffix_);
        return step;
    }

    /**
     * gets add NOT NULL column step for POSTGRES due to syntax limitations
     *
     * @param column Column. Must be NOT NULL.
     * @return IStep
     */
    private IStep getAddStepPsqlNotNull(Column column) {
        String tblNm = this.getForEngNm(this.table_);
        String colNameFormatted = this.config_.getFormattedName(column);
        StringBuffer sbExec = new StringBuffer(
                "ALTER TABLE " + tblNm + " "
                        + "ADD COLUMN " + colNameFormatted + " "
                        + getTypeSizeText(column) + ";\n");
        // The column is added nullable first and constrained afterwards. The two statements must
        // stay in this order.
        sbExec.append(
                "ALTER TABLE " + tblNm + " "
                        + "ALTER COLUMN " + colNameFormatted + " "
                        + "SET NOT NULL;\n");

        String execText = sbExec.toString();
        IStep step = new BasicStep(ResMgr.getRes("add.label") + " " + this.nameSuffix_, execText);
        step.setLogEntry(ResMgr.getRes("added.label") + " " + this.nameSuffix_);
        step.setComment("PostgreSQL does not support adding NOT NULL columns in a single command line.");
        return step;
    }

    /**
     * gets add step for POSTGRES due to syntax limitations
     *
     * @param column Column
     * @return IStep
     */
    private IStep getAddStepPsqlDefault(Column column) {
        String tblNm = this.getForEngNm(this.table_);
        String colNameFormatted = this.config_.getFormattedName(column);
        StringBuffer sbExec = new StringBuffer(
                "ALTER TABLE " + tblNm + " "
                        + "ADD COLUMN " + colNameFormatted + " "
                        + getTypeSizeText(column) + ";\n");
        // The column is added without a default, existing rows are filled by an explicit UPDATE,
        // and only then is the default set. NOT NULL comes last, so it is applied only after every
        // row has a value.
        sbExec.append(
                "UPDATE " + tblNm
                        + " SET " + colNameFormatted
                        + " = " + this.getFormattedDefaultValue(column) + ";\n"
        );

        sbExec.append(
                "ALTER TABLE " + tblNm + " "
                        + "ALTER COLUMN " + colNameFormatted + " "
                        + "SET " + this.getDefaultText(column) + ";\n");
        if (!column.getIsNullable()) {
            sbExec.append(
                    "ALTER TABLE " + tblNm + " "
                            + "ALTER COLUMN " + colNameFormatted + " "
                            + "SET NOT NULL;\n");
        }

        String execText = sbExec.toString();
        IStep step = new BasicStep(ResMgr.getRes("add.label") + " " + this.nameSuffix_, execText);
        step.setLogEntry(ResMgr.getRes("added.label") + " " + this.nameSuffix_);
        step.setComment("PostgreSQL does not support adding a " +
                "column with a default value in a single command line.");
        return step;
    }

    /**
     * gets step for dropping oldColumn
     *
     * @return IStep
     */
    private IStep getRemoveStep() {
        String tblNm = this.getForEngNm(this.table_);

        // look for old name. Old columns do not have a name change.
        String oldName = this.oldColumn_.getName();

        // SQL server requires dropping the default constraint
        String dropDefaultText = "";
        // On SQL Server a column's named default constraint is dropped in the same script, before
        // DROP COLUMN. getDefaultNm must be non-null here, because it is read for length.
        if (this.config_.isSqlSvr()
                && this.oldColumn_.getDefaultNm().length() > 0) {
            dropDefaultText = "ALTER TABLE " + tblNm + " "
                    + "DROP CONSTRAINT "
                    + this.oldColumn_.getDefaultNm() + ";\n";
        }

        String execText = dropDefaultText
                + "ALTER TABLE " + tblNm + " "
                + "DROP COLUMN "
                + this.config_.getFormattedName(this.oldColumn_);

        IStep step = new BasicStep(FileHelper.getRes("remove.label") + " " + oldName, execText);
        step.setLogEntry(ResMgr.getRes("dropped.label") + " " + this.displayName_ + ": " + oldName);
        return step;
    }

    /**
     * returns unique text
     *
     * @param col Column
     * @return String
     */
    private String getUniqueText(Column col) {
        if (col.getUnique())
            return "UNIQUE";

        return "";
    }

    /**
     * gets update step as an empty script titled with the update label.
     *
     * @return IStep
     */
    private IStep getUpdateStep() {

        String title = FileHelper.getRes("update.label");
        // The title is the update label followed directly by nameSuffix_, which is the table
        // display name, ": " and the column name, with no space between label and suffix.
        IScript script = new BasicScript(title + this.nameSuffix_);
        return script;
    }

    /**
     * return startup sql for embedding in TableDmlBuilder
     * Set autoNumber start and step to 1.
     *
     * @param oldColumn Column
     * @param newColumn Column
     * @return String
     */
    public String getDmoEmbedded(Column oldColumn, Column newColumn) {
        // do not use old column since AddStyle is for just new Col.
        // To give an updateStyle with parameterer, use a differnt method.
        String colName = this.config_.getFormattedName(newColumn);
        String dmo;
        // On PostgreSQL an auto number column with no explicit default draws its values from the
        // table's sequence. The sequence name is qualified with the schema only when the database
        // has many schemas, e.g. nextval('myschema.tbl_seq').
        if ((this.config_.getDbms().getId() == Dbms.POSTGRESQL_ID) && newColumn.getAutoNumber()) {
            String defaultStr = newColumn.getDefault();
            if (!Validator.isStringValid(defaultStr)) {
                String seqName = this.config_.getFormattedName(this.seqNameBldr_.getFormedName(this.table_));
                Schema schema = this.table_.getSchema();
                if (schema.getDbHasManySchemas())
                    seqName = this.getForEngNm(schema) + "." + seqName;
                defaultStr = "nextval('" + seqName + "')";
            }

            dmo = colName + " " + getTypeSizeText(newColumn) + " "
                    + newColumn.getIsNullableDesc() + " DEFAULT " + defaultStr;

        } else if (this.config_.getDbms().getId() == Dbms.MS_ACCESS_ID
                && newColumn.getAutoNumber()) {

            dmo = colName + " " + getAutoNumberText(newColumn);

        } else {
            dmo = colName
                    + " " + getTypeSizeText(newColumn)
                    + " " + getAutoNumberText(newColumn)
                    + " " + getUniqueText(newColumn)
                    + " " + getDefaultText(newColumn)
                    + getCommentText(newColumn)
                    + " " + newColumn.getIsNullableDesc();
        }
        // Runs of three spaces are collapsed first, then pairs, so the blanks left by empty parts
        // (no auto number, no UNIQUE, no default) shrink to single spaces. A run of four spaces
        // becomes two and then one; longer runs can keep a double space.
        dmo = dmo.replaceAll("   ", " ");
        dmo = dmo.replaceAll("  ", " ");
        return dmo.trim();
    }

    /**
     * gets auto number text
     *
     * @param column Column
     * @return String
     */
    private String getAutoNumberText(Column column) {
        if (column.getAutoNumber()) {
            // Auto numbers always start at 1 and step by 1.
            return this.config_.getAutoNumberSql(column, 1, 1);
        } else {
            return "";
        }
    }

    /**
     * gets column type size including parenthisis
     *
     * @param column Column
     * @return varChar(20) etc
     */
    private String getTypeSizeText(Column column) {
        return this.typeConverter_.getDataTypeDmo(column);
    }

    /**
     * returns text after the NULL or NOT NULL illustrating the default value
     *
     * @param column Column
     * @return String
     */
    public String getDefaultText(Column column) {
        String text = "";

        String defaultStr = column.getDefault();
        if (this.config_.getDbmsId() != Dbms.MS_ACCESS_ID
                && Validator.isStringValid(defaultStr)) {
            text = "DEFAULT " + this.getFormattedDefaultValue(column);
        }
        return text;
    }

    /**
     * returns mysql comment style text if this is mysql, else returns empty
     * text.
     *
     * @param newColumn Column
     * @return String
     */
    public String getCommentText(Column newColumn) {
        String dmo = "";
        // Only DBMS id 0 gets an inline column comment. For every other DBMS this returns an empty
        // string.
        if (this.config_.getDbmsId() == Dbms.MYSQL_ID) {
            dmo = this.commentBldr_.getMySqlColumnCommentDmo(null, newColumn);
        }
        return dmo;
    }

    /**
     * formats the default value as a string. this takes care of the quotes due to being a string,
     * or formatting it for MySql when it is a function
     *
     * @return String formatted default value.
     */
    private String getFormattedDefaultValue(Column column) {
        String defaultStr = column.getDefault();

        String valueStr = defaultStr;
        // set default w/o quotes if function
        int dbmsId = this.config_.getDbmsId();
        boolean isOldMySql = this.config_.isMySql()
                && !this.config_.isMySql5();
        // DBMS id 2 never gets a formatted default, so the raw value, possibly null or empty, is
        // returned unchanged. getDefaultText also skips id 2, which keeps default text out of that
        // DBMS's column definitions.
        if (Validator.isStringValid(defaultStr)
                && dbmsId != Dbms.MS_ACCESS_ID) {
            // Psql boolean's
            if ((column.getDataType().getId() == 16)
                    && (dbmsId == Dbms.POSTGRESQL_ID)) {
                if (defaultStr.equals("1"))
                    defaultStr = "TRUE";
                else if (defaultStr.equals("0"))
                    defaultStr = "FALSE";
            }
            // A leading backtick marks a value to be emitted raw: the backtick is stripped and no
            // quotes are added, e.g. "`now()" becomes now(). A lone backtick fails the length
            // check and falls through to the other branches.
            if ((defaultStr.indexOf("`") == 0) && (defaultStr.length() > 1)) {
                // 	MySql/PSQL function w/o quotes
                valueStr = defaultStr.substring(1);
            } else if (defaultStr.indexOf("()") >= 0
                    && !isOldMySql) {
                // an actual function, no quotes.
                valueStr = defaultStr;
            } else if (this.config_.isPsql()
                    && defaultStr.indexOf("('") >= 0) {
                // psql functions are quoted. ie default ('SYS'::varchar)
                // no modification to string needed.
                valueStr = defaultStr;
            } else if (StrHelper.isHexStr(defaultStr)) {
                // here we get 0xFFFF0000 etc ...
                valueStr = defaultStr;
            } else if (StrHelper.isNumeric(defaultStr)) {
                valueStr = defaultStr;
            } else {
                // all other cases, enclose in quotes
                valueStr = StrHelper.encloseSingleQuotes(defaultStr);
            }

        }
        return valueStr;
    }

    private JdbcConfig config_;

    private int dbmsId_;

    private IDataTypeConverter typeConverter_;

    private Table table_;

    private Column oldColumn_;

    private Column newColumn_;

    private CommentScriptBldr commentBldr_;

    private SequenceNameBldr seqNameBldr_;

    private RenameScriptUtil renameScriptUtil_ = new RenameScriptUtil();

    private IAlterColumnCtrl alterColCtrl_ = null;

    private IOptionMgr forEngOptMgr_ = null;

    private String newColumnName_;

    private String className_ = Column.getClassName();

    private String displayName_;

    private String nameSuffix_;
}
