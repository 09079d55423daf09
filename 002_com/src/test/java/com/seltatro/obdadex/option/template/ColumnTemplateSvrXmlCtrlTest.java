/*
 * Exports a server of default templates to XML, imports it again and compares the template count
 * and one changed length.
 */
package com.seltatro.obdadex.option.template;

import com.seltatro.obdadex.util.XmlHelper;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

public class ColumnTemplateSvrXmlCtrlTest {

    private static final int NEW_LENGTH = 99;

    @Test
    public void toFromXml(){
        ColumnTemplateSvr columnTemplateSvrIn = new ColumnTemplateSvr(ColumnTemplateSvr.getDefaultTemplates());

        // A way to compare that the data from xml import is correct
        BasicColumnTemplate basicTemplate = columnTemplateSvrIn.getTemplate(ColumnTemplateSvr.INSERT_BY_NAME).orElseThrow(
                () -> new IllegalStateException("Did not find InserBy template")
        );

        // getTemplate returns the stored object, so this changes the server's template from its
        // default length of 50 to 99; finding 99 after import shows the length was read from the
        // XML rather than rebuilt from defaults.
        basicTemplate.setLength(NEW_LENGTH);

        // Convert to xml and back and ensure the data is still correct
        Element element = ColumnTemplateSvrXmlCtrl.asXmlElement(XmlHelper.getNewDocument(), columnTemplateSvrIn);
        ColumnTemplateSvr columnTemplateSvrOut = ColumnTemplateSvrXmlCtrl.fromXml(element);


        // Checks only the count and one length; the per-template properties are checked in
        // BasicColumnTemplateTest.
        Assertions.assertAll(
                () -> assertThat("Template Count", columnTemplateSvrOut.getTemplates().isEmpty(), is(false)),
                () -> assertThat("Template Count", columnTemplateSvrOut.getTemplates().size(), is(columnTemplateSvrIn.getTemplates().size())),
                () -> assertThat("Basic Template", columnTemplateSvrOut.getTemplate(ColumnTemplateSvr.INSERT_BY_NAME).get().getLength(), is(NEW_LENGTH))
        );
    }
}
