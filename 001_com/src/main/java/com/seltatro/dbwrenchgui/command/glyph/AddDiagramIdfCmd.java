/*
 * Adds a note or zone to a diagram as a command. execute opens a modal edit panel chosen by the
 * map name, and on OK fires a separate add command with the edited object on the current command
 * chain. The command's label and icon come from the map name and the diagram's display name for
 * it. Duplicates carry the stored object and start in the undo state.
 */
package com.seltatro.dbwrenchgui.command.glyph;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coregui.EditDialog;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.command.idf.AddToCollector;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.object.Note;
import com.seltatro.sketch.object.Zone;
import com.seltatro.sketch.panel.NoteEditPanel;
import com.seltatro.sketch.panel.ZoneEditPanel;

import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

public final class AddDiagramIdfCmd extends Command
{
	private Diagram diagram_;
	private String name_;
	private Identifiable addedIdf_ = null;
	/**
	 * Placement passed to the edit panel; it defaults to the top-left corner and only has an
	 * effect if setOrigin is called before execute.
	 */
	private Point origin_ = new Point(0, 0);

	private String mapNm_;

	public AddDiagramIdfCmd(Diagram diagram, String mapNm)
	{
		this(diagram, null, getStateDo());

		// init runs again after this assignment because the chained constructor ran it while
		// mapNm_ was still null.
		mapNm_ = mapNm;

		init();
	}

	private AddDiagramIdfCmd(Diagram diagram, Identifiable idf, int state)
	{
		diagram_ = diagram;
		addedIdf_ = idf;
		if (idf != null)
		{
			mapNm_ = idf.getMapName();
		}

		setState(state);

		init();
	}

	private void init()
	{
		String dispNm = diagram_.getDisplayName(mapNm_);
		name_ = "Add " + dispNm;

		setProps();
	}

	public void setOrigin(Point origin)
	{
		origin_ = origin;
	}

	public Command duplicate()
	{
		AddDiagramIdfCmd cmd = new AddDiagramIdfCmd(diagram_, addedIdf_, getStateUndo());

		cloneCommon(cmd);

		return cmd;
	}

	protected void execute()
	{
		DataEditor ep = getDataEditor();

		EditDialog dlg = new EditDialog(ParentFrameSvr.instance().getParentFrame(), true, ep);
		dlg.setVisible(true);

		if (dlg.getOkHit())
		{
			Identifiable newIdf = ep.getDataObject();
			addIdf(newIdf);
		}
	}

	private void addIdf(Identifiable idf)
	{
		// The actual add runs as its own command, set on the current chain and fired directly.
		Command cmd = new AddToCollector(diagram_, idf);
		cmd.setCommandChain(CommandChainMgr.getCmdChain());

		cmd.actionPerformed(null);
	}

	protected void setProps()
	{
		String name = getDoPrefix() + name_;
		putValue(Action.NAME, name);
		putValue(Action.SHORT_DESCRIPTION, name);
		putValue(Action.LONG_DESCRIPTION, name);
		putValue(Action.SMALL_ICON, getIcon());
		putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_N));
	}

	protected void undo()
	{
	}

	private DataEditor getDataEditor()
	{
		DataEditor ep = null;
		// Only the note and zone map names get an edit panel; for any other name this returns
		// null.
		if (mapNm_.equals(Note.getClassName()))
		{
			ep = new NoteEditPanel(null, diagram_);
			((NoteEditPanel)ep).setOrigin(origin_);
		}
		else if (mapNm_.equals(Zone.getClassName()))
		{
			ep = new ZoneEditPanel(null, diagram_);
			((ZoneEditPanel)ep).setOrigin(origin_);
		}

		return ep;
	}

	private ImageIcon getIcon()
	{
		// Default to note icon.
		ImageIcon ii = Icons.NOTE;
		// The null check lets an icon be chosen even while mapNm_ is unset, in which case the note
		// icon is used.
		if (mapNm_ != null && mapNm_.equals(Zone.getClassName()))
		{
			ii = Icons.ZONE;
		}

		return ii;
	}
}
