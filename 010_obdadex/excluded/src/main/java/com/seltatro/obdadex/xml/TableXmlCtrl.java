/*
 * Converts a Table to a "Tbl" DOM element and back. Writing sets the attributes, comment and
 * options, then appends one child element per table part: primary key, columns, foreign keys,
 * indexes, triggers and the schema transfer history. A separate controller builds each kind of
 * part. Reading rebuilds the Table from its "nm" attribute and collects each kind of part by tag
 * name, so the order of child elements does not matter. SchemaXmlCtrl finds table elements through
 * TBL.
 */
package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.xml.transfer.SchemaTransferHistoryXmlCtrl;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TableXmlCtrl implements IXmlCtrl {


    /**
     * One child controller per kind of part, created with this instance and reused for every table
     * it converts.
     */
    private ColumnXmlCtrl colCtrl_ = new ColumnXmlCtrl();
    private PkXmlCtrl pkCtrl_ = new PkXmlCtrl();
    private FkXmlCtrl fkCtrl_ = new FkXmlCtrl();
    private IndexXmlCtrl idxCtrl_ = new IndexXmlCtrl();
    private TriggerXmlCtrl trgCtrl_ = new TriggerXmlCtrl();

    /**
     * Tag and attribute names are shared by writing and reading.
     */
    public static final String TBL = "Tbl";
    public static final String USER_SORT = "UsSo";
    public static final String TBL_OPTS = "TblOpts";




    /*
        public XML methods
     */
    public Element asXmlElement(Document dom, Table table){

        Element e;
        e = dom.createElement(TBL);
        e.setAttribute("nm", table.getName());
        XmlHelper.setAttrBoolAsInt(e, USER_SORT, table.getUseManualSort());
        XmlHelper.addConditionCommentElm(dom, e,  table.getComment());
        // Options are written only when non-null, and reading turns a missing element into an
        // empty string, so a null option comes back as "".
        String to = table.getTableOptions();
        if(to != null){
            XmlHelper.addElementSimple(dom, e, TBL_OPTS, to);
        }

        // add primary key element
        PrimaryKey pk;
        // A table with no primary key gets no key element, and fromXml then leaves its key unset.
        pk = table.getPrimaryKey();
        if(pk != null){
            e.appendChild(pkCtrl_.asXmlElement(dom, pk));
        }

        // loop through columns
        Iterator iter = table.values(Column.getClassName()).iterator();
        while(iter.hasNext()){
            Column col = (Column) iter.next();
            e.appendChild(colCtrl_.asXmlElement(dom, col));
        }

        // loop through foreign
        iter = table.values("ForeignKey").iterator();
        while(iter.hasNext()){
            ForeignKey fk = (ForeignKey) iter.next();
            e.appendChild(fkCtrl_.asXmlElement(dom, fk));
        }

        // loop through index
        iter = table.values(Index.getClassName()).iterator();
        while (iter.hasNext()){
            Index idx = (Index) iter.next();
            e.appendChild(idxCtrl_.asXmlElement(dom, idx));
        }

        // loop through triggers
        iter = table.values(Trigger.getClassName()).iterator();
        while (iter.hasNext()){
            Trigger trg = (Trigger) iter.next();
            e.appendChild(trgCtrl_.asXmlElement(dom, trg));
        }


        // add the schema transfer history
        SchemaTransferHistoryXmlCtrl stHisXmlCtrl_ = new SchemaTransferHistoryXmlCtrl();
        Element heElm = stHisXmlCtrl_.asXmlElement(dom, table.getSchemaTransferHistory());
        XmlHelper.appendChildSafe(e, heElm);



        return e;

    }

    public Table fromXml(Element root){
        Table t;
        t = null;
        // The name is read before the try, and getAttribute returns an empty string rather than
        // null for a missing attribute.
        String name = root.getAttribute("nm");

        // One try covers all parsing. If the Table constructor throws, null is returned. A later
        // failure is logged and returns the table with only the parts read so far.
        try {
            t = new Table(name);
            Element tmp = null;
            t.setUseManualSort(XmlHelper.getAttrBoolFromInt(root, USER_SORT));
            t.setComment(XmlHelper.getConditionComment(root));
            tmp = XmlHelper.getFirstElementByTagName(root, TBL_OPTS);
            String to = "";
            if(tmp != null){
                to = XmlHelper.getElementValue(tmp);
            }
            t.setTableOptions(to);

            // get columns
            NodeList nodes = root.getElementsByTagName("Cl");
            int i;
            for (i = 0; i < nodes.getLength(); i++) {
                Element colNode = (Element) nodes.item(i);
                Column col = colCtrl_.fromXml(colNode);
                t.add(col);
            }
            // get primary key
            nodes = root.getElementsByTagName("Pk");
            // Only the first "Pk" element is used, and with none the table keeps no primary key.
            if(nodes.getLength() >0){
                Element node = (Element) nodes.item(0);
                PrimaryKey pk = pkCtrl_.fromXml(node);
                t.setPrimaryKey(pk);

            }

            // get index
            nodes = root.getElementsByTagName("Idx");

            for (i = 0; i < nodes.getLength(); i++) {
                Element colNode = (Element) nodes.item(i);
                Index idx = idxCtrl_.fromXml(colNode);
                t.add(idx);
            }

            // get triggers
            nodes = root.getElementsByTagName(TriggerXmlCtrl.TRG);
            for (i = 0; i < nodes.getLength(); i++) {
                Element colNode = (Element) nodes.item(i);
                Trigger trg = trgCtrl_.fromXml(colNode);
                t.add(trg);
            }

            // get the schema transfer history
            tmp = XmlHelper.getFirstElementByTagName(root, "SchTrHis");
            if(tmp != null){
                SchemaTransferHistoryXmlCtrl stHisXmlCtrl_ = new SchemaTransferHistoryXmlCtrl();
                t.setSchemaTransferHistory(stHisXmlCtrl_.fromXml(tmp, t));
            }


        }catch(Exception ex){

            LogUtil.logErr("TableXmlCtr.fromXml.error: " + ex.getMessage());
        }


        return t;

    }

}
