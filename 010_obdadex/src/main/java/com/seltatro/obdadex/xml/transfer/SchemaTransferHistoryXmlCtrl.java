/*
 * Writes a SchemaTransferHistory as a SchTrHis element with one child per transfer pair, and
 * rebuilds a history from such an element. Each pair is encoded and decoded by StringPairXmlCtrl.
 */
package com.seltatro.obdadex.xml.transfer;

import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.xml.StringPairXmlCtrl;
import com.seltatro.obdadex.object.transfer.SchemaTransferHistory;
import com.seltatro.util.XmlHelper;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SchemaTransferHistoryXmlCtrl {
    private StringPairXmlCtrl stringPairCtrl_ = new StringPairXmlCtrl();
    public static final String SCH_TRANS_HISTORY = "SchTrHis";

    public Element asXmlElement(Document doc, SchemaTransferHistory obj) {
        Element elem = doc.createElement(SCH_TRANS_HISTORY);
        // The raw list from getTransferPairs is cast to StringPair, and the children are appended
        // in list order.
        for (StringPair sp : (List<StringPair>) obj.getTransferPairs()) {
            XmlHelper.appendChildSafe(elem, stringPairCtrl_.asXmlElement(doc, sp));
        }
        return elem;
    }

    public SchemaTransferHistory fromXml(Element elem, Identifiable parent) {
        SchemaTransferHistory h = new SchemaTransferHistory(parent);
        // getElementsByTagName matches StPr elements at any depth under elem, not only direct
        // children, in document order.
        NodeList elements = elem.getElementsByTagName("StPr");
        for (int i = 0; i < elements.getLength(); i++) {
            Element child = (Element) elements.item(i);
            StringPair sp = StringPairXmlCtrl.fromXml(child);
            // An element with no StPr descendants yields an empty history tied to parent.
            h.addSchemaTransfer(sp.getStrA(), sp.getStrB());
        }
        return h;
    }
}
