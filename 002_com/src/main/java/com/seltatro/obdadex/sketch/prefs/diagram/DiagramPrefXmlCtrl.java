/*
 * Writes the slide-to-locate flag from the GlyphLocatePrefCtrl singleton into a DiagramPref XML
 * element and reads it back into that singleton. XmlHelper stores the flag as an integer
 * attribute.
 */
package com.seltatro.obdadex.sketch.prefs.diagram;

import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DiagramPrefXmlCtrl {
    public final static String DIA_PREF_TAG = "DiagramPref";
    static private final String SLIDE_LOCATE_TAG = "SlideToLocate";

    public static Element asXmlElement(Document doc) {
        Element elmPref = doc.createElement(DIA_PREF_TAG);
        XmlHelper.setAttrBoolAsInt(elmPref, SLIDE_LOCATE_TAG, GlyphLocatePrefCtrl.getInstance().getSlideToLocateFlag());
        return elmPref;
    }

    /**
     * A null element is ignored and the current flag is kept. Loading sets the flag, which may
     * save through the user and so throw.
     */
    public static void loadFromXml(Element elmDiagramPref) throws Exception {
        if (elmDiagramPref != null) {
            loadSlideSettings(elmDiagramPref);
        }
    }

    static private void loadSlideSettings(Element elmDiaPrefs) throws Exception {
        if (elmDiaPrefs != null) {
            boolean slideFlag =  XmlHelper.getAttrBoolFromInt(elmDiaPrefs, SLIDE_LOCATE_TAG);
            GlyphLocatePrefCtrl.getInstance().setSlideToLocateFlag(slideFlag);
        }
    }
}
