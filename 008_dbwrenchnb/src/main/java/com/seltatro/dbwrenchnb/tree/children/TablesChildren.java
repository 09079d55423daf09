package com.seltatro.dbwrenchnb.tree.children;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.dbwrenchnb.tree.node.TableNbNode;

import java.util.ArrayList;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * Table children of a schema, rebuilt whenever the schema notifies its observers.
 */
public class TablesChildren extends Children.Keys<Table> implements IObserver
{
	private Schema schema_;

	public TablesChildren(Schema schema)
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
		// Copies the schema's tables into a new list. setKeys reuses the nodes of tables still
		// present.
		ArrayList<Table> keys = new ArrayList<Table>(schema_.values(Table.getClassName()));
		this.setKeys(keys);
	}

	protected Node[] createNodes(Table key)
	{
		// Each table node builds its own folders and listens to its own table.
		return new Node[] {new TableNbNode(this.schema_, key)};
	}

	/**
	 * Any notification from the schema reloads every key, whatever changed.
	 */
	public void update(UpdateChain uc)
	{
		this.refreshKeys();
	}
}
