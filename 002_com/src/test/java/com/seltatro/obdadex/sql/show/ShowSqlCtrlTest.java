/*
 * Builds a design holding shop.item with two columns and a primary key, and a JDBC config naming
 * the PostgreSql dialect. It then asks a ShowSqlCtrl for the CREATE and UPDATE text of that table.
 */
package com.seltatro.obdadex.sql.show;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;

import java.sql.Types;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

/**
 * The SQL editor shows the SQL of a table chosen in the explorer.
 */
public class ShowSqlCtrlTest {

    @Test
    public void showTableSql() throws Exception {
        DatabaseLookup.setIsUnitTest(true);
        UserLookup.setUser(new DbUser());
        Database db = new Database("shopDb");
        Schema schema = new Schema("shop");
        db.add(schema);
        Table table = new Table("item");
        schema.add(table);
        table.add(new Column("id", Types.INTEGER, null, false));
        table.add(new Column("label", Types.VARCHAR, 40, true));
        table.setPrimaryKey(new PrimaryKey("pk_item", "id"));
        // The dialect is chosen by name.
        JdbcConfig config = new JdbcConfig(Dbms.getDbms("PostgreSql"), "localhost", "dbmstestdb", "", "testuser", "PASSWORD_PLACEHOLDER", 0);
        ShowSqlCtrl ctrl = new ShowSqlCtrl(db, config, table);

        // CREATE is checked only by substrings, so column order and spacing may change. UPDATE is
        // compared exactly, including its newlines and four-space indent, so any change in its
        // layout breaks the test. id, the key column, appears both in SET and in WHERE.
        String create = ctrl.getSql(EShowSqlType.CREATE);
        assertAll(
                () -> assertThat(create, containsString("CREATE TABLE shop.item")),
                () -> assertThat(create, containsString("label VARCHAR(40)")),
                () -> assertThat(create, containsString("PRIMARY KEY (id)")),
                () -> assertThat(ctrl.getSql(EShowSqlType.UPDATE), is("UPDATE shop.item\nSET id = ?,\n    label = ?\nWHERE id = ?")));
    }
}
