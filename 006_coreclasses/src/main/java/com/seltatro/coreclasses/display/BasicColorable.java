/*
 * Holds colours for a display item under string keys and turns them into, or back from, an XML
 * element whose attributes are hex colour strings. All instances share one static key list,
 * MAIN_TEXT then MAIN_BOX, and both XML methods walk only that list, so colours stored under other
 * keys are neither saved nor read back.
 */
package com.seltatro.coreclasses.display;

import com.seltatro.coreclasses.xml.abstractions.IXmlable;
import com.seltatro.util.XmlHelper;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

public final class BasicColorable implements IColorable, IXmlable {
	private Map colorMap_;
	private static List keys__;
	
	public BasicColorable() {
		super();
		colorMap_ = new TreeMap();
		init();
	}
	
	public BasicColorable(Color mainBox) {
		super();
		colorMap_ = new TreeMap();
		init();
		this.setColor(MAIN_BOX, mainBox);
	}
	
	private void init() {
		if(keys__ == null) {
			setKeys();
		}
		// Runs on each construction, replacing the shared list with a fresh one that holds the
		// same two keys.
		setKeys();
	}
	
	private static void setKeys() {
		keys__ = new ArrayList();
		keys__.add(MAIN_TEXT);
		keys__.add(MAIN_BOX);
	}
	
	public static String clazz() {
		return "BasicColorable";
	}
	
	public Color getColor(String key) {
		return (Color) colorMap_.get(key);
	}
	
	public void setColor(String key, Color val) {
		colorMap_.put(key, val);
	}
	
	public List getKeys() {
		// A copy, so callers cannot change the shared list.
		return new ArrayList(keys__);
	}
	public String getName() {
		return clazz();
	}

	public void setName(String nm) {
		// do nothing
	}
	/**
	 * Each colour is written as getRGB in unsigned hex, alpha first, so opaque red gives ffff0000.
	 */
	public Element asXmlElement() {
		Element ret = XmlHelper.getNewDocument().createElement(BasicColorable.clazz());
		Iterator iter = keys__.iterator();
		while(iter.hasNext()) {
			String key = (String) iter.next();
			// A key with no colour set, such as the text of a single-colour instance, is left out.
			if (colorMap_.get(key) != null)
				ret.setAttribute(key, Integer.toHexString(((Color) colorMap_.get(key)).getRGB()));
		}
		return ret;
	}

	public static BasicColorable fromXml(Element e) {
		// Building the instance first also fills keys__, which the loop below reads.
		BasicColorable ret = new BasicColorable();
		Iterator iter = keys__.iterator();
		while(iter.hasNext()) {
			String key = (String) iter.next();
			if (e.hasAttribute(key)) {
				Color val = fromXmlHexString(e, key);
				ret.setColor(key, val);
			}
		}
		return ret;
	}
	
	public static Color fromXmlHexString(Element e, String key) {
		String hx = e.getAttribute(key);
		// The JavaFX program writes "#rrggbbaa", its alpha a percentage.
		if (hx.startsWith("#")) {
			long rgba = Long.parseLong(hx.substring(1), 16);
			// For #ff000032 the last byte, 50, becomes alpha 50 * 255 / 100 = 127; a byte above
			// 100 gives more than 255, which Color rejects with IllegalArgumentException.
			return new Color((int) (rgba >> 24) & 0xff, (int) (rgba >> 16) & 0xff, (int) (rgba >> 8) & 0xff, (int) (rgba & 0xff) * 255 / 100);
		}
		// ffff0000 parses as the long 4294901760, the int cast brings back 0xffff0000, and
		// Color(int, true) reads alpha 255 and red 255.
		long rgb = Long.parseLong(hx, 16);
		return new Color((int) rgb, true);
	}
}
