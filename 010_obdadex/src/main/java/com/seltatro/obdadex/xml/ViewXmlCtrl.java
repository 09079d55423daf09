/*
 * Converts a View to a "View" element and back, keeping the name as an attribute and the SQL as a
 * "Sql" child. SchemaXmlCtrl finds view elements by VIEW.
 */
package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.obdadex.object.View;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ViewXmlCtrl implements IXmlCtrl {

    public static final String VIEW = "View";

    public Element asXmlElement(Document dom, View view){
        Element e;
        e = dom.createElement(VIEW);
        e.setAttribute("nm", view.getName());
        XmlHelper.addElementSimple(dom, e, "Sql", view.getSql());
        return e;
    }

    public static View fromXml(Element root){
        View o;
        o = null;
        String name = root.getAttribute("nm");
        String sql = XmlHelper.getFirstElementValue(root, "Sql");
        // Only a failure in the View constructor is caught. It is logged and null is returned.
        try{
            o = new View(name, sql);
        }catch (Exception ex){
            LogUtil.logErr("ViewXmlCtr.fromXml.error: " + ex.getMessage());
        }
        return  o;
    }
}
