/*
 * Checks that an index name builder keeps its prefix, separator, suffix and both flags through a
 * round trip to XML and back. The flags are given to the constructor here, so they travel inside
 * the nested DbNameProps element and not as attributes of the builder.
 */
package com.seltatro.obdadex.element.naming;

import com.seltatro.obdadex.util.XmlHelper;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

public class IndexNameBldrTest {
    private IndexNameBldr indexNameBldrIn;
    private static final String SUFFIX = "end";
    private static final String SEPARATOR = "-";
    private static final String PREFIX = "pre";

    @Test
    public void toFromXml() {
        this.indexNameBldrIn = new IndexNameBldr(PREFIX, SEPARATOR, SUFFIX, true, true);

        Element element = this.indexNameBldrIn.asXmlElement(XmlHelper.getNewDocument());
        var indexNameBldrOut = IndexNameBldr.fromXml(element);

        Assertions.assertAll(
           (() -> assertThat("Prefix", indexNameBldrOut.getPrefix(), is(PREFIX))),
           (() -> assertThat("Separator", indexNameBldrOut.getSeparator(), is(SEPARATOR))),
           (() -> assertThat("Suffic", indexNameBldrOut.getSuffix(), is(SUFFIX))),

           (() -> assertThat("Use table name", indexNameBldrOut.getUseTableName(), is(true))),
           (() -> assertThat("Use column names", indexNameBldrOut.getUseColumnNames(), is(true)))
        );
    }

    /**
     * Turning both flags off shows that fromXml takes them from the XML and does not assume they
     * are on.
     */
    @Test
    public void toFromXml_falseFields() {
        this.indexNameBldrIn = new IndexNameBldr(PREFIX, SEPARATOR, SUFFIX, false, false);

        Element element = this.indexNameBldrIn.asXmlElement(XmlHelper.getNewDocument());
        var indexNameBldrOut = IndexNameBldr.fromXml(element);

        Assertions.assertAll (
                (() -> assertThat("Use table name", indexNameBldrOut.getUseTableName(), is(false))),
                (() -> assertThat("Use column names", indexNameBldrOut.getUseColumnNames(), is(false)))
        );
    }
}
