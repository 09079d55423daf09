/*
 * Converts a Sequence to a "Seq" element and back, storing the name and increment as attributes
 * and the comment through XmlHelper's condition-comment element.
 */
package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SeqXmlCtrl implements IXmlCtrl {

    public static final String SEQ = "Seq";
    public static final String INCR = "incr";


    public Element asXmlElement(Document dom, Sequence s){
        Element e;
        e = dom.createElement(SEQ);
        e.setAttribute("nm", s.getName());
        XmlHelper.setAttr(e, INCR, s.getIncrement());
        XmlHelper.addConditionCommentElm(dom, e, s.getComment());
        return e;
    }

    public static Sequence fromXml(Element root) {
        String name = root.getAttribute("nm");
        // The values are read outside the try, so only a failure in the Sequence constructor is
        // caught. That failure is logged and null is returned.
        int increment = XmlHelper.getAttrInt(root, INCR);
        String comment =  XmlHelper.getConditionComment(root);
        Sequence o;
        o = null;
        try{
            o = new Sequence(name, increment, comment);
        }catch (Exception ex){
            LogUtil.logErr("SequenceXmlCtr.fromXml.error: " + ex.getMessage());
        }
        return o;

    }

}
