/*
 * Loads a saved database from an XML file and records the file in the current user's recent
 * database files. The first element named by Database.getClassName() is used, or the first Db
 * element when none exists, and DatabaseXmlCtrl converts it.
 */
package com.seltatro.obdadex.file.save;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.file.FileUseType;
import com.seltatro.obdadex.file.xml.DatabaseXmlCtrl;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DatabaseReader {

    public static Database read(File file) {
        Document doc = XmlHelper.loadDocument(file);
        debug("XML document for {} loaded", file.getAbsolutePath());

        NodeList nodes = doc.getElementsByTagName(Database.getClassName());
        if(nodes.getLength()==0){
            // Fall back to the older "Db" tag name
            nodes = doc.getElementsByTagName("Db");
        }

        // When neither tag is found, item(0) returns null and that null is handed to fromXml.
        Element element = (Element) nodes.item(0);
        DatabaseXmlCtrl dbXmlCtrl = new DatabaseXmlCtrl();
        Database database = dbXmlCtrl.fromXml(element);

        // The file is recorded only after the conversion returns.
        addToRecentFiles(file);

        return database;
    }

    private static void addToRecentFiles(File file) {
        UserLookup.getUser().getFileUseMgr().addRecentFile(FileUseType.DATABASE, file, true);
    }

    private static void debug(String message, Object... obj) {
        LogUtil.debug(message, obj);
    }


}
