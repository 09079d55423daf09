/*
 * Pairs a collector item with a selected flag set at construction; toString returns the item's
 * getFQN value, so the object shows as that text wherever toString is used.
 */
package com.seltatro.obdadex.dataentry;

import com.seltatro.obdadex.element.id.CollectorIdf;

public class OpenEditorVO{
	private CollectorIdf collIdf_;
	private boolean selected_ = false;
	
	public OpenEditorVO(CollectorIdf collIdf, boolean selected){
		this.collIdf_ = collIdf;
		this.selected_ = selected;
	}
	
	public boolean getSelected(){
		return this.selected_;
	}
	
	public CollectorIdf getCollectorIdf(){
		return this.collIdf_;
	}
	
	//Object overrides
	public String toString() {
		return this.collIdf_.getFQN();
	}
}
