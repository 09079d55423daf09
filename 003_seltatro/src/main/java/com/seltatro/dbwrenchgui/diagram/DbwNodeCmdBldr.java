/*
 * Builds the list of commands offered for a database object, choosing them by the object's runtime
 * type and by the collection that holds it. The public getCommands dispatches to one private
 * overload per type. Each overload pairs an edit panel with update and remove prompts, and some
 * also add rename, column sort or change-schema prompts. The single shared instance captures the
 * application's command chain and user when it is first created, and several commands are wired to
 * that chain.
 */
package com.seltatro.dbwrenchgui.diagram;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.prompt.PromptCollectionAdd;
import com.seltatro.coregui.command.prompt.PromptCollectionRemove;
import com.seltatro.coregui.command.prompt.PromptCollectionUpdate;
import com.seltatro.coregui.command.prompt.PromptDataEditDlg;
import com.seltatro.coregui.command.prompt.PromptRename;
import com.seltatro.coregui.command.prompt.PromptRenameIdf;
import com.seltatro.coregui.treeNode.INodeCmdBldr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.ColumnSortPanelCtrl;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.command.PromptChangeSchema;
import com.seltatro.dbwrenchgui.command.PromptSchemaUpdate;
import com.seltatro.dbwrenchgui.command.RemoveSchCmd;
import com.seltatro.dbwrenchgui.command.RemoveTableCmd;
import com.seltatro.dbwrenchgui.panel.ColumnEditPanel;
import com.seltatro.dbwrenchgui.panel.ColumnSortPanel;
import com.seltatro.dbwrenchgui.panel.ForeignKeyPanel;
import com.seltatro.dbwrenchgui.panel.IndexEditPanel;
import com.seltatro.dbwrenchgui.panel.ProcEditPanel;
import com.seltatro.dbwrenchgui.panel.SchemaEditPanel;
import com.seltatro.dbwrenchgui.panel.SequenceEditPanel;
import com.seltatro.dbwrenchgui.panel.TriggerEditPanel;
import com.seltatro.dbwrenchgui.panel.ViewEditPanel;
import com.seltatro.dbwrenchgui.table.ForeignKeyTableDriver;
import com.seltatro.sketch.core.Diagram;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

public final class DbwNodeCmdBldr implements INodeCmdBldr {

	/**
	 * Both fields are set only in the constructor, so they hold the values App returned when the
	 * single instance was created.
	 */
	private CommandChain cmdChain_ = null;
	private DbUser user_ = null;
	// Singleton
	private static DbwNodeCmdBldr instance__ = null;

	private DbwNodeCmdBldr() {
        cmdChain_ = App.getCommandChain();
        user_ = App.getUser();
	}

    /**
     * Lazily creates the instance on the first call and returns that same object afterwards, so a
     * later change to App's command chain or user is not seen by cmdChain_ or user_.
     */
    public static DbwNodeCmdBldr getInstance() {
		if (instance__ == null) {
			instance__ = new DbwNodeCmdBldr();
		}

		return instance__;
	}

	@Override
	public List getCommands(Collector collector, Object userObject) {
		List commands = new ArrayList<>();

		if (userObject instanceof Table) {
			commands = getCommands(collector, (Table) userObject);
		} else if (userObject instanceof Database) {
			commands = getCommands((Database) userObject);
		} else if (userObject instanceof Schema) {
			// A Schema is expected to sit in a Database, and a Diagram likewise; tables, views,
			// procs and sequences have other collectors.
			commands = getCommands((Database) collector, (Schema) userObject);
		} else if (userObject instanceof Column) {
			commands = getCommands((Table) collector, (Column) userObject);
		} else if (userObject instanceof Index) {
			commands = getCommands((Table) collector, (Index) userObject);
		} else if (userObject instanceof Trigger) {
			commands = getCommands((Table) collector, (Trigger) userObject);
		} else if (userObject instanceof ForeignKey) {
			commands = getCommands((Table) collector, (ForeignKey) userObject);
		} else if (userObject instanceof View) {
			commands = getCommands((Schema) collector, (View) userObject);
        } else if (userObject instanceof Proc) {
			commands = getCommands((Schema) collector, (Proc) userObject);
		} else if (userObject instanceof Sequence) {
			commands = getCommands((Schema) collector, (Sequence) userObject);
		} else if (userObject instanceof Diagram) {
			commands = getCommands((Database) collector, (Diagram) userObject);
		}

		return commands;
	}

	/**
	 * The collector is cast to Schema, and the list holds five commands in this order: add foreign
	 * key, rename, sort columns, remove table and change schema.
	 */
	private List getCommands(Collector coll, Table table) {		

		List commands = new ArrayList<>();
		Schema schema = (Schema) coll;

		// Add foreign keys
		ITableDriver driver = new ForeignKeyTableDriver(table, new Integer(1));
		// The driver supplies the editor that the add prompt shows when a new foreign key is
		// entered.
		DataEditor dataEditor = driver.getDataEditor(null);

		// The new foreign key is added into the collector, the schema, rather than into the table
		// itself.
		Command cmd = new PromptCollectionAdd(coll, ForeignKey.getClassName(), dataEditor);
		cmd.putValue("SmallIcon", Icons.FK_ADD);
		cmd.setCommandChain(cmdChain_);
		commands.add(cmd);

		// Rename table
		PromptRenameIdf promptRnmCmd = new PromptRenameIdf(schema, table, table.getName(), App.getCommandChain());
		// Renames go through the database's rename manager.
		promptRnmCmd.setRenameMgr(schema.getDb().getRenameMgr());
		commands.add(promptRnmCmd);

        // Sort Columns
        Database db = schema.getDb();
        ColumnSortPanelCtrl ctrl = new ColumnSortPanelCtrl(db, table);
        ColumnSortPanel sortPanel = new ColumnSortPanel(ctrl);
        // The dialog edits the column order through a controller built for this table and its
        // database.
        PromptDataEditDlg sortCmd = new PromptDataEditDlg(sortPanel);
        sortCmd.setName("Sort Columns");
        sortCmd.putValue("MnemonicKey", new Integer(KeyEvent.VK_S));
        commands.add(sortCmd);

		// Remove Table
		RemoveTableCmd removeCmd = new RemoveTableCmd(schema.getDb());
		// The remove command finds the table by its dot-notation name rather than holding the
		// Table object.
		removeCmd.setIdfDotNote(table.getDotNote());
		removeCmd.setCommandChain(cmdChain_);
		commands.add(removeCmd);

		// Change schema
		List items = new ArrayList<>();
		items.add(table);
		// The change-schema prompt takes a list, here holding just this table.
		PromptChangeSchema changeSchCmd = new PromptChangeSchema(schema.getDb(), items);
		commands.add(changeSchCmd);
		
		return commands;
	}

	/**
	 * A database offers only a rename command, wired to the shared command chain.
	 */
	private List getCommands(Database db) {
		List commands = new ArrayList<>();

		// Rename database
		PromptRename cmdRnm = new PromptRename(db, db.getName());
		cmdRnm.setCommandChain(cmdChain_);
		commands.add(cmdRnm);

		return commands;
	}

	private List getCommands(Table table, Trigger trigger) {		
		List commands = new ArrayList<>();
		// Each call builds a fresh editor bound to this trigger and its table.
		DataEditor dataEditor = new TriggerEditPanel(trigger, table);

		// Add update trigger command
		commands.add(new PromptCollectionUpdate(table, trigger, dataEditor));

		// Add remove trigger
		commands.add(new PromptCollectionRemove(table, Trigger.getClassName(), trigger.getName())); 

		return commands;
	}
	
	private List getCommands(Table table, Column column) {		
		List commands = new ArrayList<>();
		DataEditor dataEditor = new ColumnEditPanel(column, table);

		// Add update column command
        PromptCollectionUpdate promptUpd = new PromptCollectionUpdate(table, column, dataEditor);
        // Unlike triggers and indexes, a column update also gets the database's rename manager,
        // reached through table, schema and database.
        promptUpd.setRenameMgr(table.getSchema().getDb().getRenameMgr());
        commands.add(promptUpd);

		// Add remove column
		commands.add(new PromptCollectionRemove(table, Column.getClassName(), column.getName())); 

		return commands;
	}

	private List getCommands(Table table, Index index) {		
		List commands = new ArrayList<>();
		DataEditor dataEditor = new IndexEditPanel(index, table);

		// Add update index command
		commands.add(new PromptCollectionUpdate(table, index, dataEditor));

		// Add remove index
		commands.add(new PromptCollectionRemove(table, Index.getClassName(), index.getName())); 

		return commands;
	}

	private List getCommands(Database db, Schema schema) {
		List commands = new ArrayList<>();

		// Schema editor
		new SchemaEditPanel(schema);

		// Update schema
		commands.add(new PromptSchemaUpdate(schema));

		// Remove schema
		RemoveSchCmd removeCmd = new RemoveSchCmd(db);
		// A schema is removed by its plain name, where a table is removed by its dot-notation
		// name.
		removeCmd.setIdfDotNote(schema.getName());
		removeCmd.setCommandChain(cmdChain_);
		commands.add(removeCmd);

		return commands;
	}
	
	private List getCommands(Table tbl, ForeignKey fk) {
		List commands = new ArrayList<>();

		// Update foreign key through its database
		Database db = tbl.getSchema().getDb();
		DataEditor dataEditor = new ForeignKeyPanel(fk, db);
		// The update runs against the database as the collection, while the removal below runs
		// against the owning table.
		commands.add(new PromptCollectionUpdate(db, fk, dataEditor));

		// Add remove foreign key
		commands.add(new PromptCollectionRemove(tbl, ForeignKey.getClassName(), fk.getName())); 

		return commands;
	}

	// Builds a view edit panel for each view
	private List getCommands(Schema schema, View view) {
        List commands = new ArrayList<>();

        // Each view gets its own panel, so commands built earlier keep editing their own view.
        DataEditor dataEditor = new ViewEditPanel(view);

        // Add update view command
        commands.add(new PromptCollectionUpdate(schema, view, dataEditor));

        // Add remove view command
        commands.add(new PromptCollectionRemove(schema, View.getClassName(), view.getName()));

		// Add  changeSchema
		List items = new ArrayList<>();
		items.add(view);
		// Views, procs and sequences each offer the same change-schema prompt as tables, with a
		// one-item list.
		PromptChangeSchema changeSchCmd = new PromptChangeSchema(schema.getDb(), items);
		commands.add(changeSchCmd);

        return commands;
    }
	
	// Builds a proc edit panel for each proc
	private List getCommands(Schema schema, Proc proc) {		
		List commands = new ArrayList<>();

        // Each proc gets its own panel, the same way as the view panel.
        DataEditor dataEditor = new ProcEditPanel(proc);

		// Add update proc command
		commands.add(new PromptCollectionUpdate(schema, proc, dataEditor));

		// Add remove proc command
		commands.add(new PromptCollectionRemove(schema, Proc.getClassName(), proc.getName())); 

		// Add  changeSchema
		List items = new ArrayList<>();
		items.add(proc);
		PromptChangeSchema changeSchCmd = new PromptChangeSchema(schema.getDb(), items);
		commands.add(changeSchCmd);

		return commands;
	}

	private List getCommands(Schema schema, Sequence sequence) {
		List commands = new ArrayList<>();
		// A sequence gets update, remove and change-schema, built the same way as views and procs.
		DataEditor dataEditor = new SequenceEditPanel(sequence);

		// Add update sequence command
		commands.add(new PromptCollectionUpdate(schema, sequence, dataEditor));

		// Add remove sequence command
		commands.add(new PromptCollectionRemove(schema, Sequence.getClassName(), sequence.getName()));

		// Add  changeSchema
		List items = new ArrayList<>();
		items.add(sequence);
		PromptChangeSchema changeSchCmd = new PromptChangeSchema(schema.getDb(), items);
		commands.add(changeSchCmd);

		return commands;
	}

	// For a diagram
	private List getCommands(Database db, Diagram diagram) {
		List commands = new ArrayList<>();
		// The panel edits this diagram within its database.
		DiagramEditPanel dataEditor = new DiagramEditPanel(diagram, db);

		// No option manager without a user
		if (user_ != null) {
			// This key selects which of the user's option managers the diagram panel receives.
			String key = "diagram.option.mgr";	
			dataEditor.setOptionMgr(user_.getOptionMgr(key));
		}

		// Add update diagram command
		commands.add(new PromptCollectionUpdate(db, diagram, dataEditor));

		// Add remove diagram
		commands.add(new PromptCollectionRemove(db, Diagram.getClassName(), diagram.getName())); 

		return commands;
	}
}
