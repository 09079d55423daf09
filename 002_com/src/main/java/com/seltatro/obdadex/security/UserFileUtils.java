/*
 * Builds the paths of a user's profile XML file and encrypted binary file inside one config
 * folder, chosen on each call by the unit-test flag. Also picks the pass used for the binary file
 * from the licence, and offers two deprecated helpers that read and write a file through a
 * BasicPasswordCipher built from a login.
 */
package com.seltatro.obdadex.security;

import com.google.common.base.Strings;
import com.seltatro.coreclasses.security.BasicLogin;
import com.seltatro.obdadex.security.auth.lic.License;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.io.File;

/**
 * Utility class for working with the User files on the file system
 */
public class UserFileUtils {

	/**
	 * Absolute folder under the user's home directory, used when no unit test runs.
	 */
	public static final String APP_FOLDER_PATH =
		System.getProperty("user.home") + "/Library/Application Support/ObdaDex/";
	/**
	 * Relative, so it resolves against the working directory of the test run.
	 */
	public static final String UNIT_TEST_FOLDER_PATH = "src/test/output/";

	//===========================================================================
	public static File getUserFile(String userName) {
		// Example in a unit test: "DefaultUser" gives
		// src/test/output/config/profile.DefaultUser.xml. The name is used as given.
		String fileName = getConfigFolderPath() + "profile." + userName + ".xml";
		return new File(fileName);
	}
	//===========================================================================
	public static File getBinaryFile(String userName) {
		String fileName = getBinaryFileName(userName);
		return new File(fileName);
	}
	//===========================================================================
	public static String getBinaryFileName(String userName) {
		// Example in a unit test: "DefaultUser" gives src/test/output/config/DefaultUser.binary.
		return getConfigFolderPath() + userName + ".binary";
	}
	//===========================================================================
	static String getConfigFolderPath() {
		// The flag is read on every call, so changing it between calls moves every later path.
		String appPath = !DatabaseLookup.isUnitTest() ? APP_FOLDER_PATH : UNIT_TEST_FOLDER_PATH;
		return appPath + "config/";
	}
	//===========================================================================
	public static String getPass() {
		License license = License.getInstance();
		// No licence gives an empty pass. Otherwise the standard PIN text wins when present and
		// non-empty, then the upgrade PIN text, else empty, so adding a standard PIN changes the
		// pass used for the binary file.
		if (license == null) return "";
		if (!(license.getStandardPIN() == null)
			&&
			!Strings.isNullOrEmpty(license.getStandardPIN().getPinText()))
		{
			return license.getStandardPIN().getPinText();
		} else if (!(license.getUpgradePIN() == null)
			&&
			!Strings.isNullOrEmpty(license.getUpgradePIN().getPinText()))
		{
			return license.getUpgradePIN().getPinText();
		} else {
			return "";
		}
	}
	//===========================================================================
	@Deprecated
	static String readEncrypted(BasicLogin login, File file) throws Exception {
		// A new cipher is built from the login on each call, so nothing is shared between reads
		// and writes.
		BasicPasswordCipher cipher = new BasicPasswordCipher(login);
		return cipher.readEncrypted(file);
	}
	//===========================================================================
	@Deprecated
	static void writeEncrypted(BasicLogin login, File file, String text) throws Exception {
		BasicPasswordCipher cipher = new BasicPasswordCipher(login);
		cipher.writeEncrypted(text, file);
	}
	//===========================================================================

}
