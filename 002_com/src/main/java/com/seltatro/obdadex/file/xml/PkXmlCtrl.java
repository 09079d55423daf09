/*
 * Turns a primary key into a DOM element and rebuilds it, with the PK and COL_NAMES constants
 * tying the two directions together.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a primary key as a "Pk" element whose column names are one ", " separated attribute, and
 * reads it back.
 */
public class PkXmlCtrl implements IXmlCtrl {

    public static final String PK = "Pk";
    public static final String COL_NAMES = "ClNs";

    public Element asXmlElement(Document doc, PrimaryKey pk) {
        Element elmPk = doc.createElement(PK);
        elmPk.setAttribute(NAME, pk.getName());
        elmPk.setAttribute(COL_NAMES, pk.getKeyColumnNameCsv());
        return elmPk;
    }

    public static PrimaryKey fromXml(Element element) {
        String pkNm = element.getAttribute(NAME);
        // Splitting on exactly ", " leaves names joined by a bare comma as one name. The copy into
        // an ArrayList gives a resizable list instead of the fixed-size one from Arrays.asList.
        List<String> cols = new ArrayList<>(Arrays.asList(element.getAttribute(COL_NAMES).split(", ")));
        PrimaryKey newPk = null;
        // Any exception from the constructor is only logged, so fromXml then returns null and
        // callers must check for it.
        try { newPk = new PrimaryKey(pkNm, cols); }
        catch (Exception e) { LogUtil.exception(e); }
        return newPk;
    }
}
