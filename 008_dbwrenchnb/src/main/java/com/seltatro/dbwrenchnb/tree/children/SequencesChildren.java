package com.seltatro.dbwrenchnb.tree.children;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.dbwrenchnb.nb.NbUtil;

import java.util.ArrayList;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * Sequence children of a schema, rebuilt whenever the schema notifies its observers.
 */
public class SequencesChildren extends Children.Keys<Sequence> implements IObserver
{
	private Schema schema_;

	public SequencesChildren(Schema schema)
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
		// Copies the schema's sequences into a new list. setKeys keeps the nodes of sequences
		// still present and makes nodes only for new ones.
		ArrayList<Sequence> keys = new ArrayList<Sequence>(schema_.values(Sequence.getClassName()));
		this.setKeys(keys);
	}

	protected Node[] createNodes(Sequence key)
	{
		// The schema is passed with the sequence so the leaf knows its parent collection.
		return new Node[] {NbUtil.getLeafNode(this.schema_, key, "com/seltatro/coregui/images/sequence16.gif")};
	}

	/**
	 * Any notification from the schema reloads every key, whatever changed.
	 */
	public void update(UpdateChain uc)
	{
		this.refreshKeys();
	}
}
