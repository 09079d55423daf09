/*
 * Writes a SqlTextStore as a SqlTexts element and rebuilds a new store from it. The two methods
 * share the SQL_TEXT tag and the inherited FILE_NM and SQL names.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.element.db.SqlTextStore;
import com.seltatro.obdadex.object.SqlText;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the sql texts of a store, one "SqlText" element each with its file path and its SQL, and
 * reads them back in document order.
 */
public class SqlTextStoreXmlCtrl implements IXmlCtrl {

    public static final String SQL_TEXTS = "SqlTexts";
    public static final String SQL_TEXT = "SqlText";

    public Element asXmlElement(Document doc, SqlTextStore sqlTextStore) {
        Element elmSqlTexts = doc.createElement(SQL_TEXTS);
        for (SqlText sqlText : sqlTextStore.getSqlTexts()) {
            Element elmSqlText = doc.createElement(SQL_TEXT);
            // A null file path is passed to setAttrNullable, and fromXml reads it back with
            // getAttrNullable.
            XmlHelper.setAttrNullable(elmSqlText, FILE_NM, sqlText.getFilePath());
            elmSqlText.appendChild(XmlHelper.createElementSimple(doc, SQL,
                    sqlText.getSql() == null ? "" : sqlText.getSql()));
            elmSqlTexts.appendChild(elmSqlText);
        }
        return elmSqlTexts;
    }

    public static SqlTextStore fromXml(Element elmSqlTexts) {
        SqlTextStore sqlTextStore = new SqlTextStore();
        // Each element becomes a new SqlText added to a fresh store. The order asXmlElement wrote
        // the elements in is therefore the store's order after reading.
        for (Element elmSqlText : XmlHelper.getAsElementList(elmSqlTexts, SQL_TEXT)) {
            String sql = XmlHelper.getFirstElementValue(elmSqlText, SQL);
            String filePath = XmlHelper.getAttrNullable(elmSqlText, FILE_NM);
            sqlTextStore.addSqlText(new SqlText(sql, filePath));
        }
        return sqlTextStore;
    }
}
