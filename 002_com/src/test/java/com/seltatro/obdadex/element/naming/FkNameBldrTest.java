/*
 * Checks that a foreign key name builder written to XML and read back keeps its prefix, separator,
 * suffix and the four name-part flags. One test sets every flag true and the other sets every flag
 * false. Since the defaults have table names on and column names off, each flag differs from its
 * default in one of the two tests, so together they show every flag is read from the XML rather
 * than left at its default.
 */
package com.seltatro.obdadex.element.naming;

import com.seltatro.obdadex.util.XmlHelper;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

public class FkNameBldrTest {
    private FkNameBldr fkNameBldrIn;
    private static final String PREFIX = "pre";
    private static final String SEPARATOR = "-";
    private static final String SUFFIX = "end";

    @Test
    public void toFromXml() {
        this.fkNameBldrIn = new FkNameBldr(PREFIX, SEPARATOR, SUFFIX);

        this.fkNameBldrIn.setUseParentTableName(true);
        this.fkNameBldrIn.setUseParentColumnNames(true);
        this.fkNameBldrIn.setUseChildTableName(true);
        this.fkNameBldrIn.setUseChildColumnNames(true);

        // Each test writes into a fresh document from XmlHelper, so the tests share no XML state.
        Element element = this.fkNameBldrIn.asXmlElement(XmlHelper.getNewDocument());
        var fkNameBldrOut = FkNameBldr.fromXml(element);

        Assertions.assertAll(
                (() -> assertThat("Prefix", fkNameBldrOut.getPrefix(), is(PREFIX))),
                (() -> assertThat("Separator", fkNameBldrOut.getSeparator(), is(SEPARATOR))),
                (() -> assertThat("Suffic", fkNameBldrOut.getSuffix(), is(SUFFIX))),

                (() -> assertThat("Use parent table name", fkNameBldrOut.getUseParentTableName(), is(true))),
                (() -> assertThat("Use parent column names", fkNameBldrOut.getUseParentColumnNames(), is(true))),
                (() -> assertThat("Use child table name", fkNameBldrOut.getUseChildTableName(), is(true))),
                (() -> assertThat("Use child column names", fkNameBldrOut.getUseChildColumnNames(), is(true)))
        );
    }

    /**
     * False for the table flags differs from their default of true, so this test fails if fromXml
     * does not read them.
     */
    @Test
    public void toFromXml_falseFields() {
        this.fkNameBldrIn = new FkNameBldr(PREFIX, SEPARATOR, SUFFIX);

        this.fkNameBldrIn.setUseParentTableName(false);
        this.fkNameBldrIn.setUseParentColumnNames(false);
        this.fkNameBldrIn.setUseChildTableName(false);
        this.fkNameBldrIn.setUseChildColumnNames(false);

        Element element = this.fkNameBldrIn.asXmlElement(XmlHelper.getNewDocument());
        var fkNameBldrOut = FkNameBldr.fromXml(element);

        Assertions.assertAll (
                (() -> assertThat("Use table name", fkNameBldrOut.getUseParentTableName(), is(false))),
                (() -> assertThat("Use column names", fkNameBldrOut.getUseParentColumnNames(), is(false))),
                (() -> assertThat("Use child table name", fkNameBldrOut.getUseChildTableName(), is(false))),
                (() -> assertThat("Use child column names", fkNameBldrOut.getUseChildColumnNames(), is(false)))
        );
    }
}
