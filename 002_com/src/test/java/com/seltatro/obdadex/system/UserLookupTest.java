/*
 * Writes a user holding the config from ConnData.getMySqlSecureConfig to the user files, then
 * checks that UserLookup.init reads it back: the loaded user must hold three configs, one of them
 * named like the written config.
 */
package com.seltatro.obdadex.system;

import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.security.UserFileWriter;
import com.seltatro.obdadex.testData.ConnData;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

import org.junit.jupiter.api.Test;

public class UserLookupTest {

    @Test
    public void init_hasFileSave() throws Exception {
        DbUser dbUserIn = new DbUser();
        JdbcConfig mysqlConfig = ConnData.getMySqlSecureConfig();
        String jdbcName = mysqlConfig.getName();

        dbUserIn.add(mysqlConfig);
        // Having a saved file makes init take the reading branch instead of creating a new user.
        UserFileWriter.writeFiles(dbUserIn);

        UserLookup.init();
        DbUser userOut = UserLookup.getUser();

        assertAll(
                () -> assertThat("Size", userOut.getJdbcConfigs().size(), is(3)),
                () -> assertThat("Name", userOut.getJdbcConfig(jdbcName).get().getName(), is(jdbcName))
        );
    }

}
