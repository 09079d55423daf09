/*
 * Serializes a whole database model to a Db element and rebuilds it, delegating schemas, foreign
 * keys, diagrams, open editors and tree paths to controllers kept in fields. On reading, the ver
 * attribute picks the reader: no version goes to the pre-1.3.0 reader, a version below
 * SCHEMA_VER_STR to the DbXmlPre134 converter, and any other to fromXmlCurrent. The current reader
 * works in dependency order, schemas first, then foreign keys once all tables exist, then
 * diagrams, with change notification switched off while loading.
 */
package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.dataEntry.OpenEditorVO;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.coreclasses.xml.TreePathXmlCtrl;
import com.seltatro.obdadex.diagram.DbwGlyphStore;
import com.seltatro.obdadex.doc.DbDocOptionMgr;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.xml.converter.DbXmlPre134;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;
import com.seltatro.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One controller per child kind is created in the constructor and reused across calls;
 * diagramXmlCtrl_ keeps the version set by the last fromXmlCurrent.
 */
public class DbXmlCtrl implements IXmlCtrl {

    private SchemaXmlCtrl schemaXmlCtrl_;
    private FkXmlCtrl fkXmlCtrl_;
    private DiagramXmlCtrl diagramXmlCtrl_;
    private OpenEditorXmlCtrl openEditorXmlCtrl_;
    private TreePathXmlCtrl expPathXmlCtrl_ = new TreePathXmlCtrl();

    // attributes
    public static final String DB = "Db";
    // child elements
    public static final String DOC_FLDR = "DocFolder";
    public static final String DEF_TBL_OPTS = "DefTblOpts";
    public static final String VER_LBL = "VerLbl";
    public static final String VER_NOTES = "VerNotes";

    /**
     * SCHEMA_VER_STR is the lowest version read by fromXmlCurrent and CURRENT_VER_STR is what
     * asXmlElement writes; as they are equal, files written here load through fromXmlCurrent.
     */
    public static final String SCHEMA_VER_STR = "1.3.4";
    public static final String CURRENT_VER_STR = "1.3.4";

    public DbXmlCtrl() {
        schemaXmlCtrl_ = new SchemaXmlCtrl();
        fkXmlCtrl_ = new FkXmlCtrl();
        diagramXmlCtrl_ = new DiagramXmlCtrl();
        openEditorXmlCtrl_ = new OpenEditorXmlCtrl();
    }


    /**
     * Converts database to xml.
     * @param doc - Document element.
     * @param db - Database to convert.
     * @return Xml Element
     */
    public Element asXmlElement(Document doc, Database db) {
        Element elmDb = doc.createElement(DB);

        // db attributes
        elmDb.setAttribute("nm", db.getName());
        elmDb.setAttribute("flnm", db.getFileName());
        elmDb.setAttribute("ver", CURRENT_VER_STR);

        // db child elements
        XmlHelper.addElementSimple(doc, elmDb, VER_LBL, db.getVersionLabel());
        XmlHelper.addElementSimple(doc, elmDb, VER_NOTES, db.getVersionNotes());
        XmlHelper.addElementSimple(doc, elmDb, DEF_TBL_OPTS, db.getDefaultTableOpts());
        // getDocFolder must not be null, because its path is read directly.
        XmlHelper.addElementSimple(doc, elmDb, DOC_FLDR, db.getDocFolder().getPath());

        // Schemas are written before diagrams, and values is filtered by class name so each cast
        // matches the elements it iterates.
        Iterator it = db.values(Schema.getClassName()).iterator();
        while (it.hasNext()) {
            elmDb.appendChild(schemaXmlCtrl_.asXmlElement(doc, (Schema)it.next()));
        }

        it = db.values(Diagram.getClassName()).iterator();
        while (it.hasNext()) {
            elmDb.appendChild(diagramXmlCtrl_.asXmlElement(doc, (Diagram)it.next()));
        }

        RenameMgr renameMgr = db.getRenameMgr();
        elmDb.appendChild(renameMgr.asXmlElement(doc));

        DbDocOptionMgr docOptionMgr = (DbDocOptionMgr)db.getDocOptionMgr();
        // The doc option manager builds its element without this document, so it is attached with
        // addForeignElement instead of appendChild.
        XmlHelper.addForeignElement(doc, elmDb, docOptionMgr.asXmlElement());

        elmDb.appendChild(openEditorXmlCtrl_.asXmlElement(doc, db.getOpenEditors()));
        elmDb.appendChild(expPathXmlCtrl_.asXmlElement(doc, db.getExplorerPaths()));

        return elmDb;
    }


    /**
     * Converts from xml to database.
     * @param element - Xml Element.
     */
    public Database fromXml(Element element) {

        // For example ver="1.3.2" compares below 1.3.4 and goes to fromXmlPre134, while "1.3.4" or
        // higher goes to fromXmlCurrent.
        String versionStr = element.getAttribute("ver");

        // a missing version attribute means a version prior to 1.3.0.
        if (versionStr.length() > 0) {
            Version version = new Version(versionStr);
            Version verSchema = new Version(SCHEMA_VER_STR);
            if (version.compareTo(verSchema) < 0) {
                return fromXmlPre134(element, version);
            }
            else {
                return fromXmlCurrent(element);
            }
        }
        else {
            return fromXmlPre130(element);
        }

    }

    private Database fromXmlCurrent(Element element) {
        String name = element.getAttribute("nm");

        String versionStr = element.getAttribute("ver");
        Version version = new Version(versionStr);
        // The diagram controller gets the file version before any diagram is read.
        diagramXmlCtrl_.setFromVersion(version);

        Database newDb = null;
        try {
            newDb = new Database(name);
            // The new database is handed to DataTypeSvr before schemas are read, and notifications
            // are off so the bulk adds below fire no change events.
            DataTypeSvr.setDb(newDb);
            newDb.getNotifyMgr().setEnabled(false);

            newDb.setVersionLabel(XmlHelper.getFirstElementValue(element, VER_LBL));
            newDb.setVersionNotes(XmlHelper.getFirstElementValue(element, VER_NOTES));
            newDb.setDefaultTableOpts(XmlHelper.getFirstElementValue(element, DEF_TBL_OPTS));
            String docFilePath = XmlHelper.getFirstElementValue(element, DOC_FLDR);
            newDb.setDocFolder(new File(docFilePath));

            String fileName = element.getAttribute("flnm");
            // An invalid or empty flnm leaves the file name the new Database already has.
            if (Validator.isStringValid(fileName)) {
                newDb.setFileName(fileName);
            }

            // get document options for the database.
            Element elmDocOptionMgr = XmlHelper.getFirstElementByTagName(element, DbDocOptionMgr.clazz());
            DbDocOptionMgr docOptionMgr = DbDocOptionMgr.fromXml(elmDocOptionMgr, newDb);
            newDb.setDocOptionMagr(docOptionMgr);

            // get rename manager
            Element elmRenameMgr = XmlHelper.getFirstElementByTagName(element, "RnmMgr");
            // RnmMgr is optional; without it the database keeps its own rename manager.
            if (elmRenameMgr != null) {
                RenameMgr renameMgr = RenameMgr.fromXml(elmRenameMgr);
                newDb.setRenameMgr(renameMgr);
            }

            String tagName = "";

            // remove the default schema.
            String className = Schema.getClassName();
            // The schemaA a new Database holds is removed so only schemas from the file remain; a
            // schemaA in the file comes back from its own Sch element.
            newDb.remove(className, "schemaA");

            tagName = "Sch";
            List fkElements = new ArrayList();
            // create a schema for each schema element
            NodeList list = element.getElementsByTagName(tagName);
            // Create list of schema elements from node list.
            List<Element> schElms = XmlHelper.getAsGenericsList(list);
            // All schemas and their tables are added in one call, before any foreign key is read.
            schemaXmlCtrl_.addSchemasDTsFirst(newDb, schElms);

            // collect foreign key elements of all tables
            for (Element elmSch : schElms) {
                // getElementsByTagName searches all descendants, so Tbl and Fk elements at any
                // depth below the schema are collected.
                NodeList tblList = elmSch.getElementsByTagName("Tbl");
                for (int j = 0; j < tblList.getLength(); j++) {
                    Element elmTbl = (Element)tblList.item(j);
                    // get foreign keys for table.
                    NodeList fkNodes = elmTbl.getElementsByTagName("Fk");
                    for (int k = 0; k < fkNodes.getLength(); k++) {
                        fkElements.add((Element) fkNodes.item(k));
                    }
                }
            }

            // add all foreign keys after all tables exist
            Iterator itFk = fkElements.iterator();

            while (itFk.hasNext()) {
                Element elmFk = (Element)itFk.next();
                // A foreign key that FkXmlCtrl cannot build comes back as null and is skipped; the
                // others are added to their child table.
                ForeignKey fk = FkXmlCtrl.fromXml(newDb, elmFk);
                if (fk == null) {
                    continue;
                }
                Table chdTbl = fk.getChdTbl();
                chdTbl.add(fk);
            }

            // add diagram elements after all the tables exist.
            tagName = "Dgm";
            list = element.getElementsByTagName(tagName);
            // One glyph store is shared by all diagrams of this database and built only after
            // every table exists.
            DbwGlyphStore glyphStore = new DbwGlyphStore(newDb);
            for (int i = 0; i < list.getLength(); i++) {
                newDb.add(diagramXmlCtrl_.fromXml((Element) list.item(i), glyphStore));
            }

            // get open editors and expansion paths
            Element elmOpenEditors = XmlHelper.getFirstElementByTagName(element, "OpenEditors");
            List<OpenEditorVO> openEditors = OpenEditorXmlCtrl.fromXml(newDb, elmOpenEditors);
            newDb.setOpenEditors(openEditors);

            Element elmExpPaths = XmlHelper.getFirstElementByTagName(element, "TreePaths");
            List<String> paths = TreePathXmlCtrl.fromXml(elmExpPaths);
            newDb.setExplorerPaths(paths);

        }
        catch (Exception e) {
            // Errors are logged and loading stops at that point; whatever was read so far is
            // returned.
            LogUtil.printStackTrace(e);
            LogUtil.logErr("DatabaseXmlCtr.fromXml.error: " + e.getMessage());
        }

        // Notification is turned back on after the catch, so it is restored even when loading
        // stopped early.
        newDb.getNotifyMgr().setEnabled(true);
        return newDb;

    }

    private Database fromXmlPre130(Element element) {
        // file without a version attribute, read with the older reader
        DbXmlReaderPre130 olderReader = new DbXmlReaderPre130();
        return olderReader.getDatabase(element);
    }

    private Database fromXmlPre134(Element element,  Version version) {
        // file older than the current schema version, read with the converter
        DbXmlPre134 olderReader = new DbXmlPre134(version);
        return olderReader.getDatabase(element);
    }

}
