/*
 * Builds the folder nodes shown under one schema. The tables and views folders always appear; the
 * procedures and sequences folders appear only when the schema holds some, or when a user option
 * asks for them. The keys are the folder nodes themselves, built in addNotify when the Nodes API
 * first asks for children. The option manager is fetched once, at construction.
 */
package com.seltatro.dbwrenchnb.tree.children;

import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchnb.tree.folders.ProcFolderNode;
import com.seltatro.dbwrenchnb.tree.folders.SequenceFolderNode;
import com.seltatro.dbwrenchnb.tree.folders.TableFolderNode;
import com.seltatro.dbwrenchnb.tree.folders.ViewFolderNode;

import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class SchemaChildren extends Children.Keys<Node>
{
	private Schema schema_;
	private DbUser user_;
	private IOptionMgr optMgr_;

	public SchemaChildren(Schema schema)
	{
		this.user_ = App.getUser();
		this.optMgr_ = null;
		this.schema_ = schema;
		// Options come from the user that App.getUser() returns when this object is built, so
		// which optional folders appear depends on that user's settings.
		this.optMgr_ = this.user_.getOptionMgr("db.explorer.option.mgr");
	}

	protected Node[] createNodes(Node key) 
	{
		return new Node[]{key};
	}

	protected void addNotify()
	{
		List<Node> nodes = new ArrayList<Node>();

		nodes.add(this.getTableFolderNode());
		nodes.add(this.getViewFolderNode());

		// The order of the adds fixes the display order: tables, views, procedures, then
		// sequences.
		this.addOptionalFolder(nodes, this.getProcFolderNode(), "db.explorer.show.proc.folder"
			, Proc.getClassName());
		this.addOptionalFolder(nodes, this.getSequenceFolderNode(), "db.explorer.show.sequence.folder"
			, Sequence.getClassName());

		Node[] folderNodes = nodes.toArray(new Node[0]);

		this.setKeys(folderNodes);
	}

	private void addOptionalFolder(List<Node> nodes, Node nodeToAdd, String optKey
		, String mapNm)
	{
		// A folder is added when its map is non-empty or its show option is true. For example, a
		// schema with 0 sequences and the sequence option false gets no sequence folder, while a
		// schema with 3 sequences shows it whatever the option says.
		int idfCount = this.schema_.size(mapNm);
		boolean hasIdfs = idfCount > 0;

		if(hasIdfs || this.optMgr_.getBoolValue(optKey))
			nodes.add(nodeToAdd);
	}

	private Node getTableFolderNode()
	{
		return new TableFolderNode(this.schema_);
	}

	private Node getViewFolderNode()
	{
		return new ViewFolderNode(this.schema_);
	}

	private Node getProcFolderNode()
	{
		return new ProcFolderNode(this.schema_);
	}

	private Node getSequenceFolderNode()
	{
		return new SequenceFolderNode(this.schema_);
	}
}
