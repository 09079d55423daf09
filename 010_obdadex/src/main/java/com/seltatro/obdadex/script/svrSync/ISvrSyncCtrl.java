/*
 * Contract for server sync controllers: refresh the server snapshot, check a design database
 * against it, then sync it.
 */
package com.seltatro.obdadex.script.svrSync;

import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.object.Database;

public interface ISvrSyncCtrl {
	public abstract ITestResult refreshSvrDb();
	public abstract ITestResult isDbInSync(Database designDb);	
	public abstract void syncAll(Database designDb);
}
