package com.seltatro.dbwrenchnb.tree.children;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchnb.nb.NbUtil;

import java.util.ArrayList;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * Column children of a table, rebuilt whenever the table notifies its observers.
 */
public class ColumnsChildren extends Children.Keys<Column> implements IObserver
{
	private Table table_;

	public ColumnsChildren(Table table)
	{
		super();
		this.table_ = table;
		// Registers before the first key load so that a change made after construction is not
		// missed.
		this.table_.addObserver(this);
		this.refreshKeys();
	}

	private void refreshKeys()
	{
		// Copies the table's columns into a new list. setKeys keeps the nodes of columns still
		// present and makes nodes only for new ones.
		ArrayList<Column> keys = new ArrayList<Column>(table_.values(Column.getClassName()));
		this.setKeys(keys);
	}

	protected Node[] createNodes(Column key)
	{
		// The owning table is passed along with the column, so the leaf knows its parent
		// collection.
		return new Node[] {NbUtil.getLeafNode(this.table_, key, "com/seltatro/coregui/images/ColumnEc14.gif")};
	}

	/**
	 * Any notification from the table reloads every key, whatever changed.
	 */
	public void update(UpdateChain uc)
	{
		this.refreshKeys();
	}
}
