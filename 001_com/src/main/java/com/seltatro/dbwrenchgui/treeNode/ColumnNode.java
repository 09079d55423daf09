/*
 * Tree leaf for one table column: it shows the column's name, hands out a ColumnEditPanel for that
 * column and its table, and reports the table as its collector.
 */
package com.seltatro.dbwrenchgui.treeNode;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.treeNode.AbstractBasicTreeNode;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchgui.diagram.DbwNodeCmdBldr;
import com.seltatro.dbwrenchgui.panel.ColumnEditPanel;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A tree node for Column objects.
 */
public final class ColumnNode extends AbstractBasicTreeNode {
	private Column column_;
	private Table table_;
	
	/**
	 * Constructor.
	 * @param column Reference to Column object.
	 */
	public ColumnNode(final Column column, final Table table) {
		super();
		this.column_ = column;
		this.table_ = table;
		super.setNodeCmdBldr(DbwNodeCmdBldr.getInstance());
		super.setUserObject(this.column_);
		super.setName(this.column_.getName());
		this.addChildNodes();
	}
	public JPanel getPropertyPanel() {
		// A fresh panel is built on every call; getEditPanel returns the same kind of panel by
		// delegating here.
		return new ColumnEditPanel(this.column_, this.table_);
	}
	public JPanel getEditPanel() {
		return this.getPropertyPanel();
	}	
	public ImageIcon getIcon(final String iconType) {
		ImageIcon ii = null;
		
		// Unknown icon types give null, and a null iconType throws NullPointerException because
		// equals is called on it.
		if(iconType.equals("ClosedIcon")) {
			ii = Icons.CLOSE;
		} else if(iconType.equals("LeafIcon")) {
			ii = Icons.COLUMN;
		} else if(iconType.equals("OpenIcon")) {
			ii = Icons.OPEN;
		}
		return ii;
	}

	@Override
	public Collector getCollector() {
		// The owning table passed to the constructor serves as the collector.
		return this.table_;
	}
}
