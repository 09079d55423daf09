/*
 * Checks that a text option keeps its name and value through asXmlElement and fromXml.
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

public class TextOptionTest {
    private TextOption textOptionIn;
    /**
     * Matches the literal passed in beforeEach.
     */
    private static final String VALUE = "someValue";
    private static final String NAME = "diagram.er.notation";


    @BeforeEach
    public void beforeEach(){
        this.textOptionIn = new TextOption("diagram.er.notation", "someValue");
    }

    /**
     * The value goes out as element text and comes back through XmlHelper.getElementValue, so this
     * test covers that pairing. The label is not checked.
     */
    @Test
    public void toFromXml(){

        Document doc = XmlHelper.getNewDocument();
        Element element = textOptionIn.asXmlElement(doc);
        TextOption textOptionOut = TextOption.fromXml(element);

        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Name", textOptionOut.getName(), CoreMatchers.is(NAME)),
                () -> MatcherAssert.assertThat("Value", textOptionOut.getValue(), CoreMatchers.is(VALUE))
        );

    }
}
