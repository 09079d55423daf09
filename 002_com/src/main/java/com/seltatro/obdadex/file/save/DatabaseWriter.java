/*
 * Saves a database as XML at the path from its getFilePath, then adds the file to the current
 * user's recent database files. save turns any exception from either step into a failed
 * DataEntryResult carrying the exception message, so callers must check the result. getFile is
 * package-visible so tests can locate and delete the same file.
 */
package com.seltatro.obdadex.file.save;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.file.FileUseMgr;
import com.seltatro.obdadex.file.FileUseType;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.util.XmlHelper;

import java.io.File;

import org.w3c.dom.Element;

public class DatabaseWriter {

	public static ITestResult save(Database db){
		ITestResult result = new DataEntryResult();
		try{
			File file = writeFile(db);
			addToRecentFiles(file);
		}catch (Exception ex){
			result = new DataEntryResult(false,ex.getMessage());
		}
		return result;
	}

	private static File writeFile(Database db) throws Exception{
		Element element = db.asXmlElement();
		File file = getFile(db);
		XmlHelper.writeElement(element,file);
		return file;
	}

	private static void addToRecentFiles(File file) {
		FileUseMgr fileUseMgr = UserLookup.getUser().getFileUseMgr();
		fileUseMgr.addRecentFile(FileUseType.DATABASE,file,true);
	}

	static File getFile(Database db) {
		String filePath = db.getFilePath();
		return new File(filePath);
	}

}
