/*
 * Holds a whole database model: schemas, diagrams and data conversions, each kept in its own
 * case-insensitive sorted map under the owning class's name. Adds, updates, removals and renames
 * go through these inner maps and then fan out three kinds of notification: the dirty tracker,
 * observers via an UpdateChain, and structure trackers. The model is loaded from and written to an
 * XML file whose path is built from a folder, a base file name and ".xml". Foreign keys and tables
 * are also found by parsing dotted notes such as "schema.table.fk" and bracket forms such as
 * "table(schema)". The constructor's order matters: the maps must exist before the default schema
 * is added, and the link source must exist before any diagram is added.
 */
package com.seltatro.obdadex.object;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.dataEntry.OpenEditorVO;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.notification.dirty.IDirtyTrackable;
import com.seltatro.coreclasses.notification.dirty.IDirtyTracker;
import com.seltatro.coreclasses.notification.structure.IStructureTrackable;
import com.seltatro.coreclasses.notification.structure.IStructureTracker;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.obdadex.dataConversion.DbDataConversion;
import com.seltatro.obdadex.diagram.DbLinkSource;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.diagram.KeyToKeyStrategy;
import com.seltatro.obdadex.doc.DbDocOptionMgr;
import com.seltatro.obdadex.element.FkUtil;
import com.seltatro.obdadex.notification.NotifyMgr;
import com.seltatro.obdadex.notification.structure.DbStructureTrackable;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.xml.DbXmlCtrl;
import com.seltatro.sketch.core.BasicDiagramSvr;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.IDiagramSrv;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.interfaces.ILinkSource;
import com.seltatro.sketch.linkStrategies.LinkStrategy;
import com.seltatro.sketch.linkStrategies.OffsetDirect;
import com.seltatro.util.ErrMsg;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
  * Toplevel database holds schemas and other information like version label.
  */
public final class Database implements Collector, Identifiable, IObservable, IObserver, IDiagramSrv, IDirtyTracker, IDirtyTrackable, IStructureTrackable {

    /**
     * Display name of the database, kept apart from fileName_; the constructor and setName check
     * it for emptiness before storing it.
     */
    private String name;

    /**  database dir. ends with separator */
    private String folder_ = null;
    /**
     * Base name of the XML file without the ".xml" suffix; it starts equal to the database name,
     * and getFilePath appends ".xml".
     */
    private String fileName_ = null;
    /**
     * Filled lazily from folder_ by getDocFolder; while both are null, getDocFolder returns the
     * app folder on each call without storing it.
     */
    private File docFolder_ = null;

    /**
     * Both start empty; equals calls equals on the compared database's values, so those values
     * must be non-null there.
     */
    private String versionLabel_ = "";
    private String versionNotes_ = "";

    /**  default table drawing options */
    private String defaultTableOptions_ = "";

    /** outer map, maps to inner maps keyed by object type */
    private TreeMap outerMap_ = new TreeMap();

    /**
     * Used only for writing through asXmlElement; fromXml builds its own DbXmlCtrl.
     */
    private DbXmlCtrl xmlCtrl_ = new DbXmlCtrl();
    /**
     * Supplies name validation and duplicate checks for add and checkDuplicateName.
     */
    private BasicCollector basicCollector_  = new BasicCollector("basicColl");
    /**
     * Receives structure-change events from addDisp, updateItemDisp, remove, rename and
     * notifyDirty for schemas.
     */
    private DbStructureTrackable structureTrackable_ = new DbStructureTrackable();
    /**
     * Created in the constructor; notifyObservers appends this database to each chain before
     * handing it to this observable.
     */
    private BasicObservable observable_;
    private NotifyMgr notifyMgr_;
    /**
     * Handed to every Diagram passed through addDisp; built in the constructor right after the
     * maps.
     */
    private ILinkSource linkSource_;

    /**
     * Optional upward tracker; while null, dirty notifications stop at this database.
     */
    private IDirtyTracker dirtyTracker_;

    /**
     * getTableOkToRemove uses it to list every foreign key when looking for parent-table uses.
     */
    private FkUtil fkUtil_ = null;
    private IOptionMgr docOptionMgr_;

    private RenameMgr renameMgr_ = new RenameMgr();
    /**
     * Open editors and explorer paths are stored and returned as given; the setters replace the
     * list reference.
     */
    private List<OpenEditorVO> openEditorVOs_ = new ArrayList<OpenEditorVO>();
    private List<String> explorerPaths_ = new ArrayList<String>();

    /**
     * Platform separator; setFolder uses it for the trailing-separator check and getDefaultFolder
     * uses it to build the path.
     */
    private static String sep__ = File.separator;

    public static final int TABLE_HEADER_COUNT = 1;
    public static final String DEFAULT_SCHEMA_NM = "schemaA";
    public static final String DEFAULT_DIA_NM = "diagramA";
    public static final String HD_NAME = "Name";
    public static final String XML_DOC_FOLDER = "DocFolder";
    public static final String XML_VERSION_LABEL = "VersionLabel";
    public static final String XML_VERSION_NOTES = "VersionNotes";
    public static final String XML_DEF_TABLE_OPTS = "DefaultTableOpts";

    /**  a new database */
    public Database(String newName) {
        // Validation runs first, so an invalid name throws before any state is set. The maps are
        // built before addDefaultSchema because add reaches them through getInnerMap. No dirty
        // tracker or observers are attached yet, so adding the default schema only touches the
        // structure trackable.
        isNameValid(newName);
        name = newName;
        fileName_ = newName;
        observable_ = new BasicObservable();
        buildMaps();
        linkSource_ = new DbLinkSource(this);
        docOptionMgr_ = new DbDocOptionMgr(this);
        fkUtil_ = new FkUtil(this);
        addDefaultSchema();
        notifyMgr_ = new NotifyMgr(this);
    }

    /**
     * All three inner maps share String.CASE_INSENSITIVE_ORDER, which makes lookups, duplicate
     * checks and values() ordering ignore case.
     */
    private void buildMaps() {
        Comparator caseInsensitiveComparator = String.CASE_INSENSITIVE_ORDER;
        outerMap_.put(Schema.getClassName(), new TreeMap(caseInsensitiveComparator));
        outerMap_.put(Diagram.getClassName(), new TreeMap(caseInsensitiveComparator));
        outerMap_.put(DbDataConversion.getClassName(), new TreeMap(caseInsensitiveComparator));
    }

    /**
     * First checks structure (name and schemas), then diagrams, data conversions, default table
     * options, version label and notes. Folder, file name, open editors and explorer paths are not
     * compared.
     */
    public boolean equals(Object comparedTo) {
        if (! equalStructure(comparedTo)) {
            return false;
        }

        if (!(comparedTo instanceof Database))
          return false;

        Database compareDb = (Database) comparedTo;

        if (! StrHelper.identifiablesEqual(this, compareDb, Diagram.getClassName()))
            return false;
        if (! StrHelper.identifiablesEqual(this, compareDb, DbDataConversion.getClassName()))
            return false;
        if (!compareDb.getDefaultTableOpts().equals(getDefaultTableOpts())) {
            return false;
        }
            
        if (!compareDb.getVersionLabel().equals(getVersionLabel())) 
            return false;
            
        if (!compareDb.getVersionNotes().equals(getVersionNotes())) 
            return false;

        return true;
    }

    /**  a query method to return true if two Database objects have equal structure
         (same object names). Structure of components below this level are ignored */
    public boolean equalStructure(Object comparedTo) {

        // A null gives false and the same instance gives true before any field is read; the name
        // comparison below is case-sensitive.
        if (comparedTo == null) 
            return false;
        if (comparedTo == this)
          return true;
        if (! (comparedTo instanceof Database)) 
            return false;

        Database compareDb = (Database) comparedTo;

        if (!compareDb.getName().equals(getName()))
            return false;
        if (! StrHelper.identifiablesEqual(this, compareDb, Schema.getClassName()))
            return false;
        return true;

    }

    /**
     * Resolves the name inside the default folder, for example "sales" becomes getDefaultFolder()
     * + "sales.xml".
     */
    public static Database fromFile(String fileName) {
        return fromFile(new File(getFilePath(fileName)));
    }

    public static Database fromFile(File file) {
        // Looks for root elements named "Database" first and falls back to "Db"; only the first
        // match is passed to fromXml.
        long startTime = System.currentTimeMillis();
        Document d = XmlHelper.loadDocument(file);
        long endTime = System.currentTimeMillis();

        NodeList dbs = d.getElementsByTagName(Database.getClassName());
        if (dbs.getLength() == 0) { // legacy root element name
            dbs = d.getElementsByTagName("Db");
        }
        Element dbElem = (Element) dbs.item(0);
        endTime = System.currentTimeMillis();
        return fromXml(dbElem);
    }

    /**
     * Only a folder_-based value is cached; the app-folder fallback is built anew on each call
     * while folder_ is null.
     */
    public File getDocFolder() {
        if (docFolder_ == null) {
            if (folder_ == null) {
                return new File(App.getAppFolder());
            }
            else {
                docFolder_ = new File(folder_);
            }
        }
        return docFolder_;
    }

    public void setDocFolder(File folder) {
        docFolder_ = folder;
    }
    
    public IOptionMgr getDocOptionMgr() {
        return docOptionMgr_;
    }

    /**  default table drawing options */
    public String getDefaultTableOpts() {
        return defaultTableOptions_;
    }

    /**
     * Each of these setters calls notifyDirty() with no argument, so it reaches the dirty tracker
     * but raises no structure event.
     */
    public void setDefaultTableOpts(String s) {
        defaultTableOptions_ = s;
        notifyDirty();
    }

    public void setVersionLabel(String s) {
        versionLabel_ = s;
        notifyDirty();
    }

    public String getVersionLabel() {
        return versionLabel_;
    }

    public void setVersionNotes(String s) {
        versionNotes_ = s;
        notifyDirty();
    }

    public String getVersionNotes() {
        return versionNotes_;
    }

    public void setRenameMgr(RenameMgr mgr) {
        renameMgr_ = mgr;
    }

    public RenameMgr getRenameMgr() {
        return renameMgr_;
    }

    /**
     * Replaces the DbDocOptionMgr created in the constructor.
     */
    public void setDocOptionMagr(IOptionMgr mgr) {
        docOptionMgr_ = mgr;
    }

    /**
     * Starts with a passing result and replaces it on the first problem found. A missing file
     * gives "File Not Found", a document that loadDocument returns as null is reported as invalid
     * XML, and a first child named neither "Database" nor "Db" is reported as not a database file.
     * The file's contents are not otherwise checked.
     */
    public static ITestResult validateFile(File file) {
        DataEntryResult result = new DataEntryResult(true);

        if (file.exists()) {
            Document d = XmlHelper.loadDocument(file);
            String hdTxt = "Invalid File Format";

            if (d == null) {
                result = new DataEntryResult(false, hdTxt, "'" + file.getName() + "' is not a valid XML file.");
            }
            else {
                Element root = (Element) d.getFirstChild();
                boolean isRootDbElem = root.getNodeName().equals(Database.getClassName())
                    || root.getNodeName().equals("Db"); // legacy root element name

                if (!isRootDbElem) {
                    result = new DataEntryResult(false, hdTxt, "'" + file.getName() + "' is not a valid ObdaDex database file.");
                }
            }
        }
        else {
            result = new DataEntryResult(false, "File Not Found", "Could not find file: \n   " + file.getPath());
        }
        return result;
    }

    public static Database fromXml(Element xmlElement) {
        // Builds through a fresh DbXmlCtrl, so no existing Database instance takes part.
        Database db = new DbXmlCtrl().fromXml(xmlElement);
        return db;
    }

    public void addDefaultDiagram() {
        // With no user, the diagram gets OffsetDirect links and a 9-point font. With a user, a
        // "diagram.default.strategy" value of 2 picks KeyToKeyStrategy and any other value picks
        // OffsetDirect; the font size comes from "diagram.default.font.size". For example, 2 and
        // 11 give KeyToKeyStrategy with Verdana 11.
        DbUser user = App.getUser();
        LinkStrategy linkStrategy = new OffsetDirect(); // used when there is no user
        int fontSize = 9;
        if (user != null) {
            IOptionMgr mgr = user.getOptionMgr("diagram.option.mgr");
            int defStrategy = mgr.getIntValue("diagram.default.strategy");
            String defStrategyNm = defStrategy == 2 ? "Primary Key to Foreign Key Column" : "Table Direct";
            if (defStrategyNm.equals("Primary Key to Foreign Key Column")) {
                linkStrategy = new KeyToKeyStrategy(this);
            }
            else {
                linkStrategy = new OffsetDirect();
            }
            fontSize = mgr.getIntValue("diagram.default.font.size");
        }
        Font font = new Font("Verdana", Font.PLAIN, fontSize);
        DbVerbosity verbosity = new DbVerbosity();
        RenderConfig rc = new RenderConfig(1.0, linkStrategy, verbosity);
        rc.setFont(font);

        ArrayList diagramGlyphIds = new ArrayList();
        // Starts with an empty glyph list. Since it goes through add, an existing "diagramA" (in
        // any case) makes add return a failing result, which this method ignores.
        Diagram defaultDiagram = new Diagram(DEFAULT_DIA_NM, rc, diagramGlyphIds);
        add(defaultDiagram);
    }

    private void addDefaultSchema() {
        Schema schema = new Schema(DEFAULT_SCHEMA_NM);
        add(schema);
    }

    public void setName(String s) {
        // Checking comes before assignment so a bad name leaves the old one in place; observers
        // get a chain holding only this database.
        isNameValid(s);
        name = s;
        notifyDirty();
        notifyObservers(null);
    }

    public void setOpenEditors(List<OpenEditorVO> openEditors) {
        openEditorVOs_ = openEditors;
    }

    public List<OpenEditorVO> getOpenEditors() {
        return openEditorVOs_;
    }
    
    public void setExplorerPaths(List<String> explorerPaths) {
        explorerPaths_ = explorerPaths;
    }

    public List<String> getExplorerPaths() {
        return explorerPaths_;
    }

    /**  add object to proper sub map without name checks -- ie, for reading the xml file */
    public void addDisp(Identifiable idfToAdd, boolean doNotifyDirty) throws IllegalArgumentException {
        Schema schema = null;
        if (idfToAdd instanceof ForeignKey) {
            validateForeignKey((ForeignKey) idfToAdd);
        }
        if (idfToAdd instanceof Schema) {
            schema = (Schema) idfToAdd;
            schema.setDb(this);
        }
        Map map = getInnerMap(idfToAdd.getMapName());
        map.put(idfToAdd.getName(), idfToAdd);
        if (idfToAdd instanceof IDirtyTrackable) {
            IDirtyTrackable trackable = (IDirtyTrackable) idfToAdd;
            trackable.setDirtyTracker(this);
        }
        if (idfToAdd instanceof Diagram) {
            Diagram diagram = (Diagram) idfToAdd;
            if (linkSource_ != null) {
                diagram.setLinkSource(linkSource_);
            }
            else {
                LogUtil.logErr("Db.linkSource_ is null");
            }
        }
        if (doNotifyDirty) {
            notifyObservers(new UpdateChain(idfToAdd));
            structureTrackable_.notifyStructureChanged(this, idfToAdd);
        }
    }

    /**  Add new object and remove old version.
        Renamed tables require a refresh of their diagram glyphs.
    */
    public void updateItemDisp(Identifiable oldItem, Identifiable newItem, boolean doNotifyDirty) throws IllegalArgumentException {
        if (!newItem.equals(oldItem)) {

            addDisp(newItem, false); // add new item before removing old - important!

                if (!oldItem.getName().equals(newItem.getName())) { // new name
                    if (oldItem instanceof Table) {
                        Table newTable = (Table) newItem;
                        doTableCascades(oldItem.getName(), newTable);
                    }
                    Map innerMap = getInnerMap(oldItem.getMapName());
                    if (!oldItem.getName().equalsIgnoreCase(newItem.getName())) { // allow renaming of case only
                        innerMap.remove(oldItem.getName());
                    }
                }
            if (doNotifyDirty) {
                notifyObservers(new UpdateChain(newItem));
            }
            notifyDirty();

            structureTrackable_.notifyStructureChanged(this, newItem);
        }
    }

    /**
     * Only diagrams whose link names contain the old dot note are rewritten; link names use the
     * foreign key's dot note.
     */
    public void cascadeFkRename(ForeignKey oldFk, ForeignKey newFk) {
        String oldDotNote = oldFk.getDotNote();
        String newDotNote = newFk.getDotNote();
        List<Diagram> dias = (List) values(Diagram.getClassName());
        for (Diagram dia : dias) {
            List<String> linkNames = dia.getLinkNames();
            if (linkNames.contains(oldDotNote)) {
               dia.updateLinkNames(oldDotNote, newDotNote);
            }
        }
    }

    // >>>>> IObservable defs <<<<<
    public int getObserverCount() {
        // The IObservable methods delegate to observable_.
        return observable_.getObserverCount();
    }

    public void removeAllObservers() {
        observable_.removeAllObservers();
    }

    public void addObserver(IObserver obs) {
        observable_.addObserver(obs);
    }

    public void notifyObservers(UpdateChain chain) {
        // A null chain becomes an empty one. Adding this database lets update() recognise chains
        // that already passed through a Database.
        if (chain == null) {
            chain = new UpdateChain();
        }
        chain.add(this);
        observable_.notifyObservers(chain);
    }

    public void removeObserver(IObserver oldObserver) {
        observable_.removeObserver(oldObserver);
    }

    // implements IObserver -- passes on updates that have not already gone through this database
    public void update(UpdateChain chain) {
        // Checks by class name, so a chain that went through any Database is not forwarded again;
        // this stops a notification from cycling back through this observer.
        if (! chain.hasClassName(getClassName()) ) {
            notifyObservers(chain);
        }
    }

    public Schema getSchema(String name) {
        return (Schema) get(Schema.getClassName(), name);
    }

    public int getSchemaCount() {
        return size(Schema.getClassName());
    }

    public Schema getSchemaFromDotNote(String dotNote) {
        // Uses the first dot-separated part, for example "sales.orders.fk1" gives schema "sales".
        // A missing schema is logged by get and comes back as null.
        String[] ar = dotNote.split("\\.");
        String schemaName = ar[0];
        return getSchema(schemaName);
    }

    public Table getTableFromDotNote(String dotNote) {
        Schema s = getSchemaFromDotNote(dotNote);
        // The table name is the second part, so the note needs at least "schema.table".
        String[] ar = dotNote.split("\\.");
        String tableName = ar[1];
        return s.getTable(tableName);
    }

    /**  parse an expression like Table(Schema) and return the Table object */
    public Table getTableFromSchemaBracket(String schemaBracket) {
        // "orders(sales)" splits into "orders" and "sales)", and the trailing bracket is dropped.
        // Without a bracket the first schema in case-insensitive name order is used. The table
        // part is trimmed, so "orders (sales)" also works.
        String[] ar = schemaBracket.split("\\(");
        Schema s = null;
        if (ar.length == 1) { // no brackets -- the first map entry is the default
            s = (Schema) values(Schema.getClassName()).get(0);
        }
        else {
            String schemaName = ar[1];
            schemaName = schemaName.substring(0, schemaName.length() - 1); // rm trailing bracket
            s = getSchema(schemaName);
        }
        Table t = s.getTable(ar[0].trim());
        return t;
    }

    public ForeignKey getFkFromDotNote(String dotNote) {
        Table t = getTableFromDotNote(dotNote);
        // The foreign key name is the third part, as in "schema.table.fk".
        String[] ar = dotNote.split("\\.");
        String fkName = ar[2];
        return t.getForeignKey(fkName);
    }

    public List getAllTables() {
        return getAllSchemaObjs(Table.getClassName());
    }

    public List getAllProcs() {
        return getAllSchemaObjs(Proc.getClassName());
    }

    public List getAllSeqs() {
        return getAllSchemaObjs(Sequence.getClassName());
    }

    public List getAllViews() {
        return getAllSchemaObjs(View.getClassName());
    }

    private List getAllSchemaObjs(String subMapKey) {
        // Concatenates each schema's objects of the given kind, in schema-name order.
        List allObjs = new ArrayList();
        List<Schema> allSchemas = (List) values(Schema.getClassName());
        Iterator it = allSchemas.iterator();
        while (it.hasNext()) {
            Schema curSchema = (Schema) it.next();
            List<Identifiable> objs = curSchema.values(subMapKey);
            allObjs.addAll(objs);
        }
        return allObjs;
    }

    /**
        Get the sorted list of all table names. If there are multiple schemas, each name is given
        in schema bracket form; with only one schema, the plain table name is used.
    */
    public List getAllTableNmsOptionBrackets() {
        // Bracket form is used only with two or more schemas. The result is sorted ignoring case.
        boolean hasManySchemas = getHasManySchemas();
        List nmsList = new ArrayList();
        List<Table> allTables = getAllTables();
        Iterator it = allTables.iterator();
        while (it.hasNext()) {
            Table curTable = (Table) it.next();
            if (hasManySchemas) {
                nmsList.add(curTable.getSchemaBracket());
            }
            else {
                nmsList.add(curTable.getName());
            }
        }
        Collections.sort(nmsList, String.CASE_INSENSITIVE_ORDER);
        return nmsList;
    }

    public List getAllTableDotNotes() {
        // Sorted in natural String order, which is case-sensitive, unlike
        // getAllTableNmsOptionBrackets.
        List nmsList = new ArrayList();
        List<Table> allTables = getAllTables();
        Iterator it = allTables.iterator();
        while (it.hasNext()) {
            Table curTable = (Table) it.next();
            nmsList.add(curTable.getDotNote());
        }
        Collections.sort(nmsList);
        return nmsList;
    }

    public boolean getHasManySchemas() {
        return getSchemaCount() > 1;
    }

    /*
        Get the first schema.
        @return the first schema - if there are no schemas, return null.
    */
    public Schema getFirstSchema() {
        // "First" means the lowest name in case-insensitive order.
        Schema schema = null;
        List list = values(Schema.getClassName());
        if (list.size() > 0) {
            schema = (Schema) list.get(0);
        }
        return schema;
    }

     // >>>>> Collector implementation <<<<<

    /**  check idf name valid and no duplicate */
    public ITestResult add(Identifiable idfToAdd) {
        // Checks run in order: name validity, then a duplicate in the target map, then storage and
        // notification. Any exception from addDisp, such as a foreign key whose table is missing,
        // becomes a failing result instead of propagating.
        ITestResult result = checkIdfNameValid(idfToAdd);
        if (!result.getPassed()) {
            return result;
        }
        result = checkDuplicateName(idfToAdd.getMapName(), idfToAdd.getName());
        if (!result.getPassed()) {
            return result;
        }
        try {
            addDisp(idfToAdd, true);
            notifyDirty();
        }
        catch (Exception e) {
            String msg = "Database.add() idfName: " + idfToAdd.getName() + ", err:" + e.getMessage();
            result = new DataEntryResult(false, msg);
        }
        return result;
    }

    public ITestResult checkIdfNameValid(Identifiable ident) {
        return basicCollector_.checkIdfNameValid(ident);
    }

    public ITestResult checkDuplicateName(String mapName, String idfName) {
        // The target map is case-insensitive, so "Sales" counts as a duplicate of "sales".
        Map map = getInnerMap(mapName);
        return basicCollector_.checkDuplicateNameDisp(map, mapName, idfName);
    }

    public boolean contains(String mapName, String idfName) {
        // Case-insensitive lookup; an unknown map name is logged by getInnerMap and yields false.
        Map map = getInnerMap(mapName);
        return map.containsKey(idfName);
    }

    public boolean containsTable(String dotNote) {
        boolean result = false;
        // Needs at least "schema.table"; it is false when the schema is absent, without logging.
        String[] ar = dotNote.split("\\.");
        String schemaName = ar[0];
        if (contains(Schema.getClassName(), schemaName)) {
            Schema s = getSchema(schemaName);
            if (s.containsTable(ar[1])) {
                result = true;
            }
        }
        return result;
    }

    public Identifiable get(String mapName, String idfName) {
        // A miss logs the lookup, the valid names and a stack trace, then returns null.
        if (contains(mapName, idfName)) {

            Map innerMap = getInnerMap(mapName);
            return (Identifiable)innerMap.get(idfName);
        }
        LogUtil.logErr(FileHelper.getResource("err.msg.identifiable.not.found") + "\n"
            + "Identifiable: " + idfName + "\n"
            + "MapName:      " + mapName + "\n"
            + "Database:     " + getName() + "\n"
            + "Valid idf names are: " + StrHelper.getCsvList(new ArrayList(getKeys(mapName))));
        LogUtil.logErr(StrHelper.getStackTraceAsStr("Stack Trace:"));
        return null;
    }

    /**  eg, Database.getKeys(Schema.getClassName()) */
    public Set getKeys(String mapName) {
        // Returns the TreeMap's live key view in case-insensitive order.
        Map map = getInnerMap(mapName);
        return map.keySet();
    }

    /**  eg, list of Schema objects */
    public List values(String mapName) {
        // Copies the values, so changes to the list do not touch the map; order follows the keys.
        Map map = getInnerMap(mapName);
        List vs = new ArrayList(map.values());
        return vs;
    }

    public void remove(String mapName, String idfName) throws IllegalArgumentException {
        // The item is fetched before removal so a schema can lose its back-reference and the
        // removed object can be passed to observers and structure trackers.
        Map map = getInnerMap(mapName);
        Identifiable idfToRemove = get(mapName, idfName);
        map.remove(idfName);
        Schema schema = null;
        if (idfToRemove instanceof Schema) {
            schema = (Schema) idfToRemove;
            schema.setDb(null);
        }
        notifyDirty();
        notifyObservers(new UpdateChain(idfToRemove));

        structureTrackable_.notifyStructureChanged(this, idfToRemove);
    }

    /** Rename an object that is present in this collector. */
    public void rename(Identifiable idf, String oldName, String newName) {
        // The old key is removed before the new one is put, so a case-only rename also ends with
        // the new spelling as the key. Notification goes through notifyMgr_ rather than observers
        // directly.
        Map innerMap = getInnerMap(idf.getMapName());
        innerMap.remove(oldName);
        innerMap.put(newName, idf);
        idf.setName(newName);
        notifyDirty();

        notifyMgr_.idfChanged(idf);
        structureTrackable_.notifyStructureChanged(this, idf);
    }

    public int size(String mapName) {
        return getInnerMap(mapName).size();
    }

     /**  replace the oldItem w/newItem if the update does not create a duplicate */
     public ITestResult updateItem(Identifiable oldItem, Identifiable newItem) {
        // On a failing duplicate check nothing changes and the failure is returned.
        ITestResult result = BasicCollector.checkNotDuplicateUpdate(this, oldItem, newItem);
        if (result.getPassed()) {
            updateItemDisp(oldItem, newItem, true);
        }
        return result;
    }

    // >>>>> disp-related methods <<<<<
    private Map getInnerMap(String mapName) {
        // An unknown name is logged and gets a new HashMap, so writes to it are lost and reads see
        // an empty map.
        if ((TreeMap) outerMap_.get(mapName) == null) {
            LogUtil.logErr("Could not find mapName: " + mapName + ".\n"
                + "Valid map names are: " + outerMap_.keySet().toString() + ".");
            return new HashMap();
        }
        return (TreeMap) outerMap_.get(mapName);
    }

    private void doTableCascades(String oldTableName, Table newTable) {
        // maintain table names in diagram
        tableCascadeInGlyphs(oldTableName, newTable);
    }

    private void tableCascadeInGlyphs(String oldTableName, Table newTable) {
        // Matches glyphs by the new table name, so it runs after addDisp has stored the renamed
        // table; only the first matching glyph in each diagram is refreshed.
        List<Diagram> list = (List) values(Diagram.getClassName());
        for (Diagram dia : list) {
            boolean fnd = false;
            List glyphs = dia.getGlyphs();
            for (Iterator gi = glyphs.iterator(); gi.hasNext() && !fnd; ) {
                Object glyph  = gi.next();
                if (glyph  instanceof DbTableGlyph) {
                    DbTableGlyph dbTabGlyph = (DbTableGlyph) glyph ;
                    if (dbTabGlyph.getTableName().equals(newTable.getName())) {
                        dbTabGlyph.refresh();
                        fnd = true;
                    }
                }
            }
        }
    }

    /**  passing result if the table is not used by a diagram glyph or as FK parent table */
    public ITestResult getTableOkToRemove(Table t) {
        // Collects every use instead of stopping at the first. Diagrams are matched by plain table
        // name through a case-sensitive contains, and foreign keys by parent dot note ignoring
        // case; use as a child table is not counted. Example message: "Dependent Objects:
        // diagramA(Diagram) fk1(FK) ".
        final String tableName = t.getName();
        final String dotNote = t.getDotNote();
        boolean result = true;
        StringBuffer uses = new StringBuffer();
        DataEntryResult false_result = new DataEntryResult(true);

        List diagrams = getDiagrams();
        for (Iterator dgi = diagrams.iterator(); dgi.hasNext(); ) {
            Diagram dgm = (Diagram) dgi.next();
            List glyphNames = dgm.getGlyphNames();
            if (glyphNames.contains(tableName)) {
                result = false;
                uses.append(dgm.getName() + "(Diagram)" + " ");
            }
        }

        List fksWithFksList = new ArrayList();
        List fks = fkUtil_.getAllFks();
        for (Iterator fki = fks.iterator(); fki.hasNext(); ) {
            ForeignKey fk = (ForeignKey) fki.next();
            if (fk.getParTbl().getDotNote().equalsIgnoreCase(dotNote)) {
                result = false;
                uses.append(fk.getName() + "(FK)" + " ");
            }
        }

        if (! result) {
            false_result = new DataEntryResult(false
                , "Objects Depend on Table", "Dependent Objects: " + uses.toString());
        }
        return false_result;
    }

    private void validateForeignKey(ForeignKey fk) throws IllegalArgumentException {
        // Both tables are checked by name across all schemas, so a table of the same name in any
        // schema passes.
        if (! tableExists(fk.getParTbl()))
                        throw new IllegalArgumentException(App.getResource("err.foreignKey.table.not.found")
                                + " Table: " + fk.getParTbl().getName()
                                + ", Database: " + getName());
                if (! tableExists(fk.getChdTbl())) {
                        throw new IllegalArgumentException(App.getResource("err.foreignKey.table.not.found")
                                + " Table: " + fk.getChdTbl().getName()
                                + ", Database: " + getName());
                }
        }

    // >>>>> Diagram-related methods <<<<<

    public Diagram getDiagram(String name) {
        return (Diagram) get(Diagram.getClassName(), name);
    }

    public List getDiagrams() {
        return values(Diagram.getClassName());
    }

    /**  return the extent of the diagram drawing area */
    public Dimension getMaxSize() {
        // Delegates to BasicDiagramSvr over all diagrams.
        BasicDiagramSvr diamSvr = new BasicDiagramSvr(values(Diagram.getClassName()));
        return diamSvr.getMaxSize();
     }

    // >>>>> Identifiable Defs <<<<<
    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    public String getMapName() {
        return getClassName();
    }

    /**  name of the map in the outer collection class (Database) to store identifiables of this class */
    public static String getClassName() {
        // This string is also the class name that update() looks for in an UpdateChain.
        return "Database";
    }

    public FkUtil getFkUtil() {
        return fkUtil_;
    }

    public String getDisplayClzNm() {
        return getMapName();
    }

    public String getDisplayClzPlural() {
        // Appends "s", giving "Databases".
        return getDisplayClzNm() + "s";
    }

    public String getDisplayName(String locStr) {
        // Looks up the resource key "display.name." plus the given string; getDisplayPlural works
        // the same with "display.plural.".
        return App.getResource("display.name." + locStr);
    }

    public String getDisplayPlural(String locHdPhrase) {
        return App.getResource("display.plural." + locHdPhrase);
    }

    public NotifyMgr getNotifyMgr() {
        return notifyMgr_;
    }

    // >>>>> XmlConverter-related methods <<<<<

    public Element asXmlElement() {
        // Builds a new DOM document on each call.
        Document doc = XmlHelper.getNewDocument();
        Element rootElem = xmlCtrl_.asXmlElement(doc, this);
        return rootElem;
    }

    // >>>>> IDirtyTracker defs <<<<<
    public void setDirtyTracker(IDirtyTracker dirtyTracker) {
        dirtyTracker_ = dirtyTracker;
    }

    public void notifyDirty(Object idf) {
        // The tracker always gets this database rather than idf, so changes in children that
        // report here surface as the database being dirty. Only a Schema argument also raises a
        // structure event.
        if (dirtyTracker_ != null) {
            dirtyTracker_.notifyDirty(this);
        }
        if ((structureTrackable_ != null) && (idf instanceof Schema)) {
            Identifiable target = (Identifiable)idf;
            structureTrackable_.notifyStructureChanged(this, target);
        }
    }

    private void notifyDirty() {
        // Passing null means only the dirty tracker is told.
        notifyDirty(null);
    }

    /**  write the database to its xml file */
    public void write() throws IOException {
        // Any failure is logged and rethrown as an IOException that combines the save-error
        // message for the path with the cause's message.
        String fPath = getFilePath();
        try {
            Element dbElem = asXmlElement();
            String db = XmlHelper.getStringFromElement(dbElem);
            XmlHelper.writeElement(dbElem, new File(fPath));
        }
        catch (Exception e) {
            LogUtil.printStackTrace(e);
            String msg = ErrMsg.getMsgSaveError(fPath) + "\n" + e.getMessage();
            throw new IOException(msg);
        }
    }

    public void setFolder(String folder) {
        // The folder must be non-null. A trailing separator is added when missing, for example
        // "/data/dbs" becomes "/data/dbs/" on a Unix-like system; an empty string stays empty.
        folder_ = folder;
        int len = folder_.length();
        if (len > 0) {
            if (!folder_.substring(len - 1).equals(sep__)) {
                folder_ = folder_ + sep__;
            }
        }
    }

    public void setFileName(String s) {
        // Removes a final ".xml" in any case, for example "Sales.XML" becomes "Sales"; ".xml"
        // elsewhere in the name is kept.
        s = s.replaceAll("(?i)\\.xml$", ""); // strip the .xml extension
        fileName_ = s;
    }

    public String getFileName() {
        return fileName_;
    }

    public String getFolder() {
        return folder_;
    }

    /**
        The default database folder, as a full path with a trailing separator.
    */
    public static String getDefaultFolder() {
        // Built from the app folder followed by "userdata" and "databases", each with a separator
        // after it.
        return (App.getAppFolder() + "userdata" + sep__ + "databases" + sep__);
    }

    // >>>>> misc methods <<<<<
    public String getDisplayTitle() {
        // The file name is shown only when it differs from the name ignoring case, for example
        // "Sales" with file "sales_v2" gives "Sales [sales_v2.xml]", while file "sales" gives just
        // "Sales".
        String dbName = getName();
        String fileName = getFileName();
        StringBuffer title = new StringBuffer(dbName);
        if (!dbName.equalsIgnoreCase(fileName)) {
            title.append(" [" + fileName + ".xml]");
        }
        return title.toString();
    }

    public String getFilePath() {
        // With no folder set, the result is a bare relative name such as "sales.xml".
        String pf = getFolder() != null ? getFolder() : "";
        StringBuffer fPath = new StringBuffer(pf);
        fPath.append(fileName_ + ".xml");
        return fPath.toString();
    }

    public static String getFilePath(String fileName) {
        // Always resolves against getDefaultFolder, not against any instance's folder.
        StringBuffer fPath = new StringBuffer(getDefaultFolder());
        fPath.append(fileName + ".xml");
        return fPath.toString();
    }

    public boolean tableExists(Table table) {
        // Compares only table names across schemas; the schema the Table belongs to is not
        // considered.
        boolean result = false;
        List allSchemas = values(Schema.getClassName());
        for (Iterator si = allSchemas.iterator(); si.hasNext(); ) {
            Schema s = (Schema) si.next();
            if (s.containsTable(table.getName())) {
                result = true;
            }
        }
        return result;
    }

    /**  return the total of the given item type for all tables in all schemas */
    public int getTotalTableItems(String itemType) {
        // Adds the per-schema totals for the given item type across all schemas.
        int total = 0;
        List allSchemas = values(Schema.getClassName());
        for (Iterator si = allSchemas.iterator(); si.hasNext(); ) {
            Schema s = (Schema) si.next();
            total += s.getTotalTableItems(itemType);
        }
        return total;
    }

    /**  validates the database name */
    public static void isNameValid(String newName) throws IllegalArgumentException {
        // Any exception from the empty check propagates, so the constructor and setName stop
        // before storing the name.
        DbHelper.isStringEmpty(newName, "database name");
    }
    
    // >>>>> observable passthroughs <<<<<
    public void addStructureTracker(IStructureTracker tracker) {
        // These methods pass straight through to structureTrackable_.
        structureTrackable_.addStructureTracker(tracker);
    }

    public void removeStructureTracker(IStructureTracker tracker) {
        structureTrackable_.removeStructureTracker(tracker);
    }

    public int getStructureTrackerCount() {
        return structureTrackable_.getStructureTrackerCount();
    }
    
    public void reclaimMemory() {
        // Passes the request to every diagram; this database's own maps are left unchanged.
        List<Diagram> diagrams = (List) values(Diagram.getClassName());
        for (Iterator di = diagrams.iterator(); di.hasNext(); ) {
            Diagram diagram = (Diagram) di.next();
            diagram.reclaimMemory();
        }
    }
}
