package com.seltatro.dbwrenchnb.tree.children;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.dbwrenchnb.tree.node.ProcNbNode;

import java.util.ArrayList;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * Procedure children of a schema, rebuilt whenever the schema notifies its observers.
 */
public class ProcsChildren extends Children.Keys<Proc> implements IObserver
{
	private Schema schema_;

	public ProcsChildren(Schema schema)
	{
		super();
		this.schema_ = schema;
		// Registers before the first key load so that a change made after construction is not
		// missed.
		this.schema_.addObserver(this);
		this.refreshKeys();
	}

	private void refreshKeys()
	{
		// Copies the schema's procedures into a new list. setKeys reuses the nodes of procedures
		// still present.
		ArrayList<Proc> keys = new ArrayList<Proc>(schema_.values(Proc.getClassName()));
		this.setKeys(keys);
	}

	protected Node[] createNodes(Proc key)
	{
		// The schema is passed so the procedure node knows its parent collection.
		return new Node[] {new ProcNbNode(this.schema_, key)};
	}

	/**
	 * Any notification from the schema reloads every key, whatever changed.
	 */
	public void update(UpdateChain uc)
	{
		this.refreshKeys();
	}
}
