/*
 * Round-trips the flag through XML. The test sets the flag true, writes the element, flips the
 * flag false, loads the element and expects true again.
 */
package com.seltatro.obdadex.sketch.prefs.diagram;

import com.seltatro.obdadex.util.XmlHelper;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DiagramPrefXmlCtrlTest {

    public DiagramPrefXmlCtrlTest() {
    }

    @Test
    public void toFromXml() throws Exception {
        GlyphLocatePrefCtrl slideCtrl = GlyphLocatePrefCtrl.getInstance();
        slideCtrl.setSlideToLocateFlag(true);
        Document doc = XmlHelper.getNewDocument();
        Element elmDiagPref = DiagramPrefXmlCtrl.asXmlElement(doc);
        // Flipping to false before loading shows that true comes from the element, not from
        // leftover singleton state.
        slideCtrl.setSlideToLocateFlag(false);
        DiagramPrefXmlCtrl.loadFromXml(elmDiagPref);
        Assertions.assertAll(()-> MatcherAssert.assertThat("Slide to locate", slideCtrl.getSlideToLocateFlag(), CoreMatchers.is(true)));
    }

}
