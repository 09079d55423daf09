/*
 * Keeps FilePath entries in a TreeMap keyed by their names. setFilePath replaces any entry with
 * the same name, getFilePath returns null for names it does not know, and save does nothing.
 */
package com.seltatro.coreclasses.file;

import java.util.Map;
import java.util.TreeMap;

public final class BasicFilePathSvr
	implements IFilePathSvr
{


	private void loadMaps()
	{
		filePathMap_.put(NAME_DB, null);
		filePathMap_.put(NAME_SCRIPT, null);
		filePathMap_.put(NAME_JPEG, null);
		filePathMap_.put(NAME_PNG, null);
	}


	// ----------------------------------------
	// Begin Interface: IFilePathSvr
	// ----------------------------------------

	public void setFilePath(FilePath fp)
	{
		this.filePathMap_.put(fp.getName(), fp);
	}

	public FilePath getFilePath(String nameId)
	{
		Object op = this.filePathMap_.get(nameId);
		FilePath fp = null;

		// A missing key and a key mapped to null both fail the instanceof test, so either case
		// yields null.
		if(op instanceof FilePath) { fp = (FilePath)op; }

		return fp;
	}

	public void save() {	}

	// ----------------------------------------
	// End Interface: IFilePathSvr
	// ----------------------------------------


	private Map filePathMap_ = new TreeMap();
}
