/*
 * Contract for one select line item: a fixed id and select text plus an editable alias, with
 * constants for its class name and display labels.
 */
package com.seltatro.obdadex.fx.db.query.objects.select;

import com.seltatro.coreclasses.interfaces.Identifiable;

public interface ISelectLineObj extends Identifiable {
	static final String CLZ = "SelectLineObj";
	static final String CLZ_DISPLAY = "Select Line Item";
	static final String CLZ_DISPLAY_PL = "Select Line Items";
	
	public String getSelectLine();
	public String getId();
	public String getAlias();
	public void setAlias(String alias);
}
