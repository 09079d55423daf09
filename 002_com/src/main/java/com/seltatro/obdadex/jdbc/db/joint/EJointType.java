package com.seltatro.obdadex.jdbc.db.joint;

/**
 * A binary enum which is solely used to differentiate between a parent-to-child join and a child-to-parent join.
 */
public enum EJointType{
	/**
	 * A parent-to-child join refers to when the perspective table is the parent.
	 */
	PARENT,
	/**
	 * A child-to-parent join refers to when the perspective table is viewed as the child.
	 */
	CHILD;
}
