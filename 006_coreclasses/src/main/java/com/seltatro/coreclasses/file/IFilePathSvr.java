/*
 * Stores and looks up FilePath entries by name and persists them on save. The NAME_ constants are
 * the names used as lookup keys.
 */
package com.seltatro.coreclasses.file;

public interface IFilePathSvr
{

	void setFilePath(FilePath fp);

	/** @return FilePath
	 *  @param String nameId*/
	FilePath getFilePath(String nameId);

	/** save */
	void save();

	// ----------------------------------------
	// Pref file keys
	// ----------------------------------------

	String NAME_DB = "filePath.desc.db";

	String NAME_SCRIPT = "filePath.desc.script";

	String NAME_JPEG = "filePath.desc.jpeg";

	String NAME_PNG = "filePath.desc.png";
}
