package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes and reads a view as a "View" element with a "nm" attribute and a child "Sql" element.
 */
public class ViewXmlCtrl implements IXmlCtrl {

	static final String VIEW = "View";

	/**
	 * <p>
	 * Creates an view XML element in the document that represents
	 * the parameter {@see View}.
	 * </p>
	 * @param doc    The document to add to
	 * @param view   The view to write out
	 * @return The element tree
	 */
	public Element asXmlElement(Document doc, View view) {
		debugWritingStarted("view", view.getName());

		Element elmView = doc.createElement(VIEW);
		elmView.setAttribute("nm", view.getName());

		// Invalid XML characters are removed before writing, so the SQL read back may not equal
		// the original.
		XmlHelper.addElementSimple(doc, elmView, "Sql", XmlHelper.removeInvalidXmlChars(view.getSql()));

		debugWritingCompleted("view", view.getName());

		return elmView;
	}

	/**
	 * <p>
	 * Generates a view element from an XML element
	 * </p>
	 * @param element    The element that contains the view data
	 * @return {@see View}
	 */
	public View fromXml(Element element) {
		String name = element.getAttribute("nm");
		debugReadingStarted("view", name);

		String sql = XmlHelper.getFirstElementValue(element, "Sql");

		// A failing View constructor is logged and null is returned, so callers must check for
		// null.
		View newView = null;
		try { newView = new View(name, sql); }
		catch (Exception e) { LogUtil.exception(e); }

		debugReadingCompleted("view", name);

		return newView;
	}
}
