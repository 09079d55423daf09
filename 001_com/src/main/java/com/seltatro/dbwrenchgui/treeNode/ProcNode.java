/*
 * Tree leaf for one stored procedure. Two static ProcEditPanel instances, one for editing and one
 * for properties, are created by the first ProcNode constructed and then shared by all nodes. Each
 * getter first points its panel at this node's procedure with setProc.
 */
package com.seltatro.dbwrenchgui.treeNode;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.treeNode.AbstractBasicTreeNode;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.dbwrenchgui.diagram.DbwNodeCmdBldr;
import com.seltatro.dbwrenchgui.panel.ProcEditPanel;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A tree node for Proc objects.
 */
public final class ProcNode extends AbstractBasicTreeNode {
	private Proc proc_;
	private static ProcEditPanel editPanel__ = null;
	private static ProcEditPanel propPanel__ = null;
	
	/**
	 * Constructor.
	 * @param proc Proc.
	 */
	public ProcNode(final Proc proc) {
		super();
		this.proc_ = proc;
		// Only the first construction creates the panels, which initially show that first
		// procedure; later nodes reuse them.
		if(editPanel__ == null) {
			editPanel__ = new ProcEditPanel(this.proc_);
		}
		if(propPanel__ == null) {
			propPanel__ = new ProcEditPanel(this.proc_);
		}
		super.setNodeCmdBldr(DbwNodeCmdBldr.getInstance());
		super.setUserObject(this.proc_);
		super.setName(this.proc_.getName());
		this.addChildNodes();
	}

	public JPanel getPropertyPanel() {
		// setProc must run before returning, otherwise the shared panel would still show the
		// procedure of whichever node used it last.
		propPanel__.setProc(this.proc_);
		return propPanel__;
	}
	public JPanel getEditPanel() {
		editPanel__.setProc(this.proc_);
		return editPanel__;
	}
	public ImageIcon getIcon(final String iconType) {
		ImageIcon ii = null;
		
		if(iconType.equals("ClosedIcon")) {
			ii = Icons.CLOSE;
		} else if(iconType.equals("LeafIcon")) {
			ii = Icons.PROC;
		} else if(iconType.equals("OpenIcon")) {
			ii = Icons.OPEN;
		}
		return ii;
	}
	@Override
	public Collector getCollector() {
		// The procedure's schema is the collector.
		return this.proc_.getSchema();
	}
}
