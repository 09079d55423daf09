/*
 * Lists a database's schemas as NetBeans nodes and re-reads them on every database notification.
 * Each schema becomes a plain node whose children come from SchemaChildren. Its lookup carries a
 * CollectorIdf that pairs the database with the schema.
 */
package com.seltatro.dbwrenchnb.tree.children;

import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;

import java.util.ArrayList;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.lookup.Lookups;

/**
 * Schema children of a database, rebuilt whenever the database notifies its observers. Each
 * schema node holds its table, view, procedure and sequence folders.
 */
public class SchemasChildren extends Children.Keys<Schema> implements IObserver
{
	private Database db_;

	public SchemasChildren(Database db)
	{
		super();
		this.db_ = db;
		this.db_.addObserver(this);
		this.refreshKeys();
	}

	private void refreshKeys()
	{
		// Schemas are picked from the database's values by class name.
		ArrayList<Schema> schemas = new ArrayList<Schema>(db_.values(Schema.getClassName()));
		this.setKeys(schemas);
	}

	protected Node[] createNodes(Schema key)
	{
		// The lookup holds the database together with the schema rather than the schema alone, so
		// whatever reads it gets both.
		AbstractNode node = new AbstractNode(new SchemaChildren(key)
			, Lookups.singleton(new CollectorIdf(this.db_, key)));
		node.setDisplayName(key.getName());
		node.setIconBaseWithExtension("com/seltatro/coregui/images/schema3.gif");
		return new Node[] {node};
	}

	public void update(UpdateChain uc)
	{
		// Any database notification reloads every schema key, whatever changed.
		this.refreshKeys();
	}
}
