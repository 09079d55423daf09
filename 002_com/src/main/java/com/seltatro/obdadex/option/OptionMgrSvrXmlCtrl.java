package com.seltatro.obdadex.option;

import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the whole option manager server as one OptionMgrs element holding one child
 * element per option manager.
 */
public class OptionMgrSvrXmlCtrl {
    public static final String OPTION_MGRS_TAG = "OptionMgrs",
    BASIC_OPTION_MGR_TAG = "BasicOptionMgr",
    USER_OPTION_MGR_TAG = "UserOptionMgr",
    BASIC_OPTION_MGR_SVR_NM = "BasicOptionMgrSvr";
    
    /** return xml element for option manager server. */
    public static Element asXmlElement(Document doc, OptionMgrSvr optionMgrSvr) {
        Element elmMgrs = doc.createElement(OPTION_MGRS_TAG);
        
        // build list, excluding search option manager
        
        optionMgrSvr.getOptionMgrMap().values().stream().forEach((optionMgr) -> {
            String mgrName = optionMgr.getName();
            // The search option manager is never written, so after a round trip it exists only if
            // the new OptionMgrSvr creates it by default.
            if (!mgrName.equals("search.option.mgr")) addElementDisp(doc, elmMgrs, optionMgr);
        });        
        
        return elmMgrs;
    } // asXmlElement - OptionMgrSvr
    
    /** parse option manager server from xml element. If Xml element is null, return default list. */ 
    public static OptionMgrSvr fromXml(Element elmMgrs) {
        // Starts from a default server, so a null element still yields a usable server with
        // default options rather than null.
        OptionMgrSvr newMgrSvr = new OptionMgrSvr();
        
        if (elmMgrs == null) {
            LogUtil.logErr("No XML elements found for OptionMgrSvr");
        }
        else {
            // user stored options
            addOptionMgrs(elmMgrs, newMgrSvr, USER_OPTION_MGR_TAG);
            // basic options
            addOptionMgrs(elmMgrs, newMgrSvr, BASIC_OPTION_MGR_TAG);
        }
        
        return newMgrSvr;
    } // fromXml - OptionMgrSvr
    
    /** Retrieve nodes, create related object, add object to option manager server. */
    private static void addOptionMgrs(Element elmMgrs, OptionMgrSvr newMgrSvr, String tagName) {
        // getElementsByTagName searches all descendants, not only direct children, so nested
        // elements with this tag are also picked up.
        NodeList nodes = elmMgrs.getElementsByTagName(tagName);
        for (int i = 0; i < nodes.getLength(); i++) {
            OptionMgr optionMgr = OptionMgrXmlCtrl.fromXml((Element)nodes.item(i));
            newMgrSvr.addOptionMgr(optionMgr.getName(), optionMgr);
            // Fills in options the stored manager lacks, so a file saved before an option existed
            // still gets that option.
            OptionMgrSvr.addMissingOpts(newMgrSvr, optionMgr);
        }
    } // addOptionMgrs
    
    /** Add XML option manager element to parent element */
    private static Element addElementDisp(Document doc, Element elmParent, OptionMgr optionMgr) {
        Element elm = OptionMgrXmlCtrl.asXmlElement(doc, optionMgr);
        // The child is built by OptionMgrXmlCtrl with the same document, but it is attached
        // through addForeignElement rather than appendChild.
        XmlHelper.addForeignElement(doc, elmParent, elm);
        return elm;
    } // addElementDisp
} // OptionMgrSvrXmlCtrl
