package com.obdadex.fx.root;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.seltatro.obdadex.file.FileUseType;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.security.UserFileUtils;
import com.seltatro.obdadex.security.UserFileWriter;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * Loading the last design at start, when the user has deleted its file, leaves the program out of
 * unit-test mode.
 */
public class SplashControllerTest {

    @Test
    public void missingLastDesignLeavesUnitTestModeOff() throws Exception {
        // The profile is kept in the unit-test folder while it is written and read here.
        DatabaseLookup.setIsUnitTest(true);
        File deleted = new File(Files.createTempDirectory("splash").toFile(), "deleted.xml");
        DbUser user = new DbUser();
        user.getFileUseMgr().addRecentFile(FileUseType.DATABASE, deleted, false);
        UserFileWriter.writeFiles(user);
        Method loadLastDatabase = SplashController.class.getDeclaredMethod("loadLastDatabase");
        loadLastDatabase.setAccessible(true);
        try {
            assertThrows(InvocationTargetException.class, () -> loadLastDatabase.invoke(new SplashController()));
            assertThat(DatabaseLookup.isUnitTest(), is(false));
        }
        finally {
            DatabaseLookup.setIsUnitTest(true);
            UserFileUtils.getUserFile("DefaultUser").delete();
            UserFileUtils.getBinaryFile("DefaultUser").delete();
            DatabaseLookup.setIsUnitTest(false);
        }
    }
}
