package com.seltatro.obdadex.file.xml.abstractions;

import com.seltatro.obdadex.element.naming.INamed;

import org.w3c.dom.Element;

/** Should one wish to provide the object's properties as an XML, this interface makes it easy to organise, standardise, and programmatically interpret their XML outputs.
 * */
@SuppressWarnings("unused")
@Deprecated
public interface IXmlable extends INamed{
	String NAME_TAG = "nm";
	String LABEL_TAG = "lbl";
	String ON_TAG = "on";
	String VALUE_TAG = "val";

	/**
	 * Builds this object's XML element; the tag constants above are the shared attribute names for
	 * such output.
	 */
	Element asXmlElement();
}
