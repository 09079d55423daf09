/*
 * Tests two comparators and the ordering of NamedList. AlphaNumericComparator and
 * PunctuationLastComparator are checked through a shared sort helper. NamedList is checked through
 * its one-step moves, its comma-joined text and its case-insensitive lookup by name.
 */
package com.seltatro.coreclasses.list;

import com.seltatro.coreclasses.interfaces.INamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * The orderings of the grids and lists, and moving items within a named list.
 */
public class ListOrderTest {
    /**
     * A minimal INamed for the list tests; its name is fixed, since these tests only read names.
     */
    private static final class Item implements INamed {
        private final String name;

        Item(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
        }
    }

    /**
     * The Comparator is raw, hence the suppressed warning; the values are copied into a new list
     * so sorting leaves the varargs array untouched.
     */
    @SuppressWarnings("unchecked")
    private static List<String> sorted(java.util.Comparator comparator, String... values) {
        List<String> list = new ArrayList<>(Arrays.asList(values));
        list.sort(comparator);
        return list;
    }

    @Test
    public void numbersByValueBeforeTextAndNullsFirst() {
        // "9.5" sorts before "10" by numeric value, though as text "10" would come first; null
        // leads, and the numbers come before the letters.
        assertThat(sorted(new AlphaNumericComparator(), "b", "10", null, "9.5", "A"),
                is(Arrays.asList(null, "9.5", "10", "A", "b")));
    }

    @Test
    public void punctuationSortsLast() {
        // "#x" and "_tmp" start with punctuation, so they follow the digit and the letters.
        assertThat(sorted(new PunctuationLastComparator(), "_tmp", "b", "#x", "A", "1"),
                is(Arrays.asList("1", "A", "b", "#x", "_tmp")));
    }

    @Test
    public void itemsMoveOneStepAndNotPastTheEnds() {
        NamedList list = new NamedList();
        Item a = new Item("a"), b = new Item("b"), c = new Item("c");
        list.addAll(Arrays.asList(a, b, c));

        // Trace: a,b,c becomes b,a,c after moving a down, then b,c,a after moving c up.
        assertThat(list.moveDown(a).getPassed(), is(true));
        assertThat(list.toString(), is("b,a,c"));
        assertThat(list.moveUp(c).getPassed(), is(true));
        assertThat(list.toString(), is("b,c,a"));
        // b is first and a is last, so both moves fail, and the check on the next line shows the
        // order unchanged.
        assertThat(list.moveUp(b).getPassed(), is(false));
        assertThat(list.moveDown(a).getPassed(), is(false));
        assertThat(list.toString(), is("b,c,a"));
        // The lookup by "C" finds the item named "c", ignoring case.
        assertThat(list.get("C"), is((INamed) c));
    }
}
