/*
 * Declares access to ID groups and to a preset list chosen by a type code.
 */
package com.seltatro.obdadex.jdbc.query;

import java.util.List;

public interface IQueryParameterCtrl{

	List getIdGroups();

	List getSelectedPreset(int type);       

	public static final int BASIC_PRESET = 0;	
}
