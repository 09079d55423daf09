/*
 * Builds the four fixed folder nodes under a table: columns, foreign keys, indexes and triggers,
 * in that order. The keys are the folder nodes themselves, so createNodes returns each key
 * unchanged. The folders are created in addNotify, when the Nodes API first asks for children, and
 * every folder is handed the same table.
 */
package com.seltatro.dbwrenchnb.tree.children;

import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchnb.tree.folders.ColumnFolderNode;
import com.seltatro.dbwrenchnb.tree.folders.ForeignKeyFolderNode;
import com.seltatro.dbwrenchnb.tree.folders.IndexFolderNode;
import com.seltatro.dbwrenchnb.tree.folders.TriggerFolderNode;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class TableChildren extends Children.Keys<Node>
{
	private Table table_;

	public TableChildren(Table table)
	{
		this.table_ = table;
	}

	protected Node[] createNodes(Node key) 
	{
		return new Node[] {key};
	}

	protected void addNotify()
	{
		// A new set of folder nodes is built on each addNotify call.
		Node[] folderNodes = new Node[]
			{this.getColumnFolderNode(), this.getFkFolderNode()
                            , this.getIndexFolderNode(), this.getTriggerFolderNode()};

		this.setKeys(folderNodes);
	}

	private Node getColumnFolderNode()
	{
		return new ColumnFolderNode(this.table_);
	}

	private Node getFkFolderNode()
	{
		String clzNm = ForeignKey.getClassName();

		return new ForeignKeyFolderNode(this.table_);
	}

        private Node getIndexFolderNode()
	{
		return new IndexFolderNode(this.table_);
	}

	private Node getTriggerFolderNode()
	{
		return new TriggerFolderNode(this.table_);
	}

	/**
	 * Reads the display plural from the table rather than from a database.
	 */
	private String getPlural(String className)
	{
		return this.table_.getDisplayPlural(className);
	}
}
