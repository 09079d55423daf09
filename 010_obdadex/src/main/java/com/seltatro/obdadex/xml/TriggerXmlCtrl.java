/*
 * Converts a Trigger to a "Trg" element and back. The name is an attribute, and five booleans are
 * integer attributes: fire on delete, insert and update, execute before, and for each row. The SQL
 * body is a "Sql" child element. TableXmlCtrl finds trigger elements by TRG.
 */
package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TriggerXmlCtrl implements IXmlCtrl {

    public static final String TRG = "Trg";

    public static final String DEL = "del";
    public static final String INS = "ins";
    public static final String UPD = "upd";

    public static final String EXEC_BEFORE = "exBe";
    public static final String EACH_ROW = "eaRow";



    public Element asXmlElement(Document dom, Trigger trigger){
        Element e;
        e = dom.createElement(TRG);
        e.setAttribute("nm", trigger.getName());
        XmlHelper.setAttrBoolAsInt(e, DEL, trigger.getFireOnDeleteFlag());
        XmlHelper.setAttrBoolAsInt(e, INS, trigger.getFireOnInsertFlag());
        XmlHelper.setAttrBoolAsInt(e, UPD, trigger.getFireOnUpdateFlag());

        XmlHelper.setAttrBoolAsInt(e, EXEC_BEFORE, trigger.getExecBefore());
        XmlHelper.setAttrBoolAsInt(e, EACH_ROW, trigger.getForEachRow());


        String tmpSQL;

        tmpSQL = trigger.getSql();
        XmlHelper.addElementSimple(dom, e, "Sql", tmpSQL);

        return e;
    }


    public static Trigger fromXml(Element root){
        Trigger t;
        t = null;
        String name = root.getAttribute("nm");
        // The locals map to attributes: fod is delete, fon is insert, fou is update, oe is
        // execute-before and efr is each-row.
        boolean fod = XmlHelper.getAttrBoolFromInt(root, DEL);
        boolean fon = XmlHelper.getAttrBoolFromInt(root, INS);
        boolean fou = XmlHelper.getAttrBoolFromInt(root, UPD);

        boolean oe = XmlHelper.getAttrBoolFromInt(root, EXEC_BEFORE);
        boolean efr = XmlHelper.getAttrBoolFromInt(root, EACH_ROW);


        // get sql
        String sql = XmlHelper.getFirstElementValue(root, "Sql");

        try{
            // The constructor takes the SQL between the three fire flags and the two timing flags.
            // A constructor failure is logged and null is returned.
            t = new Trigger(name, fod,fon, fou, sql, oe, efr);
        }catch (Exception ex){
            LogUtil.logErr("TriggerXmlCtr.fromXml.error: " + ex.getMessage());
        }
        return  t;

    }
}
