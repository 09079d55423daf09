/*
 * Converts a unique constraint to and from an XML element. asXmlElement writes an UnCon element
 * with the name in the nm attribute and the column names as CSV in a ClNs child. fromXml reads
 * those two values back and rebuilds the constraint against the table it is passed. Columns are
 * looked up by name on that table rather than rebuilt from the XML.
 */
package com.seltatro.obdadex.xml.table;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.file.xml.IXmlCtrl;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UniqueConstraintXmlCtrl implements IXmlCtrl {

    public static final String UC_TAG_NM = "UnCon";
    public static final String COL_NAMES = "ClNs";

    public UniqueConstraintXmlCtrl() {}

    /**
     * Get the element for a single unique constraint.
     */
    public Element asXmlElement(Document doc, UniqueConstraint uc) {
        // The element is only created by doc, not attached to it; the caller decides where it
        // goes.
        Element elmUC = doc.createElement(UC_TAG_NM);

        debugWritingStarted("unique constraint", uc.getName());

        elmUC.setAttribute("nm", uc.getName());

        // columns element.
        String colNamesCsv = uc.getColumnsCsv();
        XmlHelper.addElementSimple(doc, elmUC, COL_NAMES, colNamesCsv);

        debugWritingCompleted("unique constraint", uc.getName());
        return elmUC;
    }

    /** 
     * Get the unique constraint from an xml element.
     */
    public UniqueConstraint fromXml(Element ucElm, Table table) {

        String name = ucElm.getAttribute("nm");
        debugReadingStarted("unique constraint", name);

        // columns.
        String colNameCsv = XmlHelper.getFirstElementValue(ucElm, COL_NAMES);
        List<String> colNames =
                new ArrayList<>(Arrays.asList(colNameCsv.split(", ")));
        List<Column> cols = table.getColsFromNms(colNames);

        UniqueConstraint newUc = null;

        // If the constructor throws, the error is logged and null is returned, so callers must be
        // ready for a null constraint.
        try {
            newUc = new UniqueConstraint(table, cols, name);
        } catch (Exception e) {
            LogUtil.logErr("UniqueConstraintXmlCtr.fromXml.error: " + e.getMessage());
        }

        debugReadingCompleted("unique constraint", name);

        return newUc;
    }
}
