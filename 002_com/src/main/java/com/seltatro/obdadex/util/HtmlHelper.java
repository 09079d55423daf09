package com.seltatro.obdadex.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The HTML helper of the shared utilities, with the headings and paragraphs that the database
 * documentation pages use.
 */
public class HtmlHelper extends com.seltatro.util.HtmlHelper
{
	private Document doc_;

	@Override
	public void setDoc(Document doc)
	{
		super.setDoc(doc);
		// The instance helpers below build on doc_, so setDoc must run before getP_Elm or
		// getParagraphDiv.
		doc_ = doc;
	}

	/**
	 * @return a top level heading holding the text.
	 */
	public static Element getH1(Document doc, String text)
	{
		// This takes its document as a parameter, so it works without setDoc.
		return XmlHelper.createElementSimple(doc, "h1", text);
	}

	/**
	 * @return a paragraph of the current document holding the text.
	 */
	public Element getP_Elm(String text)
	{
		return XmlHelper.createElementSimple(doc_, "p", text);
	}

	/**
	 * @return an empty block of the current document, to hold paragraphs.
	 */
	public Element getParagraphDiv()
	{
		Element divElm = doc_.createElement("div");
		divElm.setAttribute(CLASS_STR, "paragraph");
		return divElm;
	}
}
