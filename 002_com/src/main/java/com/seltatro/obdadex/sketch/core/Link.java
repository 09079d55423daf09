package com.seltatro.obdadex.sketch.core;

import com.seltatro.coreclasses.list.NamedList;

/**
    Implemented by objects which link other object together, 
    for example a diagram constraint between two shapes
*/
@Deprecated
public interface Link extends BoxLink
{
	/**
	 * Tag name used for a group of links in stored XML.
	 */
	public static final String XML_PLURAL = "Links";
    
    public void setBoxes(NamedList glyphNms);

    /**
     * True when the named glyph is one of the boxes this link joins, so removing it affects the
     * link.
     */
    public boolean dependsOn(String nameOfGlyph);
    
	void setIsUserPositioned(boolean isUserPositioned);
	
	boolean getIsUserPositioned();

    boolean requiredBoxGlyphPresent(Diagram diagram, String delGlyphNm);
    
}
