/*
 * Holds one rename record: an id plus the old and new name, fixed at construction. Equality
 * compares only the id, so two records with the same id but different names count as equal.
 * asXmlElement writes the id and both names as attributes of one element, and fromXml reads the
 * same attribute keys back into a new record, so both must keep using matching keys.
 */
package com.seltatro.coreclasses.rename;

import com.seltatro.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class hold a single rename record, i.e a name change related to a specific object.
 *
 */
public class Rename  {
	private int id_;
	private String oldName_;
	private String newName_;
	
	public static final String RENAME_XML = "Rnm";
	public static final String OLD_NAME_XML = "oNm";
	public static final String NEW_NAME_XML = "nNm";
	
	public Rename(int id, String oldName, String newName) {
		id_ = id;
		oldName_ = oldName;
		newName_ = newName;
	}
	
	
	
	@Override
	public boolean equals(Object obj) {
		if(obj == null)
			return false;
		if(obj == this)
			return true;
		if(! (obj instanceof Rename))
			return false;
		Rename comp = (Rename)obj;
		if(comp.getId() != getId()) //not designed for more than one rename with the same id to exist.
			return false;
		return true;
	}
	
	public int getId() {
		return id_;
	}
	
	public String getOldName() {
		return oldName_;
	}
	
	public String getNewName() {
		return newName_;
	}
	
	@Override
	public String toString() {
		// A record with id 7 renaming "a" to "b" prints "a => b(7)".
		return getOldName() + " => " + getNewName() + "(" + getId() + ")";
	}
	
	public Element asXmlElement(Document doc) {
		Element element = doc.createElement(RENAME_XML);
		
		XmlHelper.setAttr(element, "id", getId());
		element.setAttribute(OLD_NAME_XML, getOldName());
		element.setAttribute(NEW_NAME_XML, getNewName());
		
		return element;
	}
	
	public static Rename fromXml(Element element) {
		int id = XmlHelper.getAttrInt(element, "id");
		String oldName = element.getAttribute(OLD_NAME_XML);
		String newName = element.getAttribute(NEW_NAME_XML);
		
		return new Rename(id, oldName, newName);
	}

}
