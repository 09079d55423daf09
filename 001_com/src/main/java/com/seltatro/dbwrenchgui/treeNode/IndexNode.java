/*
 * Tree leaf for one table index: it shows the index name, builds a new IndexEditPanel for the
 * index and its table whenever a property or edit panel is requested, and reports that table as
 * its collector.
 */
package com.seltatro.dbwrenchgui.treeNode;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.treeNode.AbstractBasicTreeNode;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchgui.diagram.DbwNodeCmdBldr;
import com.seltatro.dbwrenchgui.panel.IndexEditPanel;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A tree node for Index objects.
 */
public final class IndexNode extends AbstractBasicTreeNode {
	private Index index_;
	private Table table_;
	
	/**
	 * Constructor.
	 * @param index Reference to Index object.
	 */
	public IndexNode(final Index index, final Table table) {
		super();
		this.index_ = index;
		this.table_ = table;
		super.setUserObject(this.index_);
		super.setNodeCmdBldr(DbwNodeCmdBldr.getInstance());
		super.setName(this.index_.getName());
		this.addChildNodes();
	}	
	public JPanel getPropertyPanel() {
		// Built anew on each call; getEditPanel delegates here, so both requests yield the same
		// kind of panel.
		return new IndexEditPanel(this.index_, this.table_);
	}
	public JPanel getEditPanel() {
		return this.getPropertyPanel();
	}
	public ImageIcon getIcon(final String iconType) {
		ImageIcon ii = null;
		
		// Any other iconType yields null, and a null iconType throws NullPointerException.
		if(iconType.equals("ClosedIcon")) {
			ii = Icons.CLOSE;
		} else if(iconType.equals("LeafIcon")) {
			ii = Icons.INDEX;
		} else if(iconType.equals("OpenIcon")) {
			ii = Icons.OPEN;
		}
		return ii;
	}

	@Override
	public Collector getCollector() {
		// The collector is the table given to the constructor, not one looked up from the index.
		return this.table_;
	}
}
