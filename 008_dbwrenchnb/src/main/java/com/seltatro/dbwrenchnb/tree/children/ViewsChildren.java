package com.seltatro.dbwrenchnb.tree.children;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.dbwrenchnb.tree.node.ViewNbNode;

import java.util.ArrayList;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * View children of a schema, rebuilt whenever the schema notifies its observers.
 */
public class ViewsChildren extends Children.Keys<View> implements IObserver
{
	private Schema schema_;

	public ViewsChildren(Schema schema)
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
		// Copies the schema's views into a new list. setKeys reuses the nodes of views still
		// present.
		ArrayList<View> keys = new ArrayList<View>(schema_.values(View.getClassName()));
		this.setKeys(keys);
	}

	protected Node[] createNodes(View key)
	{
		// The schema is passed so the view node knows its parent collection.
		return new Node[] {new ViewNbNode(this.schema_, key)};
	}

	/**
	 * Any notification from the schema reloads every key, whatever changed.
	 */
	public void update(UpdateChain uc)
	{
		this.refreshKeys();
	}
}
