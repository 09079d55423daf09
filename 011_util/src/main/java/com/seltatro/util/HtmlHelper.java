/*
 * Builds HTML as a DOM tree using XmlHelper. Static methods create the page skeleton, and instance
 * methods create rows and cells in the document given to setDoc, which must be called first
 * because each of them uses doc_. Row striping is stateful: setRowAltProps sets the table size and
 * resets the counter, and each getRowElement call advances that counter, so one helper tracks one
 * table at a time.
 */
package com.seltatro.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HtmlHelper
{
	public void setDoc(Document doc)
	{
		doc_ = doc;
	}
	
	/**
	 * Produces HTML > Header (Title, meta charset, optional stylesheet Link) followed by an empty
	 * Body; the element names are used exactly as written here.
	 */
	public static Document getHtmlDoc(String cssHref, String title)
	{
		Document htmlDoc = XmlHelper.getNewDocument();
		Element htmlElm = htmlDoc.createElement("HTML");
		htmlDoc.appendChild(htmlElm);
		
		Element headElm = htmlDoc.createElement("Header");
		htmlElm.appendChild(headElm);
		
		XmlHelper.addElementSimple(htmlDoc, headElm, "Title", title);
		
		Element metaElm = HtmlHelper.getMetaElement(htmlDoc);
		headElm.appendChild(metaElm);
		
		if (cssHref != null)
		{
			Element linkElm = htmlDoc.createElement("Link");
			linkElm.setAttribute("rel", "stylesheet");
			linkElm.setAttribute("href", cssHref);
			linkElm.setAttribute("type", "text/css");
			headElm.appendChild(linkElm);
		}
		
		Element bodyElm = htmlDoc.createElement("Body");
		htmlElm.appendChild(bodyElm);
		
		return htmlDoc;
	}
	
	/**
	 * Looks up the body by the name "Body" used in getHtmlDoc.
	 */
	public static Element getBodyElement(Document htmlDoc)
	{
		return XmlHelper.getFirstElementByTagName(htmlDoc.getDocumentElement(), "Body");
	}
	
	/**
	 * Call before the first row of each table, because the row counter is reset here.
	 */
	public void setRowAltProps(boolean useAltRows, int totalRows)
	{
		useAltRows_ = useAltRows;
		totalRows_ = totalRows;
		rowIndex_ = 0;
	}
	
	/**
	 * Tables with fewer than this many rows are never striped.
	 */
	public static final int MIN_ROWS_TO_ALTERNATE = 6;
	
	public static final String META_STR = "meta";
	public static final String HTTP_EQUIV_STR = "http-equiv";
	public static final String CONTENT_TYPE_STR = "Content-Type";
	public static final String CONTENT_STR = "content";
	
	public static final String UTF8_STR = "text/html; charset=UTF-8";
	
	public static final String ALT_ROW = "altRow";
	public static final String INDEX_FILE_NM = "index.html";
	public static final String KEY_NM = "key";
	public static final String VALUE_NM = "value";
	public static final String PRE_STR = "pre";
	
	public static final String CLASS_STR = "class";
	public static final String PLAIN_STR = "plain";
	
	public static final String TD_STR = "td";
	public static final String TR_STR = "tr";
	public static final String COLSPAN_STR = "colspan";
	public static final String SPAN_STR = "span";
	public static final String BANNER_STR = "banner";
	public static final String TITLE_NM_STR = "title_nm";
	public static final String NONE_STR = "(none)";
	public static final String WATER_MARK_R_STR = "watermark_right";
	public static final String WATER_MARK_L_STR = "watermark_left";
	
	public static Element getMetaElement(Document htmlDoc)
	{
		Element metaElm = htmlDoc.createElement(META_STR);
		metaElm.setAttribute(HTTP_EQUIV_STR, CONTENT_TYPE_STR);
		metaElm.setAttribute(CONTENT_STR, UTF8_STR);
		return metaElm;
	}
	
	/**
	 * Each value becomes a cell through getVariableTdElm. The stripe class is decided before the
	 * counter advances, so the first row is index 0 and even.
	 */
	public Element getRowElement(List cellValues, String rowCssClass)
	{
		Element retElm = doc_.createElement(TR_STR);
		Object arbitraryObj = null;
		for (Iterator iterator = cellValues.iterator(); iterator.hasNext();)
		{
			Element curElm = getVariableTdElm(iterator.next(), rowCssClass);
			retElm.appendChild(curElm);
		}
		setRowElmClassIfReq(retElm);
		rowIndex_++;
		return retElm;
	}
	
	/**
	 * With striping on and totalRows=8, rows indexed 0 to 7 get "altRow" at 1, 3, 5 and 7; with
	 * totalRows=5 no row does.
	 */
	private void setRowElmClassIfReq(Element rowElm)
	{
		if (useAltRows_ == true)
		{
			boolean atLeastMinRows = totalRows_ >= MIN_ROWS_TO_ALTERNATE;
			boolean oddRow = (rowIndex_ % 2 == 1);
			boolean addAltRowClass = atLeastMinRows && oddRow;
			if (addAltRowClass) rowElm.setAttribute(CLASS_STR, ALT_ROW);
		}
	}
	
	/**
	 * An element named td in any case is used as is, and any other element is wrapped in a new td.
	 * Null or empty text becomes a single-space cell. cssClass is added only when the cell has no
	 * class yet, and for text or null cells that is always the case.
	 */
	public Element getVariableTdElm(Object obj, String cssClass)
	{
		Element retElm;
		boolean foundCssClass = false;
		if (obj instanceof Element)
		{
			Element curElm = (Element) obj;
			String eleName = curElm.getNodeName();
			if (eleName.equalsIgnoreCase(TD_STR))
			{
				retElm = curElm;
			}
			else
			{
				retElm = doc_.createElement(TD_STR);
				retElm.appendChild(curElm);
			}
			
			foundCssClass = retElm.hasAttribute(CLASS_STR);
		}
		else if (obj == null)
		{
			retElm = XmlHelper.createElementSimple(doc_, TD_STR, " ");
		}
		else
		{
			String tmpTxt = obj.toString();
			String cellTxt = (tmpTxt.length() > 0) ? tmpTxt : " ";
			retElm = XmlHelper.createElementSimple(doc_, TD_STR, cellTxt);
		}
		
		if (foundCssClass == false && cssClass != null)
		{
			retElm.setAttribute(CLASS_STR, cssClass);
		}
		
		return retElm;
	}
	
	/**
	 * The key cell gets class "key" and the value cell, built by getVariableTdElm, gets class
	 * "value" unless it already has one.
	 */
	public Element getKeyValueRowElm(String key, Object value)
	{
		Element trRet = doc_.createElement(TR_STR);
		
		Element keyTd = XmlHelper.createElementSimple(doc_, TD_STR, key);
		trRet.appendChild(keyTd);
		keyTd.setAttribute(CLASS_STR, KEY_NM);
		
		Element valueTd = doc_.createElement(TD_STR);
		Element valueTd2 = getVariableTdElm(value, VALUE_NM);
		trRet.appendChild(valueTd2);
		
		return trRet;
	}
	
	/**
	 * The iconPath text becomes the link's text content.
	 */
	public Element getAnchor(String iconPath, String urlStr, String cssClass)
	{
		Element aElm = XmlHelper.createElementSimple(doc_, "a", iconPath);
		if (cssClass != null) aElm.setAttribute(CLASS_STR, cssClass);
		aElm.setAttribute("href", urlStr);
		return aElm;
	}
	
	public Element getPreElm(String preData)
	{
		return XmlHelper.createElementSimple(doc_, PRE_STR, preData);
	}
	
	public Element getImageElm(String src, String cssClass)
	{
		Element imgElm = doc_.createElement("img");
		if (cssClass != null) imgElm.setAttribute(CLASS_STR, cssClass);
		imgElm.setAttribute("src", src);
		return imgElm;
	}
	
	/**
	 * Returns null when b is false, so callers must handle a missing element.
	 */
	public Element getBooleanImageElm(String refPath, boolean b)
	{
		Element retElm = null;
		if (b == true)
		{
			retElm = doc_.createElement("p");
			retElm.setAttribute(CLASS_STR, "boolImg");
			Element imgElm = getImageElm(refPath, null);
			retElm.appendChild(imgElm);
		}
		
		return retElm;
	}
	
	public Element getBoolImgHorzElm(String refPath, boolean b)
	{
		Element retElm = null;
		if (b == true)
		{
			retElm = doc_.createElement("p");
			retElm.setAttribute(CLASS_STR, "boolImgHorz");
			Element imgElm = getImageElm(refPath, null);
			retElm.appendChild(imgElm);
		}
		return retElm;
	}
	
	/**
	 * A single cell spans colspan columns and carries the banner class.
	 */
	public Element getBannerRow(String text, int colspan)
	{
		Element trRet = doc_.createElement(TR_STR);
		
		Element tdElm = XmlHelper.createElementSimple(doc_, TD_STR, text);
		trRet.appendChild(tdElm);
		tdElm.setAttribute(CLASS_STR, BANNER_STR);
		tdElm.setAttribute(COLSPAN_STR, Integer.toString(colspan));
		
		return trRet;
	}
	
	/**
	 * Going through getRowElement advances the row counter, and any "altRow" class it sets is
	 * replaced by the banner class below.
	 */
	public Element getBannerRow(String childName, String parentName)
	{
		Element td1 = XmlHelper.createElementSimple(doc_, TD_STR, childName);
		td1.setAttribute(CLASS_STR, TITLE_NM_STR);
		Element td2 = XmlHelper.createElementSimple(doc_, TD_STR, "(" + parentName + ")");
		td2.setAttribute(CLASS_STR, WATER_MARK_R_STR);
		
		List tdElms = new ArrayList();
		tdElms.add(td1);
		tdElms.add(td2);
		
		Element trRet = getRowElement(tdElms, "pageTitle");
		trRet.setAttribute(CLASS_STR, BANNER_STR);
		
		return trRet;
	}
	
	/**
	 * Create an empty grid, with a "(none)" message.
	 *
	 * @param doc   The HTML document this is being drawn on.
	 * @param title The title for the empty grid.
	 */
	public Element getNoneGrid(Document doc, String title)
	{
		// Replaces doc_, so later instance calls build into this document.
		setDoc(doc);
		
		Element retTable = doc.createElement("table");
		retTable.setAttribute(CLASS_STR, "flat");
		
		Element bannerRow = doc_.createElement(TR_STR);
		retTable.appendChild(bannerRow);
		
		Element bannerTd = XmlHelper.createElementSimple(doc_, TD_STR, title);
		bannerTd.setAttribute(CLASS_STR, BANNER_STR);
		bannerTd.setAttribute(COLSPAN_STR, "1");
		bannerRow.appendChild(bannerTd);
		
		Element noneSpan = XmlHelper.createElementSimple(doc_, SPAN_STR, " " + NONE_STR);
		noneSpan.setAttribute(CLASS_STR, PLAIN_STR);
		bannerTd.appendChild(noneSpan);
		
		return retTable;
	}
	
	/**
	 * Target document for every instance builder; null until setDoc is called.
	 */
	private Document doc_;
	private boolean useAltRows_ = false;
	private int rowIndex_ = 0;
	private int totalRows_ = 0;
}
