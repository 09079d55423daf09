/*
 * Tests a name-keyed collector that treats names differing only in letter case as the same name.
 * JUnit builds a new test instance for each method, so every test starts from an empty collector
 * named "shop". The tests check four things: what add returns when a name is refused, how rename
 * changes the key, which objects the rename notification carries, and how updateItem behaves.
 * updateItem may change an item's name, but it must not take a name another item already holds.
 */
package com.seltatro.coreclasses.interfaces.implementation;

import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.notification.UpdateChain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The named collections that hold a design's objects: names are unique whatever their case.
 */
public class BasicCollectorTest {
    /**
     * The class name of BasicIdentifiable, which size, get and getKeys take to pick the map
     * holding these items.
     */
    private static final String MAP = BasicIdentifiable.getClassName();
    private final BasicCollector collector = new BasicCollector("shop");

    @Test
    public void addRefusesEmptyAndDuplicateNames() {
        assertThat(collector.add(new BasicIdentifiable("Orders", "p")).getPassed(), is(true));
        // "ORDERS" differs from the stored "Orders" only in case, so this add must fail as a
        // duplicate.
        ITestResult dup = collector.add(new BasicIdentifiable("ORDERS", "q"));
        assertThat(dup.getPassed(), is(false));
        assertThat(dup.getDetail(), containsString(BasicCollector.EXISTS_ALREADY));
        assertThat(collector.add(new BasicIdentifiable("", "p")).getPassed(), is(false));
        // Only the first add of the three counts; the duplicate and the empty name left the map
        // unchanged.
        assertThat(collector.size(MAP), is(1));
    }

    @Test
    public void renamedItemIsFoundOnlyUnderItsNewName() {
        BasicIdentifiable item = new BasicIdentifiable("orders", "p");
        collector.add(item);
        List<UpdateChain> updates = new ArrayList<>();
        // The observer is attached after the add, so the first update it records is the rename's.
        collector.addObserver(updates::add);
        collector.rename(item, "orders", "sales");

        // Looking up "SALES" finds the item stored as "sales", so lookups ignore case.
        assertThat(collector.get(MAP, "SALES").getName(), is("sales"));
        // The old key is gone, and get throws instead of returning null for a missing name.
        assertThrows(IllegalArgumentException.class, () -> collector.get(MAP, "orders"));
        assertThat(updates.get(0).hasInstance(item) && updates.get(0).hasInstance(collector), is(true));
    }

    @Test
    public void editsMayChangeCaseButNotTakeAnotherItemsName() {
        BasicIdentifiable orders = new BasicIdentifiable("orders", "p");
        collector.add(orders);
        collector.add(new BasicIdentifiable("sales", "p"));

        // The second argument is the item being edited, so a new name that matches only that
        // item's own name in another case passes.
        assertThat(BasicCollector.verifyNoDupsNoException(collector, orders, new BasicIdentifiable("ORDERS", "p"))
                .getPassed(), is(true));
        // "Sales" matches the other item when case is ignored, so this edit is refused.
        assertThat(BasicCollector.verifyNoDupsNoException(collector, orders, new BasicIdentifiable("Sales", "p"))
                .getPassed(), is(false));

        collector.updateItem(orders, new BasicIdentifiable("stock", "p"));
        List<String> names = new ArrayList<>();
        // getKeys yields plain Objects, so each key is cast to String here.
        for (Object key : collector.getKeys(MAP)) {
            names.add((String) key);
        }
        assertThat(names, is(Arrays.asList("sales", "stock")));
    }

    @Test
    public void updateRefusesAnotherItemsNameAndKeepsBoth() {
        BasicIdentifiable orders = new BasicIdentifiable("orders", "p");
        BasicIdentifiable sales = new BasicIdentifiable("sales", "q");
        collector.add(orders);
        collector.add(sales);

        ITestResult result = collector.updateItem(orders, new BasicIdentifiable("Sales", "p"));
        assertThat(result.getPassed(), is(false));
        assertThat(result.getDetail(), containsString(BasicCollector.EXISTS_ALREADY));
        // After the refused update both items are still found under their old names, so a failed
        // update changes nothing.
        assertThat(collector.get(MAP, "orders"), is(orders));
        assertThat(collector.get(MAP, "sales"), is(sales));
    }
}
