/*
 * Keeps the saved bounds of panels as PanelState entries looked up by name, and moves them to and
 * from XML. asXmlElement writes one PanSt element per entry. fromXml reads either PanSt elements
 * or the layout made of Bounds elements, choosing by which tags it finds.
 */
package com.seltatro.obdadex.draw;

import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.obdadex.util.XmlHelper;

import com.seltatro.obdadex.element.geo.Rectangle;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BoundsStore {
	
	private NamedList panelStates_;
	
	public static final String BOUNDS_XML = "Bounds";
	public static final String ITEM_XML = "Item";
	public static final String X_XML = "X";
	public static final String Y_XML = "Y";
	public static final String H_XML = "H";
	public static final String W_XML = "W";
	public static final String STATE_XML = "st";
	
	public BoundsStore() {
		super();
		panelStates_ = new NamedList();
	}
	
	public void addPanelState(PanelState ps) {
		panelStates_.add(ps);
	}
	/**
	 * The entry is cast to PanelState, so anything else put into the list returned by
	 * getPanelStates would fail here.
	 */
	public PanelState getPanelState(String nm) {
		return (PanelState) panelStates_.get(nm);
	}
	public NamedList getPanelStates() {
		return panelStates_;
	}

	public static String clazz() {
		return "BoundsStore";
	}
	
	/**
	 * A fresh Document is made on each call, so the returned element belongs to that document;
	 * placing it in another DOM document needs importNode or adoptNode.
	 */
	public Element asXmlElement() {
		Document doc = XmlHelper.getNewDocument();
		Element clz = doc.createElement(clazz());
		Iterator iter = panelStates_.iterator();
		while(iter.hasNext()) {
			PanelState ps = (PanelState) iter.next();
			Element psElement = ps.asXmlElement(doc);
			clz.appendChild(psElement);
		}
		return clz;
	}
	
	public static BoundsStore fromXml(Element clz) {
		// getElementsByTagName searches all descendants, so any Bounds element anywhere below
		// sends the whole read down the Bounds path, even if PanSt elements are also present.
		if(clz.getElementsByTagName(BOUNDS_XML).getLength() > 0) {
			// Pre 1.41.
			return fromXmlPre141(clz);
		}
		else {
			// 1.41 and later.
			BoundsStore ret = new BoundsStore();
			NodeList nl = clz.getElementsByTagName(PanelState.CLZ_XML);
			for(int i = 0; i < nl.getLength(); ++i) {
				PanelState panSt = PanelState.fromXml((Element) nl.item(i));
				ret.addPanelState(panSt);
			}
			return ret;
		}
	}
	
	public static BoundsStore fromXmlPre141(Element clz) {
		BoundsStore ret = new BoundsStore();
		NodeList nl = clz.getElementsByTagName(BOUNDS_XML);
		for(int i = 0; i < nl.getLength(); ++i) {
			Element e = (Element) nl.item(i);
			Rectangle rect = new Rectangle(
					XmlHelper.getAttrInt(e, X_XML),
					XmlHelper.getAttrInt(e, Y_XML),
					XmlHelper.getAttrInt(e, W_XML),
					XmlHelper.getAttrInt(e, H_XML)
					);
			// In this layout the panel name comes from the Item attribute.
			String panName = e.getAttribute(ITEM_XML);
			// The Bounds layout stores no state, so every entry read from it becomes STATE_REG.
			PanelState ps = new PanelState(panName, rect, PanelState.STATE_REG);
			ret.addPanelState(ps);
		}
		return ret;
	}
}
