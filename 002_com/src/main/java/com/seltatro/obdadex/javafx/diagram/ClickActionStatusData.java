/*
 * Remembers the click action under the pointer and raises an update flag whenever that action
 * changes; only setIsUpdated lowers the flag.
 */
package com.seltatro.obdadex.javafx.diagram;

import com.obdadex.sketch.clickaction.ClickAction;

public class ClickActionStatusData {
	
	private ClickAction isOverClickAction;
	private boolean isUpdated;
	
	public void setIsOver(ClickAction aIsOverClickAction) {	
		
		// A null current action counts as a change, even when null replaces null.
		if ((isOverClickAction == null) || !isOverClickAction.equals(aIsOverClickAction)) {
			isUpdated = true;
		}
		
		isOverClickAction = aIsOverClickAction;
	}
	
	public void clear() {
		isOverClickAction = null;
	}

	public ClickAction getIsOverClickAction() {
		return isOverClickAction;
	}

	public boolean getIsUpdated() {
		return isUpdated;
	}

	public void setIsUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}
	
  }
