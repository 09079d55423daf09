package com.seltatro.coreclasses.xml;

import org.w3c.dom.Element;

/**
 * Writes the object it was made for as an XML element.
 */
public interface IXmlCtrl
{
	Element asXmlElement();
}
