/*
 * Records one panel's name, bounds and display state, and writes them as a PanSt element with nm,
 * X, Y, W, H and st attributes. fromXml reads the same attribute names back, so a change to either
 * method must be matched in the other.
 */
package com.seltatro.obdadex.draw;

import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.obdadex.util.XmlHelper;

import com.seltatro.obdadex.element.geo.Rectangle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PanelState implements INamed {
	private String nm_;
	private Rectangle bounds_;
	/**
	 * Any int is accepted; getIsMaximized is true only for STATE_MAX (1), so every other value
	 * reads as not maximized.
	 */
	private int state_;
	
	public static final int STATE_REG = 0;
	public static final int STATE_MAX = 1;
	
	public static final String CLZ_XML = "PanSt";
	public static final String ITEM_XML = "Item";
	public static final String X_XML = "X";
	public static final String Y_XML = "Y";
	public static final String H_XML = "H";
	public static final String W_XML = "W";
	public static final String STATE_XML = "st";
	
	public PanelState(String nm, Rectangle bounds, int state) {
		super();
		setName(nm);
		setBounds(bounds);
		setState(state);
	}
	
	public void setName(String val) {
		nm_ = val;
	}
	/**
	 * The Rectangle is kept by reference, so changes the caller makes to it later show up here.
	 */
	public void setBounds(Rectangle val) {
		bounds_ = val;
	}
	public void setState(int val) {
		state_ = val;
	}
	public String getName() {
		return nm_;
	}
	public Rectangle getBounds() {
		return bounds_;
	}
	public int getState() {
		return state_;
	}
	
	public boolean getIsMaximized() {
		return(getState() == STATE_MAX);
	}
	
	public Element asXmlElement(Document doc) {
		Element ret = doc.createElement(CLZ_XML);
		// The name is written under the literal "nm", the same key fromXml reads.
		ret.setAttribute("nm", nm_);
		XmlHelper.setAttr(ret, X_XML, bounds_.getX());
		XmlHelper.setAttr(ret, Y_XML, bounds_.getY());
		XmlHelper.setAttr(ret, W_XML, bounds_.getWidth());
		XmlHelper.setAttr(ret, H_XML, bounds_.getHeight());
		XmlHelper.setAttr(ret, STATE_XML, getState());
		return ret;
	}
	
	public static PanelState fromXml(Element e) {
		String nm = e.getAttribute("nm");
		Rectangle r = new Rectangle(
				XmlHelper.getAttrInt(e, X_XML),
				XmlHelper.getAttrInt(e, Y_XML),
				XmlHelper.getAttrInt(e, W_XML),
				XmlHelper.getAttrInt(e, H_XML)
				);
		int state = XmlHelper.getAttrInt(e, STATE_XML);
		return new PanelState(nm, r, state);
	}
	
}
