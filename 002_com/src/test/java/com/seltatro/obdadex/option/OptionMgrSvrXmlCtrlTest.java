/*
 * Round-trips a default OptionMgrSvr with one changed integer option through
 * OptionMgrSvrXmlCtrl.asXmlElement and fromXml. It checks that the manager count is unchanged and
 * that the changed value survives.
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

public class OptionMgrSvrXmlCtrlTest {
    private Document doc;
    private OptionMgrSvr optionMgrSvrIn;
    /**
     * Value written and expected back; it proves the round trip only if it differs from the
     * default scroll speed.
     */
    private static final int DIAGRAM_AUTO_SCRL_SPD_NEW_VALUE = 8;
    
    @BeforeEach
    public void beforeEach() {
        doc = XmlHelper.getNewDocument(); // create XML document
        optionMgrSvrIn = new OptionMgrSvr(); // create option server with default option values
        
        // set option
        optionMgrSvrIn.getOptionMgr("diagram.option.mgr").getIntegerOption("diagram.auto.scroll.speed")
            .setValue(DIAGRAM_AUTO_SCRL_SPD_NEW_VALUE);
    } // beforeEach
    
    @Test
    public void  toFromXml_accepted() {
        // The element is never appended to doc; fromXml still works because getElementsByTagName
        // searches the element's own descendants.
        Element element = OptionMgrSvrXmlCtrl.asXmlElement(doc, optionMgrSvrIn);
        // fromXml starts from new OptionMgrSvr(), as beforeEach does, so the size check compares
        // servers built from the same defaults even though asXmlElement leaves out
        // search.option.mgr.
        OptionMgrSvr optionMgrSvrOut = OptionMgrSvrXmlCtrl.fromXml(element);
        Assertions.assertAll(
            () -> MatcherAssert.assertThat(
                "OptionMgr size", optionMgrSvrOut.getOptionMgrMap().size(), CoreMatchers.is(optionMgrSvrIn.getOptionMgrMap().size())
            ),
            () -> MatcherAssert.assertThat(
                "Verify one OptionMgr", optionMgrSvrOut.getOptionMgr("diagram.option.mgr")
                    .getIntegerOption("diagram.auto.scroll.speed").getValue(), CoreMatchers.is(DIAGRAM_AUTO_SCRL_SPD_NEW_VALUE)
            )
    
        );
        
        
    } // toFromXml_accepted
    
} // OptionMgrSvrXmlCtrlTest
