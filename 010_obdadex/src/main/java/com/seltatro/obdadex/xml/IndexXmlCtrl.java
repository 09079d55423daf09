package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.obdadex.object.Index;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Controller class to read/write from XML for Index objects.
 */
public class IndexXmlCtrl implements IXmlCtrl {
	/* Global tag names defined here */
	public static final String IDX = "Idx";
	public static final String CLUSTERED = "clu";
	public static final String UNIQUE = "unq";
	public static final String COL_NAMES = "ClNs";
	/**
	 * Writes a index to xml
	 * @param idx - index
	 * @return xml structure representing the index in xml
	 */
	public Element asXmlElement(Document doc, Index idx) {
		Element idxCore = doc.createElement(IDX);
		idxCore.setAttribute("nm", idx.getName());

		// unique and clustering flag written as a 'number' - can be converted back to an int
		XmlHelper.setAttrBoolAsInt(idxCore, UNIQUE, idx.getUnique());
		XmlHelper.setAttrBoolAsInt(idxCore, CLUSTERED, idx.getClusteredFlag());

		// column names
		String colNmCsv = idx.getColumnsCsv();
		XmlHelper.addElementSimple(doc, idxCore, COL_NAMES, colNmCsv);

		return idxCore;
	}

	/**
	 * From xml, create a Index object
	 * @param idxCore - index xml structure
	 */
	public static Index fromXml(Element idxCore) {
		String idxNm = idxCore.getAttribute("nm");
		boolean unique = XmlHelper.getAttrBoolFromInt(idxCore, UNIQUE);
		boolean clustered = XmlHelper.getAttrBoolFromInt(idxCore, CLUSTERED);
		String colsCsv = XmlHelper.getFirstElementValue(idxCore, COL_NAMES);
		// The separator must match the one getColumnsCsv writes; a csv of "a, b" gives columns a
		// and b, while "a,b" gives one column.
		String[] colColl = colsCsv.split(", ");
		List<String> cols = new ArrayList<>(Arrays.asList(colColl));

		Index retVal = null;
		// Construction errors are logged and null is returned.
		try {
			retVal = new Index(idxNm, cols, clustered, unique);
		} catch (Exception ex) {
			LogUtil.logErr("IndexXmlCtr.fromXml.error: " + ex.getMessage());
		}
		return retVal;
	}

}
