/*
 * Hands back the NamedList given to the constructor from every method; the Diagram argument is
 * never read, and both rename methods change nothing and return that same list.
 */
package com.seltatro.sketch.core;

import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.sketch.interfaces.ILinkSource;

public class BasicLinkSource implements ILinkSource {

	private NamedList links_;

	public BasicLinkSource(NamedList links){ links_ = links; }
	public NamedList getLinks(Diagram diagram) {
		return links_;
	}

	public NamedList updateLinkNms(Diagram diagram, String oldLinkNm, String newLinkNm){
		// nothing to do
		return links_;
	}
	public NamedList updateLinkNmsByPrefix(Diagram diagram, String oldDotNotePrefix, String newDotNotePrefix) {
		// nothing to do
		return links_;
	}



}
