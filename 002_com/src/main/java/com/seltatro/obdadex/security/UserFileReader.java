/*
 * Rebuilds a saved user. readFiles loads the profile XML for a name and has UserXmlCtrl build the
 * DbUser from its root element. It then decrypts the user's binary file with the licence PIN from
 * UserFileUtils.getPass and parses it into a map from JDBC config name to password. Each password
 * is set on the stored config whose name matches without case. The profile must be read first,
 * because the binary file name comes from the user it yields, and a missing or unreadable binary
 * file leaves every config's password as the profile gave it.
 */
package com.seltatro.obdadex.security;

import com.obdadex.prefs.BinUtils;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads in the user file and populates the DbUser instance with elements found
 * in the file.
 */
public class UserFileReader {

	//===========================================================================

	/**
	 * Reads in the user files and recreates the DbUser instance.
	 */
	public static DbUser readFiles(String userName) throws Exception {
		DatabaseLookup.isUnitTest();
		// Errors while loading or parsing the profile are not caught here and reach the caller.
		File configFolder = UserFileUtils.getUserFile(userName);
		Document doc = XmlHelper.loadDocument(configFolder);
		Element elmProfile = doc.getDocumentElement();
		DbUser user = UserXmlCtrl.fromXml(elmProfile);
		Map<String, String> binariesMap = readBinaries(user);
		updateJdbcConfigs(user, binariesMap);
		return user;
	}
	//===========================================================================
	private static Map<String, String> readBinaries(DbUser user) throws Exception {
		// The name comes from the parsed profile's login, not from the userName argument.
		String fileName = UserFileUtils.getBinaryFileName(user.getUserName());
		try {
			String fileText = BinUtils.readData(fileName, UserFileUtils.getPass());
			Document doc = XmlHelper.getDocFromString(fileText);
			Element elmBinaries = doc.getDocumentElement();
			return BinaryXmlCtrl.fromXml(elmBinaries);
		} catch(Exception ex) {
			// Any exception while reading, decrypting or parsing is logged and gives an empty map,
			// so no password is changed.
			LogUtil.logErr("Could not read in binary file");
		}
		return new HashMap();
	}
	//===========================================================================
	private static void updateJdbcConfigs(DbUser user, Map<String, String> binariesMap) {
		binariesMap.keySet().forEach(configName -> {
			// Each name searches the configs again, matching without case; a name with no matching
			// config is logged and skipped.
			findJdbcConfig(user.getJdbcConfigs(), configName)
				.ifPresentOrElse(jdbcConfig -> {
					jdbcConfig.setPword(binariesMap.get(configName));
						},
					() -> LogUtil.logErr("JdbcConfig not found for name: "+configName));
		});
	}
	//===========================================================================
	private static Optional<JdbcConfig> findJdbcConfig(List<JdbcConfig> jdbcConfigs, String configName) {
		return jdbcConfigs.stream()
			.filter(jdbcConfig -> jdbcConfig.getName().equalsIgnoreCase(configName))
			.findAny();
	}
	//===========================================================================
}
