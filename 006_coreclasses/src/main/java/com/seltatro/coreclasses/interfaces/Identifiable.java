/*
 * Extends INamed with a map name and singular and plural display names. It also holds tag names
 * shared by XML writers and readers, such as Name, which FilePath uses.
 */
package com.seltatro.coreclasses.interfaces;

public interface Identifiable
	extends INamed
{
	/** @return String */
	String getMapName();

	/** @return String */
	String getDisplayClzNm();

	/** @return String */
	String getDisplayClzPlural();

	// ----------------------------------------
	// Common XML Tag Names
	// ----------------------------------------

	String HD_NAME = "Name";

	String HD_ID = "ID";

	String HD_DESC = "Desc";

	String HD_TEXT = "Text";

	String HD_X = "X";

	String HD_Y = "Y";

	String HD_WIDTH = "W";

	String HD_HEIGHT = "H";

	String COMMENT_XML = "Comment";

}
