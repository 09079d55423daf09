/*
 * Writes one index as an "Idx" element and reads it back. The name is an attribute, the unique,
 * clustered, full-text and spatial flags are 0/1 attributes, and the column text and option text
 * are child elements. When reading, the stored column text is split into pieces, and each piece is
 * resolved against the given table before the Index is built. Only the unique and clustered flags
 * go to the constructor. Full-text, spatial and option text are set afterwards.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.index.IIndexColumn;
import com.seltatro.obdadex.element.db.index.IndexColumnUtil;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes an index as an "Idx" element, flags as attributes and its ", " separated column texts as
 * a child element, and reads it back against the table that holds its columns.
 */
public class IndexXmlCtrl implements IXmlCtrl {

    public static final String IDX = "Idx";
    public static final String CLUSTERED = "clu";
    public static final String UNIQUE = "unq";
    public static final String FULL_TEXT = "ft";
    public static final String SPATIAL = "spt";
    public static final String COL_NAMES = "ClNs";
    public static final String OPTION_TEXT = "Opt";

    public Element asXmlElement(Document doc, Table table, Index idx) {
        Element elmIdx = doc.createElement(IDX);
        elmIdx.setAttribute(NAME, idx.getName());
        debugWritingStarted("index", table.getName() + "." + idx.getName());

        // Each flag is written with setAttrBoolAsInt, and fromXml reads it with
        // getAttrBoolFromInt, so both sides must keep to the integer form.
        XmlHelper.setAttrBoolAsInt(elmIdx, UNIQUE, idx.getUnique());
        XmlHelper.setAttrBoolAsInt(elmIdx, CLUSTERED, idx.getClusteredFlag());
        XmlHelper.setAttrBoolAsInt(elmIdx, FULL_TEXT, idx.getFullText());
        XmlHelper.setAttrBoolAsInt(elmIdx, SPATIAL, idx.getSpatial());
        // All column texts go into one string, and fromXml splits that string on ", ", so the
        // writer and the reader must agree on that separator.
        XmlHelper.addElementSimple(doc, elmIdx, COL_NAMES, idx.getIndexColumnsText());
        XmlHelper.addElementSimple(doc, elmIdx, OPTION_TEXT, idx.getOptionText());

        debugWritingCompleted("index", table.getName() + "." + idx.getName());
        return elmIdx;
    }

    /**
     * A column text that names no column of the table is read as a column function. Construction
     * errors are logged and null is returned.
     */
    public Index fromXml(Table table, Element element) {
        String name = element.getAttribute(NAME);
        debugReadingStarted("index", name);

        boolean unique = XmlHelper.getAttrBoolFromInt(element, UNIQUE);
        boolean clustered = XmlHelper.getAttrBoolFromInt(element, CLUSTERED);
        List<IIndexColumn> cols = new ArrayList<>();
        // For example, a ClNs value of "id, name" gives the two pieces "id" and "name", and each
        // is looked up in the table in the order written.
        for (String colText : XmlHelper.getFirstElementValue(element, COL_NAMES).split(", ")) {
            cols.add(IndexColumnUtil.getColumnOrColumnFunction(table, colText));
        }

        // If the constructor throws, newIdx stays null. If a later setter throws, the index built
        // so far is returned with the remaining settings unset.
        Index newIdx = null;
        try {
            newIdx = new Index(name, cols, clustered, unique);
            newIdx.setFullText(XmlHelper.getAttrBoolFromInt(element, FULL_TEXT));
            newIdx.setSpatial(XmlHelper.getAttrBoolFromInt(element, SPATIAL));
            newIdx.setOptionText(XmlHelper.getFirstElementValue(element, OPTION_TEXT));
        }
        catch (Exception e) { LogUtil.exception(e); }
        // This runs even when construction failed, so the debug log does not show whether an index
        // was returned.
        debugReadingCompleted("index", name);
        return newIdx;
    }
}
