package com.seltatro.coreclasses.script;

import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IStatus;

/**
 * Runs a script on a server in steps, and tells its observers the milestone and status it has
 * reached.
 */
public interface IServerScriptCtrl extends IObservable, IStatus
{
	/** @return whether the run may go on */
	boolean preProcess();

	/**
	 * Runs the script; observers learn each milestone and status reached.
	 */
	void start();

	/** @return whether the script is sent to the server */
	boolean toServer();

	void postProcess();
}
