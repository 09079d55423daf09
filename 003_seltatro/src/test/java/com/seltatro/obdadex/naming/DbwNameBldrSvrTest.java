/*
 * Checks that the singleton name builder server forms foreign key, primary key, index and sequence
 * names under its default rules, and then under changed rules that have gone through an XML round
 * trip. The test first saves the server's current rules as an XML element. It then changes four
 * builders in place, serialises them, loads the defaults and then the saved element. The finally
 * block always loads the first snapshot again, so later tests see the rules this test found.
 * Builders are fetched by key and cast to their concrete builder types.
 */
package com.seltatro.obdadex.naming;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * The naming rules the table and foreign key panels take from the name builder server: the
 * default names, and rules a user changed that are saved with the profile and read back.
 */
class DbwNameBldrSvrTest
{
    /**
     * Returns the names in a fixed order: foreign key, primary key, index, sequence. The builders
     * are fetched from the singleton on each call, so the names follow whatever rules were loaded
     * last.
     */
    private static List<String> names(Table owner, ForeignKey fk, Index idx)
    {
        DbwNameBldrSvr svr = DbwNameBldrSvr.instance();
        return List.of(((FkNameBldr) svr.getNameBldr(DbwNameBldrSvr.FK_NM_BLDR)).getFormedName(fk),
            ((PkNameBldr) svr.getNameBldr(DbwNameBldrSvr.PK_NM_BLDR)).getFormedName(owner),
            ((IndexNameBldr) svr.getNameBldr(DbwNameBldrSvr.INDEX_NM_BLDR)).getFormedName(owner, idx),
            ((SequenceNameBldr) svr.getNameBldr(DbwNameBldrSvr.SEQUENCE_NM_BLDR)).getFormedName(owner));
    }

    @Test
    void defaultAndSavedRulesFormNames() throws Exception
    {
        // Starts the application in regular mode before any builder is asked for a name.
        App.startup(null, App.MODE_REGULAR);
        Schema sch = new Database("shop").getFirstSchema();
        Table owner = new Table("owner");
        owner.add(new Column("id", 4, null, false));
        owner.add(new Column("nm", 12, Integer.valueOf(20), true));
        // The name "tmp" given to the key here, and to the foreign key and index below, appears in
        // none of the expected names; the names are formed from table and column names.
        owner.setPrimaryKey(new PrimaryKey("tmp", new ArrayList<>(List.of("id"))));
        Table pet = new Table("pet");
        pet.add(new Column("owner_id", 4, null, true));
        sch.add(owner);
        sch.add(pet);
        ForeignKey fk = new ForeignKey("tmp", owner, pet, "id", "owner_id");
        Index idx = new Index("tmp", "nm", false, true);
        DbwNameBldrSvr svr = DbwNameBldrSvr.instance();
        Element defaults = svr.asXmlElement();
        try
        {
            // Default rules: the foreign key is named child then parent ("fk_pet_owner"), the
            // primary key is "pk" plus the table name, and the index and sequence both start with
            // the table name.
            assertThat(names(owner, fk, idx), is(List.of("fk_pet_owner", "pkowner", "owner_nm_Idx", "owner_seq")));

            FkNameBldr fkBldr = (FkNameBldr) svr.getNameBldr(DbwNameBldrSvr.FK_NM_BLDR);
            fkBldr.setChildItemsFirst(false);
            fkBldr.setUseChildColumnNames(true);
            fkBldr.setSeparator("__");
            ((PkNameBldr) svr.getNameBldr(DbwNameBldrSvr.PK_NM_BLDR)).setUseColumnNames(true);
            IndexNameBldr idxBldr = (IndexNameBldr) svr.getNameBldr(DbwNameBldrSvr.INDEX_NM_BLDR);
            idxBldr.setUseTableName(false);
            idxBldr.setUniqueStr("U");
            ((SequenceNameBldr) svr.getNameBldr(DbwNameBldrSvr.SEQUENCE_NM_BLDR)).setSuffix("sq");
            Element saved = svr.asXmlElement();
            // Loading the defaults between saving and reloading means the changed rules reach the
            // final assertion through the saved element.
            DbwNameBldrSvr.fromXmlInit(defaults, null);
            DbwNameBldrSvr.fromXmlInit(saved, null);

            // Parent before child with separator "__", followed by the child column, gives
            // "fk__owner__pet__owner_id". Adding the key column gives "pkownerid". Without the
            // table name and with the unique string "U", the index becomes "nm_U_Idx". Suffix "sq"
            // gives "owner_sq".
            assertThat(names(owner, fk, idx), is(List.of("fk__owner__pet__owner_id", "pkownerid", "nm_U_Idx", "owner_sq")));
        }
        finally
        {
            DbwNameBldrSvr.fromXmlInit(defaults, null);
        }
    }
}
