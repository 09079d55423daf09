/*
 * Keeps an ordered list of select line items with no duplicates, where equality decides what
 * counts as a duplicate. add ignores items already present, remove and move do nothing for absent
 * items, and getSelectLineObj returns the first item whose id matches, or null.
 */
package com.seltatro.obdadex.fx.db.query.objects.select;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class SelectLineObjsMgr {
	private List<ISelectLineObj> selectLineObjs;		

	public SelectLineObjsMgr() {
		selectLineObjs = new ArrayList<ISelectLineObj>();
	}
	
	public void add(ISelectLineObj selectLineObj) {
		if(!selectLineObjs.contains(selectLineObj)) {
			selectLineObjs.add(selectLineObj);
		}		
	}
	
	public void remove(ISelectLineObj selectLineObj) {		
		if(this.contains(selectLineObj)) {
			selectLineObjs.remove(selectLineObj);			
		}		
	}
	
	public void move(ISelectLineObj item, int newPos) {
		if(this.contains(item)) {
			this.remove(item);
			// newPos indexes the list after removal: for [a,b,c], move(a,2) gives [b,c] and then
			// [b,c,a]; valid positions run from 0 to size()-1.
			selectLineObjs.add(newPos, item);			
		}
	}
		
	public int size() {
		return selectLineObjs.size();
	}
	
	public ISelectLineObj get(int i) {
		return selectLineObjs.get(i);
	}
		
	public List<ISelectLineObj> getSelectLineObjs() {
		// Returns a copy, so callers can change the returned list without reordering or resizing
		// the manager's own list.
		return new ArrayList<ISelectLineObj>(selectLineObjs);
	}
	
	private boolean contains(ISelectLineObj item) {
		return selectLineObjs.contains(item);		
	}
	
	public ISelectLineObj getSelectLineObj(String id) {
		ISelectLineObj foundObj = null;
		for(ISelectLineObj lineObj: selectLineObjs) {
			// Objects.equals lets a null id match an item whose id is null.
			if(Objects.equals(lineObj.getId(), id)) {
				foundObj = lineObj;				
				break;
			}
		}		
		return foundObj;		
	}	
}
