/*
 * Tree leaf for one sequence: it shows the sequence name, builds a new SequenceEditPanel for it
 * whenever a property or edit panel is requested, and reports the sequence's schema as its
 * collector.
 */
package com.seltatro.dbwrenchgui.treeNode;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.treeNode.AbstractBasicTreeNode;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.dbwrenchgui.diagram.DbwNodeCmdBldr;
import com.seltatro.dbwrenchgui.panel.SequenceEditPanel;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A tree node for Sequence objects.
 */
public final class SequenceNode extends AbstractBasicTreeNode {
	private Sequence sequence_;
	
	/**
	 * Constructor.
	 * @param sequence Reference to Sequence object.
	 */
	public SequenceNode(final Sequence sequence) {
		super();
		this.sequence_ = sequence;
		super.setNodeCmdBldr(DbwNodeCmdBldr.getInstance());
		super.setUserObject(this.sequence_);
		super.setName(this.sequence_.getName());
		this.addChildNodes();
	}
	
	public JPanel getPropertyPanel() {
		// Created anew on each call; getEditPanel delegates here, so both requests return separate
		// instances of the same panel type.
		return new SequenceEditPanel(this.sequence_);
	}
	public JPanel getEditPanel() {
		return this.getPropertyPanel();
	}
	public ImageIcon getIcon(final String iconType) {
		ImageIcon ii = null;
		
		// Unrecognised iconType values give null, and a null iconType throws NullPointerException.
		if(iconType.equals("ClosedIcon")) {
			ii = Icons.CLOSE;
		} else if(iconType.equals("LeafIcon")) {
			ii = Icons.SEQUENCE;
		} else if(iconType.equals("OpenIcon")) {
			ii = Icons.OPEN;
		}
		return ii;
	}
	@Override
	public Collector getCollector() {
		// The schema is read from the sequence on each call rather than stored.
		return this.sequence_.getSchema();
	}
}
