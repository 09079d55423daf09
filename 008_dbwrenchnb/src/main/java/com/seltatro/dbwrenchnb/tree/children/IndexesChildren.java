/*
 * Lists a table's indexes as child nodes and keeps that list current by observing the table. The
 * keys are the Index objects. On each notification the keys are rebuilt from the table's Index
 * collection, and Children.Keys asks createNodes for an IndexNbNode for each key it has no node
 * for yet.
 */
package com.seltatro.dbwrenchnb.tree.children;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchnb.tree.node.IndexNbNode;

import java.util.ArrayList;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class IndexesChildren extends Children.Keys<Index> implements IObserver
{
	private Table table_;

	public IndexesChildren(Table table)
	{
		super();
		this.table_ = table;
		this.table_.addObserver(this);
		this.refreshKeys();
	}

	private void refreshKeys()
	{
		ArrayList<Index> indexes = new ArrayList<Index>(table_.values(Index.getClassName()));
		this.setKeys(indexes);
	}

	protected Node[] createNodes(Index key)
	{
		return new Node[] {new IndexNbNode(this.table_, key)};
	}

	public void update(UpdateChain uc)
	{
		this.refreshKeys();
	}
}
