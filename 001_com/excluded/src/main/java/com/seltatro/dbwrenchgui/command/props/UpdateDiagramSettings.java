/*
 * Lets the user edit a diagram's render configuration and properties in a modal dialog and records
 * the change as an undoable command. The public constructor snapshots the current values as the
 * old ones. The first run of execute opens the dialog; on OK with the name unchanged, it reads the
 * edited values back and joins the current command chain. Undo writes the snapshot back, and redo
 * reapplies the captured new values.
 */
package com.seltatro.dbwrenchgui.command.props;

import com.seltatro.coregui.EditDialog;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.dbwrenchgui.diagram.DiagramEditPanel;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.xml.DiagramProps;

import java.awt.event.KeyEvent;

import javax.swing.Action;

public class UpdateDiagramSettings extends Command
{
	private Diagram diagram_;
	/**
	 * New values stay null until an OK in the dialog captures them; redo applies whatever is held
	 * here.
	 */
	private RenderConfig newRc_;
	private DiagramProps newProps_;
	/**
	 * Taken before the dialog can touch the diagram, so undo and a cancelled dialog restore the
	 * state from before editing.
	 */
	private RenderConfig oldRc_;
	private DiagramProps oldProps_;
	private String cmdName_;

	public UpdateDiagramSettings(Diagram diagram)
	{
		init(diagram, diagram.getRenderConfig(),
				diagram.getDiagramProps(), null, null
		);

		buildObject();
	}

	private UpdateDiagramSettings(Diagram diagram, RenderConfig oldRc, DiagramProps oldProps,
			RenderConfig newRc, DiagramProps newProps)
	{
		init(diagram, oldRc, oldProps, newRc, newProps);
	}

	private void init(Diagram diagram, RenderConfig oldRc, DiagramProps oldProps,
			RenderConfig newRc, DiagramProps newProps)
	{
		diagram_ = diagram;
		newRc_ = newRc;
		newProps_ = newProps;

		oldRc_ = oldRc;
		oldProps_ = oldProps;

		buildObject();
	}

	private void buildObject()
	{
		cmdName_ = "Update Diagram Setting: " + diagram_.getName();
		setProps();
	}

	protected void execute()
	{
		// Only the do and redo states act here: the first run gathers values through the dialog,
		// and redo replays them without any UI.
		if (getState() == getStateDo())
		{
			showDlg();
		}
		else if (getState() == getStateRedo())
		{
			diagram_.setRenderConfig(newRc_);
			diagram_.setDiagramProps(newProps_);
		}
	}

	private void showDlg()
	{
		String oldNm = diagram_.getName();
		Database db = LookupUtil.getLookupDb();
		DiagramEditPanel dep = new DiagramEditPanel(diagram_, db);

		EditDialog dlg = new EditDialog(ParentFrameSvr.instance().getParentFrame(), true, dep);
		// With sync on edit, the panel writes changes straight into the diagram, which is why a
		// cancel has to undo them.
		dep.setSyncOnEdit(true);
		dlg.setVisible(true);

		if (dlg.getOkHit())
		{
			// When the name differs from the one read before the dialog opened, no new values are
			// captured and no chain is set.
			boolean changed = !oldNm.equals(dep.getDiagramAsIs().getName());
			if (!changed)
			{
				newRc_ = diagram_.getRenderConfig();
				newProps_ = diagram_.getDiagramProps();

				setCommandChain(CommandChainMgr.getInstance().getCommandChain());
			}
		}
		else
		{
			// A cancelled dialog puts the old values back and keeps the command off the chain.
			undo();
			setCommandChain(null);
		}
	}

	protected void undo()
	{
		diagram_.setRenderConfig(oldRc_);
		diagram_.setDiagramProps(oldProps_);
	}

	public Command duplicate()
	{
		UpdateDiagramSettings udp = new UpdateDiagramSettings(diagram_, oldRc_, oldProps_, newRc_, newProps_);
		cloneCommon(udp);

		return udp;
	}

	protected void setProps()
	{
		String name = getDoPrefix() + cmdName_;
		putValue(Action.NAME, "Diagram Properties");
		putValue(Action.SHORT_DESCRIPTION, name);
		putValue(Action.LONG_DESCRIPTION, name);
		putValue(Action.SMALL_ICON, Icons.PROPS);
		putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
	}
}
