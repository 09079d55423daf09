/*
 * Supplies a database's diagrams as child keys of a NetBeans node, with one DiagramNbNode per
 * diagram. Each time the database notifies, the diagram list is read again into a fresh key list.
 */
package com.seltatro.dbwrenchnb.tree.children;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.object.Database;
import com.seltatro.dbwrenchnb.tree.node.DiagramNbNode;
import com.seltatro.sketch.core.Diagram;

import java.util.ArrayList;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * Diagram children of a database, rebuilt whenever the database notifies its observers.
 */
public class DiagramsChildren extends Children.Keys<Diagram> implements IObserver
{
	private Database db_;

	public DiagramsChildren(Database db)
	{
		super();
		this.db_ = db;
		// Registration comes before the first load, so no later change is missed; the initial keys
		// are set right here.
		this.db_.addObserver(this);
		this.refreshKeys();
	}

	private void refreshKeys()
	{
		// The copy makes the keys a snapshot of the list at this moment.
		ArrayList<Diagram> diagrams = new ArrayList<Diagram>(db_.getDiagrams());
		this.setKeys(diagrams);
	}

	protected Node[] createNodes(Diagram key)
	{
		return new Node[] {new DiagramNbNode(this.db_, key)};
	}

	public void update(UpdateChain uc)
	{
		this.refreshKeys();
	}
}
