/*
 * Tests RenameMgr, which links successive renames of an object in the same context into one chain.
 * The chain's name is its latest new name, and it lists its renames newest first. The tests cover
 * matching old names to new ones, column chains following a table rename, removing a rename, and
 * restoring the history and the id counter from XML. Each rename takes its id from
 * getNextRenameId, so ids run from 1 in call order.
 */
package com.seltatro.coreclasses.rename;

import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * The rename history that lets a schema sync rename objects instead of dropping and re-creating
 * them.
 */
public class RenameMgrTest {
    private final RenameMgr mgr = new RenameMgr();

    /**
     * The context of a table in the named database; the two trailing arguments stay null
     * throughout these tests.
     */
    private static RenameContext table(String db) {
        return new RenameContext("Table", db, "Database", null, null);
    }

    private static RenameContext column(String tableNm) {
        return new RenameContext("Column", tableNm, "Table", null, null);
    }

    /**
     * Every call advances the manager's id counter, including calls made only to read it.
     */
    private void rename(RenameContext ctx, String oldNm, String newNm) {
        mgr.addRename(new Rename(mgr.getNextRenameId(), oldNm, newNm), ctx);
    }

    /**
     * Renders each rename as "old>new" so chains can be compared as plain lists.
     */
    private static List<String> asText(List<?> renames) {
        List<String> text = new ArrayList<>();
        for (Object r : renames) {
            text.add(((Rename) r).getOldName() + ">" + ((Rename) r).getNewName());
        }
        return text;
    }

    @Test
    public void successiveRenamesMatchTheFirstNameToTheLast() {
        // The first two renames join one chain because "shipper" is both a new name and the next
        // old name. orders>sales starts a second chain. The stock rename starts a third, because
        // its database differs even though "customer" matches.
        rename(table("shop"), "dvdShipper", "shipper");
        rename(table("shop"), "shipper", "customer");
        rename(table("shop"), "orders", "sales");
        rename(table("stock"), "customer", "client");

        assertThat(mgr.getRenameChains().size(), is(3));
        List<?> matches = mgr.getRenameMatches(table("shop"), Arrays.asList("dvdShipper", "orders"),
                Arrays.asList("customer", "orders"), true);
        // dvdShipper is matched to its last name, customer, across the whole chain; "orders" is in
        // both lists unchanged, so it yields no match.
        assertThat(asText(matches), is(Arrays.asList("dvdShipper>customer")));
        // Four renames took ids 1 to 4, so this fifth call returns 5.
        assertThat(mgr.getNextRenameId(), is(5));
    }

    @Test
    public void tableRenameCarriesItsColumnChains() {
        // The table rename moves the column chain's parent from orders to sales, so the third
        // rename joins it: two chains in all, newest rename first.
        rename(column("orders"), "qty", "quantity");
        rename(table("shop"), "orders", "sales");
        rename(column("sales"), "quantity", "amount");

        assertThat(mgr.getRenameChains().size(), is(2));
        RenameChain columnChain = mgr.getRenameChain("amount");
        assertThat(columnChain.getParentNm(), is("sales"));
        assertThat(asText(columnChain.getRenames()), is(Arrays.asList("quantity>amount", "qty>quantity")));
    }

    @Test
    public void removingARenameDropsTheChainItEmptied() {
        rename(table("shop"), "a", "b");
        rename(table("shop"), "x", "y");
        // The list is fetched before the remove and checked after it, so the test expects the
        // manager's live chain list.
        List<?> chains = mgr.getRenameChains();
        int firstId = ((Rename) ((RenameChain) chains.get(0)).getRenames().get(0)).getId();
        // Removing a>b leaves that chain empty, so the whole chain is dropped, leaving only the
        // chain now named y.
        mgr.removeRename(firstId);
        assertThat(chains.size(), is(1));
        assertThat(((RenameChain) chains.get(0)).getName(), is("y"));
    }

    @Test
    public void savedHistoryReloadsInOrder() {
        rename(table("shop"), "a", "b");
        rename(table("shop"), "b", "c");
        rename(column("c"), "p", "q");

        // Round trip through an XML element built in a new document.
        RenameMgr back = RenameMgr.fromXml(mgr.asXmlElement(XmlHelper.getNewDocument()));
        assertThat(back.getRenameChains().size(), is(2));
        RenameChain tableChain = back.getRenameChain("c");
        assertThat(tableChain.isContextSame(table("shop")), is(true));
        assertThat(asText(tableChain.getRenames()), is(Arrays.asList("b>c", "a>b")));
        assertThat(back.getRenameChain("q").getParentNm(), is("c"));
        // Three renames used ids 1 to 3, so the reloaded counter continues at 4.
        assertThat(back.getNextRenameId(), is(4));
    }
}
