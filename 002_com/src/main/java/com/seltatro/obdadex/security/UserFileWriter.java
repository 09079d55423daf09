package com.seltatro.obdadex.security;

import com.obdadex.prefs.BinUtils;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;

/**
 * Writes the user's profile XML and the encrypted binary file with the connection passwords,
 * the files that UserFileReader reads back.
 */
public class UserFileWriter {

	public static void writeFiles(DbUser user) throws Exception {
		// The profile is written first; if writing it throws, the binary file is not written.
		XmlHelper.writeElement(new UserXmlCtrl().asXmlElement(user), UserFileUtils.getUserFile(user.getUserName()));

		Document doc = XmlHelper.getNewDocument();
		String binaryText = XmlHelper.getStringFromElement(BinaryXmlCtrl.asXmlElement(doc, user.getJdbcConfigs()));
		// The passwords reach only this file, encrypted with the file pass.
		BinUtils.writeData(UserFileUtils.getBinaryFileName(user.getUserName()), binaryText, UserFileUtils.getPass());
	}
}
