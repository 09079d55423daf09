package com.seltatro.obdadex.xml.converter;

import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilder;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.testData.NamingTestData;

import org.junit.jupiter.api.Test;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;

/**
 * Forward engineering in the JavaFX program: the open design is given to the script builders
 * through ElementDbConverter, also when it was never saved (it has no doc folder yet).
 */
public class ElementDbConverterTest {

    @Test
    public void unsavedDesign_scriptCreatesItsTables() throws Exception {
        // This design has never been saved, so it has no doc folder.
        com.seltatro.obdadex.element.db.Database design = NamingTestData.getTestElementDb();
        // The PostgreSQL dialect quotes identifiers, which the check below looks for.
        JdbcConfig cfg = new JdbcConfig(Dbms.getDbms(Dbms.POSTGRESQL), "localhost", "dbmstestdb", "", "testuser",
            "PASSWORD_PLACEHOLDER", 5432);

        DatabaseLookup.setIsUnitTest(true);
        UserLookup.setUser(new DbUser());
        DatabaseScriptBuilder builder = new DatabaseScriptBuilder(cfg);
        // The forward-engineering options are taken from the test user's option manager.
        builder.setForEngOptMgr(UserLookup.getUser().getOptionMgr("forward.engineer.option.mgr"));

        // as for a generic connection: the server side is an empty database of the design's name
        IScript script = (IScript) builder.getStep(new Database(design.getName()), ElementDbConverter.toObjectDb(design));

        // The quoted name keeps the case of the design's table name.
        assertThat(new JdbcScriptCtrl().asRunnableText(script), containsString("CREATE TABLE \"TableName\""));
    }
}
