package com.seltatro.obdadex.script.builder;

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
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.pair.SchemaPair;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;

public final class IndexScriptBuilder implements IScriptBuilder {
    private JdbcConfig config_;
    private Table table_;
    private Index oldIndex_;
    private Index newIndex_;
    private IOptionMgr forEngOptMgr_ = null;
    private RenameScriptUtil renameScriptUtil;
    private String newIndexName_;
    private String className_;
    private String displayName_;
    private String nameSuffix_;

    /**
     * Constructor requires table which contains the index and a database-specific instance of JdbcConfig
     */
    public IndexScriptBuilder(Table table, JdbcConfig config) {
        table_ = table;
        config_ = config;
        className_ = Index.getClassName();
        displayName_ = table_.getDisplayName(className_);
    }

    // Setup reference to options manager for Forward Engineering (if used). Default is null
    public void setForEngOptMgr(IOptionMgr optionMgr) {
        forEngOptMgr_ = optionMgr;
    }

    /**
     * Set ref to utility for renaming objects.
     * @param renameScriptUtil reference to RenameScriptUtil
     */
    void setRenameScriptUtil(RenameScriptUtil renameScriptUtil) {
        this.renameScriptUtil = renameScriptUtil;
    }

    /**
    * Returns corresponding Step object for oldItem and newItem.
    * @param oldItem the old Index or null if newItem is an added Index
    * @param newItem the new Index or null if oldItem represents a removed Index
    * @return corresponding IStep object or null if no change: type Index for both params. If one param is null the script is to remove/add the
    * corresponding Index object.
    */
    public IStep getStep(Identifiable oldItem, Identifiable newItem) {
        // State is stored in fields, so each call replaces the previous one and one instance
        // cannot build two steps at once.
        oldIndex_ = (Index)oldItem;
        newIndex_ = (Index)newItem;
        // With no new index the name is empty, so nameSuffix_ ends in ": ".
        newIndexName_ = ((newIndex_ != null) ? newIndex_.getName() : "");
        nameSuffix_ = table_.getDisplayName(className_) + ": " + newIndexName_;
        return buildStepDisp();
    }

    /**
     * Builds proper step based on oldIndex_ and newIndex_. Logic is if oldIndex_ is null build add step;
     * if newIndex_ is null build remove step; else if each not null and different build update step.
     * @return corresponding IStep object or null if no change
     */
    private IStep buildStepDisp() {

        IStep step = null;

        // When the forward-engineer option is off, no step is returned even for adds or removes.
        if (!isScriptingOn()) {
            return null;
        }

        if (oldIndex_ == null && newIndex_ == null) {
            return null;
        }

        if (oldIndex_ == null) {
            step = getAddStep(newIndex_);
        } else if (newIndex_ == null) {
            step = getRemoveStep();
        } else {
            if (needsUpdate(oldIndex_, newIndex_)) {
                step = getUpdateStep();
            }
        }
        return step;
    }

    /**
     * Returns true if values of the passed Index objects differ. For script building, the compare form is the
     * script (well, script's executable text) that would be run to create the input Index.
     * @param idfA the Index to compare to idfB: type Index
     * @param idfB the Index to compare to idfA: type Index
     * @return true if the objects differ or any param is null, false otherwise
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

        // Two indexes are compared by the CREATE text each would produce, so any difference in
        // name, uniqueness, clustering, table or columns forces an update.
        String execTextA = (String)getAddStep((Index)idfA).getExecuteObject();
        String execTextB = (String)getAddStep((Index)idfB).getExecuteObject();
        // When the dbms supports mixed case, text that differs only in case counts as a change;
        // otherwise case is ignored.
        if (getIsCaseSensitive()) {
            return !execTextA.equals(execTextB);
        }
        return !execTextA.equalsIgnoreCase(execTextB);
    }

    /**
     * Returns true if objects of this type are sensitive to text case
     */
    private boolean getIsCaseSensitive() {
        return config_.supportsMixedCase();
    }

    // Returns text for step's comment, name is "NULL" for a null index
    private String getSimpleComment(Index index) {
        String name = (index != null) ? index.getName() : "NULL";
        return table_.getDisplayName(className_) + ": " + name;
    }

    // Returns forward engineered name for input object
    private String getForEngNm(Identifiable idf) {
        return config_.getForEngNm(idf);
    }

    // Creates "Add" IStep from newIndex with appropriate text
    private IStep getAddStep(Index index) {
        String clusteredText = "";
        if (config_.supportsClusteredIndex()) {
            clusteredText = (index.getClusteredFlag()) ? " CLUSTERED" : " NONCLUSTERED";
        }
        String uniqueText = (index.getUnique()) ? " UNIQUE " : "";
        String execText = "CREATE" + uniqueText + clusteredText + " INDEX " + getForEngNm(index) + " ON " +
                getForEngNm(table_) + " (" + config_.getFormattedCsv(index.getColumns()) + ")";
        // Collapses double spaces left when both modifiers are present, e.g. "CREATE UNIQUE
        // CLUSTERED" becomes "CREATE UNIQUE CLUSTERED". A single pass does not merge three or more
        // spaces.
        execText = execText.replaceAll("  ", " ");
        IStep step = new BasicStep(FileHelper.getResource("add.label") + " " + getSimpleComment(index),
                execText);
        step.setLogEntry(ResMgr.getRes("added.label") + " " + nameSuffix_);
        return step;
    }

    /**
     * Returns "Remove" step for the oldIndex_. Content varies based on the dbms.
     */
    private IStep getRemoveStep() {
        String oldName = oldIndex_.getName();
        Table oldTable = oldIndex_.getTable();
        String execText = "";
        switch (config_.getDbmsId()) {
            // Dbms 0 names the index unqualified and then gives its table. The other branches
            // qualify the index name instead.
            case Dbms.MYSQL_ID:
                execText = "DROP INDEX " + oldName + " ON " + getForEngNm(oldTable);
                break;
            case Dbms.POSTGRESQL_ID:
                Schema schDesign = table_.getSchema();
                Schema schSrv =oldTable.getSchema();  // On server
                boolean isSchemaRenamed = getIsSchemaRenamed(schSrv, schDesign);
                // When the schema was renamed, the design schema is used for the name instead of
                // the schema found on the server.
                Schema useSchema = (isSchemaRenamed) ? schDesign : schSrv;
                // The schema prefix is added only when the database holds more than one schema.
                String schPrefix = (useSchema.getDbHasManySchemas()) ? getForEngNm(useSchema) + "." : "";
                execText = "DROP INDEX " + schPrefix + getForEngNm(oldIndex_);
                break;
            default:
                // For any other dbms the index is qualified by the design table's name, not the
                // old table's.
                execText = "DROP INDEX " + getForEngNm(table_) + "." + oldName;
        }
        IStep step = new BasicStep(FileHelper.getRes("remove.label") + " " + oldName, execText);
        step.setLogEntry(ResMgr.getRes("dropped.label") + " " + displayName_ + ": " + oldName);
        return step;
    }

    // Returns IStep for updating(=remove+add) old Index columns.
    private IStep getUpdateStep() {
        // The update is a script that drops the old index and then creates the new one. The drop
        // has to run first or the create would collide with the existing name.
        IScript script = new BasicScript(FileHelper.getResource("update.label") + nameSuffix_);
        script.add(getRemoveStep());
        script.add(getAddStep(newIndex_));
        return script;
    }

    // Returns value of boolean option to forward engineer this item or true by default if not using options
    private boolean isScriptingOn() {
        // With a null option manager this defaults to true, so scripting is on.
        return BasicOptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.indexes", true);
    }

    /**
     * @return true if schema was renamed and renameScriptUtil set
     */
    private boolean getIsSchemaRenamed(Schema schSrv, Schema schDesign) {
        // Without a rename utility a schema rename is never detected.
        if (renameScriptUtil == null) {
            return false;
        }
        SchemaPair schPair = renameScriptUtil.getSchemaPair(schDesign.getName());
        // Assumes getSchemaPair returns a pair for the design schema's name.
        return schPair.getWasRenamed(getIsCaseSensitive());
    }

}
