/*
 * Holds one mutable name for an identifiable, rename-trackable object while reporting constant
 * map, parent class and parent names; the display class name reuses the map name, and its plural
 * appends "s".
 */
package com.seltatro.coreclasses.rename;

import com.seltatro.coreclasses.interfaces.Identifiable;

public class BasicIdfTrackable implements Identifiable, IRenameTrackable {
	private String name_ = "";
	
	public static final String MAP_NM = "BasicIdentifiable";
	public static final String PAR_CLS_NM = "ParCls";
	public static final String PAR_NM = "ParNm";
	
	public BasicIdfTrackable(String name) {
		setName(name);
	}

	@Override
	public String getMapName() {
		return MAP_NM; //"BasicIdentifiable"
	}

	@Override
	public String getName() {
		return name_;
	}
	
	@Override
	public String getParentClassNm() {
		return PAR_CLS_NM;
	}

	@Override
	public String getParentNm() {
		return PAR_NM;
	}
	
	@Override
	public void setName(String name) {
		name_ = name;
	}

	@Override
	public String getDisplayClzNm() {
		return getMapName();
	}

	@Override
	public String getDisplayClzPlural() {
		// With MAP_NM this yields "BasicIdentifiables".
		return getDisplayClzNm() + "s";
	}

}
