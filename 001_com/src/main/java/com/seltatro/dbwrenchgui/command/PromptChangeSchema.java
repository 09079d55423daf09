package com.seltatro.dbwrenchgui.command;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.element.ISchemaObj;
import com.seltatro.obdadex.object.Database;
import com.seltatro.dbwrenchgui.transfer.ChangeSchemaPanel;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * PromptChangeSchema: prompts to move the selected schema objects
 * to another schema.
 * 
 */
public class PromptChangeSchema
		extends Command
		{
	private Database db_;
	private List schObjs_;
	
	private CommandChain cmdChain_ = null;

	private String cmdName_; // name for both do/undo
	
	/**
	 * Constructor for Prompt Change Schema
	 * 
	 */
   public PromptChangeSchema(
		   Database db,
		   List transferIdfs) {
	   
		db_ = db;
		setSchemaObjs(transferIdfs);
		buildObject();
		
	}
   
   /**
    * Keeps only the entries that belong directly to a schema; everything else in the selection is
    * silently dropped.
    */
   private void setSchemaObjs(List transferIdfs) {
	   schObjs_ = new ArrayList();
	   for (Identifiable idf : (List<Identifiable>) transferIdfs) {
		   if (idf instanceof ISchemaObj) {
			   schObjs_.add(idf);
		   }
	   }
   }

	/**
	 * Build the Command Object
	 */
	private void buildObject() {
		cmdName_ = "Prompt Change Schema";
		setProps(); // set the common visible properties of this command
	}
	
	/**
	 *  Check Pre-Requisites. 
	 */
	public ITestResult checkOk() {
		// The result starts as passed, and a failed check replaces it.
		DataEntryResult err = new DataEntryResult(true);
		// 1. There are multiple schemas in the database
		boolean hasMany = db_.getHasManySchemas();
		// This check runs first, so with a single schema its message wins even when nothing
		// qualifying was selected.
		if (!hasMany) {
			return new DataEntryResult(false,
				"Can Not Change Schema",
				"Can not change schema if only one schema is defined \n"
					+ "in the database.");
		}
		// 2. Some of the selected objects are contained by schemas
		if (schObjs_.isEmpty()) {
			err = new DataEntryResult(false,
					"No Schema Items",
					"None of the selected are directly contained by schemas.");
		}
		return err;
	}

	/**
	 * Execute the command
	 */
	protected void execute() {
		
		// The checks are repeated at execute time because the database may have changed since the
		// command was built.
		ITestResult chkOk = checkOk();
		if (!chkOk.getPassed()) {
			GuiMessageHelper.showInputErrMsg(null, chkOk);
			return;
		}
		
		// Build Schema Transfer Panel
		ChangeSchemaPanel tfPanel = new ChangeSchemaPanel(db_);
		// The dialog works on the filtered list, and the move happens in the panel's OK listener,
		// so this command records no undo.
		tfPanel.setTransferIdfs(schObjs_);
		
				
		CloseDialog tfDlg =
			new CloseDialog(
					ParentFrameSvr.instance().getParentFrame(),
					true,
					tfPanel,
					true,
					true);
		tfDlg.addOkListener(tfPanel.getOkListener());
		tfPanel.setParentDlg(tfDlg);
		tfDlg.setVisible(true);

		
	}

	protected void undo() {
	}

	public Command duplicate() {
		// Passing the already filtered list is harmless, because filtering it again gives the same
		// result.
		PromptChangeSchema duplicateCmd =
				new PromptChangeSchema(db_, schObjs_);
		cloneCommon(duplicateCmd);
		return duplicateCmd;
	}

	/**
	 * Set Properties of Command.
	 * Used by build to force default when
	 * there are not stored values.
	 */
	protected void setProps() {
		String name = "Change Schema";
		Action a = this;
		a.putValue(Action.NAME, name);
		a.putValue(Action.SHORT_DESCRIPTION, name);
		a.putValue(Action.LONG_DESCRIPTION, name);
		a.putValue("MnemonicKey", new Integer(KeyEvent.VK_C));
	}

}
