package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Controller class to read/write from XML for proc objects.
 */
public class ProcXmlCtrl implements IXmlCtrl {
	/* Global tag names defined here */
	public static final String PROC = "Proc";
	public static final String SRC = "src";
	/**
	 * Writes a proc to xml
	 */
	public Element asXmlElement(Document doc, Proc proc) {
		String nm = proc.getName();
		Element pElm = doc.createElement(PROC);
		pElm.setAttribute("nm", nm);
		// comment
		XmlHelper.addConditionCommentElm(doc, pElm, proc.getComment());
		String src = proc.getSrc();
		XmlHelper.addElementSimple(doc, pElm, SRC, src);
		return pElm;
	}

	/**
	 * From xml, create a proc object
	 */
	public static Proc fromXml(Element dbEl) {
		String nm = dbEl.getAttribute("nm");
		String src = XmlHelper.getFirstElementValue(dbEl, SRC);
		String comment = XmlHelper.getConditionComment(dbEl);
		Proc retVal = null;
		// The constructor takes source first, then comment, then name; construction errors are
		// logged and null returned.
		try {
			retVal = new Proc(src, comment, nm);
		} catch (Exception ex) {
			LogUtil.logErr("ProcXmlCtr.fromXml.error: " + ex.getMessage());
		}
		return retVal;
	}

}
