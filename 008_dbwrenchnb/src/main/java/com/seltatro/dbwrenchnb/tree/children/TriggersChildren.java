package com.seltatro.dbwrenchnb.tree.children;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchnb.nb.NbUtil;

import java.util.ArrayList;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * Trigger children of a table, rebuilt whenever the table notifies its observers.
 */
public class TriggersChildren extends Children.Keys<Trigger> implements IObserver
{
	private Table table_;

	public TriggersChildren(Table table)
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
		// Copies the table's triggers into a new list. setKeys reuses the nodes of triggers still
		// present.
		ArrayList<Trigger> keys = new ArrayList<Trigger>(table_.values(Trigger.getClassName()));
		this.setKeys(keys);
	}

	protected Node[] createNodes(Trigger key)
	{
		// The table is passed with the trigger so the leaf knows its parent collection.
		return new Node[] {NbUtil.getLeafNode(this.table_, key, "com/seltatro/coregui/images/TriggerEc16.gif")};
	}

	/**
	 * Any notification from the table reloads every key, whatever changed.
	 */
	public void update(UpdateChain uc)
	{
		this.refreshKeys();
	}
}
