package com.seltatro.coreclasses.dataEntry;

import java.util.List;

public final class UntitledNamer implements IDefaultNamer{
	public static final String PREFIX = "untitled";
	
	public String getNextName(List existingNames){
		int viaName = 0;
		boolean found = false;

		viaName = existingNames.size() - 1;
		while (!found && viaName >= 0) {
			found = existingNames.contains(PREFIX + "_" + viaName);
			if (!found) viaName --;
		}
		
		viaName++;
		while (existingNames.contains(PREFIX + "_" + viaName)) viaName++;
		return PREFIX + "_" + viaName;
	}
	
	
}
