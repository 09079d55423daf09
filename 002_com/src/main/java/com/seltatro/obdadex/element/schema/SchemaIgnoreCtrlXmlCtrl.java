/*
 * Converts a SchemaIgnoreCtrl to and from a DOM element: each name becomes an ignore child holding
 * it in its SequenceNameBldr attribute, and reading collects those attributes back in document
 * order.
 */
package com.seltatro.obdadex.element.schema;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SchemaIgnoreCtrlXmlCtrl {

	public static final String IGNORE_SCHEMAS_XML_NM = "ignoreSchemas";
	private static final String IGNORE_ITEM_XML_NM = "ignore";


	/**
	 * Builds the ignore-schemas element with one child element per ignored name.
	 */
	public static Element asXmlElement(Document doc, SchemaIgnoreCtrl schemaIgnoreCtrl){
		Element elmIgnores = doc.createElement(IGNORE_SCHEMAS_XML_NM);

		for(String ignoreNm : schemaIgnoreCtrl.getIgnoreNms())
		{
			Element elmItem = doc.createElement(IGNORE_ITEM_XML_NM);
			elmItem.setAttribute("SequenceNameBldr", ignoreNm);
			elmIgnores.appendChild(elmItem);
		}

		return elmIgnores;
	}
	public static SchemaIgnoreCtrl fromXml(Element elmSchemaIgnore) {
		SchemaIgnoreCtrl ctrlOut = new SchemaIgnoreCtrl();

		// getElementsByTagName searches all descendants, not only direct children, so nested
		// ignore elements are read too; an element with none yields an empty control.
		NodeList list = elmSchemaIgnore.getElementsByTagName(IGNORE_ITEM_XML_NM);
		for(int i = 0; i < list.getLength(); ++i)
		{
			Element elmItem = (Element)list.item(i);
			ctrlOut.add(elmItem.getAttribute("SequenceNameBldr"));
		}

		return ctrlOut;

	}
}
