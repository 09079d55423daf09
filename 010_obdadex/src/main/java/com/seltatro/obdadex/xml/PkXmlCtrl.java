package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Controller class to read/write from XML for PrimaryKey objects.
 */
public class PkXmlCtrl implements IXmlCtrl {
	/* Global tag names defined here */
	public static final String PK = "Pk";
	public static final String COL_NAMES = "ClNs";
	/**
	 * Writes a primary key to xml
	 * @param pk - primary key
	 * @return xml structure representing the primary key in xml
	 */
	public Element asXmlElement(Document doc, PrimaryKey pk) {
		Element pkCore = doc.createElement(PK);
		pkCore.setAttribute("nm", pk.getName());
		// Column names are stored as one attribute; fromXml splits on ", " so both sides must use
		// the same separator.
		String colNmCsv = pk.getKeyColumnNameCsv();
		pkCore.setAttribute(COL_NAMES, colNmCsv);
		return pkCore;
	}

	/**
	 * From xml, create a PrimaryKey object
	 * @param pkCore - primary key xml structure
	 */
	public static PrimaryKey fromXml(Element pkCore) {
		String pkNm = pkCore.getAttribute("nm");
		String colCsv = pkCore.getAttribute(COL_NAMES);
		// An empty attribute splits into a single empty column name, not an empty list.
		String[] colColl = colCsv.split(", ");
		List<String> cols = new ArrayList<>(Arrays.asList(colColl));
		PrimaryKey retVal = null;
		// Construction errors are logged and null is returned.
		try {
			retVal = new PrimaryKey(pkNm, cols);
		} catch (Exception ex) {
			LogUtil.logErr("PrimaryKeyXmlCtr.fromXml.error: " + ex.getMessage());
		}
		return retVal;
	}

}
