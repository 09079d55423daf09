/*
 * Round-trips the default diagram option manager through OptionMgrXmlCtrl after setting its auto
 * scroll speed to 8. It then checks the name, the option count for each type and one value of each
 * type.
 */
package com.seltatro.obdadex.option;

import com.seltatro.obdadex.util.XmlHelper;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OptionMgrXmlCtrlTest {
    private OptionMgr optionMgrIn;
    private static final int DIAGRAM_AUTO_SCRL_SPD_NEW_VALUE = 8;
    
    @BeforeEach
    public void beforeEach() {
        // getDefaultDiagramMgr supplies the expected name diagram.option.mgr and the boolean and
        // text values asserted below; only the integer option is changed.
        optionMgrIn = OptionMgrSvr.getDefaultDiagramMgr();
        optionMgrIn.getIntegerOption("diagram.auto.scroll.speed")
            .setValue(DIAGRAM_AUTO_SCRL_SPD_NEW_VALUE);
    } // beforeEach
    
    @Test
    public void toFromXml() {
        Document doc = XmlHelper.getNewDocument();
        // Builds a detached element; fromXml reads it without the element ever being added to doc.
        Element element = OptionMgrXmlCtrl.asXmlElement(doc, optionMgrIn);
        OptionMgr optionMgrOut = OptionMgrXmlCtrl.fromXml(element);

        // assertAll runs every check and reports all failures together, so one wrong count does
        // not hide a wrong value. The count checks catch options that are lost or duplicated when
        // fromXml gathers IntOpt, BoolOpt and TextOpt elements at any depth.
        Assertions.assertAll(
            () -> MatcherAssert.assertThat(
                "Name", optionMgrOut.getName(), CoreMatchers.is("diagram.option.mgr")
            ),
            () -> MatcherAssert.assertThat(
                "Boolean options size", optionMgrOut.getBooleanOptionsMap().size(),
                CoreMatchers.is(optionMgrIn.getBooleanOptionsMap().size())
            ),
            () -> MatcherAssert.assertThat(
                "Integer options size", optionMgrOut.getIntegerOptionsMap().size(), 
                CoreMatchers.is(optionMgrIn.getIntegerOptionsMap().size())
            ),
            () -> MatcherAssert.assertThat(
                "Text options size", optionMgrOut.getTextOptionsMap().size(), 
                CoreMatchers.is(optionMgrIn.getTextOptionsMap().size())
            ),
            () -> MatcherAssert.assertThat(
                "Boolean option true",
                optionMgrOut.getBooleanOption("diagram.show.all.cols").getValue(), CoreMatchers.is(true)
            ),
            () -> MatcherAssert.assertThat(
                "Boolean option false",
                optionMgrOut.getBooleanOption("diagram.show.enum").getValue(), CoreMatchers.is(false)
            ),
            () -> MatcherAssert.assertThat(
                "Integer option value",
                optionMgrOut.getIntegerOption("diagram.auto.scroll.speed").getValue(), 
                CoreMatchers.is(DIAGRAM_AUTO_SCRL_SPD_NEW_VALUE)
            ),
            () -> MatcherAssert.assertThat(
                    "Text option value",
                    optionMgrOut.getTextOption("diagram.db.table.rectangle.fill").getValue(), 
                    CoreMatchers.is(OptionMgrSvr.DIAGRAM_TABLE_RECTANGLE_FILL_VALUE)
            )
        ); // assertAll
    } // toFromXml
} // OptionMgrXmlCtrlTest
