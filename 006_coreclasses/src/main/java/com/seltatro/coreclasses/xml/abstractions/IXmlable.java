package com.seltatro.coreclasses.xml.abstractions;

import com.seltatro.coreclasses.interfaces.INamed;

import org.w3c.dom.Element;

/**
 * A named object that writes itself as an XML element.
 */
public interface IXmlable
	extends INamed
{
	/**
	 * The fromXml methods of the classes read such elements back.
	 */
	Element asXmlElement();
}
