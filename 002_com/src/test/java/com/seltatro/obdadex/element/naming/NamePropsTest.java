/*
 * Checks that the prefix, separator and suffix of a NameProps survive being written as attributes
 * of an XML element and read back through fromXml.
 */
package com.seltatro.obdadex.element.naming;

import com.seltatro.obdadex.util.XmlHelper;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

public class NamePropsTest {
    private NameProps namePropsIn;
    private static final String PREFIX = "pre";
    private static final String SEPARATOR = "-";
    private static final String SUFFIX = "end";

    @Test
    public void toFromXml() {
        this.namePropsIn = new NameProps(PREFIX, SEPARATOR, SUFFIX);

        Element element = this.namePropsIn.asXmlElement(XmlHelper.getNewDocument());
        var namePropsOut = NameProps.fromXml(element);

        Assertions.assertAll(
            (() -> assertThat("Prefix", namePropsOut.getPrefix(), is(PREFIX))),
            (() -> assertThat("Separator", namePropsOut.getSeparator(), is(SEPARATOR))),
            (() -> assertThat("Suffix", namePropsOut.getSuffix(), is(SUFFIX)))
        );
    }


}
