/*
 * Checks DbUser.remove on two PostgreSQL connection configurations that differ only in database
 * name. Removing the config that is not current leaves the current one as it is. Removing the
 * current one clears it to null.
 */
package com.seltatro.obdadex.security;

import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.system.DatabaseLookup;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * Removing a connection configuration from the user leaves the current one alone unless it is the
 * one removed.
 */
public class DbUserConnectionTest {

    @Test
    public void remove_clearsCurrentConfigOnlyWhenItIsRemoved() throws Exception {
        DatabaseLookup.setIsUnitTest(true);
        DbUser user = new DbUser();
        JdbcConfig other = new JdbcConfig(Dbms.getDbms("PostgreSql"), "localhost", "otherdb", "", "testuser", "", 0);
        JdbcConfig current = new JdbcConfig(Dbms.getDbms("PostgreSql"), "localhost", "dbmstestdb", "", "testuser", "", 0);
        user.add(other);
        // The first assertion relies on the config added last being the current one.
        user.add(current);

        user.remove(JdbcConfig.clazz(), other.getName());
        assertThat(user.getCurrentJdbcConfig(), is(current));

        user.remove(JdbcConfig.clazz(), current.getName());
        assertThat(user.getCurrentJdbcConfig(), is(nullValue()));
    }
}
