/*
 * Checks that a boolean option keeps its name and value through asXmlElement and fromXml.
 */
package com.seltatro.obdadex.element.option;

import com.seltatro.obdadex.util.XmlHelper;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BooleanOptionTest {
    private BooleanOption booleanOptionIn;
    private static final boolean VALUE = true;
    private static final String NAME = "forward.engineer.indexes";

    @BeforeEach
    public void beforeEach(){
        this.booleanOptionIn = new BooleanOption("forward.engineer.indexes", true);
    }

    /**
     * The option is built with the two-argument constructor, so spl is written as false and
     * fromXml takes the resource-label branch. The label itself is not checked, only the name and
     * the true value.
     */
    @Test
    public void toFromXml(){

        Document doc = XmlHelper.getNewDocument();
        Element element = booleanOptionIn.asXmlElement(doc);
        BooleanOption booleanOptionOut = BooleanOption.fromXml(element);

        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Name", booleanOptionOut.getName(), CoreMatchers.is(NAME)),
                () -> MatcherAssert.assertThat("Value", booleanOptionOut.getValue(), CoreMatchers.is(VALUE))
        );

    }

}
