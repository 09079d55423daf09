package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes and reads a trigger as a "Trg" element whose flags are attributes and whose SQL is a
 * child "Sql" element; both methods must use the same attribute names.
 */
public class TriggerXmlCtrl implements IXmlCtrl {

    // Tree flags for elements
    public static final String TRG = "Trg";

    // Tree attribute tags
    public static final String DEL = "del";
    /**
     * These attribute names are the stored file format, so renaming one breaks reading of files
     * already written.
     */
    public static final String INS = "ins";
    public static final String UPD = "upd";
    public static final String EXEC_BEFORE = "exBe";
    public static final String EACH_ROW = "eaRow";

    /**
     * <p>
     * Creates an trigger XML element in the document that represents
     * the parameter {@see Trigger}.
     * </p>
     * @param doc    the document to add to
     * @param trg  the element to parse
     * @return the element tree
     */
    public Element asXmlElement(Document doc, Trigger trg) {
        Element elmTrg = doc.createElement(TRG);
        elmTrg.setAttribute("nm", trg.getName());

        debugWritingStarted("trigger", trg.getName());

        // set attributes
        XmlHelper.setAttrBoolAsInt(elmTrg, DEL, trg.getFireOnDeleteFlag());
        // Flags are stored as integers, not "true"/"false", and must be read back with the
        // matching int-to-boolean helper.
        XmlHelper.setAttrBoolAsInt(elmTrg, INS, trg.getFireOnInsertFlag());
        XmlHelper.setAttrBoolAsInt(elmTrg, UPD, trg.getFireOnUpdateFlag());
        XmlHelper.setAttrBoolAsInt(elmTrg, EXEC_BEFORE, trg.getExecBefore());
        XmlHelper.setAttrBoolAsInt(elmTrg, EACH_ROW, trg.getForEachRow());

        // add elements
        XmlHelper.addElementSimple(doc, elmTrg, "Sql", XmlHelper.removeInvalidXmlChars(trg.getSql()));

        debugWritingCompleted("trigger", trg.getName());
        return elmTrg;
    }

    /**
     * <p>
     * Generates an trigger element from an XML element
     * </p>
     * @param element    the element to reconstruct
     * @return {@see Trigger}
     */
    public Trigger fromXml(Element element) {
        // A missing "nm" attribute yields an empty string from the DOM, not null.
        String name = element.getAttribute("nm");
        debugReadingStarted("trigger", name);

        // Get attributes
        boolean del = XmlHelper.getAttrBoolFromInt(element, DEL);
        boolean ins = XmlHelper.getAttrBoolFromInt(element, INS);
        boolean upd = XmlHelper.getAttrBoolFromInt(element, UPD);
        boolean execBefore = XmlHelper.getAttrBoolFromInt(element, EXEC_BEFORE);
        boolean eachRow = XmlHelper.getAttrBoolFromInt(element, EACH_ROW);

        // get elements
        String sql = XmlHelper.getFirstElementValue(element, "Sql");

        // create trigger object
        Trigger newTrg = null;
        try { newTrg = new Trigger(name, del, ins, upd, sql, execBefore, eachRow); }
        catch (Exception e) { LogUtil.exception(e); }
        debugReadingCompleted("trigger", name);

        return newTrg;
    }


}
