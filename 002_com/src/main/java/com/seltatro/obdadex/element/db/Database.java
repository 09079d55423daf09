/*
 * Holds an in-memory database model: schemas, diagrams, queries and data conversions are kept in
 * case-insensitive, name-keyed maps grouped under one outer map, and every lookup, add, update and
 * remove goes through those maps. Adding a child runs validation, registers this database as the
 * child's observer and dirty tracker, then notifies observers (with this database appended to the
 * update chain), notifies structure trackers and sets the dirty flag. Changes reported by children
 * come back through update() and notifyDirty(Object) and are relayed upward the same way. It also
 * works out the file name, folder and .xml path, checks candidate files, and builds XML through
 * its XML controller. The constructor validates the name and adds a default schema, so a new
 * database already has one schema and is marked dirty.
 */
package com.seltatro.obdadex.element.db;

import com.google.common.base.Strings;
import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.dataentry.OpenEditorVO;
import com.seltatro.obdadex.dataentry.dataConversion.DbDataConversion;
import com.seltatro.obdadex.db.comm.DbDisplayNmSvr;
import com.seltatro.obdadex.diagram.NewDiagramMonitor;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.diagram.bldr.DefaultDbwDiagramBldr;
import com.seltatro.obdadex.element.geo.Dimension;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.element.implementation.BasicCollector;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.obdadex.element.notification.NotifyMgr;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.notification.dirty.IDirtyTrackable;
import com.seltatro.obdadex.element.notification.dirty.IDirtyTracker;
import com.seltatro.obdadex.element.notification.structure.DbStructureTrackable;
import com.seltatro.obdadex.element.notification.structure.IStructureTrackable;
import com.seltatro.obdadex.element.notification.structure.IStructureTracker;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.file.xml.DatabaseXmlCtrl;
import com.seltatro.obdadex.fx.db.query.objects.query.DbQuery;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.option.OptionMgrSvr;
import com.seltatro.obdadex.rename.RenameManager;
import com.seltatro.obdadex.sketch.core.BasicDiagramSvr;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.IDiagramSrv;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class Database 
	implements 
		Collector, 
		com.seltatro.obdadex.element.id.Identifiable, 
		IObservable, 
		IObserver, 
		IDirtyTracker,
		IDiagramSrv,
		IStructureTrackable {

    /**
     * Display name of the database; it can differ from fileName_, which getDisplayTitle shows in
     * brackets when the two differ other than by case.
     */
    private String name;
    /**
     * Folder path that setFolder always ends with the platform separator when it is non-empty, so
     * getFilePath can append the file name directly.
     */
    private String folder_ = null;
    private String fileName_ = null;
    /**
     * Cached folder that getDocFolder derives from folder_ on first use; once set, later setFolder
     * calls do not change it.
     */
    private File docFolder_ = null;

    //db version
    private String version = "";
    
    private String versionLabel_ = ""; 
    private String versionNotes_ = "";
    private String defaultTableOptions_ = "";

    /**
     * Maps each child class name to its own inner map of name to object; buildMaps creates the
     * four inner maps, and getInnerMap is the only way they are read.
     */
    private final TreeMap outerMap_ = new TreeMap();
    private final DatabaseXmlCtrl xmlCtrl_ = new DatabaseXmlCtrl();
    private final BasicCollector basicCollector_ = new BasicCollector("basicColl");
    private final DbStructureTrackable structureTrackable_ = new DbStructureTrackable();
    
    private final BasicObservable observable_;
    private final NotifyMgr notifyMgr_;
    private IDirtyTracker dirtyTracker;
    private final ForeignKeyUtil foreignKeyUtil;
    /**
     * Set to true by every notifyDirty call, including the add of the default schema in the
     * constructor; only setDirty(false) clears it.
     */
    private boolean dirty = false;
    
    private OptionMgr docOptionMgr_;
    private RenameManager renameMgr_ = new RenameManager();
    private final DbDisplayNmSvr nmSvr = new DbDisplayNmSvr();
    
    /**
     * setOpenEditors stores the caller's list itself, so later changes to that list show up here.
     */
    private List<OpenEditorVO> openEditorVOs_ = new ArrayList<OpenEditorVO>();
    
    private NewDiagramMonitor newDiagramMonitor;
    
    private static final String sep__ = File.separator;
    
    public static final int TABLE_HEADER_COUNT = 1;
    public static final String DEFAULT_SCHEMA_NM = "schemaA"; 
    
    public static final String HD_NAME = "Name";
    
    public static final String XML_DOC_FOLDER = "DocFolder";
    public static final String XML_VERSION_LABEL = "VersionLabel";
    public static final String XML_VERSION_NOTES = "VersionNotes";
    public static final String XML_DEF_TABLE_OPTS = "DefaultTableOpts";
    
    /**
     * Swapped wholesale by setSqlTextStore; getSqlTextStore returns this instance.
     */
    private SqlTextStore sqlTextStore = new SqlTextStore();
    
	/**
	 * The order matters: the name is checked before any field is set, the maps must exist before
	 * addDefaultSchema calls add(), and observable_ and notifyMgr_ must exist before that add
	 * notifies observers and diagrams.
	 */
	public Database(final String theName) {
		isNameValid(theName);
		name = theName;
		fileName_ = theName;
		this.observable_ = new BasicObservable();
		buildMaps();
		docOptionMgr_ = new OptionMgr("dbDocOptionMgr", OptionMgrSvr.getDbDocDefaultOptions());
        this.foreignKeyUtil = new ForeignKeyUtil(this);
		this.notifyMgr_ = new NotifyMgr(this);
		addDefaultSchema();
	}
	
	//---------------------------------------------------------------------------
	//public methods      
	//---------------------------------------------------------------------------

	public void initDiagramObjects(final Diagram diagram) {
		// Every diagram added through addDisp gets this same NotifyMgr, so all diagrams of one
		// database share it.
		diagram.setNotifyMgr(notifyMgr_);
	}

	/**
	 * Each inner map uses a case-insensitive comparator, so "Orders" and "orders" are the same
	 * key; this is why duplicate checks, contains() and get() all ignore case.
	 */
	private void buildMaps() {
		Comparator comparator = String.CASE_INSENSITIVE_ORDER;
		this.outerMap_.put(Schema.getClassName(), new TreeMap(comparator));
		this.outerMap_.put(Diagram.getClassName(), new TreeMap(comparator));
		this.outerMap_.put(DbQuery.getClassName(), new TreeMap(comparator));
		this.outerMap_.put(DbDataConversion.getClassName(), new TreeMap(comparator));
	}
	
  @Override
  public boolean equals(Object o) {
	// equalStructure already covers null, identity, type, name and schemas; equals then also
	// compares diagrams, data conversions, default table options, version label and version notes,
	// but not queries, version, folder or file name.
	if (!equalStructure(o)) {
		return false;
	}
	if (!(o instanceof Database)) {
		return false;
	}
	
	Database other = (Database)o;
	if (!StrHelper.identifiablesEqual(this, other, Diagram.getClassName())) {
		return false;
	}
	if (!StrHelper.identifiablesEqual(this, other, DbDataConversion.getClassName())) {
		return false;
	}

	if (!other.getDefaultTableOpts().equals(this.getDefaultTableOpts())) {
		return false;
	}
	
	if (!other.getVersionLabel().equals(this.getVersionLabel())) {
		return false;
	}
	if (!other.getVersionNotes().equals(this.getVersionNotes())) {
		return false;
	}
	 
	return true;
  }
  
  /**
   * Structural equality compares only the name (case-sensitive) and the schema maps, so two
   * databases with different diagrams can still be structurally equal.
   */
  public boolean equalStructure(Object o) {
	if(o == null) {
		return false;
	}
    if ( o == this ) {
      return true;
    }
    if ( !( o instanceof Database ) ) {
      return false;
    }
    Database other = (Database)o;
    if (!other.getName().equals(this.getName())) {
    	return false;
    }
	if (!StrHelper.identifiablesEqual(this, other, Schema.getClassName())) {
		return false;
	}
	
	return true;
  }
  
  
  public File getDocFolder() {
	  // Falls back to folder_ on the first call and caches the result; returns null while neither
	  // a doc folder nor a folder has been set.
	  if (this.docFolder_ == null) {
		  if (this.folder_ == null) {
			  return null;
		  }
		  this.docFolder_ = new File(this.folder_);
	  }
	  return this.docFolder_;
  }
  
  public void setDocFolder(final File docFolder) {
	  this.docFolder_ = docFolder;
  }
  
  public OptionMgr getDocOptionMgr() {
	  return this.docOptionMgr_;
  }
  
  public String getDefaultTableOpts() {
	  return this.defaultTableOptions_;
  }
  
  /**
   * Each of these setters calls notifyDirty, unlike setVersion, setDocFolder and setName's
   * siblings such as setFolder, which change state without marking the database dirty.
   */
  public void setDefaultTableOpts(final String defaultOpts) {
	  this.defaultTableOptions_ = defaultOpts;
	  notifyDirty();
  }
  
  public void setVersionLabel(final String label) {
	  this.versionLabel_ = label;
	  notifyDirty();
  }
  
  public String getVersionLabel() {
	  return this.versionLabel_;
  }
  
  public void setVersionNotes(final String notes) {
	  this.versionNotes_ = notes;
	  notifyDirty();
  }
  
  public boolean isDirty() {
	  return this.dirty;
  }

  public void setDirty(boolean dirty) {
	  this.dirty = dirty;
  }
  
  public String getVersionNotes() {
	  return this.versionNotes_;
  }
  
  public void setRenameMgr(final RenameManager renameMgr) {
	  renameMgr_ = renameMgr;
  }
  
  public RenameManager getRenameMgr() {
	  return this.renameMgr_;
  }
  
  public void setDocOptionMgr(OptionMgr docOptionMgr) {
	  this.docOptionMgr_ = docOptionMgr;
  }
        
  /**
   * Returns a passed result only when the file exists, parses as XML and its root element is named
   * "Database" or "Db"; each failure case replaces the result with a titled message naming the
   * file.
   */
  public static ITestResult validateFile(final File file) {
	  ITestResult result = new DataEntryResult(true);
      if (file.exists()) {
	      Document doc = XmlHelper.loadDocument(file);
	      String invalidTitle = "Invalid File Format";
	      // A null document from the loader is taken to mean the file is not parseable XML.
	      if (doc == null) {
		      result = new DataEntryResult(false, invalidTitle, "'" + file.getName() + "' is not a valid XML file.");
	      }
	      else {
	    	  // The root element is used, whatever nodes come before it in the document.
	    	  Element elmFirst = doc.getDocumentElement();
	    	  String nodeNm = elmFirst.getNodeName();
		      boolean isDbNode = nodeNm.equals(Database.getClassName()) || nodeNm.equals("Db");
		      if (!isDbNode) {
		    	  result = new DataEntryResult(false, invalidTitle, "'" + file.getName() + "' is not a valid ObdaDex database file.");		    	  
		      }
	      }
      }
      else {
    	  result = new DataEntryResult(false, "File Not Found", "Could not find file: \n   " + file.getPath());
      }
      
      return result;
  }
  
	
	//new diagram object
	public void addDefaultDiagram() {
		// The builder receives this database so it can create a diagram for it; the diagram then
		// goes through add(), including duplicate-name checks.
		DefaultDbwDiagramBldr diagramBldr = new DefaultDbwDiagramBldr();
		Diagram diagram = diagramBldr.createDefaultDiagram(this);
		this.add(diagram);
	}
	
	private void addDefaultSchema() {
		// Added through add(), so the new schema gets setDb(this), observers are notified and the
		// database is marked dirty during construction.
		Schema defaultSchema = new Schema(DEFAULT_SCHEMA_NM);
		add(defaultSchema);
	}
	
	public void setName(final String newName) {	
		// The name is validated before assignment, so a rejected name leaves the old name in
		// place; a null chain is passed so notifyObservers builds a fresh one.
		isNameValid(newName);
		this.name = newName;
		notifyDirty();
		this.notifyObservers(null);
	}
	
	public void setOpenEditors(final List<OpenEditorVO> editorVO) {
		this.openEditorVOs_ = editorVO;
	}
	
	public List<OpenEditorVO> getOpenEditors() {
		return this.openEditorVOs_;
	}
	
	/**
	 * Places an object in its inner map without any name or duplicate check; an existing entry
	 * with the same name, ignoring case, is overwritten. Foreign keys are validated first, so a
	 * thrown IllegalArgumentException leaves the maps untouched.
	 */
	public void addDisp(final Identifiable idf, boolean notifyFlag) throws IllegalArgumentException {
		if (idf instanceof ForeignKey) {
			ForeignKey fk = (ForeignKey)idf;
			validateForeignKey(fk);
		}
		
		if (idf instanceof Schema) {
			Schema sch = (Schema)idf;
			sch.setDb(this);
		}
		
		Map innerMap = getInnerMap(idf.getMapName());
		
		// On a case-insensitive TreeMap, putting "ORDERS" over an existing "Orders" keeps the old
		// key spelling and only replaces the value.
		innerMap.put(idf.getName(), idf); 
		// Registering as observer and dirty tracker is what lets child changes flow back through
		// update() and notifyDirty(Object).
		if (idf instanceof IObservable) {
			((IObservable)idf).addObserver(this);
		}
		
		if (idf instanceof IDirtyTrackable) {
			((IDirtyTrackable)idf).setDirtyTracker(this);
		}
		
		if (idf instanceof Diagram) {
			Diagram diagram = (Diagram)idf;
			initDiagramObjects(diagram);
		}
		
		// With notifyFlag false, as in updateItemDisp, the caller is responsible for sending
		// notifications.
		if (notifyFlag) {
			this.notifyObservers(new UpdateChain(idf));
			this.structureTrackable_.notifyStructureChanged(this, idf);
		}
	}
	
	/**
	 * Replaces oldIdf with newIdf in place: the new object is put in first, so a failing foreign
	 * key check throws before anything is removed. Dirty and structure notifications happen
	 * whatever notifyFlag is; only the observer notification depends on it.
	 */
	public void updateItemDisp(final Identifiable oldIdf, final Identifiable newIdf, boolean notifyFlag) 
			throws IllegalArgumentException {
		if (newIdf.equals(oldIdf)) {
			//no change
			return;
		}

		//add first, to check pre-requisites. 
		addDisp(newIdf, false);

		//check for cascades.
		if (!oldIdf.getName().equals(newIdf.getName())) {
			if (oldIdf instanceof Table) {
				Table newTable = (Table)newIdf;
				doTableCascades(oldIdf.getName(), newTable);
			}
			Map innerMap = getInnerMap(oldIdf.getMapName());
			//remove the old entry unless only the case of the name changed.
			if (!oldIdf.getName().equalsIgnoreCase(newIdf.getName())) {
			    innerMap.remove(oldIdf.getName());
			}
		}
		if (notifyFlag) {
			this.notifyObservers(new UpdateChain(newIdf));
		}
		notifyDirty();
		
		this.structureTrackable_.notifyStructureChanged(this, newIdf);
	}

	public void cascadeFkRename(final ForeignKey oldFk, final ForeignKey newFk) {
		oldFk.getDotNote();
		newFk.getDotNote();
		
		Collection<Diagram> diagrams = this.values(Diagram.getClassName());
		for (Diagram diagram : diagrams) {
			diagram.getLinkSource().getForeignKeyGlyphsMap().values();
		}
		
	}
	
	//----------------------------------------------------------------------------------	
	// marker interface: IObservable methods
    //----------------------------------------------------------------------------------	
	public int getObserverCount() {
		 return this.observable_.getObserverCount();
	}
	
	public void removeAllObservers() {
		this.observable_.removeAllObservers();
	}
	
	public void addObserver(IObserver observer) {
		this.observable_.addObserver(observer);
	}
	
	public void notifyObservers(UpdateChain chain) {
		// A null chain becomes a new empty one; this database is then appended so observers can
		// see which objects the change passed through.
		if (chain == null) {
			chain = new UpdateChain();
		}
		chain.add(this);
		this.observable_.notifyObservers(chain);
	}
	
	public void removeObserver(IObserver observer) {
		this.observable_.removeObserver(observer);
	}
	
    //----------------------------------------------------------------------------------	
	//marker interface: IObserver methods
    //----------------------------------------------------------------------------------	
	
	public void update(UpdateChain chain) {
		if (!chain.hasClassName(this.getClassName())) {
			this.notifyObservers(chain);
		}
	}
	
	public DbQuery getQuery(final String nm) {
		return (DbQuery)get(DbQuery.getClassName(), nm);
	}
	
	public Schema getSchema(final String name) {
		return (Schema)get(Schema.getClassName(), name);
	}
	
	public int getSchemaCount() {
		return size(Schema.getClassName());
	}
	
	public Schema getSchemaFromDotNote(final String dotNote) {
		// Takes the text before the first dot as the schema name, e.g. "sales.orders" gives schema
		// "sales"; a missing schema yields null via get(), which also logs an error.
		String parts[] = dotNote.split("\\.");
		return getSchema(parts[0]);
	}
	
	/**
	 * gets table from any possible dot note. 
	 * (dot note may just be a table name and not actually have any dots).
	 */
	public Table getTableFromPossibleDotNote(final String possibleDotNote) {
		return DatabaseTableUtil.getTableFromPossibleDotNote(this, possibleDotNote);
	}
	
	/**
	 * Matches the table name ignoring case across all schemas; if two schemas hold the same table
	 * name, findAny may return either one.
	 */
	public Optional<Table> getTableFromTableName(final String tableName) {
		return this.getSchemas().stream()
			.map(Schema::getTables)
			.flatMap(Collection::stream)
			.filter(table -> table.getName().equalsIgnoreCase(tableName))
			.findAny();
	}
	
	/**
	 * Expects at least "schema.table"; the second dot-separated part is looked up in the schema
	 * found from the first.
	 */
	public Table getTableFromDotNote(final String dotNote) {
		Schema schema = getSchemaFromDotNote(dotNote);
		if (schema != null) {
			String parts[] = dotNote.split("\\.");
		    return schema.getTable(parts[1]);
		}
		return null;
	}
	
	/**
	 * Expects "schema.table.fk": the table comes from the first two parts and the foreign key from
	 * the third.
	 */
	public ForeignKey getFkFromDotNote(final String dotNote) {
		Table table = getTableFromDotNote(dotNote);
		String parts[] = dotNote.split("\\.");
		return table.getForeignKey(parts[2]);
	}

	public List<Table> getAllTables() {
		return this.getAllSchemas().stream()
			.flatMap(schema -> schema.getTables().stream())
			.collect(Collectors.toList());
	}
	
	public List<Proc> getAllProcs() {
		return getAllSchemaObjs(Proc.getClassName());
	}
	
	public List<Sequence> getAllSeqs() {
		return getAllSchemaObjs(Sequence.getClassName());
	}
	
	public List<View> getAllViews() {
		return getAllSchemaObjs(View.getClassName());
	}
	
	@Deprecated
	public List<Table> getAllTablesGen() {
		List<Table> tbls = new ArrayList<Table>();
		for (Table tbl : getAllTables()) {
			tbls.add(tbl);
		}
		return tbls;
	}
	
	public List<View> getAllViewsGen() {
		List<View> vws = new ArrayList<View>();
		for (View vw : getAllViews()) {
			vws.add(vw);
		}
		return vws;
	}
	
	public List<CustomType> getAllCustomTypes() {
		return getAllSchemaObjs(CustomType.getClassName());
	}
	
	/**
	 * Collects objects of the given inner-map class name from every schema, in schema order; the
	 * raw list is cast by the typed callers.
	 */
	private List getAllSchemaObjs(final String objClsNm) {
		List  objs = new ArrayList(); 
		for (Schema sch : getAllSchemas()) {
			objs.addAll(sch.values(objClsNm));
		}
		return objs;
	}
	
	public List<Schema> getAllSchemas() {
		List<Schema> schs = new ArrayList<Schema>();
		for (Object obj : values(Schema.getClassName())) {
			Schema sch = (Schema)obj;
			schs.add(sch);
		}
		return schs;
	}
	
	public List<Column> getAllColumns() {
		List<Column> cols = new ArrayList<Column>();
		List<Table> tbls = getAllTablesGen();
		for (Table tbl : tbls) {
			cols.addAll(tbl.getColumns());
		}
		return cols;
	}
	
	public List<Index> getAllIndexes() {
		List<Index> items = new ArrayList<Index>();
		List<Table> tbls = getAllTablesGen();
		for (Table tbl : tbls) {
			items.addAll(tbl.getIndexes());
		}
		return items;
	}
	
	public List<Trigger> getAllTriggers() {
		List<Trigger> items = new ArrayList<Trigger>();
		List<Table> tbls = getAllTablesGen();
		for (Table tbl : tbls) {
			items.addAll(tbl.getTriggers());
		}
		return items;
	}
	
	public List<ForeignKey> getAllForeignKeys() {
		List<ForeignKey> items = new ArrayList<ForeignKey>();
		List<Table> tbls = getAllTables();
		for (Table tbl : tbls) {
			items.addAll(tbl.getFks());
		}
		return items;
	}
	
	public List<String> getAllTableNmsOptionBrackets() {
		// With more than one schema, names take the schema-bracket form from each table so equal
		// table names in different schemas stay apart; the list is then sorted ignoring case.
		boolean useBracks = this.getHasManySchemas();
		
		List tblNms =  new ArrayList();
		for (Table tbl : getAllTables()) {
			if (useBracks) {
				tblNms.add(tbl.getSchemaBracket());
			}
			else {
				tblNms.add(tbl.getName());
			}
		}
		Collections.sort(tblNms, String.CASE_INSENSITIVE_ORDER);
		return tblNms;
	}
	
	public List getAllTableDotNotes() {
		List dotNotes = new ArrayList();
		for (Table tbl : this.getAllTables()) {
			dotNotes.add(tbl.getDotNote());
		}
		// Sorted in natural String order, which, unlike the method above, is case-sensitive.
		Collections.sort(dotNotes);
		return dotNotes;
	}
	
	public boolean getHasManySchemas() {
		return getSchemaCount() > 1;
	}
	
	public Schema getFirstSchema() {
		Schema firstSch = null;
		// values() follows the inner map's case-insensitive order, so the first schema is the
		// alphabetically lowest name ignoring case; null when there are no schemas.
		List schemas =  values(Schema.getClassName());
		if (schemas.size() > 0) {
			firstSch = (Schema)schemas.get(0);
		}
		return firstSch;
	}
	
	/**
	 * The full add path: name validity, then duplicate name in the target map, then addDisp with
	 * notifications and the dirty flag. Any exception from addDisp, such as a failed foreign key
	 * check, is logged and turned into a failed result instead of being thrown.
	 */
	public ITestResult add(Identifiable idf) {
		ITestResult result = this.checkIdfNameValid(idf);
		if (!result.getPassed()) {
			return result;
		}
		//check duplicate name
		result = this.checkDuplicateName(idf.getMapName(), idf.getName());
		if (!result.getPassed()) {
			return result;
		}
		
		try {
			this.addDisp(idf, true);
			notifyDirty();
		}catch(Exception e) {
			LogUtil.printStackTrace(e);
			String msg = "Database.add() idfName: " + idf.getName() + ", err:" + e.getMessage();
			result = new DataEntryResult(false, msg);
		}
		return result;
	}
	
	public ITestResult checkIdfNameValid(Identifiable idf) {
		return this.basicCollector_.checkIdfNameValid(idf);
	}
	
	public ITestResult checkDuplicateName(String mapName, String newName) {
		// A null name skips the duplicate check and returns a default DataEntryResult.
		if (newName == null) {
			return new DataEntryResult();
		}
		Map innerMap = getInnerMap(mapName);
		return this.basicCollector_.checkDuplicateNameDisp(innerMap, mapName, newName);
	}
	
	public boolean contains(String mapName, String identifiableName) {
		// Case-insensitive through the inner map's comparator; an unknown map name yields an empty
		// map and therefore false.
		return getInnerMap(mapName).containsKey(identifiableName);
	}
	
	public boolean containsTable(String dotNote) {
		boolean containsTbl = false;
		// Needs a "schema.table" dot note; the schema must exist before its table is checked.
		String[] parts = dotNote.split("\\.");
		String schNm = parts[0];
		boolean containsSch = contains(Schema.getClassName(), schNm);
		if (containsSch) {
			Schema schema = getSchema(schNm);
			if (schema.containsTable(parts[1])) {
				containsTbl = true;
			}
		}
		return containsTbl;
	}
	
	/**
	 * On a miss it logs the map name, database name, all valid keys and a stack trace, then
	 * returns null instead of throwing, so callers must handle null.
	 */
	public Identifiable get(String mapName, String identifiableName) {
			if (this.contains(mapName, identifiableName)) {
				return (Identifiable)(getInnerMap(mapName).get(identifiableName));
			}
			
			StringBuilder sb = new StringBuilder();
			sb.append(FileHelper.getResource("err.msg.identifiable.not.found"));
			sb.append("\n").append("Identifiable: ").append(identifiableName);
			sb.append("\n").append("MapName:      ").append(mapName);
			sb.append("\n").append("Database:     ").append(getName());
			sb.append("\n").append("Valid idf names are: ");
			sb.append(StrHelper.getCsvList(new ArrayList(getKeys(mapName))));
			LogUtil.logErr(sb.toString());
			LogUtil.logErr(StrHelper.getStackTraceAsStr("Stack Trace:"));
			return null;
	}
	
	public Set<String> getKeys(String mapName) {
		return getInnerMap(mapName).keySet();
	}
	
	public List values(String mapName) {
		 // Returns a new list copied from the map's values, in key order, so callers can change
		 // the list without changing the map.
		 return new ArrayList(getInnerMap(mapName).values());
	}
	
	public void remove(String mapName, String identifiableName) throws IllegalArgumentException {
		Map innerMap = getInnerMap(mapName);
		// Looked up before removal so the removed object can be detached and named in the
		// notifications; get() logs an error if the name is absent.
		Identifiable idf = get(mapName, identifiableName);
		innerMap.remove(identifiableName);
		if (idf instanceof Schema) {
			Schema sch = (Schema)idf;
			sch.setDb(null);
		}
		notifyDirty();
		this.notifyObservers(new UpdateChain(idf));
		this.structureTrackable_.notifyStructureChanged(this, idf);
	}

	/**
	 * Moves the entry and sets the object's name without notifying observers or marking the
	 * database dirty. Removing before putting means a case-only rename, e.g. "Orders" to "orders",
	 * ends with the key in the new spelling.
	 */
	public void rename(Identifiable idf, String oldName, String newName) {
		Map innerMap = getInnerMap(idf.getMapName());
		innerMap.remove(oldName);
		innerMap.put(newName, idf);
		idf.setName(newName);
	}
	
	@Deprecated
	public int size(String mapName) {
		return getInnerMap(mapName).size();
	}
	
	public ITestResult updateItem(Identifiable oldIdf, Identifiable newIdf) {
		// The duplicate check must pass before updateItemDisp runs; a failed result is returned
		// and nothing is changed.
		ITestResult result = BasicCollector.checkNotDuplicateUpdate(this, oldIdf, newIdf);
		if (result.getPassed()) {
			this.updateItemDisp(oldIdf, newIdf, true);
		}
		return result;
	}
	
	//---------------------------------------------------------------------------
	//private methods
	//---------------------------------------------------------------------------
	private Map getInnerMap(String mapName){ 
		// An unknown map name is logged and answered with a new empty HashMap, so reads see
		// nothing and writes to it are not kept.
		Map map = (Map)this.outerMap_.get(mapName);
		if (map == null) {
			String msg = "Could not find mapName: " + mapName + 
					".\nValid map names are: " + this.outerMap_.keySet().toString() +".";
			LogUtil.logErr(msg);
			return new HashMap();
		}
		return (Map)this.outerMap_.get(mapName);
	}
	
	private void doTableCascades(final String oldTableName, final Table newTable) {
		tableCascadeInGlyphs(oldTableName, newTable);
	}
	
	/**
	 * looks in each diagram for a table glyph showing the renamed table.
	 */
	private void tableCascadeInGlyphs(final String oldTableName, final Table newTable) {
		Collection<Diagram> diagrams = this.values(Diagram.getClassName());
		for (Diagram diagram : diagrams) {
			boolean updated = false;
			for (Object obj : diagram.getOnlyGlyphs()) {
				if (updated) {
					break;
				}
				
				if (obj instanceof TableGlyph) {
					TableGlyph tableGlyph = (TableGlyph)obj;
					if (tableGlyph.getTable().getName().equals(newTable.getName())) {
						updated = true;
					}
				}
			}
		}
	}
	
	/**
	 * Collects every dependent into one message, e.g. table "orders" shown on diagram "Main" and
	 * referenced by "fk_items" gives "Dependent Objects: Main(Diagram) fk_items(FK) ". Diagram
	 * glyph names are matched case-sensitively, FK parent dot notes ignoring case.
	 */
	public ITestResult getTableOkToRemove(final Table table) {
		String tableName = table.getName();
		String tblDotNote = table.getDotNote();
		ITestResult result = new DataEntryResult(true);
		boolean ok = true;
		StringBuilder sbDependent = new StringBuilder();
		for (Diagram diagram : this.getDiagrams()) {
			List diagramNames = diagram.getGlyphNames();
			if (diagramNames.contains(tableName)) {
				ok = false;
				sbDependent.append(diagram.getName()).append("(Diagram) ");
			}
		}
		
		//check foreign keys whose parent is this table.
		for (ForeignKey fk : this.getAllForeignKeys()) {
			String parDotNote = fk.getParTbl().getDotNote();
			if (parDotNote.equalsIgnoreCase(tblDotNote)) {
				ok = false;
				sbDependent.append(fk.getName()).append("(FK) ");
			}
		}
		
		if (!ok) {
			result = new DataEntryResult(false, "Objects Depend on Table", "Dependent Objects: " + sbDependent.toString());
		}
		return result;
	}
	
	private void validateForeignKey(ForeignKey fk) throws IllegalArgumentException  {
		// Both the parent and the child table must exist in some schema, matched by table name
		// only; the message names the missing table and this database.
		if (!tableExists(fk.getParTbl())) {
			throw new IllegalArgumentException(ResMgr.getAppResourceValue("err.foreignKey.table.not.found") + " Table: " + fk.getParTbl().getName() + ", Database: " + getName());			
		}
		if (!tableExists(fk.getChdTbl())) {
			throw new IllegalArgumentException(ResMgr.getAppResourceValue("err.foreignKey.table.not.found") + " Table: " + fk.getChdTbl().getName() + ", Database: " + getName());
		}
	}

	public List<Schema> getSchemas() {
		List<?> values = this.values(Schema.getClassName());
		return values.stream().map(object -> (Schema)object).collect(Collectors.toList());
	}

	public List<DbQuery> getQueries() {
		List<?> values = this.values(DbQuery.getClassName());
		return values.stream().map(object -> (DbQuery)object).collect(Collectors.toList());
	}
  
  public String getVersion() {
	  return this.version;
  }
  
  public void setVersion(final String version) {
	  this.version = version;
  }
  
  public boolean isCurrentVersion() {
	  // Compares the stored version string to a fixed value, ignoring case.
	  return this.getVersion().equalsIgnoreCase("5.0.0");
  }

  @Deprecated
  public List<Diagram> getDiagramsGen() {
	  return this.getDiagrams();
  }
  
@Override
  public Diagram getDiagram(String diagramName) {
	  return (Diagram)get(Diagram.getClassName(), diagramName);
  }

@Override
  public List<Diagram> getDiagrams() {
	  List<?> values = this.values(Diagram.getClassName());
	  return values.stream().map(object -> (Diagram)object).collect(Collectors.toList());
  }
  
@Override
  public Dimension getMaxSize() {
	  // The size is computed over all diagrams together by the diagram service.
	  BasicDiagramSvr basicSvr = new BasicDiagramSvr(this.values(Diagram.getClassName()));
	  return basicSvr.getMaxSize();
  }
  
  
  
  @Override
  public String getName() {
	  return this.name;				
  }
  
  public String toString() {
	  return this.name;
  }
  
  @Override
  public String getMapName(){
    return getClassName();
  }
  
  public static String getClassName(){
    return "Database";
  }
  
  public ForeignKeyUtil getForeignKeyUtil() {
	  return this.foreignKeyUtil;
  }

	//marker interface: IDisplayClzNmSvr
	@Override
	public String getDisplayClzNm() {
		return getMapName();
	}
	@Override
	public String getDisplayClzPlural() {
		// Plural is the class name plus "s", giving "Databases".
		return getDisplayClzNm() + "s";
	}
	
	//marker interface: IDisplayNmSvr
	@Override
	@Deprecated
	public String getDisplayName(String mapName) {
		return this.nmSvr.getDisplayName(mapName);
	}
	@Override
	@Deprecated
	public String getDisplayPlural(String mapName) {
		return this.nmSvr.getDisplayPlural(mapName);
	}

	public NotifyMgr getNotifyMgr() {
		return notifyMgr_;
	}

    /**
     * Builds the element against a new empty document each call; the XML controller decides its
     * content.
     */
    public Element asXmlElement() {
    	Document doc = XmlHelper.getNewDocument();
    	return this.xmlCtrl_.asXmlElement(doc, this);
    }
    
    public void setDirtyTracker(final IDirtyTracker tracker) {
    	this.dirtyTracker = tracker;
    }
    
    //marker interface: IDirtyTracker
    @Override
    public void notifyDirty(Object src) {
    	if (this.dirtyTracker != null) {
    		this.dirtyTracker.notifyDirty(this);
    	}
    	
    	if ((structureTrackable_ != null) && (src instanceof Schema)) {
    		this.structureTrackable_.notifyStructureChanged(this, (Identifiable)src);
    	}
    	
    	this.setDirty(true);
    }
    
    /**
     * Passing null means no structure change is reported, only the dirty flag and the outer
     * tracker.
     */
    private void notifyDirty() {
    	this.notifyDirty(null);
    }
    
    /**
     * folderPath must not be null because its length is read. Example on a system using "/":
     * "data/dbs" becomes "data/dbs/", while "data/dbs/" and "" stay as they are.
     */
    public void setFolder(final String folderPath) {
    	this.folder_ = folderPath;
    	int length = folder_.length();
    	if (length > 0) {
	    	String subStr = folder_.substring(length-1);
	    	if (!subStr.equals(sep__)) {
	    		this.folder_ += sep__;
	    	}
    	}
    }
    
    public void setFileName(final String fileName) {
    	String cleanNm = fileName;
    	// Strips only a trailing ".xml" in any case: "Shop.XML" becomes "Shop", but "Shop.xml.bak"
    	// is kept whole.
    	cleanNm = cleanNm.replaceAll("(?i)\\.xml$", ""); 
    	fileName_ = cleanNm;
    }
    
    public String getFileName() {
    	return fileName_;
    }
    
    public String getFolder() {
    	return folder_;
    }
    
    public boolean isFolderSet() {
    	return !Strings.isNullOrEmpty(this.getFolder());
    }

    public static String getDefaultFolder() {
    	return "userdata" + sep__ + "databases" + sep__;
    }
    
    /**
     * Example: name "Shop" and file name "shop_v2" give "Shop [shop_v2.xml]"; a file name that
     * matches the name ignoring case gives just "Shop".
     */
    public String getDisplayTitle() {
    	String dbName = this.getName();
    	//make file name
    	String fileName = this.getFileName();
    	StringBuilder sb = new StringBuilder();
    	sb.append(dbName);
    	if (!dbName.equalsIgnoreCase(fileName)) {
    		sb.append(" [").append(fileName).append(".xml]");
    	}
    	return sb.toString();
    }
    
    public String getFilePath() {
    	// With no folder set the path is relative, e.g. just "Shop.xml"; otherwise folder_ already
    	// ends in a separator, giving "dbs/Shop.xml".
    	String path = getFolder() != null ? getFolder() : "";
    	return path + this.fileName_  + ".xml";
    }
    
    public static String getFilePath(final String databaseName) {
    	// Example on a system using "/": "Shop" gives "userdata/databases/Shop.xml".
    	StringBuilder sb = new StringBuilder(getDefaultFolder());
    	String trailer = databaseName + ".xml";
    	sb.append(trailer);
    	return sb.toString();
    }
    
    
    /**
     * Checks only the table name, not its schema, and keeps scanning after a match; a table in any
     * schema counts.
     */
    public boolean tableExists(final Table tbl) {
    	boolean exists = false;
    	for (Object obj : this.values(Schema.getClassName())) {
    		Schema schema = (Schema)obj;
    		if (schema.containsTable(tbl.getName())) {
    			exists = true;
    		}
    	}

    	return exists;
    }
    
    /**
     * returns the total count of table items of the given class over all schemas.
    */
    public int getTotalTableItems(String className) {
    	int total = 0;
    	for (Object obj : this.values(Schema.getClassName())) {
    		Schema schema = (Schema)obj;
    		total += schema.getTotalTableItems(className);
    	}
    	return total;
    }
    
    
    
    //---------------------------------------------------------------------------
    //static validators
    //---------------------------------------------------------------------------
    private static void isNameValid(final String theName) throws IllegalArgumentException {
        // Called before the name is assigned in the constructor and in setName, so an exception
        // here leaves the object without a changed name.
        DbHelper.isStringEmpty(theName, "database name");
    }
    
	@Override
	public void addStructureTracker(IStructureTracker structureTracker) {
		// Structure trackers are informed on add, remove, update and on dirty notifications whose
		// source is a Schema.
		this.structureTrackable_.addStructureTracker(structureTracker);
	}

	@Override
	public void removeStructureTracker(IStructureTracker structureTracker) {
		this.structureTrackable_.removeStructureTracker(structureTracker);
	}
	
	@Override
	public int getStructureTrackerCount() {
		return this.structureTrackable_.getStructureTrackerCount();
	}
	
	public void reclaimMemory() {
		//collect all the diagram objects in the database.
		Collection<Diagram> diagrams = this.values(Diagram.getClassName());
		for (Diagram diagram : diagrams) {
		}
	}
	
	public void setNewDiagramMonitor(NewDiagramMonitor newDiagramMonitor) {
		this.newDiagramMonitor = newDiagramMonitor;
	}
	
	public NewDiagramMonitor getNewDiagramMonitor() {
		return this.newDiagramMonitor;
	}
	
	public SqlTextStore getSqlTextStore() {
		return this.sqlTextStore;
	}
	
	public void setSqlTextStore(final SqlTextStore store) {
		this.sqlTextStore = store;
	}
}
