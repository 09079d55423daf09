/*
 * Checks that every default cardinality choice of a parent end and of a child end comes back equal
 * after an XML round trip. It also pins the display texts of each end's choices and their order.
 */
package com.seltatro.coreclasses.element;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * The cardinality choices of a relationship's ends, as offered and as saved with a design.
 */
public class CardinalityTest {
    /**
     * Writes each default choice of one end to XML, reads it back, asserts equality and collects
     * the display texts in list order.
     */
    private static List<String> reloaded(int end) {
        List<String> texts = new ArrayList<>();
        for (Object o : Cardinality.getDefaultCardinalityList(end)) {
            Cardinality back = Cardinality.fromXml(((Cardinality) o).asXmlElement());
            assertThat(back, is(o));
            texts.add(back.getDisplayText());
        }
        return texts;
    }

    @Test
    public void choicesOfBothEndsSurviveSaving() {
        assertThat(reloaded(Cardinality.PARENT_ID), is(List.of("1", "0, 1")));
        assertThat(reloaded(Cardinality.CHILD_ID), is(List.of("1", "m", "1, m", "0, 1, m")));
    }
}
