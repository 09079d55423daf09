/*
 * Converts a VerbosityConfig's flag map into a VbCfg element with one Fg child per flag, holding
 * the key and value attributes, and builds a new VerbosityConfig from such an element.
 */
package com.seltatro.sketch.xml;

import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.sketch.core.VerbosityConfig;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VbConfigXmlCtrl implements IXmlCtrl {

    public final static String VB_CFG = "VbCfg";
    public final static String FLAG = "Fg";
    public final static String KEY = "ky";
    public final static String VALUE = "vl";

    public Element asXmlElement(Document xmlDoc, VerbosityConfig vbCfg) {
        Element ret = xmlDoc.createElement(VB_CFG);
        TreeMap<String, Boolean> tm = vbCfg.getShowFlagsMap();
        Set<String> keys = tm.keySet();

        // TreeMap keys iterate in ascending order, so flags are always written sorted by key.
        for (String key : keys) {
            boolean v = tm.get(key);
            Element entry = xmlDoc.createElement(FLAG);
            entry.setAttribute(KEY, key);
            XmlHelper.setAttrBoolAsInt(entry, VALUE, v);
            ret.appendChild(entry);
        }

        return ret;
    }

    public VerbosityConfig fromXml(Element vbCfg) {
        TreeMap<String, Boolean> tm = new TreeMap<String, Boolean>();
        NodeList nl = vbCfg.getElementsByTagName(FLAG);

        for (int i = 0; i < nl.getLength(); i++) {
            Element el = (Element) nl.item(i);
            String key = el.getAttribute(KEY);
            boolean b = XmlHelper.getAttrBoolFromInt(el, VALUE);
            // A repeated key overwrites the earlier one, so the last Fg element wins.
            tm.put(key, new Boolean(b));
        }

        // If the constructor throws, the error is logged and null is returned, so callers must
        // handle a null result.
        VerbosityConfig vbCfgRet = null;
        try {
            vbCfgRet = new VerbosityConfig(tm);
        } catch (Exception e) {
            LogUtil.logErr("VerbosityConfigXmlCtr.fromXml.error: " + e.getMessage());
        }
        return vbCfgRet;
    }
}
