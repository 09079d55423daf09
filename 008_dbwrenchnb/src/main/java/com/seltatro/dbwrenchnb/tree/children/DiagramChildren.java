package com.seltatro.dbwrenchnb.tree.children;

import com.seltatro.dbwrenchnb.tree.folders.NoteFolderNode;
import com.seltatro.dbwrenchnb.tree.folders.ZoneFolderNode;
import com.seltatro.sketch.core.Diagram;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * Children of a diagram: a note folder and a zone folder, each used directly as its own key.
 */
public class DiagramChildren extends Children.Keys<Node>
{
	private Diagram diagram_;

	public DiagramChildren(Diagram diagram)
	{
		this.diagram_ = diagram;
	}

	protected Node[] createNodes(Node key)
	{
		// Each key is already a node, so it is returned as is.
		return new Node[] {key};
	}

	/**
	 * Folder nodes are built only when the node is first expanded.
	 */
	protected void addNotify()
	{
		// A new pair of folders is built every time the children are attached, replacing the
		// previous keys.
		this.setKeys(new Node[] {new NoteFolderNode(this.diagram_), new ZoneFolderNode(this.diagram_)});
	}
}
