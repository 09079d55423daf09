package com.seltatro.coregui.treeNode;

import com.seltatro.coreclasses.interfaces.Collector;

import java.util.List;

/**
 * Builds the popup commands of a tree node from the node's collector and user object.
 */
public interface INodeCmdBldr
{
	/**
	 * Returns a raw List; callers cast each element to the command type they use.
	 */
	List getCommands(Collector collector, Object userObject);
}
