/*
 * Converts a schema to and from DOM elements. asXmlElement writes the name and comment attributes
 * first. It then adds a custom types child, then one child per table, view, procedure and
 * sequence, handing tables, views and types to the sub-controllers. fromXml reads those children
 * back in the same order into a new Schema, which it has already added to the database. Procedures
 * and sequences are written and read here, with no sub-controller.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Sequence;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a schema with its custom types, tables, views, procedures and sequences, and reads it
 * back into a database. Foreign keys are written and read by the database, once every table
 * exists.
 */
public class SchemaXmlCtrl implements IXmlCtrl {

    public static final String SCHEMA = "Sch";
    public static final String PROC = "Proc";
    public static final String PROC_SRC = "src";
    public static final String SEQ = "Seq";
    public static final String SEQ_INCR = "incr";
    public static final String SEQ_START = "start";

    /**
     * Each instance holds one sub-controller of each kind and reuses it across calls, for both
     * writing and reading.
     */
    private final CustomTypeXmlCtrl customTypeXmlCtrl = new CustomTypeXmlCtrl();
    private final TableXmlCtrl tableXmlCtrl = new TableXmlCtrl();
    private final ViewXmlCtrl viewXmlCtrl = new ViewXmlCtrl();

    public Element asXmlElement(Document doc, Schema schema) {
        debugWritingStarted("schema", schema.getName());
        Element elmSchema = doc.createElement(SCHEMA);
        elmSchema.setAttribute(NAME, schema.getName());
        elmSchema.setAttribute(COMMENT, schema.getComment());
        // The custom types child is added even when the schema has no types, while fromXml also
        // accepts a schema element that lacks it.
        elmSchema.appendChild(customTypeXmlCtrl.asXmlElement(doc, schema.getCustomTypes()));
        for (Object table : schema.values(Table.getClassName())) {
            elmSchema.appendChild(tableXmlCtrl.asXmlElement(doc, (Table) table));
        }
        for (Object view : schema.values(View.getClassName())) {
            elmSchema.appendChild(viewXmlCtrl.asXmlElement(doc, (View) view));
        }
        for (Object obj : schema.values(Proc.getClassName())) {
            Proc proc = (Proc) obj;
            Element elmProc = doc.createElement(PROC);
            elmProc.setAttribute(NAME, proc.getName());
            XmlHelper.addConditionCommentElm(doc, elmProc, proc.getComment());
            XmlHelper.addElementSimple(doc, elmProc, PROC_SRC, proc.getSource());
            elmSchema.appendChild(elmProc);
        }
        for (Object obj : schema.values(Sequence.getClassName())) {
            Sequence seq = (Sequence) obj;
            Element elmSeq = doc.createElement(SEQ);
            elmSeq.setAttribute(NAME, seq.getName());
            XmlHelper.setAttr(elmSeq, SEQ_INCR, seq.getIncrement());
            // setAttrNullable is given null rather than the text "null" when there is no start,
            // and fromXml turns a null from getAttrNullable back into a null start.
            XmlHelper.setAttrNullable(elmSeq, SEQ_START, seq.getStart() == null ? null : seq.getStart().toString());
            XmlHelper.addConditionCommentElm(doc, elmSeq, seq.getComment());
            elmSchema.appendChild(elmSeq);
        }
        debugWritingCompleted("schema", schema.getName());
        return elmSchema;
    }

    /**
     * The schema joins the database first, and the database becomes the one data types are looked
     * up in, so columns of the schema's custom types (read before the tables) find their types.
     */
    public Schema fromXml(Element elmSchema, Database db) {
        Schema schema = new Schema(elmSchema.getAttribute(NAME));
        debugReadingStarted("schema", schema.getName());
        schema.setComment(elmSchema.getAttribute(COMMENT));
        // db.add runs before the try, so the schema stays in the database even when reading its
        // children fails later.
        db.add(schema);
        DataTypeSvr.setDb(db);
        // An exception from any step below is logged, and the partly filled schema is still
        // returned. Whatever came after the failing element is simply missing.
        try {
            Element elmTypes = XmlHelper.getFirstElementByTagName(elmSchema, CustomTypeXmlCtrl.CUSTOM_TYPES);
            if (elmTypes != null) {
                for (CustomType type : customTypeXmlCtrl.fromXml(elmTypes)) {
                    schema.add(type);
                }
            }
            for (Element elmTable : XmlHelper.getAsElementList(elmSchema, TableXmlCtrl.TBL)) {
                schema.add(tableXmlCtrl.fromXml(elmTable));
            }
            for (Element elmView : XmlHelper.getAsElementList(elmSchema, ViewXmlCtrl.VIEW)) {
                schema.add(viewXmlCtrl.fromXml(elmView));
            }
            for (Element elmProc : XmlHelper.getAsElementList(elmSchema, PROC)) {
                schema.add(new Proc(XmlHelper.getFirstElementValue(elmProc, PROC_SRC),
                        XmlHelper.getConditionComment(elmProc), elmProc.getAttribute(NAME)));
            }
            for (Element elmSeq : XmlHelper.getAsElementList(elmSchema, SEQ)) {
                // getAttrInt reads the increment, which asXmlElement wrote with setAttr.
                Sequence seq = new Sequence(elmSeq.getAttribute(NAME), XmlHelper.getAttrInt(elmSeq, SEQ_INCR),
                        XmlHelper.getConditionComment(elmSeq));
                String start = XmlHelper.getAttrNullable(elmSeq, SEQ_START);
                // A start that is not a number makes Long.valueOf throw NumberFormatException. The
                // catch below logs it, which leaves this sequence and every later one out of the
                // schema.
                seq.setStart(start == null ? null : Long.valueOf(start));
                schema.add(seq);
            }
        } catch (Exception ex) {
            LogUtil.printStackTrace(ex);
            LogUtil.logErr("SchemaXmlCtrl.fromXml.error: " + ex.getMessage());
        }
        debugReadingCompleted("schema", schema.getName());
        return schema;
    }
}
