package com.seltatro.dbwrenchgui.command;

import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.sketch.core.Diagram;

import java.awt.event.KeyEvent;

import javax.swing.Action;

/**
 * PromptQuickFk: A Command to pop up a Quick Foreign Key Panel,
 * from which to select a parent Table to create a Foreign Key
 * 
 * 
 */
public class PromptQuickFk
		extends Command
		{
	private DbUser user_ = null;
	private Database db_;
	private Diagram diagram_;
	private Table chdTbl_;
	
	private CommandChain cmdChain_ = null;

	private String cmdName_; // name for both do/undo

	/**
	 * Display text for the action; setProps uses the same literal as its own name.
	 */
	public static final String DISPLAY = "Add Quick Foreign Key";

	/**
	 * Prompt Constructor 
	 * 
	 */
   public PromptQuickFk(
		   DbUser user,
		   Database db,
		   Diagram diagram,
		   Table chdTbl) {
		user_ = user;
		db_ = db;
		diagram_ = diagram;
		chdTbl_ = chdTbl;
		buildCmd();
		
	}

	/**
	 * Build the Command Object
	 */
	private void buildCmd() {
		cmdName_ = "Prompt Add Quick Foreign Key";
		setProps(); // set the common visible properties of this command
	}

	/**
	 * Execute the command
	 */
	protected void execute() {
	    
	    // The panel does the actual work. This command only opens a modal dialog, which is why
	    // undo does nothing.
	    QuickFkPanel quickFkPanel = new QuickFkPanel(user_, db_, diagram_, chdTbl_);
		CloseDialog tfDlg =
			new CloseDialog(
					ParentFrameSvr.instance().getParentFrame(),
					true,
					quickFkPanel,
					true,
					true);
		// OK runs the panel's listener, and the panel closes the dialog itself once a key has been
		// added.
		tfDlg.addOkListener(quickFkPanel.getOkListener());
		quickFkPanel.setParentDlg(tfDlg);
		tfDlg.setVisible(true);

	}

	/**
	 * Undo the Command
	 */
	protected void undo() {
	}

	/**
	 * Duplicate this object
	 */
	public Command duplicate() {
		PromptQuickFk duplicateCmd =
				new PromptQuickFk(user_, db_, diagram_, chdTbl_);
		cloneCommon(duplicateCmd);
		return duplicateCmd;
	}

	/**
	 * Set Properties of Command.
	 * Used by build to force default when
	 * there are not stored values.
	 */
	protected void setProps() {
		String name = "Add Quick Foreign Key";
		Action a = this;
		a.putValue(Action.NAME, name);
		a.putValue(Action.SHORT_DESCRIPTION, name);
		a.putValue(Action.LONG_DESCRIPTION, name);
		a.putValue(Action.SMALL_ICON, Icons.FK_ADD);
		a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_Q));
	}

}
