package com.seltatro.coreclasses.interfaces;

/**
 * Unit of execution with skip, parent link, comment, log entry and executed flag.
 */
public interface IStep
	extends ISortable
{

	/** @return Object */
	Object getExecuteObject();

	/** setExecuteObject
	 *  @param Object executeObject*/
	void setExecuteObject(Object executeObject);

	/** @return boolean */
	boolean getSkip();

	/** setSkip
	 *  @param boolean skip*/
	void setSkip(boolean skip);

	/** @return IStep */
	IStep getParentStep();

	/** setParentStep
	 *  @param IStep parentStep*/
	void setParentStep(IStep parentStep);

	/** @return String        */
	String getComment();

	/** setComment
	 *  @param String comment*/
	void setComment(String comment);

	/** @return String     */
	String getLogEntry();

	/** setLogEntry
	 *  @param String logEntry*/
	void setLogEntry(String logEntry);

	/** setWasExecuted
	 *  @param boolean wasExecuted*/
	void setWasExecuted(boolean wasExecuted);

	/** @return boolean */
	boolean getWasExecuted();
}
