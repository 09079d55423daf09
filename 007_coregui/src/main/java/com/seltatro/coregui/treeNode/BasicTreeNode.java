package com.seltatro.coregui.treeNode;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A tree node that supplies its own icons, property panel and popup commands.
 */
public interface BasicTreeNode
{
	/** Key "ClosedIcon", "LeafIcon" or "OpenIcon"; an unknown key gives null. */
	ImageIcon getIcon(String key);

	/**
	 * Panel showing this node's properties.
	 */
	JPanel getPropertyPanel();

	/**
	 * The list is raw, so callers cast each element to the command type they use.
	 */
	List getCommands();
}
