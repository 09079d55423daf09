/*
 * Converts a Schema to a "Sch" DOM element and back. Writing stores the name and comment as
 * attributes, one element holding all custom types, and one child for each table, procedure, view
 * and sequence, each made by that kind's controller. Both read paths restore custom types before
 * the other objects, then call addSchemaObjs. addSchemasDTsFirst extends this over several
 * schemas, adding every schema with its types to the database before any schema's other objects
 * are read.
 */
package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.obdadex.file.xml.CustomTypeXmlCtrl;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.View;
import com.seltatro.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SchemaXmlCtrl implements IXmlCtrl {

    /**
     * Controllers are created once per instance. Tables and custom types are read through these
     * instances, while views, procedures and sequences are read through static fromXml methods.
     */
    private TableXmlCtrl tblXmlCtrl_ = new TableXmlCtrl();
    private ProcXmlCtrl procXmlCtrl_ = new ProcXmlCtrl();
    private SeqXmlCtrl seqXmlCtrl_ = new SeqXmlCtrl();
    private ViewXmlCtrl viewXmlCtrl_ = new ViewXmlCtrl();
    private CustomTypeXmlCtrl customTypeXmlCtrl_ = new CustomTypeXmlCtrl();


    public static final String SCHEMA = "Sch";



    public Element asXmlElement(Document dom, Schema schema){
        Element e;
        e = dom.createElement(SCHEMA);
        e.setAttribute("nm", schema.getName());
        e.setAttribute("Cm", schema.getComment());
        // All custom types go into one child element built from the whole collection, and fromXml
        // reads them back from the schema element as a list.
        e.appendChild(customTypeXmlCtrl_.asXmlElement(dom, schema.values(CustomType.getClassName())));

        // loop through tables
        Iterator iter = schema.values(Table.getClassName()).iterator();
        while (iter.hasNext()) {
            Table tbl = (Table) iter.next();
            Element tableNode;
            tableNode = tblXmlCtrl_.asXmlElement(dom, tbl);
            e.appendChild(tableNode);
        }


        // loop through procs
        iter = schema.values(Proc.getClassName()).iterator();
        while (iter.hasNext()) {
            Proc o = (Proc) iter.next();
            Element n;
            n = procXmlCtrl_.asXmlElement(dom, o);
            e.appendChild(n);
        }

        // loop through views
        iter = schema.values(View.getClassName()).iterator();
        while (iter.hasNext()) {
            View o = (View) iter.next();
            Element n;
            n = viewXmlCtrl_.asXmlElement(dom, o);
            e.appendChild(n);
        }

        // loop through sequences
        iter = schema.values(Sequence.getClassName()).iterator();
        while (iter.hasNext()) {
            Sequence o = (Sequence) iter.next();
            Element n;
            n = seqXmlCtrl_.asXmlElement(dom, o);
            e.appendChild(n);
        }

        return e;
    }


     public Schema fromXml(Element schemaRootNode){
        String schemaName = schemaRootNode.getAttribute("nm");
        // A schema written without a comment reads back with an empty string, since getAttribute
        // returns "" for a missing attribute.
        String schemaComment = schemaRootNode.getAttribute("Cm");
        Schema s = new Schema(schemaName);
        s.setComment(schemaComment);
        // The types are in the schema before addSchemaObjs reads any table, view, procedure or
        // sequence.
        for (CustomType type : customTypeXmlCtrl_.fromXml(schemaRootNode)) {
            s.add(type);
        }
        addSchemaObjs(s, schemaRootNode);
        return s;
    }

    /**
     * Adds a schema for each element to db, each with its custom types, before any table, view,
     * procedure or sequence is read, so a column finds a custom type of any schema.
     */
    public void addSchemasDTsFirst(Database db, List<Element> schElms) {
        // The new schemas are kept in element order, so in the second loop index i pairs each
        // schema with schElms.get(i).
        List<Schema> schemas = new ArrayList<Schema>();
        for (Element elmSch : schElms) {
            Schema s = new Schema(elmSch.getAttribute("nm"));
            s.setComment(elmSch.getAttribute("Cm"));
            for (CustomType type : customTypeXmlCtrl_.fromXml(elmSch)) {
                s.add(type);
            }
            // Every schema is in db before the second loop starts. With elements A and B, both
            // schemas and their types are added before A's tables are read. An empty list leaves
            // db unchanged.
            db.add(s);
            schemas.add(s);
        }
        for (int i = 0; i < schemas.size(); i++) {
            addSchemaObjs(schemas.get(i), schElms.get(i));
        }
    }

    /**
     * Reads tables, then views, procedures and sequences. Each kind is found by tag name among the
     * schema element's descendants and added to s in document order.
     */
    private void addSchemaObjs(Schema s, Element schemaRootNode) {
        // A single try spans all four loops. An exception stops the remaining reads for this
        // schema, keeps the objects already added, and is logged with its stack trace; the caller
        // sees no exception.
        try{
            String xmlSchema = "";
            // get all tables
            NodeList nodes;
            nodes = schemaRootNode.getElementsByTagName(TableXmlCtrl.TBL);
            int i;
            for (i=0; i < nodes.getLength(); i++){
                Element tblNode = (Element) nodes.item(i);
                Table tbl = tblXmlCtrl_.fromXml(tblNode);
                s.add(tbl);
            }

            nodes = schemaRootNode.getElementsByTagName(ViewXmlCtrl.VIEW);
            for (i=0; i < nodes.getLength(); i++){
                Element viewNode = (Element) nodes.item(i);
                View view;
                view = ViewXmlCtrl.fromXml(viewNode);
                s.add(view);
            }

            nodes = schemaRootNode.getElementsByTagName("Proc");
            for (i=0; i < nodes.getLength(); i++){
                Element procNode = (Element) nodes.item(i);
                Proc p;
                p = ProcXmlCtrl.fromXml(procNode);
                s.add(p);
            }


            nodes = schemaRootNode.getElementsByTagName(SeqXmlCtrl.SEQ);
            for (i=0; i < nodes.getLength(); i++){
                Element node = (Element) nodes.item(i);
                Sequence seq = SeqXmlCtrl.fromXml(node);
                s.add(seq);
            }


        }catch(Exception ex){
            LogUtil.printStackTrace(ex);
            LogUtil.logErr("DatabaseXmlCtr.fromXml.error: " + ex.getMessage());
        }
    }
}
