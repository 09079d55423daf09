/*
 * Checks that an integer option keeps its name and value through asXmlElement and fromXml.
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

public class IntegerOptionTest {

    private IntegerOption integerOptionIn;

    /**
     * This is a boxed Integer: it is unboxed to 14 for the constructor, and is() compares it
     * against the int from getValue once that is boxed again.
     */
    private static final Integer VALUE = 14;
    private static final String NAME = "diagram.auto.scroll.speed";

    @BeforeEach
    public void beforeEach(){
        this.integerOptionIn = new IntegerOption("diagram.auto.scroll.speed", VALUE);
    }

    /**
     * The value travels as the val attribute. fromXml ignores the saved lbl attribute and looks
     * the label up again from the name.
     */
    @Test
    public void toFromXml(){

        Document doc = XmlHelper.getNewDocument();
        Element element = integerOptionIn.asXmlElement(doc);
        IntegerOption integerOptionOut = IntegerOption.fromXml(element);

        Assertions.assertAll(
                () -> MatcherAssert.assertThat("Name", integerOptionOut.getName(), CoreMatchers.is(NAME)),
                () -> MatcherAssert.assertThat("Value", integerOptionOut.getValue(), CoreMatchers.is(VALUE))
        );

    }
}
