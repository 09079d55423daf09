package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IScriptCtrl;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.script.IScriptBuilder;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.misc.DataTruncationCtrl;
import com.seltatro.obdadex.script.pair.SchemaPair;
import com.seltatro.obdadex.script.pair.TablePair;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class DatabaseScriptBuilder implements IScriptBuilder {

    public DatabaseScriptBuilder(JdbcConfig config) {
        config_ = config;
        dbmsId_ = config_.getDbmsId();
        dataTruncationCtrl_ = new DataTruncationCtrl(renameScriptUtil_);
    }

    /**
     * @param identifiableA first identifiable to compare. must be instanceof Database
     * @param identifiableB second identifiable to compare. must be instanceof Database
     *
     *
     * @see com.seltatro.coreclasses.script.IScriptBuilder#getStep(com.seltatro.coreclasses.interfaces.Identifiable, com.seltatro.coreclasses.interfaces.Identifiable)
     */
    @Override
    public IStep getStep(Identifiable identifiableA, Identifiable identifiableB) {
        this.oldDatabase_ = (Database) identifiableA;
        this.newDatabase_ = (Database) identifiableB;

        this.newDatabaseName_ = newDatabase_ != null ? newDatabase_.getName() : "";
        this.nameSuffix_ = App.getResource("database.label") + ": " + newDatabaseName_;
        // The table, schema, foreign key and sequence builders are reset so they pick up the new
        // database pair.
        this.tableScriptBldr_ = null;
        this.schemaScriptBldr_ = null;
        this.fkScriptBldr_ = null;
        this.seqScriptBldr_ = null;

        return buildStepDisp();
    }

    /**
     * Whether the table script builder is allowed to drop tables.
     * @param allow boolean
     */
    public void setAllowTableDrop(boolean allow) {
        allowTableDrop_ = allow;
    }

    public boolean getAllowTableDrop() {
        return allowTableDrop_;
    }

    /**
     * forEngOptMgr sent to internal builders when they are created.
     * @param optionMgr IOptionMgr
     */
    public void setForEngOptMgr(IOptionMgr optionMgr) {
        forEngOptMgr_ = optionMgr;
    }

    /**
     * Record of fields that would have data truncated if the database update is executed.
     * @return String
     */
    public String getDataTruncationWarning() {
        return dataTruncationCtrl_.getWarning();
    }

    private IStep buildStepDisp() {
        IStep step = null;

        // Both databases must be present. Only updates are built, never whole-database creates or
        // drops. If neither equals branch applies, the result stays null.
        if (oldDatabase_ == null)
            StrHelper.throwProgrammingException("oldDatabase_ can not be null. \n" +
                    "This would imply a CREATE Database operation. \n" +
                    "Script can only update databases.");
        else if (newDatabase_ == null)
            StrHelper.throwProgrammingException("newDatabase can not be null. \n" +
                    "This would imply a DROP Database operation, which is too unsafe.");
        else if (!newDatabase_.equals(oldDatabase_)) {
            // Need to update.
            renameScriptUtil_.refreshMatches(oldDatabase_, newDatabase_, config_);
            // The truncation warnings are worked out again only when an update is built. After a
            // no-action result, getDataTruncationWarning still returns the earlier value.
            dataTruncationCtrl_.recalculate();
            step = getUpdateStep();
        }
        else if (newDatabase_.equals(oldDatabase_))
            step = getNoActionStep();

        return step;
    }

    @Override
    public boolean needsUpdate(Identifiable dbA, Identifiable dbB) {
        if (dbA == null && dbB == null)
            return false;
        else if (dbA == null)
            return true;
        else if (dbB == null)
            return true;

        // Create a blank database and create a create script for both, then compare.

        Database svrDb = (Database)dbA;
        Database designDb = (Database)dbB;

        // The names are compared ignoring case, as checkDbNamesMatch does.
        if (!svrDb.getName().equalsIgnoreCase(designDb.getName()))
            StrHelper.throwProgExcept("DbScpBldr.needUpdate(): db names don't match");

        // Each database is scripted as a create from an empty database of the same name, so the
        // two texts can be compared directly. If the texts differ, an update is needed. This uses
        // a separate builder, so this instance's state is untouched.
        Database blankDb = new Database(svrDb.getName());
        IScriptBuilder internalBuilder = new DatabaseScriptBuilder(config_);
        IScript scriptA = (IScript) internalBuilder.getStep(blankDb, svrDb);
        IScript scriptB = (IScript) internalBuilder.getStep(blankDb, designDb);

        // Use JdbcScriptCtrl to get formatted text of the scripts.
        IScriptCtrl ctrl = new JdbcScriptCtrl();
        String execTextA = ctrl.asRunnableText(scriptA);
        String execTextB = ctrl.asRunnableText(scriptB);

        // If DBMS is case sensitive compare text as is.
        if (config_.supportsMixedCase())
            return !execTextA.equals(execTextB);

        // DBMS is not case sensitive, ignore case.
        return !execTextA.equalsIgnoreCase(execTextB);
    }

    /**
     * Returns a step stating the Databases are up to date.
     *
     * @return IStep
     */
    private IStep getNoActionStep() {
        return new BasicScript(App.getResource("databases.synced.already"),
                App.getResource("databases.synced.already"));
    }

    /**
     * Order matters. Foreign keys are removed before any item changes and added back after them,
     * so tables can be altered or dropped while nothing references them. The use-database step
     * goes in last, but it is placed at the start of the script.
     */
    private IStep getUpdateStep()  {
        // Clear dot notes of automatically added sequences.
        TableScriptBuilder tblBldr = (TableScriptBuilder) getScriptBuilder(Table.getClassName());
        tblBldr.clearAutoAddedSeqDotNotes();
        tblBldr.setSvrDb(oldDatabase_);

        ForeignKeyScriptBuilder fkBuilder =
                (ForeignKeyScriptBuilder) getScriptBuilder(ForeignKey.getClassName());

        fkBuilder.setForEngOptMgr(forEngOptMgr_);
        fkBuilder.setRenameScriptUtil(renameScriptUtil_);

        Map fkScripts = fkBuilder.getUpdateScripts(oldDatabase_, newDatabase_);

        IScript script = new BasicScript(FileHelper.getResource("update.label") + " " +
                                            nameSuffix_);

        // The foreign key builder returns a Map keyed by "Remove Script" and "Add Script". Either
        // value may be null, and addNotNullStep skips a null.
        ScriptUtil.addNotNullStep(script, (IScript) fkScripts.get("Remove Script"));
        ScriptUtil.addNotNullStep(script, getItemsScript());
        ScriptUtil.addNotNullStep(script, (IScript) fkScripts.get("Add Script"));
        addUseDbStep(script);

        // When neither the foreign key scripts nor the item scripts add anything, the result is
        // the "already synced" step, not an empty update script.
        if (script.hasSubSteps())
            return script;
        else
            return getNoActionStep();
    }

    private void addUseDbStep(IScript script) {
        // This check runs only after the other steps are added. A script with no sub steps gets no
        // use-database step, which keeps hasSubSteps() false for the no-action test.
        if (config_.supportsUseDatabase() && script.hasSubSteps()) {
            IStep useStep = new BasicStep(App.getRes("use.database.label"),
                    config_.getDbms().getUseDatabaseSql(oldDatabase_.getName()));
            script.addAtStart(useStep);
        }
    }

    /**
     * Schemas are added first and removed last, so all items are created into existing schemas and
     * dropped before their schema goes. The dependent item rebuild comes after all other item
     * changes.
     */
    private IStep getItemsScript() {
        IScript script = new BasicScript(App.getResource("database.items"));

        Map schemaScripts  = getSchemaItemScripts();

        ScriptUtil.addNotNullStep(script, (IScript) schemaScripts.get("Add Script"));
        ScriptUtil.addNotNullStep(script, getTableItemScript());

        ScriptUtil.addNotNullStep(script, getMapItemScript(View.getClassName()));
        ScriptUtil.addNotNullStep(script, getMapItemScript(Proc.getClassName()));

        // For dbms id 1, the "Add Trigger:" steps are pulled out of the table scripts and put into
        // one trigger section. That section runs after views and procs, and before sequences and
        // the dependent rebuilds.
        if (dbmsId_ == Dbms.POSTGRESQL_ID)
            moveTriggerScripts(script);

        if (config_.supportsSequences())
            ScriptUtil.addNotNullStep(script, getMapItemScript(Sequence.getClassName()));

        // Rebuild dependent items.
        DependentItemBldr dependentBldr = new DependentItemBldr(config_);
        dependentBldr.addRebuildItemsScript(script, newDatabase_);

        ScriptUtil.addNotNullStep(script, (IScript) schemaScripts.get("Remove Script"));

        // Remove subscripts without children
        scriptCtrl_.removeEmptyScripts(script);

        if (script.hasSubSteps())
            return script;
        else
            return (IStep) null;
    }

    /**
     * Returns an IScript containing IScript children for each item
     * of the map mapName. This method does not order the items
     * based on dependency.
     *
     * @param mapName String
     * @return IScript
     */
    private IStep getMapItemScript(String mapName) {
        // Create an IScript with title and comment of mapName -then add items to this
        // script.
        String pluralName = newDatabase_.getDisplayPlural(mapName);
        String comment = "\n" + StrHelper.getSectionStringShort(
                ResMgr.getRes("update.label") + ": " + pluralName);

        IScript script = new BasicScript(pluralName, comment);

        // Get script builder to build each item
        IScriptBuilder builder = getScriptBuilder(mapName);
        boolean caseSens = config_.supportsMixedCase(mapName);

        // Build for each schema
        List pairs = renameScriptUtil_.getSchemaPairs(true);
        Iterator itPair = pairs.iterator();
        while(itPair.hasNext()) {
            // Identify the design and svr schema IObjectMaps to be compared
            SchemaPair pair = (SchemaPair) itPair.next();
            Schema schOld = pair.getSvrSchema();
            Schema schNew = pair.getDesignSchema();

            // Do not attempt to drop/create a renamed schema
            if (schNew == null || pair.getWasRenamed(caseSens))
                continue;

            // Get schIdnames set of all schIdf in design schema
            Collection newNames = StrHelper.checkLowerCaseSet(caseSens, schNew.getKeys(mapName));
            Collection oldNames = schOld != null ?
                    StrHelper.checkLowerCaseSet(caseSens, schOld.getKeys(mapName)) :
                    new ArrayList();

            // Psql procs are built from the schema's proc pairs.
            if (mapName.equals(Proc.getClassName()) && config_.isPsql()) {
                addPsqlProcScripts(script, schOld, schNew);
            }
            // Sequences are handled by the sequence script builder.
            else if (mapName.equals(Sequence.getClassName())) {
                seqScriptBldr_.addSeqStepsDisp(script, schOld, schNew);
            }
            else { // mapName is not Sequence
                // All this logic is because the Identifiables need to be retrieved
                // from the svr schema object if it exists.

                // Get collection of both the svr item names & design item names
                // so all the items can have their script made regardless of whether
                // they curently are present on the server.
                Collection allNames = new TreeSet(oldNames); // auto-sort created
                allNames.addAll(newNames);

                // For each svr or design item name.
                Iterator itItems = allNames.iterator();
                while(itItems.hasNext()) {

                    String name = (String) itItems.next();
                    // Get the svr item if present
                    Identifiable oldIdf = oldNames.contains(name) ? schOld.get(mapName, name) : null;
                    Identifiable newIdf = newNames.contains(name) ? schNew.get(mapName, name) : null;

                    IStep subStep = builder.getStep(oldIdf, newIdf);

                    if (subStep != null)
                        script.add(subStep);
                }
            }
        }

        if (script.hasSubSteps())
            return script;
        else
            return (IStep) null;
    }


    /**
     * Returns a Map with the scripts for the Add Schema and the Remove Schema
     * under the keys "Add Script" and "Remove Script". A script is null if it has no steps.
     *
     * @return Map
     */
    private Map getSchemaItemScripts() {
        // Create an IScript with title and comment of Schemas
        String mapName = Schema.getClassName();
        String pluralName = newDatabase_.getDisplayPlural(mapName);
        String comment = "\n" + StrHelper.getSectionStringShort(
                ResMgr.getRes("update.label") + ": " + pluralName);

        IScript addScript = new BasicScript(pluralName, comment);
        IScript dropScript = new BasicScript("Remove Schemas", "Remove Schemas");

        // Get script builder to build each item.
        IScriptBuilder builder = getScriptBuilder(mapName);

        List pairs = renameScriptUtil_.getSchemaPairs(true);
        // For each server - design schema pair
        Iterator it = pairs.iterator();
        while(it.hasNext()) {
            // Identify the design and svr schema IObjectMaps to be handled
            SchemaPair pair = (SchemaPair) it.next();
            Schema schOld = pair.getSvrSchema();
            Schema schNew = pair.getDesignSchema();

            // Create the step then determine it's action based on svrSch & designSch
            IStep subStep = builder.getStep(schOld, schNew);

            if (subStep != null) {
                // The schema builder's step is filed by direction. A pair with a design schema
                // goes to the add script, even when it is an alter. A server-only schema goes to
                // the remove script, which getItemsScript runs last.
                if (schNew != null) // Script needs to add
                    addScript.add(subStep);
                else // Script needs to remove the schema
                    dropScript.add(subStep);
            }
        }

        Map scripts = new HashMap();

        IScript addScriptReturn = (addScript.hasSubSteps()) ? addScript : (IScript) null;
        IScript dropScriptReturn = (dropScript.hasSubSteps()) ? dropScript : (IScript) null;

        scripts.put("Add Script", addScriptReturn);
        scripts.put("Remove Script", dropScriptReturn);

        return scripts;
    }


    /**
     * Returns an IScript of table alterations for each server - design table pair.
     *
     * @return IScript
     */
    private IStep getTableItemScript() {
        // Create an IScript with title and comment of Tables
        String mapName = Table.getClassName();
        String pluralName = newDatabase_.getDisplayPlural(mapName);
        String comment = "\n" + StrHelper.getSectionStringShort(
                ResMgr.getRes("update.label") + ": " + pluralName);

        IScript script = new BasicScript(pluralName, comment);

        TableScriptBuilder builder = (TableScriptBuilder) getScriptBuilder(mapName);

        List pairs = renameScriptUtil_.getTablePairs(true);
        // For each server - design table pair
        Iterator it = pairs.iterator();
        while(it.hasNext()) {
            // Identify the design and svr tables to be handled
            TablePair pair = (TablePair) it.next();
            Table tblOld = pair.getSvrTable();
            Table tblNew = pair.getDesignTable();

            // Need to tell the table script builder if the opposite position had the table
            builder.setTableWasTransferred(pair.getWasTransferred());

            IStep subStep = builder.getStep(tblOld, tblNew);

            if (subStep != null)
                script.add(subStep);
        }

        if (script.hasSubSteps())
            return script;
        else
            return (IStep) null;
    }

    /**
     * Adds a step for each Psql procedure pair of schNew and schOld.
     */
    private void addPsqlProcScripts(IScript script, Schema schOld, Schema schNew) {
        IScriptBuilder bldr = getScriptBuilder(Proc.getClassName());
        List procPairs = schNew.getPsqlProcPairs(schOld);

        Iterator it = procPairs.iterator();
        while( it.hasNext() ) {
            BasicIdfPair pair = (BasicIdfPair) it.next();

            IStep subStep = bldr.getStep(pair.getSvrIdf(), pair.getDesignIdf());

            if (subStep != null) {
                script.add(subStep);
            }
        }
    }

    /**
     * Moves the "Add Trigger:" scripts from their current place into their own
     * trigger script within dbScript.
     */
    private void moveTriggerScripts(IScript dbScript) {
        String scriptName = newDatabase_.getDisplayPlural(Trigger.getClassName());
        String comment = "\n" + StrHelper.getSectionStringShort(
                ResMgr.getRes("update.label") + ": " + scriptName);
        IScript trgScript = new BasicScript(scriptName, comment);

        scriptCtrl_.copyScripts(dbScript, trgScript, "Add Trigger:");
        scriptCtrl_.removeScripts(dbScript, "Add Trigger:");

        if (trgScript.hasSubSteps())
            ScriptUtil.addNotNullStep(dbScript, trgScript);
    }

    private IScriptBuilder getScriptBuilder(String mapName) {
        IScriptBuilder bldr = null;

        // Builders are matched by reference (==), not equals(), so mapName must be the very String
        // returned by the getClassName() call; an equal but distinct string falls through to the
        // programming exception.
        if (mapName == Table.getClassName()) {
            // The table, schema, foreign key and sequence builders are created once and shared, so
            // every schema and every caller sees the same rename matches, server database and
            // sequence builder. Views and procs get a fresh builder on each call.
            if (tableScriptBldr_ == null) {
                // Create a table script builder here, this table script builder will be
                // used for all the tables in all the schemas
                tableScriptBldr_ = new TableScriptBuilder(newDatabase_, config_);
                tableScriptBldr_.setAllowDrop(allowTableDrop_);
                tableScriptBldr_.setRenameScriptUtil(renameScriptUtil_);
                tableScriptBldr_.setSvrDb(oldDatabase_);

                // Need to set the sequence script builder here so the sequence script builder
                // used between instances of tableScriptBuilder is the same.
                SequenceScriptBldr seqBldr =
                        (SequenceScriptBldr) getScriptBuilder(Sequence.getClassName());
                tableScriptBldr_.setSeqScriptBldr(seqBldr);
            }
            bldr = (IScriptBuilder) tableScriptBldr_;
        }
        else if (mapName == Schema.getClassName()) {
            if (schemaScriptBldr_ == null) {
                // Create a Schema script builder here, this schema script builder will be
                // used for all the schemas
                schemaScriptBldr_ = new SchemaScriptBldr(newDatabase_, config_);

                // Share the table builder of this class with the schema builder.
                TableScriptBuilder tblBldr =
                        (TableScriptBuilder) getScriptBuilder(Table.getClassName());

                schemaScriptBldr_.setTableScriptBldr(tblBldr);

                // Share the rename matches.
                schemaScriptBldr_.setRenamScriptUtil(renameScriptUtil_);
            }
            bldr = (IScriptBuilder) schemaScriptBldr_;
        }
        else if (mapName == ForeignKey.getClassName()) {
            if (fkScriptBldr_ == null) {
                fkScriptBldr_ = new ForeignKeyScriptBuilder(newDatabase_, config_);
                fkScriptBldr_.setTableScriptBldr(
                        (TableScriptBuilder)getScriptBuilder(Table.getClassName()));
            }
            bldr = (IScriptBuilder) fkScriptBldr_;
        }
        else if (mapName == View.getClassName()) {
            bldr = new ViewScriptBuilder(newDatabase_, config_);
        }
        else if (mapName == Proc.getClassName()) {
            bldr = new ProcScriptBldr(newDatabase_, config_);
        }
        else if (mapName == Sequence.getClassName()) {
            // If the sequence builder is asked for first, the table builder is created on the way,
            // and its own lookup for a sequence builder runs while seqScriptBldr_ is still null.
            // That lookup builds a second sequence builder. This branch then replaces it with
            // seqScriptBldr_, so only seqScriptBldr_ ends up linked to the table builder.
            if (seqScriptBldr_ == null) {
                // Sequence script builders needs to be created then passed to the dependent
                // TableScriptBuilder.
                seqScriptBldr_ = new SequenceScriptBldr(newDatabase_, config_);
                TableScriptBuilder tblBldr =
                        (TableScriptBuilder) getScriptBuilder(Table.getClassName());
                tblBldr.setSeqScriptBldr(seqScriptBldr_);
            }
            bldr = (IScriptBuilder) seqScriptBldr_;
        }
        else {
            StrHelper.throwProgrammingException(
                    "getScriptBuilder() passed unsupported classname of: " + mapName);
        }

        if (bldr != null)
            bldr.setForEngOptMgr(forEngOptMgr_);

        return bldr;
    }

    /**
     * This script is a static class script and a user should not need to
     * interact with the returned values in any way other than to execute the script
     * and allow it's results to be done.
     *
     * @param db Database
     * @return IScript
     */
    public static IScript getResetScript(Database db, JdbcConfig config) {
        String dbName = db.getName();
        IScript mainScript = new BasicScript(dbName + " Reset Script", dbName + " Reset Script");

        ForeignKeyScriptBuilder fkBuilder = new ForeignKeyScriptBuilder(db, config);
        List fks = db.getFkUtil().getAllFks();
        // For dbms id 0, foreign keys are removed only when the reported version is 4.1 or later.
        // A null version means no removal.
        if (config.getDbmsId() != Dbms.MYSQL_ID) {
            ScriptUtil.addNotNullStep(mainScript, fkBuilder.getRemoveManyScript(fks));
        } else {
            Version version = config.getVersion();

            // Foreign keys are only removed from version 4.1 onwards.
            Version minVersion = new Version(0, new Integer(4), new Integer(1), null, null, null, null);

            if (version != null && version.getVersionValue() >= minVersion.getVersionValue())
                ScriptUtil.addNotNullStep(mainScript, fkBuilder.getRemoveManyScript(fks));
        }

        SchemaScriptBldr schBldr = new SchemaScriptBldr(db, config);
        SequenceScriptBldr seqBldr = new SequenceScriptBldr(db, config);
        ViewScriptBuilder viewBuilder = new ViewScriptBuilder(db, config);
        TableScriptBuilder tableBuilder = new TableScriptBuilder(db, config);
        ProcScriptBldr procBuilder = new ProcScriptBldr(db, config);

        // For SQL Server, the fixed "Research" schema is dropped before anything else, whether or
        // not db contains it.
        if (config.isSqlSvr()) {
            Schema schResearch = new Schema("Research");
            IStep schDropStep = schBldr.getStep(schResearch, (Identifiable)null);
            mainScript.add(schDropStep);
        }

        // Drop all views
        List views = db.getAllViews();
        ScriptUtil.addNotNullStep(mainScript, viewBuilder.getRemoveManyScript(views));

        // For each schema
        Iterator itSch = db.values(Schema.getClassName()).iterator();
        while (itSch.hasNext()) {
            Schema schema = (Schema) itSch.next();

            // Drop all sequences
            List seqs = schema.values(Sequence.getClassName());
            ScriptUtil.addNotNullStep(mainScript, seqBldr.getRemoveManyScript(seqs, schema));

            if (config.isPsql()) {
                // Drop all Triggers
                String scriptNm = "Drop Triggers: " + schema.getName();
                IScript trgScript = new BasicScript(scriptNm, scriptNm);
                // For each table within the schema
                Iterator itTbl = schema.values(Table.getClassName()).iterator();
                while (itTbl.hasNext()) {
                    Table table = (Table) itTbl.next();
                    // Drop all triggers
                    TriggerScriptBuilder trgBldr = new TriggerScriptBuilder(table, config);
                    Iterator itTrg = table.values(Trigger.getClassName()).iterator();
                    while(itTrg.hasNext()) {
                        Trigger trg = (Trigger) itTrg.next();
                        IStep step = trgBldr.getStep(trg, (Trigger)null);
                        trgScript.add(step);
                    }
                }
                ScriptUtil.addNotNullStep(mainScript, trgScript);
            }

            // Drop all procedures
            List procs = schema.values(Proc.getClassName());
            ScriptUtil.addNotNullStep(mainScript, procBuilder.getRemoveManyScript(procs));

            // Drop all tables
            tableBuilder.setAllowDrop(true);
            List tables = schema.values(Table.getClassName());
            ScriptUtil.addNotNullStep(mainScript, tableBuilder.getRemoveManyScript(tables, schema));

            // Drop comment on schema if SQl Server.
            if (config.isSqlSvr()) {
                CommentScriptBldr cmmScriptBldr = new CommentScriptBldr(config);
                // Comparing the schema with a bare Schema of the same name gives the step that
                // removes its comment.
                IStep cmmDrop = cmmScriptBldr.getStep(schema, new Schema(schema.getName()), null);
                ScriptUtil.addNotNullStep(mainScript, cmmDrop);
            }

            // For SQL Server, every schema except "Company" is dropped. For Psql, only "Website"
            // is dropped. Name matching ignores case in both.
            if (config.isSqlSvr() && !schema.getName().equalsIgnoreCase("Company")) {
                IStep schDropStep = schBldr.getStep(schema, (Identifiable)null);
                ScriptUtil.addNotNullStep(mainScript, schDropStep);
            }

            if (config.isPsql() && schema.getName().equalsIgnoreCase("Website")) {
                IStep schDropStep = schBldr.getStep(schema, (Identifiable)null);
                ScriptUtil.addNotNullStep(mainScript, schDropStep);
            }
        }

        return mainScript;
    }

    public static IScript getEmptyScript() {
        return new BasicScript(ResMgr.getRes("script.empty.label"),
                ResMgr.getRes("script.empty.comment"));
    }

    /**
     * This method returns the IScript to be executed at the beginning of a method
     * to signify that this script is calculating if the databases are alike and if
     * there needs to be script built.
     */
    public static IScript getComparingScript () {
        IScript script = new BasicScript(COMPARING_DBS, COMPARING_DBS);

        return script;
    }

    /**
     * Checks if database name's match, ignoring case.
     * Used internally before update process.
     */
    public static ITestResult checkDbNamesMatch(Database dbA, Database dbB) {
        String nameA = dbA.getName(), nameB = dbB.getName();
        boolean matched = nameA.equalsIgnoreCase(nameB);

        // The title and detail are filled only when the names differ. When they match, fixed
        // placeholders are used.
        String title = matched ? "no title" :
            App.getResource("database.name.mismatch.title");

        String detail = matched ? "no message" :
            App.getResource("database.name.mismatch.msg") +
            "\n['" + nameA + "' " + FileHelper.getResource("not.equal.to") + " '" + nameB + "']";

        return (ITestResult) new DataEntryResult(matched, title, detail);
    }

    private JdbcConfig config_;
    private JdbcScriptCtrl scriptCtrl_ = new JdbcScriptCtrl();
    private Database oldDatabase_, newDatabase_;
    private String newDatabaseName_, className_, nameSuffix_;
    private int dbmsId_;
    private RenameScriptUtil renameScriptUtil_ = new RenameScriptUtil();
    private DataTruncationCtrl dataTruncationCtrl_;

    // Sub script builders are remembered and reused so subscript builders
    // can be told some of the state that the top level knows.
    private TableScriptBuilder tableScriptBldr_ = null;
    private SchemaScriptBldr schemaScriptBldr_ = null;
    private ForeignKeyScriptBuilder fkScriptBldr_ = null;
    private SequenceScriptBldr seqScriptBldr_ = null;

    private IOptionMgr forEngOptMgr_ = null; // Remembered to send to sub builders
    /**
     * This value is copied into the table builder only when that builder is created. Set it before
     * getStep so the change takes effect.
     */
    private boolean allowTableDrop_ = false;    // Table drops are not allowed by default

    public static final String COMPARING_DBS = "Comparing Databases...";
}
