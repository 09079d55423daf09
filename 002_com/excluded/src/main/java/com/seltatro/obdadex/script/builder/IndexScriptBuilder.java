package com.seltatro.obdadex.script.builder;

import com.seltatro.obdadex.db.script.IScriptBuilder;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.script.pair.SchemaPair;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;

/**
 * Generates DDL statements specific to indexes.
 */
public final class IndexScriptBuilder implements IScriptBuilder{

    /**
     * Constructs an IndexScriptBuilder.
     * @param table Table reference
     * @param config jdbc config reference
     */
    public IndexScriptBuilder(Table table, JdbcConfig config) {
        this.table_ = table;
        this.config_ = config;

        this.className_ = Index.getClassName();
        displayName_ = table_.getDisplayName(className_);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setForEngOptMgr(OptionMgr optionMgr) {
        this.forEngOptMgr_ = optionMgr;
    }

    void setRenameScriptUtil(RenameScriptUtil renameScriptUtil) {
        this.renameScriptUtil = renameScriptUtil;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IStep getStep(Identifiable oldItem, Identifiable newItem) {

        this.oldIndex_ = (Index)oldItem;
        this.newIndex_ = (Index)newItem;
        // With no new index the name is empty, so the suffix ends in ": " and nothing else.
        newIndexName_ = newIndex_ != null ? newIndex_.getName() : "";

        nameSuffix_ = table_.getDisplayName(className_) + ": " + newIndexName_;

        return buildStepDisp();
    }

    /**
     * JDBC settings
     */
    private final JdbcConfig config_;
    /**
     * table to which the indexes belong
     */
    private final Table table_;

    private Index oldIndex_;

    private Index newIndex_;

    private OptionMgr forEngOptMgr_ = null;

    private RenameScriptUtil renameScriptUtil;

    /**
     * name of the new index
     */
    private String newIndexName_;

    /**
     * holds the index class name.
     */
    private final String className_;

    /**
     * holds the object display name.
     */
    private final String displayName_;

    private String nameSuffix_;

    /**
     * construct an IStep/IScript with the relevant text.
     * @return the step/Script.
     */
    private IStep buildStepDisp(){
        // Every path below either returns a single BasicStep, a BasicScript holding drop then
        // create, or null when nothing is to be scripted.
        IStep script = null;

        // When the index option is off, no step is built even for additions or removals; a missing
        // option manager counts as on.
        if (!isScriptingOn()) {
            return null;
        }

        if (oldIndex_ == null && newIndex_ == null) {
            return null;
        }

        // A null old index means the index exists only in the design, so it is created; a null new
        // index means it exists only on the server, so it is dropped.
        if (oldIndex_ == null) {
            script = getAddStep(newIndex_);
        }
        else if (newIndex_ == null) {
            script = getRemoveStep();
        }
        else if (needsUpdate(oldIndex_, newIndex_)) {
            // An index present on both sides is never altered in place; a changed definition is
            // scripted as a drop followed by a create.
            script = getUpdateStep();
        }

        return script;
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

        // Two indexes are compared by the full CREATE text each would produce, so any difference
        // in flags, name, table, columns or option text forces an update.
        String execTextA = (String) getAddStep((Index)idfA).getExecuteObject();
        String execTextB = (String) getAddStep((Index)idfB).getExecuteObject();

        // Letter case only counts as a difference when the database supports mixed-case names.
        if (getIsCaseSensitive()) {
            return !execTextA.equals(execTextB);
        }

        return !execTextA.equalsIgnoreCase(execTextB);
    }

    private boolean getIsCaseSensitive() {
        return config_.supportsMixedCase();
    }

    /**
     * Returns the simple comment for the index
     * name - "database table: name"
     * @param index  data to use in comment
     * @return the comment
     */
    private String getSimpleComment(Index index) {
        String name = index != null ? index.getName() : "NULL";
        return table_.getDisplayName(className_) + ": " + name;
    }

    /**
     * obtains the forward engineer name
     * @param idf is the object we're getting the for eng name for
     * @return the object's name
     */
    private String getForEngNm(Identifiable idf) {
        return config_.getForEngNm(idf);    	
    }

    /**
     * Returns the sql step that creates an index
     * @param index to add
     * @return the IStep
     */
    private IStep getAddStep(Index index) {
        String clusteredText = "";
        // The clustered flag is written only for databases that support it; elsewhere it is left
        // out even when set.
        if (config_.supportsClusteredIndex()) {
            clusteredText = index.getClusteredFlag() ? " CLUSTERED" : " NONCLUSTERED";
        }

        String uniqueText = index.getUnique() ? " UNIQUE " : "";
        String fullTextText = index.getFullText() ? " FULLTEXT  " : "";
        String spatialText = index.getSpatial() ? " SPATIAL " : "";
        // Only the option text has "uses" turned into USING, so names are left as they are.
        String preColumnDdlText = this.replaceUses(getPreColumnDdlText(index));
        String postColumnDdlText = this.replaceUses(getPostColumnDdlText(index));

        // Each optional keyword carries its own spaces, so joining them can leave double spaces,
        // which the replacements below collapse.
        String execText =
            "CREATE" + uniqueText + fullTextText + spatialText + clusteredText +
            " INDEX " + getForEngNm(index) +
            " ON " + getForEngNm(table_) + 
            preColumnDdlText +
            " (" + config_.getFormattedIndexColumnNamesCsv(index) + ")" +
            postColumnDdlText;

        // Each pass turns a run of spaces into about half as many, so two passes shrink a run of
        // up to four spaces to one; longer runs keep extra spaces.
        execText = execText.replaceAll("  ", " ");
        execText = execText.replaceAll("  ", " ");

        final IStep addStep = new BasicStep(
                FileHelper.getResource("add.label") + " " + getSimpleComment(index),
                execText);

        addStep.setLogEntry(ResMgr.getCommonValue("added.label") + " " + nameSuffix_);
        return addStep;
    }

    /**
     * Returns the sql step that drops the old index
     * @return IStep
     */
    private IStep getRemoveStep() {
        String oldName = oldIndex_.getName();
        Table oldTable = oldIndex_.getTable();

        Schema schDesign = table_.getSchema();
        Schema schSrv = oldTable.getSchema();

        boolean isSchemaRenamed = getIsSchemaRenamed(schSrv, schDesign);
        // After a schema rename the design schema name is used, since the server schema is being
        // renamed in the same run.
        Schema schemaToUse = isSchemaRenamed ? schDesign : schSrv;

        // The schema prefix is added when the database has many schemas or the always-prepend
        // option is set; it needs the option manager to have been set.
        String schPrefix =  (!schemaToUse.getDatabaseHasManySchemas() && !this.getAlwaysPrependSchema()) ? "" :
            getForEngNm(schemaToUse) + ".";

        String execText = null;
        // Each database names the index differently: PostgreSQL takes an optional schema prefix,
        // Oracle the bare name, MySQL needs the table, and others use table.index.
        switch(config_.getDbms().getDbmsType()) {           
            case POSTGRESQL:
                execText = "DROP INDEX " + schPrefix + getForEngNm(oldIndex_);
                break;     
            case ORACLE:
                execText = "DROP INDEX " + getForEngNm(oldIndex_);
                break;
            case MYSQL:
                execText = "DROP INDEX " + oldName + " ON " + getForEngNm(oldTable); 
                break;    	
            default:
                execText = "DROP INDEX " + getForEngNm(table_) +
                ".".concat(oldName);
        }

        IStep removeStep = new BasicStep(
                FileHelper.getRes("remove.label") + " " +
                        oldName, execText);

        removeStep.setLogEntry(ResMgr.getCommonValue("dropped.label") + " " +
                displayName_ + ": " + oldName);
        return removeStep;
    }

    /**
     * Returns the sql add step and remove step packed in a Script
     * @return IStep
     */
    private IStep getUpdateStep() {
        // The update script holds the drop before the create so an index with the same name can be
        // created again.
        IScript script = new BasicScript(FileHelper.getResource("update.label")
                + nameSuffix_);

        script.add(getRemoveStep());
        script.add(getAddStep(newIndex_));

        return script;
    }

    /**
     * Where caller always wants the schema prepended
     * @return true if prepended
     */
    private boolean getAlwaysPrependSchema() {
        return forEngOptMgr_.getBoolValue(
                "forward.engineer.always.prepend.schema");
    }

    /**
     * Gets whether scripting is "on" or not.
     *
     * @return single boolean element
     */
    private boolean isScriptingOn() {
        return OptionMgr.getBoolValueSafe(forEngOptMgr_,
                "forward.engineer.indexes", true);
    }

    /**
     * determine if the schema was renamed
     * @param schSrv schema in db
     * @param schDesign schema in erd
     * @return true if name changed.
     */
    private boolean getIsSchemaRenamed(Schema schSrv, Schema schDesign) {
        // Without rename information no schema counts as renamed.
        if (renameScriptUtil == null) {
            return false;
        }
        SchemaPair schPair = renameScriptUtil.getSchemaPair(schDesign.getName());
        return schPair.getWasRenamed(getIsCaseSensitive());
    }


    /**
     * PostgreSQL puts the option text before the column list, as in a USING clause; other
     * databases get it after the list.
     */
    private String getPreColumnDdlText(Index index) {
        String optionText = index.getOptionText();
        // Empty option text adds nothing.
        if (config_.isPsql() && optionText.length() > 0) {
            return " " + index.getOptionText();
        }
        return "";
    }

    private String getPostColumnDdlText(Index index) {
        String optionText = index.getOptionText();
        if (!config_.isPsql() && optionText.length() > 0) {
            return " " + index.getOptionText();
        }
        return "";
    }

    /**
     * Replace each whole word "uses", in any case, with "USING"
     * @param execText the text to manipulate
     * @return the manipulated text
     */
    private String replaceUses(String execText) {
        String strIn = "(?i)\\buses\\b";
        String STR_OUT = "USING";
        return execText.replaceAll(strIn, STR_OUT);
    }
}
