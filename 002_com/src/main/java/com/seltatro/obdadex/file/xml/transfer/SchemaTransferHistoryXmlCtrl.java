/*
 * Writes a SchemaTransferHistory as a SchTrHis element with one child per transfer string pair,
 * and reads such an element back into a new history tied to the given Identifiable.
 * StringPairXmlCtrl builds and parses each pair element.
 */
package com.seltatro.obdadex.file.xml.transfer;

import com.seltatro.obdadex.db.SchemaTransferHistory;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.xml.StringPairXmlCtrl;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SchemaTransferHistoryXmlCtrl {
	private StringPairXmlCtrl stringPairCtrl_ = new StringPairXmlCtrl();
	public static final String SCH_TRANS_HISTORY = "SchTrHis";

	public Element asXmlElement(Document doc, SchemaTransferHistory history) {
		Element element = doc.createElement(SCH_TRANS_HISTORY);
		for (StringPair pair : history.getTransferPairs()) {
			Element elmPair = stringPairCtrl_.asXmlElement(doc, pair);
			XmlHelper.appendChildSafe(element, elmPair);
		}
		return element;
	}

	public SchemaTransferHistory fromXml(Element element, Identifiable idf) {
		SchemaTransferHistory history = new SchemaTransferHistory(idf);
		// The tag is fixed here, so pairs are restored only if StringPairXmlCtrl writes its
		// elements under StPr.
		NodeList list = element.getElementsByTagName("StPr");
		for (int i = 0; i < list.getLength(); i++) {
			StringPair strPair = StringPairXmlCtrl.fromXml((Element) list.item(i));
			// Each pair's first and second strings go to addSchemaTransfer in that order.
			history.addSchemaTransfer(strPair.getStrA(), strPair.getStrB());
		}
		return history;
	}
}
