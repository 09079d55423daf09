package com.seltatro.dbwrenchnb.tree.children;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.sketch.object.Zone;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.dbwrenchnb.tree.node.ZoneNbNode;

import java.util.ArrayList;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * Zone children of a diagram, rebuilt whenever the diagram notifies its observers.
 */
public class ZonesChildren extends Children.Keys<Zone> implements IObserver
{
	private Diagram diagram_;

	public ZonesChildren(Diagram diagram)
	{
		super();
		this.diagram_ = diagram;
		// Registers before the first key load so that a change made after construction is not
		// missed.
		this.diagram_.addObserver(this);
		this.refreshKeys();
	}

	private void refreshKeys()
	{
		// Copies the diagram's zones into a new list. setKeys reuses the nodes of zones still
		// present.
		ArrayList<Zone> keys = new ArrayList<Zone>(diagram_.values(Zone.getClassName()));
		this.setKeys(keys);
	}

	protected Node[] createNodes(Zone key)
	{
		// The diagram is passed so the zone node can remove the zone from it.
		return new Node[] {new ZoneNbNode(this.diagram_, key)};
	}

	/**
	 * Any notification from the diagram reloads every key, whatever changed.
	 */
	public void update(UpdateChain uc)
	{
		this.refreshKeys();
	}
}
