/*
 * Holds how a diagram shows its tables: four column and key flags, an entity relation notation and
 * a table rectangle fill. asXmlElement writes them into one DiaProps element, and fromXml reads
 * the same layout back through the setters. Every field starts at a default, so fromXml changes
 * only what the element carries and resolves, and it leaves the rest as it was.
 */
package com.seltatro.obdadex.sketch.xml;

import com.seltatro.obdadex.diagram.relation.notation.erNotation.DbwErNotationFactory;
import com.seltatro.obdadex.diagram.table.RectangleFillFactory;
import com.seltatro.obdadex.sketch.glyph.rect.fill.IRectangleFill;
import com.seltatro.obdadex.sketch.relation.notation.erNotation.IErNotation;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * How a diagram shows its tables and links: which columns, whether foreign key names are shown,
 * the entity relation notation and the fill of the table rectangles.
 */
public class DiagramProps {

    /**
     * These tag and attribute names are both written and looked up by this class, so renaming one
     * makes files already saved lose that setting on load.
     */
    public static final String DIA_PROPS = "DiaProps";
    public static final String SHOW = "Show";
    public static final String ALL_COLS = "AllCols";
    public static final String PK_COLS = "PkCols";
    public static final String FK_COLS = "FkCols";
    public static final String FK_NMS = "FkNms";
    public static final String ER_NOTATION = "ErNotation";

    /**
     * Defaults show all, primary key and foreign key columns and hide foreign key names; they stay
     * when fromXml gets null or finds no Show element.
     */
    private boolean showAllColumns = true;
    private boolean showPkColumns = true;
    private boolean showFkColumns = true;
    private boolean showFkNames = false;
    /**
     * Both defaults come from the factories, and fromXml only replaces them when a stored name
     * resolves to a registered entry.
     */
    private IErNotation erNotation = DbwErNotationFactory.getInstance().getDefaultNotation();
    private IRectangleFill dbTableRectangleFill = RectangleFillFactory.getInstance().getDefaultRectangleFill();

    public Element asXmlElement(Document doc) {
        Element elmDiaProps = doc.createElement(DIA_PROPS);
        Element elmShow = doc.createElement(SHOW);
        XmlHelper.setAttrBoolAsInt(elmShow, ALL_COLS, showAllColumns);
        XmlHelper.setAttrBoolAsInt(elmShow, PK_COLS, showPkColumns);
        XmlHelper.setAttrBoolAsInt(elmShow, FK_COLS, showFkColumns);
        XmlHelper.setAttrBoolAsInt(elmShow, FK_NMS, showFkNames);
        elmDiaProps.appendChild(elmShow);
        // A null notation or fill writes no child at all, so reading the element back keeps the
        // reader's default for it.
        if (erNotation != null) {
            elmDiaProps.appendChild(XmlHelper.createElementSimple(doc, ER_NOTATION, erNotation.getName()));
        }
        if (dbTableRectangleFill != null) {
            // The fill builds its element without this document, so it is imported as a deep copy,
            // children included, before it can be appended; appending a node from another document
            // would fail.
            elmDiaProps.appendChild(doc.importNode(dbTableRectangleFill.asXmlElement(), true));
        }
        return elmDiaProps;
    }

    /**
     * A null element leaves the defaults; a notation or fill that is not stored, or not
     * registered, keeps its default.
     */
    public void fromXml(Element elmDiaProps) {
        if (elmDiaProps == null) {
            return;
        }
        // Only the first Show element is read; the four flags are set together and only when it
        // exists.
        Element elmShow = XmlHelper.getFirstElementByTagName(elmDiaProps, SHOW);
        if (elmShow != null) {
            setShowAllColumns(XmlHelper.getAttrBoolFromInt(elmShow, ALL_COLS));
            setShowPkColumns(XmlHelper.getAttrBoolFromInt(elmShow, PK_COLS));
            setShowFkColumns(XmlHelper.getAttrBoolFromInt(elmShow, FK_COLS));
            setShowFkNames(XmlHelper.getAttrBoolFromInt(elmShow, FK_NMS));
        }
        // The stored notation name is resolved through the factory; a name it does not know gives
        // null and the current notation is kept.
        IErNotation notation = DbwErNotationFactory.getInstance()
                .getNotation(XmlHelper.getFirstElementValue(elmDiaProps, ER_NOTATION));
        if (notation != null) {
            setErNotation(notation);
        }
        IRectangleFill fill = RectangleFillFactory.getInstance()
                .getRectangleFill(XmlHelper.getFirstElementValue(elmDiaProps, IRectangleFill.DB_TABLE_RECTANGLE_FILL_XML_NM));
        if (fill != null) {
            setDbTableRectangleFill(fill);
        }
    }

    public boolean getShowAllColumns() {
        return showAllColumns;
    }

    public void setShowAllColumns(boolean showAllColumns) {
        this.showAllColumns = showAllColumns;
    }

    public boolean getShowPkColumns() {
        return showPkColumns;
    }

    public void setShowPkColumns(boolean showPkColumns) {
        this.showPkColumns = showPkColumns;
    }

    public boolean getShowFkColumns() {
        return showFkColumns;
    }

    public void setShowFkColumns(boolean showFkColumns) {
        this.showFkColumns = showFkColumns;
    }

    public boolean getShowFkNames() {
        return showFkNames;
    }

    public void setShowFkNames(boolean showFkNames) {
        this.showFkNames = showFkNames;
    }

    public IErNotation getErNotation() {
        return erNotation;
    }

    public void setErNotation(IErNotation erNotation) {
        this.erNotation = erNotation;
    }

    public IRectangleFill getDbTableRectangleFill() {
        return dbTableRectangleFill;
    }

    public void setDbTableRectangleFill(IRectangleFill dbTableRectangleFill) {
        this.dbTableRectangleFill = dbTableRectangleFill;
    }
}
