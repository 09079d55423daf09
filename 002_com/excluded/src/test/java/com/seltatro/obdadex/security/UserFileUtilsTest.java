/*
 * Checks the paths that UserFileUtils builds for a user's profile file and binary file. Also runs
 * a round trip: text is written encrypted under the default login, read back, and expected to
 * match. Each method sets the unit-test flag first, because that flag picks the folder that every
 * path is built under.
 */
package com.seltatro.obdadex.security;

import com.seltatro.obdadex.system.DatabaseLookup;

import java.io.File;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Test;

public class UserFileUtilsTest {
	//===========================================================================
	public void testGetUserFile() {
		DatabaseLookup.setIsUnitTest(false);
		MatcherAssert.assertThat(UserFileUtils.getUserFile("DefaultUser").getAbsolutePath(),
			CoreMatchers.is("/Users/jdoe/Documents/NetBeansProjects/MavenFXApp/HelloFX/config/profile.DefaultUser.xml"));
	}
	//===========================================================================
	public void testGetBinaryFile() {
		DatabaseLookup.setIsUnitTest(false);
		MatcherAssert.assertThat(UserFileUtils.getBinaryFile("DefaultUser").getAbsolutePath(),
			CoreMatchers.is("/Users/jdoe/Documents/NetBeansProjects/MavenFXApp/HelloFX/config/DefaultUser.binary"));
	}
	//===========================================================================
	@Test
	public void testWriteReadEncrypted() throws Exception {
		// With the flag on, the binary file resolves under src/test/output/config/, relative to
		// the working directory, so the round trip writes its file there.
		DatabaseLookup.setIsUnitTest(true);
		String textIn = "This is sample file text";
		File file = UserFileUtils.getBinaryFile("DefaultUser");
		BasicLogin defautLogin = BasicLogin.getDefautLogin();
		UserFileUtils.writeEncrypted(defautLogin, file, "This is sample file text");
		String textOut = UserFileUtils.readEncrypted(defautLogin, file);
		MatcherAssert.assertThat(textOut, CoreMatchers.is("This is sample file text"));
        }
	//===========================================================================
}
