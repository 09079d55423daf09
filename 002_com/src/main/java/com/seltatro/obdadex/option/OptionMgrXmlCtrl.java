/*
 * Converts an OptionMgr to and from a DOM element. asXmlElement writes a Name child, then one
 * child for each boolean, integer and text option, each built by that option's own asXmlElement.
 * fromXml reads the Name text and parses every IntOpt, BoolOpt and TextOpt element with the
 * matching option class. It then passes the combined list to the OptionMgr constructor.
 */
package com.seltatro.obdadex.option;

import com.seltatro.obdadex.element.option.BooleanOption;
import com.seltatro.obdadex.element.option.IOption;
import com.seltatro.obdadex.element.option.IntegerOption;
import com.seltatro.obdadex.element.option.TextOption;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Option manager XML controller. */
public class OptionMgrXmlCtrl {
    /**
     * Same text as OptionMgrSvrXmlCtrl.BASIC_OPTION_MGR_TAG, so every manager element written here
     * is picked up by that class's basic-manager pass in fromXml; changing one without the other
     * stops managers from being read back.
     */
    public static final String OPTION_MGR_TAG = "BasicOptionMgr";
    public static final String DB_DOC_OPTION_MGR_TAG = "DbDocOptionMgr";
    
    
    /** Return XML element for Option manager */
    public static Element asXmlElement(Document doc, OptionMgr optionMgr) {
        // The element is created from doc but not attached to it; the caller places it, as
        // OptionMgrSvrXmlCtrl does through XmlHelper.addForeignElement.
        Element element = doc.createElement(OPTION_MGR_TAG);
        
        // name
        XmlHelper.addElementSimple(doc, element, "Name", optionMgr.getName());
        
        // boolean options
        optionMgr.getBooleanOptionsMap().values().stream().forEach((option) -> {
            element.appendChild(option.asXmlElement(doc));
        });
        
        // integer options
        optionMgr.getIntegerOptionsMap().values().stream().forEach((option) -> {
            element.appendChild(option.asXmlElement(doc));
        });
        
        // text options
        optionMgr.getTextOptionsMap().values().stream().forEach((option) -> {
            element.appendChild(option.asXmlElement(doc));
        });
        
        return element;
    } // asXmlElement - OptionMgr
    
    /** Parse option manager from xml element */
    public static OptionMgr fromXml(Element element) {
        // Takes the first Name element among the descendants, which asXmlElement writes before any
        // option child.
        Element elmName = XmlHelper.getFirstElementByTagName(element, "Name");
        String lname = XmlHelper.getElementValue(elmName);
        
        // get options
        List<IOption> options = new ArrayList<>();

        String className = "IntOpt";
        // getElementsByTagName matches descendants at any depth in document order, so an IntOpt
        // nested inside another child element would be parsed too.
        NodeList nodes = element.getElementsByTagName(className);
        for (int i = 0; i < nodes.getLength(); i++) {
            IOption option = IntegerOption.fromXml((Element)nodes.item(i));
            options.add(option);
        }
        
        className = "BoolOpt";
        nodes = element.getElementsByTagName(className);
        for (int i = 0; i < nodes.getLength(); i++) {
            IOption option = BooleanOption.fromXml((Element)nodes.item(i));
            options.add(option);
        }

        className = "TextOpt";
        nodes = element.getElementsByTagName(className);
        for (int i = 0; i < nodes.getLength(); i++) {
            IOption option = TextOption.fromXml((Element)nodes.item(i));
            options.add(option);
        }

        // Options arrive as integer, then boolean, then text, unlike the boolean, integer, text
        // order that asXmlElement writes; the constructor receives one mixed list.
        return new OptionMgr(lname, options);
    } // fromXml - OptionMgr
} // OptionMgrXmlCtrl
