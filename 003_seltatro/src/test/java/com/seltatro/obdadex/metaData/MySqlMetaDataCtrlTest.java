/*
 * Each test creates tables on a live MariaDB server through the MySQL config that
 * DatabaseScriptBuilderTest gives. It then reverse engineers the whole database with the config's
 * meta-data control and checks the model built from it. The same drop statement is passed before
 * the creates, so leftovers from an earlier run do not block them. It runs again in finally, so
 * the test tables are removed even when an assertion fails. The tests need that server to be
 * reachable.
 */
package com.seltatro.obdadex.metaData;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.instanceOf;
import static org.hamcrest.Matchers.is;

import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilderTest;
import com.seltatro.obdadex.security.App;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Reverse engineering a live MariaDB database into the model, with the meta-data control the
 * connection hands out for MySQL, as the program does before it compares or loads a design.
 */
class MySqlMetaDataCtrlTest
{
    @Test
    void readsTablesKeysAndForeignKeys() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        JdbcConfig cfg = DatabaseScriptBuilderTest.mySql();
        // The referencing table meta_pet is named before meta_owner, the table its foreign key
        // points to.
        String drop = "DROP TABLE IF EXISTS meta_pet, meta_owner";
        DatabaseScriptBuilderTest.sql(cfg, drop,
            "CREATE TABLE meta_owner (id INTEGER AUTO_INCREMENT PRIMARY KEY, nm VARCHAR(30) DEFAULT 'x') ENGINE=InnoDB",
            "CREATE TABLE meta_pet (id INTEGER NOT NULL PRIMARY KEY, owner_id INTEGER NULL,"
                + " CONSTRAINT fk_meta_pet_owner FOREIGN KEY (owner_id) REFERENCES meta_owner (id)) ENGINE=InnoDB");
        try
        {
            IMetaDataCtrl metaDataCtrl = cfg.getMetaDataCtrl();
            // The config hands out the control for its DBMS, which for this MySQL config must be
            // the MySQL one.
            assertThat(metaDataCtrl, instanceOf(MySqlMetaDataCtrl.class));

            Database db = metaDataCtrl.reverseEngineer();

            assertThat(db.getName(), is("dbmstestdb"));
            // Tables are read into the model's default schema, so each is found by that schema
            // name plus the table name.
            Table owner = db.getTableFromDotNote(Database.DEFAULT_SCHEMA_NM + ".meta_owner");
            Column nm = owner.getColumn("nm");
            // VARCHAR(30) gives length 30. nm has no NOT NULL, so it reads as nullable. id's
            // AUTO_INCREMENT reads as an auto number.
            assertThat(nm.getLength(), is(30));
            assertThat(nm.getIsNullable(), is(true));
            assertThat(owner.getColumn("id").getAutoNumber(), is(true));
            Table pet = db.getTableFromDotNote(Database.DEFAULT_SCHEMA_NM + ".meta_pet");
            // Column names come back in the order the CREATE TABLE declares them.
            assertThat(new ArrayList<Object>(pet.getKeys(Column.getClassName())), is(List.of("id", "owner_id")));
            assertThat(new ArrayList<Object>(pet.getPrimaryKey().getKeyColumnNames()), is(List.of("id")));
            ForeignKey fk = (ForeignKey) pet.get(ForeignKey.getClassName(), "fk_meta_pet_owner");
            // The foreign key, found by its constraint name, must point at the owner table read in
            // the same pass.
            assertThat(fk.getParTbl(), is(owner));
        }
        finally
        {
            DatabaseScriptBuilderTest.sql(cfg, drop);
        }
    }

    @Test
    void readsTableWhoseNameNeedsQuotesAndCommentWithBrackets() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        JdbcConfig cfg = DatabaseScriptBuilderTest.mySql();
        // The backticks let MySQL take a name with a space and a hyphen. The model keeps the name
        // unquoted, as the lookup below shows.
        String drop = "DROP TABLE IF EXISTS `t1r pet-x`";
        DatabaseScriptBuilderTest.sql(cfg, drop,
            "CREATE TABLE `t1r pet-x` (id INTEGER NOT NULL PRIMARY KEY, nm VARCHAR(30) COMMENT 'pet name')"
                + " ENGINE=InnoDB COMMENT='pets (all)*'");
        try
        {
            Database db = cfg.getMetaDataCtrl().reverseEngineer();

            Table pet = db.getTableFromDotNote(Database.DEFAULT_SCHEMA_NM + ".t1r pet-x");
            assertThat(new ArrayList<Object>(pet.getKeys(Column.getClassName())), is(List.of("id", "nm")));
            assertThat(pet.getColumn("nm").getComment(), is("pet name"));
            // The table comment is read whole, brackets and asterisk included, and is not also
            // left in the table options text.
            assertThat(pet.getComment(), is("pets (all)*"));
            assertThat(pet.getTableOptions().contains("COMMENT"), is(false));
        }
        finally
        {
            DatabaseScriptBuilderTest.sql(cfg, drop);
        }
    }

    @Test
    void readsVarbinaryColumn() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        JdbcConfig cfg = DatabaseScriptBuilderTest.mySql();
        String drop = "DROP TABLE IF EXISTS meta_hash";
        DatabaseScriptBuilderTest.sql(cfg, drop,
            "CREATE TABLE meta_hash (id INTEGER NOT NULL PRIMARY KEY, digest VARBINARY(16)) ENGINE=InnoDB");
        try
        {
            Database db = cfg.getMetaDataCtrl().reverseEngineer();

            Table hash = db.getTableFromDotNote(Database.DEFAULT_SCHEMA_NM + ".meta_hash");
            assertThat(new ArrayList<Object>(hash.getKeys(Column.getClassName())), is(List.of("id", "digest")));
            // VARBINARY(16) must map to the JDBC VARBINARY type.
            assertThat(hash.getColumn("digest").getDataTypeId(), is(Types.VARBINARY));
        }
        finally
        {
            DatabaseScriptBuilderTest.sql(cfg, drop);
        }
    }
}
