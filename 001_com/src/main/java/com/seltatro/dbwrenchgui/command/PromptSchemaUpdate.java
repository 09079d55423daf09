package com.seltatro.dbwrenchgui.command;

import com.seltatro.coregui.EditDialog;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.idf.RenameIdf;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.panel.SchemaEditPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;

/**
 * PromptSchemaUpdate: prompts to edit a schema's name and comment.
 * 
 */
public class PromptSchemaUpdate
		extends Command
		{
	private Database db_;
	private Schema schema_;
	
	private String cmdName_; // name for both do/undo

	/**
	 * Constructor for Prompt Update Schema
	 * 
	 */
   public PromptSchemaUpdate(
		   Schema schema) {
	   
		db_ = schema.getDb();
		schema_ = schema;
		buildObject();
		
	}

	/**
	 * Build the Command Object
	 */
	private void buildObject() {
		// Computed for the command name, although setProps shows only the do prefix plus "Edit".
		cmdName_ = "Update Schema: " + schema_.getName();
		setProps(); // set the common visible properties of this command
	}

	/**
	 * Execute the command
	 */
	protected void execute() {
		
		
		SchemaEditPanel sep = new SchemaEditPanel(schema_);
		EditDialog dlg =
				new EditDialog(
						ParentFrameSvr.instance().getParentFrame(),
						true,
						sep,
						sep.getPreferredBounds(),
						sep.getTitle());
		// The dialog is modal, so the lines below run only after it has closed.
		dlg.setVisible(true);
		if (dlg.getOkHit()) {
			Schema updateSchema = sep.getSchema();
			String updateName = updateSchema.getName();
			String updateComment = updateSchema.getComment();
			
			// Changes are detected against the live schema. The panel returns a separate Schema
			// holding the edited values.
			String origName = schema_.getName();
			String origComment = schema_.getComment();

			// 1. rename, if needed
			if (!origName.equals(updateName)) {
				// The rename goes through RenameIdf on the application command chain, so it can be
				// undone even though this prompt cannot.
				RenameIdf cmd =
						new RenameIdf(
								db_,
								schema_,
								origName,
								updateName,
								App.getCommandChain());
				cmd.setRenameMgr(db_.getRenameMgr());
				cmd.actionPerformed(
						new ActionEvent(this, 0,
								""));
			}
			
			// 2. comment, if needed
			
			if (!origComment.equals(updateComment)) {
				schema_.setComment(updateComment);
			}
			
		}
	}

	protected void undo() {
	}

	public Command duplicate() {
		PromptSchemaUpdate duplicateCmd =
				new PromptSchemaUpdate(schema_);
		cloneCommon(duplicateCmd);
		return duplicateCmd;
	}

	/**
	 * Set Properties of Command.
	 * Used by build to force default when
	 * there are not stored values.
	 */
	protected void setProps() {
        String name = getDoPrefix() + "Edit";
        Action a = this;
		a.putValue(Action.NAME, name);
		a.putValue(Action.SHORT_DESCRIPTION, name);
		a.putValue(Action.LONG_DESCRIPTION, name);
		a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_E));
	}

}
