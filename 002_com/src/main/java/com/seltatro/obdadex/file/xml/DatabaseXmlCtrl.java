/*
 * Converts a Database to and from a DOM element tagged Db. asXmlElement writes the name, the file
 * name and a fixed version as attributes, and the label, notes, default table options and doc
 * folder as simple child elements. It then appends elements built by per-part controllers for
 * schemas, diagrams, the rename manager, document options, open editors, expanded explorer paths
 * and SQL texts. fromXml turns notifications off and registers the new database with
 * DatabaseLookup. It reads schemas before foreign keys and foreign keys before diagrams, then
 * marks the result clean and turns notifications back on. Tree paths are not held by the Database
 * but by the shared ExpandedExplorerPaths singleton, which both directions use.
 */
package com.seltatro.obdadex.file.xml;

import com.google.common.base.Strings;
import com.seltatro.obdadex.dataentry.OpenEditorVO;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.SqlTextStore;
import com.seltatro.obdadex.javafx.root.item.ExpandedExplorerPaths;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.option.OptionMgrXmlCtrl;
import com.seltatro.obdadex.rename.RenameManager;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Controller to manage read/write of a Database from/to an XML file.
 */
public class DatabaseXmlCtrl implements IXmlCtrl{

    /**
     * Part controllers used by asXmlElement; fromXml creates its own OpenEditorXmlCtrl and
     * TreePathXmlCtrl rather than using these fields, and reads SQL texts through a static call.
     */
    private final SchemaXmlCtrl schemaXmlCtrl = new SchemaXmlCtrl();
    private final DiagramXmlCtrl diagramXmlCtrl_ = new DiagramXmlCtrl();
    private final OpenEditorXmlCtrl openEditorXmlCtrl_ = new OpenEditorXmlCtrl();
    private final TreePathXmlCtrl expPathXmlCtrl_ = new TreePathXmlCtrl();
    private final SqlTextStoreXmlCtrl sqlTextStoreXmlCtrl = new SqlTextStoreXmlCtrl();

    public static final String DB_TAG = "Db";

    private static final String DOC_FLDR_TAG = "DocFolder";
    private static final String DEF_TBL_OPTS_TAG = "DefTblOpts";
    private static final String VERSION_TAG = "ver";
    private static final String VER_LBL_TAG = "VerLbl";
    private static final String VER_NOTES_TAG = "VerNotes";

    public static final String V5_STR = "5.0.0";
    public static final String V4_STR = "1.3.4";

    /**
     * Section labels passed to the debug start and completion calls, which bracket each part as it
     * is written or read.
     */
    private static final String DATABASE = "database";
    private static final String DIAGRAMS = "diagrams";
    private static final String OPTION_MANAGER = "option manager";
    private static final String OPEN_EDITORS = "open editors";
    private static final String FOREIGN_KEYS = "foreign keys";
    private static final String SCHEMAS = "schemas";
    private static final String RENAME_MANAGER = "rename manager";
    private static final String TREE_PATHS = "tree paths";
    private static final String SQL_TEXTS = "SQL texts";

    /**
     * Write the Database and its nested parts to an XML Element.
     * @param doc the owning XML Document.
     * @param db the Database to write.
     * @return the Database's XML Element.
     */
    public Element asXmlElement(Document doc, Database db) {
        debugWritingStarted(DATABASE);
        final Element elmDb = doc.createElement(DB_TAG);
        elmDb.setAttribute("nm", db.getName());
        elmDb.setAttribute("flnm", db.getFileName());
        // Every write stamps V5_STR regardless of db.getVersion(), so any database read back from
        // this output reports V5_STR as its version.
        elmDb.setAttribute(VERSION_TAG,V5_STR);
        XmlHelper.addElementSimple(doc, elmDb, VER_LBL_TAG, db.getVersionLabel());
        XmlHelper.addElementSimple(doc, elmDb, VER_NOTES_TAG, db.getVersionNotes());
        XmlHelper.addElementSimple(doc, elmDb, DEF_TBL_OPTS_TAG, db.getDefaultTableOpts());
        // The doc folder is stored as a path string and rebuilt with new File on read; a design
        // never saved has none and stores an empty path.
        XmlHelper.addElementSimple(doc, elmDb, DOC_FLDR_TAG, db.getDocFolder() != null ? db.getDocFolder().getPath() : "");

        // Schemas
        debugWritingStarted(SCHEMAS);
        // fromXml later collects Fk elements from the Tbl children of each Sch element, so foreign
        // keys have to be nested inside the schema elements written here.
        db.getSchemas().stream().forEach(schema -> {
            elmDb.appendChild(schemaXmlCtrl.asXmlElement(doc, schema));
        });
        debugWritingCompleted(SCHEMAS);

        debugWritingStarted(DIAGRAMS);
        db.getDiagrams().stream().forEach(diagram -> {
            elmDb.appendChild(diagramXmlCtrl_.asXmlElement(doc, diagram));
        });
        debugWritingCompleted(DIAGRAMS);

        debugWritingStarted(RENAME_MANAGER);
        RenameManager renameMgr = db.getRenameMgr();
        elmDb.appendChild(renameMgr.asXmlElement(doc));
        debugWritingCompleted(RENAME_MANAGER);

        debugWritingStarted(OPTION_MANAGER);
        elmDb.appendChild(OptionMgrXmlCtrl.asXmlElement(doc, db.getDocOptionMgr()));
        debugWritingCompleted(OPTION_MANAGER);

        debugWritingStarted(OPEN_EDITORS);
        elmDb.appendChild(openEditorXmlCtrl_.asXmlElement(doc, db.getOpenEditors()));
        debugWritingCompleted(OPEN_EDITORS);

        debugWritingStarted(TREE_PATHS);
        // Taken from the application-wide singleton, not from db, so the saved paths are whatever
        // is expanded at the time of writing.
        List<String> expandedDotNotes = ExpandedExplorerPaths.getInstance().getExpandedDotNotes();
        elmDb.appendChild(expPathXmlCtrl_.asXmlElement(doc, expandedDotNotes));
        debugWritingCompleted(TREE_PATHS);

        debugWritingStarted(SQL_TEXTS);
        elmDb.appendChild(sqlTextStoreXmlCtrl.asXmlElement(doc, db.getSqlTextStore()));
        debugWritingCompleted(SQL_TEXTS);

        debugWritingCompleted(DATABASE);
        return elmDb;
    }

    /**
     * Reconstruct a Database from the inputted Element.
     * This triggers off the entire recursive fromXml procedure,
     * parsing nested objects and attaching the various parts of the application.
     * @param docElm the Database's XML Element.
     * @return a fully fleshed out Database implied by the XML data.
     */
    public Database fromXml(Element docElm) {
        // The name is read first because the Database constructor takes it.
        final String name = docElm.getAttribute("nm");
        debugReadingStarted(DATABASE);
        final Database newDb = new Database(name);
        // Registered before any part is parsed, so newDb is already the current database while its
        // schemas, keys and diagrams are built.
        DatabaseLookup.setDatabase(newDb);

        // Turn the notify mgr off while reading
        newDb.getNotifyMgr().setEnabled(false);

        // Files written by asXmlElement carry V5_STR here; the attribute is stored as read, with
        // no check against other values.
        newDb.setVersion(docElm.getAttribute(VERSION_TAG));    // Version
        newDb.setVersionLabel(XmlHelper.getFirstElementValue(docElm, VER_LBL_TAG));   // Version label
        newDb.setVersionNotes(XmlHelper.getFirstElementValue(docElm, VER_NOTES_TAG));   // Version notes
        newDb.setDefaultTableOpts(XmlHelper.getFirstElementValue(docElm, DEF_TBL_OPTS_TAG));   // Default table options
        String docFilePath = XmlHelper.getFirstElementValue(docElm, DOC_FLDR_TAG);
        newDb.setDocFolder(new File(docFilePath));  // Doc folder

        final String fileName = docElm.getAttribute("flnm");
        // DOM getAttribute returns an empty string for a missing attribute, so in that case the
        // file name the constructor produced is left unchanged.
        if(!Strings.isNullOrEmpty(fileName))
            newDb.setFileName(fileName);

        // Doc option manager
        debugReadingStarted(OPTION_MANAGER);
        // Found by its tag name, BasicOptionMgr, which has to match the element written by
        // OptionMgrXmlCtrl.asXmlElement.
        Element elmDocOptionMgr = XmlHelper.getFirstElementByTagName(docElm, "BasicOptionMgr");
        OptionMgr optionMgr = OptionMgrXmlCtrl.fromXml(elmDocOptionMgr);
        newDb.setDocOptionMgr(optionMgr);
        debugReadingCompleted(OPTION_MANAGER);

        // Rename manager
        debugReadingStarted(RENAME_MANAGER);
        // Only the first RnmMgr element is used; if there is none, the database keeps the rename
        // manager it was constructed with.
        XmlHelper.getAsElementList(docElm,"RnmMgr").stream().findFirst().ifPresent(childElement -> {
            RenameManager renameManager = RenameManager.fromXml(childElement);
            newDb.setRenameMgr(renameManager);
        });
        debugReadingCompleted(RENAME_MANAGER);

        // Schemas
        debugReadingStarted(SCHEMAS);
        // Removes a schema named schemaA from the new Database before the stored schemas are
        // added, so the schema set comes from the XML.
        newDb.remove(Schema.getClassName(), "schemaA");
        // DOM getElementsByTagName returns every descendant Sch element in document order, not
        // only direct children.
        NodeList list = docElm.getElementsByTagName("Sch");
        List<Element> schElms = XmlHelper.getAsGenericsList(list);
        schElms.stream().forEach(childElement -> {
            schemaXmlCtrl.fromXml(childElement, newDb);
        });
        debugReadingCompleted(SCHEMAS);

        // Foreign keys
        debugReadingStarted(FOREIGN_KEYS);
        // Keys are gathered from every table of every schema and resolved only after all schemas
        // are loaded, so every table is already in newDb when FkXmlCtrl reads a key.
        List<Element> fkElements = new ArrayList<>();
        schElms.stream().forEach(schemaElm -> {
            List<Element> tblElms = XmlHelper.getAsElementList(schemaElm, "Tbl");
            tblElms.stream().forEach(tableElm -> {
                List<Element> fkElms = XmlHelper.getAsElementList(tableElm, "Fk");
                fkElms.stream().forEach(fkElm -> {
                    fkElements.add(fkElm);
                });
            });
        });

        FkXmlCtrl fkXmlCtrl = new FkXmlCtrl();
        fkElements.stream().forEach(childElement -> {
            ForeignKey fk = fkXmlCtrl.fromXml(newDb, childElement);
            // Each key is added to the table FkXmlCtrl reports as its child, which is where
            // getForeignKeys on that table later finds it.
            fk.getChildTable().add(fk);
        });
        debugReadingCompleted(FOREIGN_KEYS);

        // Diagrams
        debugReadingStarted(DIAGRAMS);
        // Diagrams are read last among the model parts, after all schemas, tables and foreign keys
        // exist in newDb.
        XmlHelper.getAsElementList(docElm, "Dgm").stream().forEach(childElement -> {
            Diagram d = diagramXmlCtrl_.fromXml(childElement, newDb);
            newDb.add(d);
        });
        debugReadingCompleted(DIAGRAMS);

        // Editors
        debugReadingStarted(OPEN_EDITORS);
        OpenEditorXmlCtrl openEditorXmlCtrl = new OpenEditorXmlCtrl();
        // Only the first OpenEditors element is used; without one, the database keeps its default
        // list of open editors.
        XmlHelper.getAsElementList(docElm, "OpenEditors").stream().findFirst().ifPresent(childElement -> {
            List<OpenEditorVO> openEditors = openEditorXmlCtrl.fromXml(newDb, childElement);
            newDb.setOpenEditors(openEditors);
        });
        debugReadingCompleted(OPEN_EDITORS);


        // TREE PATHS START
        debugReadingStarted(TREE_PATHS);

        // Create the ExplorerPaths Xml Ctrl
        Element elmExpPaths = XmlHelper.getFirstElementByTagName(docElm, "TreePaths");
        TreePathXmlCtrl treePathXmlCtrl = new TreePathXmlCtrl();
        List<String> paths = treePathXmlCtrl.fromXml(elmExpPaths);
        // The stored paths replace the singleton's set; copying them into a HashSet drops
        // duplicates and does not keep their order.
        ExpandedExplorerPaths.getInstance().setExpandedPaths(new HashSet<>(paths));

        debugReadingCompleted(TREE_PATHS);
        // TREE PATHS END

        // Sql Texts start.
        debugReadingStarted(SQL_TEXTS);
        List<Element> sqlTextsElements = XmlHelper.getAsElementList(docElm, "SqlTexts");
        // Only the first SqlTexts element is read; without one, the database keeps the SQL text
        // store it was constructed with.
        sqlTextsElements.stream().findFirst().ifPresent(childElement -> {
            SqlTextStore sqlTextStore = SqlTextStoreXmlCtrl.fromXml(childElement);
            newDb.setSqlTextStore(sqlTextStore);
        });
        debugReadingCompleted(SQL_TEXTS);
        // Sql Texts end.

        // Freshly read data starts out clean.
        newDb.setDirty(false);
        // Notifications disabled at the start of the read are turned back on only after every part
        // is loaded and the dirty flag is cleared.
        newDb.getNotifyMgr().setEnabled(true);
        debugReadingCompleted(DATABASE);
        return newDb;
    }



}
