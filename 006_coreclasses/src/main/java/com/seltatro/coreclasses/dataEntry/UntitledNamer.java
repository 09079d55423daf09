/*
 * Picks an "untitled_N" name that is not already in the given list.
 */
package com.seltatro.coreclasses.dataEntry;

import java.util.List;

public final class UntitledNamer implements IDefaultNamer{
	public static final String PREFIX = "untitled";
	
	public String getNextName(List existingNames){
		int suffixNum = 0;
		boolean found = false;

		// Searches downward from size-1 for the highest taken number; e.g. [untitled_0,
		// untitled_2, x] finds 2 and returns untitled_3, and an empty list gives untitled_0.
		suffixNum = existingNames.size() - 1;
		while (!found && suffixNum >= 0) {
			found = existingNames.contains(PREFIX + "_" + suffixNum);
			if (!found) suffixNum --;
		}
		
		suffixNum++;
		while (existingNames.contains(PREFIX + "_" + suffixNum)) suffixNum++;
		return PREFIX + "_" + suffixNum;
	}
	
	
}
