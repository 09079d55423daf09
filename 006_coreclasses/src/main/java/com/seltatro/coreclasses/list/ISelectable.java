/*
 * Adds to IIdentifiableCtrl one method returning a List of selected ids.
 */
package com.seltatro.coreclasses.list;

import java.util.List;

public interface ISelectable extends IIdentifiableCtrl
{	
	public List getSelectedIds();
}
