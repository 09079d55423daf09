/*
 * Renders each tree row with icons chosen by the row's node and a fixed 11-point font.
 */
package com.seltatro.dbwrenchgui.treeNode;

import com.seltatro.coregui.Icons;
import com.seltatro.coregui.treeNode.BasicTreeNode;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A class for rendering tree nodes in the tree.
 */
public final class DbTreeCellRenderer extends DefaultTreeCellRenderer {
	/**
	 * Constructor.
	 */
	public DbTreeCellRenderer() {
		
		// These defaults apply to rows whose node is not a BasicTreeNode, until some BasicTreeNode
		// row replaces them.
		super.setOpenIcon(Icons.OPEN);
		super.setClosedIcon(Icons.CLOSE);
	}
	
	/**
	 * Method for updating the font size of the renderer.
	 */
	public void updateFont() {
		Font font = super.getFont();
		// Keeps the current font's name and style and forces only the size to 11; a new Font is
		// created on every call.
		super.setFont(new Font(font.getName(), font.getStyle(), 11));
	}
	
	public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel, final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
		// The node is looked up from the row's path rather than from value. Because icon settings
		// persist on the renderer, a row that is not a BasicTreeNode, or whose path is null, keeps
		// the icons set for the previously rendered row.
		TreePath treePath = tree.getPathForRow(row);
		
		if(treePath != null) {
			Object treeObj = treePath.getLastPathComponent();
			if(treeObj instanceof BasicTreeNode) {		
				BasicTreeNode basicNode = (BasicTreeNode)treeObj;
				super.setClosedIcon(basicNode.getIcon("ClosedIcon"));
				super.setLeafIcon(basicNode.getIcon("LeafIcon"));
				super.setOpenIcon(basicNode.getIcon("OpenIcon"));
			}
		}
		// Icons are set before this call so the superclass picks the right one for the open,
		// closed or leaf state.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		this.updateFont();
		return this;
	}
}
