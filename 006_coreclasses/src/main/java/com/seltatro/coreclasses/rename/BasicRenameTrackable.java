/*
 * Stores a map name, parent name and parent class name given at construction and returns each
 * unchanged; nothing is checked, so null passes straight through.
 */
package com.seltatro.coreclasses.rename;

public class BasicRenameTrackable implements IRenameTrackable {
	private String mapName_ = "";
	private String parentNm_ = null;
	private String parentClassNm_ = null;
	
	public BasicRenameTrackable(String mapName, String parName, String parClassNm) {
		mapName_ = mapName;
		parentNm_ = parName;
		parentClassNm_ = parClassNm;
	}
	
	
	@Override
	public String getMapName() {
		return mapName_;
	}

	@Override
	public String getParentClassNm() {
		return parentClassNm_;
	}

	@Override
	public String getParentNm() {
		return parentNm_;
	}

}
