package com.seltatro.coreclasses.file;

import com.seltatro.coreclasses.interfaces.INamed;

import java.io.File;
import java.util.List;

/**
 * Recent file and default path handling per file type, selected by the _NM constants below.
 */
public interface IFileUseMgr
{

	/** @return List
	 *  @param String nameID*/
	List getRecentFiles(String nameID);

	/** addRecentFile
	 *  @param String nameID
	 *  @param File filePath
	 *  @param boolean savePfs*/
	void addRecentFile(String nameID, File filePath, boolean savePfs);

	/** @return int */
	int getMaxRecentFile();

	/** @return File
	 *  @param String nameID
	 *  @param INamed namedItem*/
	File getDefaultFile(String nameID, INamed namedItem);

	/** @return String
	 *  @param String nameID*/
	public String getFileExtension(String nameID);

	/** @return File
	 *  @param String nameID*/
	File getMostRecentFile(String nameID);

	// ----------------------------------------
	// Constants
	// ----------------------------------------

	String DATABASE_NM = "Database";

	String SQL_SCRIPT_NM = "SqlScript";

	String JPEG_NM = "JPEG";

	String PNG_NM = "PNG";

	String RECENT_FILES_XML = "RecentFiles";

	String FILE_XML = "File";

	String PATH_XML = "Path";

	/**
	 * Extensions are stored without the leading dot, which getDefaultFile adds.
	 */
	String DATABASE_EXT = "xml";

	String SQL_SCRIPT_EXT = "sql";

	String JPEG_EXT = "jpg";

	String PNG_EXT = "png";



}
