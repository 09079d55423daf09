/*
 * Supplies the two fixed folder nodes under a database in a NetBeans explorer tree: one for
 * schemas, then one for diagrams. The keys are the finished folder nodes themselves, so
 * createNodes returns each key as its own node. The folders are built in addNotify, which the
 * Nodes API calls when the children are first needed.
 */
package com.seltatro.dbwrenchnb.tree.children;

import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.dbwrenchnb.tree.folders.DiagramFolderNode;
import com.seltatro.dbwrenchnb.tree.folders.SchemaFolderNode;
import com.seltatro.sketch.core.Diagram;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class DbChildren extends Children.Keys<Node>
{
	private Database db_;

	public DbChildren(Database db)
	{
		setDb(db);
	}

	private void setDb(Database db)
	{
		this.db_ = db;
	}

	protected Node[] createNodes(Node key) 
	{
		return new Node[] {key};
	}

	protected void addNotify()
	{
		Node[] folderNodes = new Node[]
			{getSchemaFolderNode(), getDiagramFolderNode()};
		this.setKeys(folderNodes);
	}

	private Node getSchemaFolderNode()
	{
		return new SchemaFolderNode(db_, this.getPlural(Schema.getClassName()));
	}

	private Node getDiagramFolderNode()
	{
		return new DiagramFolderNode(db_, this.getPlural(Diagram.getClassName()));
	}

	/**
	 * The diagram folder's label name comes from the database's display plural for the given class
	 * name.
	 */
	private String getPlural(String className)
	{
		return db_.getDisplayPlural(className);
	}
}
