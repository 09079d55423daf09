package com.seltatro.dbwrenchnb.tree.children;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchnb.tree.node.ForeignKeyNbNode;

import java.util.ArrayList;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * Foreign key children of a table, rebuilt whenever the table notifies its observers.
 */
public class ForeignKeysChildren extends Children.Keys<ForeignKey> implements IObserver
{
	private Table table_;

	public ForeignKeysChildren(Table table)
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
		// Copies the table's foreign keys into a new list. setKeys reuses the nodes of keys still
		// present.
		ArrayList<ForeignKey> keys = new ArrayList<ForeignKey>(table_.values(ForeignKey.getClassName()));
		this.setKeys(keys);
	}

	protected Node[] createNodes(ForeignKey key)
	{
		// Unlike the column and trigger leaves, the node is built from the foreign key alone.
		return new Node[] {new ForeignKeyNbNode(key)};
	}

	/**
	 * Any notification from the table reloads every key, whatever changed.
	 */
	public void update(UpdateChain uc)
	{
		this.refreshKeys();
	}
}
