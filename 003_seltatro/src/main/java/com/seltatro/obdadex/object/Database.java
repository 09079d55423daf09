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

/** Represents a database object. */
public final class Database implements Collector, Identifiable, IObservable, 
    IObserver, IDiagramSrv, IDirtyTracker, IDirtyTrackable, IStructureTrackable {
      
      /** The name of the database. */
      private String name;
      
      /** 
       * The folder the database is stored in, needs to end with a path separator.
       * For example: "c:/temp/" or "c:\temp\"
       * Can be null only if this database has never been saved.
       */
      private String folder_ = null;
      
      /**
       * The name of the folder used for exported documentation.
       * Can be null only if this database has never been saved.
       */
      private File docFolder_ = null;
      
      /** An optional label for the version of the database. */
      private String versionLabel_ = "";
      
      /** Optional notes about the version of the database. */
      private String versionNotes_ = "";
      
      /** User can reuse these options for new tables of this database. */
      private String defaultTableOptions_ = "";
      
      /** The map of maps, the top level maps class names to maps of objects by name. */
      private TreeMap outerMap_ = new TreeMap();
      
      /** Helps write the database to xml. */
      private DbXmlCtrl xmlCtrl_ = new DbXmlCtrl();
      
      /** My collector helper object, comparing identifiable objects. */
      private BasicCollector basicCollector_ = new BasicCollector("basicColl");
      
      /** Notifies structure trackers when a child of the database changes. */
      private DbStructureTrackable structureTrackable_ = new DbStructureTrackable();
      
      /** Notifies observers when this database or its children change. */
      private BasicObservable observable_;
      
      /** Honcho that tells diagrams to notify us when identifiables change. */
      private NotifyMgr notifyMgr_;
      
      /** Source for lines that connect two tables in a diagram. */
      private ILinkSource linkSource_;
      
      /** Notification helper for dirty/unsaved settings. */
      private IDirtyTracker dirtyTracker_;
      
      /** Helps with methods that get all foreign keys of the database. */
      private FkUtil fkUtil_ = null;
      
      /** Manages the doc options of this database. */
      private IOptionMgr docOptionMgr_;
      
      /** Manages renaming of tables. */
      private RenameMgr renameMgr_ = new RenameMgr();
      
      /** Editors open in the main app frame. */
      private List<OpenEditorVO> openEditorVOs_ = new ArrayList<OpenEditorVO>();
      
      /** These are folder paths that are expanded in the db explorer window. */
      private List<String> explorerPaths_ = new ArrayList<String>();

      /** The file separator used to separate paths. Differs for each platform. */
      private static String sep__ = File.separator ;
      
      /** Total header rows in a table grid. */
      public final static int TABLE_HEADER_COUNT = 1;
      
      /** Schema nm when the database has only one, we don't call it default. */
      public final static String DEFAULT_SCHEMA_NM = "schemaA";
      
      /** Default nm for a new diagram. */
      public final static String DEFAULT_DIA_NM = "diagramA";
      
      /** Header name for a column. */
      public final static String HD_NAME = "Name";

      public final static String XML_DOC_FOLDER = "DocFolder";
      public final static String XML_VERSION_LABEL = "VersionLabel";
      public final static String XML_VERSION_NOTES = "VersionNotes";
      public final static String XML_DEF_TABLE_OPTS = "DefaultTableOpts";
      
      public Database(String theName) {
          // Throws IllegalArgumentException on an empty name before any field is set, so no
          // half-built database is left behind.
          isNameValid(theName);
          this.name = theName;
          // The file name starts out equal to the database name, so a new database saves as
          // "<name>.xml" until setFileName is called.
          this.fileName_ = theName;
          this.observable_ = new BasicObservable();
          // The maps must exist before addDefaultSchema, because add puts the schema into the
          // Schema inner map.
          buildMaps();
          // The link source and notify manager are created before the default schema is added.
          // addDisp hands both to any Diagram it receives, and logs an error if the link source is
          // still null.
          this.linkSource_ = new DbLinkSource(this);
          this.docOptionMgr_ = new DbDocOptionMgr(this);
          this.fkUtil_ = new FkUtil(this);
          this.notifyMgr_ = new NotifyMgr(this);
          // Every new database starts with one schema named DEFAULT_SCHEMA_NM, so tables always
          // have a schema to go into.
          addDefaultSchema();
      }

      private void buildMaps() {
          Comparator comparator = String.CASE_INSENSITIVE_ORDER;
          // Inner maps use case-insensitive keys, so "Orders" and "orders" name the same schema,
          // diagram or conversion, and lookups, duplicate checks and removes all ignore case.
          outerMap_.put(Schema.getClassName(), new TreeMap(comparator));
          outerMap_.put(Diagram.getClassName(), new TreeMap(comparator));
          outerMap_.put(DbDataConversion.getClassName(), new TreeMap(comparator));
      }
      
      /* Overloads the Object 'equals' function. */
      public boolean equals(Object o) {
          // equalStructure handles null, identity, type, name and schemas. This method then also
          // compares diagrams, data conversions, default table options and version label and
          // notes.
          if (equalStructure(o) == false) {
              return false;
          }
          
          // This check can never fail, since equalStructure already returned false for a
          // non-Database. The cast below depends on it.
          if (o instanceof Database == false) {
              return false;
          }
          
          Database other = (Database) o;
          if (StrHelper.identifiablesEqual(this, other, Diagram.getClassName()) == false) {
              return false;
          }
          
          if (StrHelper.identifiablesEqual(this, other, DbDataConversion.getClassName()) == false) {
              return false;
          }
          
          if (other.getDefaultTableOpts().equals(getDefaultTableOpts()) == false) {
              return false;
          }
          
          if (other.getVersionLabel().equals(getVersionLabel()) == false) {
              return false;
          }
          
          if (other.getVersionNotes().equals(getVersionNotes()) == false) {
              return false;
          }
          
          return true;
      }
      
      /* (non-Javadoc)
       * @see com.seltatro.coreclasses.interfaces.Identifiable#equalStructure(java.lang.Object)
       */
      public boolean equalStructure(Object o) {
          
          if (o == null) {
              return false;
          }
          
          if (o == this) {
              return true;
          }
          
          if (o instanceof Database == false) {
              return false;
          }
          
          Database other = (Database) o;
          // Names are compared with case, even though the inner maps ignore case in their keys.
          if (other.getName().equals(getName()) == false) {
              return false;
          }
          
          if (StrHelper.identifiablesEqual(this, other, Schema.getClassName()) == false) {
              return false;
          }
          
          return true;
      }

      /**
       * Returns a new database object read from the XML file in the default folder.
       * @param databaseName
       * @return
       */
      public static Database fromFile(String databaseName) {
          File file = new File(getFilePath(databaseName));
          return fromFile(file);
      }
      
      /**
       * Returns a new database object read from the XML file.
       * @param file
       * @return
       */
      public static Database fromFile(File file) {
          
          long t1 = System.currentTimeMillis();
          Document doc = XmlHelper.loadDocument(file);
          long t2 = System.currentTimeMillis();
          // Newer files use "Database" as the root tag and older ones use "Db", so the old tag is
          // tried when the new one is missing. If neither is present, item(0) is null and fromXml
          // gets a null element.
          NodeList nodes = doc.getElementsByTagName(Database.getClassName());
          if (nodes.getLength() == 0) {
              nodes = doc.getElementsByTagName("Db");
          }
          Element element = (Element) nodes.item(0);
          long t3 = System.currentTimeMillis();
          return Database.fromXml(element);
      }
      
      /**
       * Returns the doc export folder, if not set, uses db project folder,
       * or the app folder if the database has no folder yet.
       * @return
       */
      public File getDocFolder() {
          // The doc folder falls back to the project folder and caches it. An unsaved database,
          // with a null folder, returns the app folder each time without caching it, so a later
          // setFolder still takes effect.
          if (docFolder_ == null) {
              if (folder_ == null) {
                  return new File(App.getAppFolder());
              }
              docFolder_ = new File(folder_);
          }
          return docFolder_;
      }
      
      /**
       * Sets the doc folder path.
       * @param docFolder
       */
      public void setDocFolder(File docFolder) {
          docFolder_ = docFolder;
      }
      
      /**
       * Returns the option manager for database documentation.
       * @return
       */
      public IOptionMgr getDocOptionMgr() {
          return docOptionMgr_;
      }

      /**
       * Returns the default table options.
       * @return
       */
      public String getDefaultTableOpts() {
          return defaultTableOptions_;
      }
      
      /**
       * The default/last used table options are used to populate options for new tables.
       * @param defaultOpts
       */
      public void setDefaultTableOpts(String defaultOpts) {
          defaultTableOptions_ = defaultOpts;
          notifyDirty();
      }
      
      /**
       * Sets the version label, a user supplied name for the version of the database.
       * @param label
       */
      public void setVersionLabel(String label) {
          versionLabel_ = label;
          notifyDirty();
      }
      
      /**
       * Returns the database version label.
       * @return
       */
      public String getVersionLabel() {
          return versionLabel_;
      }
      
      /**
       * Sets the database version notes.
       * @param notes
       */
      public void setVersionNotes(String notes) {
          versionNotes_ = notes;
          notifyDirty();
      }
      
      /**
       * Returns the databse version notes.
       * @return
       */
      public String getVersionNotes() {
          return versionNotes_;
      }
      
      /**
       * Sets the rename manager of this database.
       * @param renameMgr
       */
      public void setRenameMgr(RenameMgr renameMgr) {
          renameMgr_ = renameMgr;
      }
      
      /**
       * Returns the rename manager that manages table name changes.
       * @return RenameMgr
       */
      public RenameMgr getRenameMgr() {
          return renameMgr_;
      }
      
      /**
       * Sets the option manager for database documentation.
       * @param docOptionMgr
       */
      public void setDocOptionMagr(IOptionMgr docOptionMgr) {
          docOptionMgr_ = docOptionMgr;
      }
      
      /**
       * Returns ok, or an error message describing why the file was invalid.
       * @param file
       * @return
       */
      public static ITestResult validateFile(File file) {
          ITestResult result = new DataEntryResult(true);
          
          if (file.exists()) {
              Document doc = XmlHelper.loadDocument(file);
              
              String invalidTitle = "Invalid File Format";
              if (doc == null) {
                  result = new DataEntryResult(false, invalidTitle, 
                          "'" + file.getName() + "' is not a valid XML file.");
              } else {
                  // Only the first child node is checked. If that child is not an element, for
                  // example a comment or a processing instruction before the root, this cast
                  // throws ClassCastException.
                  Element elmFirst = (Element) doc.getFirstChild();
                  String nodeNm = elmFirst.getNodeName();
                  
                  // older versions used 'Db' for the main node.
                  boolean isDbNode = nodeNm.equals(Database.getClassName()) 
                          || nodeNm.equals("Db");
                  if (isDbNode == false) {
                      result = new DataEntryResult(false, invalidTitle, 
                              "'" + file.getName() + "' is not a valid ObdaDex database file.");
                  }
              }
          } else {
              result = new DataEntryResult(false, "File Not Found", 
                      "Could not find file: \n   " + file.getPath());
          }
          
          return result;
      }
      
      /**
       * Returns a new database object that is set up from the XML element.
       * @param element
       * @return
       */
      public static Database fromXml(Element element) {
          DbXmlCtrl localCtrl = new DbXmlCtrl();
          return localCtrl.fromXml(element);
      }
      
      /**
       * Adds a default diagram including options set by the user.
       */
      public void  addDefaultDiagram() {
          // With no user, the diagram gets the defaults: an OffsetDirect strategy and a font size
          // of 9.
          DbUser user = App.getUser();
          
          LinkStrategy strategy = new OffsetDirect();
          int fontSize = 9;
          
          if (user != null) {
              IOptionMgr diagramOptMgr = user.getOptionMgr("diagram.option.mgr");
              int strategyId = diagramOptMgr.getIntValue("diagram.default.strategy");
              
              // Option value 2 picks key-to-key links. Any other value falls back to direct table
              // links.
              String strategyStr = (strategyId == 2) ? "Primary Key to Foreign Key Column" : "Table Direct";
                  
              if (strategyStr.equals("Primary Key to Foreign Key Column")) {
                  strategy = new KeyToKeyStrategy(this);
              } else {
                  strategy = new OffsetDirect();
              }
                  
              // user specified a diagram font size.
              fontSize = diagramOptMgr.getIntValue("diagram.default.font.size");
          }
          
          Font newFont = new Font("Verdana", Font.PLAIN, fontSize);
          DbVerbosity dbVerbosity = new DbVerbosity();
          RenderConfig rc = new RenderConfig(1.0, strategy, dbVerbosity);
          rc.setFont(newFont);
          Diagram diagram = new Diagram(DEFAULT_DIA_NM, rc, new ArrayList());
          add(diagram);
      }
      
      /**
       * Adds a default schema to hold default database objects if none
       * are currently supplied when objects are added (like a table).
       */
      private void addDefaultSchema() {
          Schema defaultSchema = new Schema(DEFAULT_SCHEMA_NM);
          add(defaultSchema);
      }
      
      /**
       * Sets the name of the database.
       */
      public void setName(String newName) {
          isNameValid(newName);
          this.name = newName;
          notifyDirty();
          notifyObservers(null);
      }
      

      /**
       * Sets the open editor objects so they can be restored at start up.
       * @param editorVO
       */
      public void setOpenEditors(List<OpenEditorVO> editorVO) {
          this.openEditorVOs_ = editorVO;
      }
      
      /** 
       * Returns the open editor objects so the db editor 
       * can re-open in the main frame. 
       * @return
       */
      public List<OpenEditorVO> getOpenEditors() {
          return openEditorVOs_;
      }
      
      /**
       * Sets explorer paths so they can be stored in the database. When the explorer is opened, 
       * these are used to restore nodes to 'expanded' state when reopened.
       * @param explorerPaths
       */
      public void setExplorerPaths(List<String> explorerPaths) {
          this.explorerPaths_ = explorerPaths;
      }
      
      /**
       * Returns the list of expanded paths.
       * @return
       */
      public List<String> getExplorerPaths() {
          return explorerPaths_;
      }
      
       /**
	   * Adds a displayable object as a child of this object.
	   * @param idf An identifiable object. 
	   * @param notifyFlag If true, notifies observers, otherwise no notifications.
	   */
      public void addDisp(Identifiable idf, boolean notifyFlag) throws IllegalArgumentException { 
  		Table childTable = null;
  		
  		if (idf instanceof ForeignKey) {
  		    ForeignKey fk = (ForeignKey) idf;
  		    // Throws IllegalArgumentException if either table of the foreign key is missing. This
  		    // happens before anything is put in the map, so a rejected key leaves the database
  		    // unchanged.
  		    validateForeignKey(fk);
  		}
  		
  		if (idf instanceof Schema) {
  		    ((Schema) idf).setDb(this);
  		}
  		
  		Map innerMap = getInnerMap(idf.getMapName());
  		
      	// put replaces any entry with the same name, ignoring case. addDisp does not check for
      	// duplicates; add does that check before calling it.
      	innerMap.put(idf.getName(), idf);
  		

  		// The database becomes the dirty tracker for each trackable child, so a change in the
  		// child marks the database dirty.
  		if (idf instanceof IDirtyTrackable) {
  			((IDirtyTrackable) idf).setDirtyTracker(this);	
  		}

  		// diagrams need notification manager and linkSource objects.
  		if (idf instanceof Diagram) {
  		    Diagram diagram = (Diagram) idf;
  		    diagram.setNotifyMgr(notifyMgr_);
  		    if (linkSource_ != null) {
  		        ((Diagram) idf).setLinkSource(linkSource_);
  		    } else {
  		        LogUtil.logErr("Db.linkSource_ is null");
  		    }
  		}
		
		if (notifyFlag) {
			notifyObservers(new UpdateChain(idf));
			// The structure trackers are told only when notifyFlag is true, the same as the
			// observers.
			structureTrackable_.notifyStructureChanged(this, idf);
		}
		
      }
      
      /**
	   * Updates an existing item by putting the new item in the map and removing
	   * the old map entry if the name changed. Does not check for duplicate names.
	   * @throws IllegalArgumentException 
       */
      public void updateItemDisp(Identifiable oldIdf, Identifiable newIdf, boolean notifyFlag) throws IllegalArgumentException {
	    // If the new item equals the old one, nothing happens: no map change, no dirty flag, no
	    // notifications.
	    if (newIdf.equals(oldIdf) == false) {
			// The new item goes in first, before the old key is removed, so the map always holds
			// the item under one name or the other. Notifications are held back here and sent once
			// below.
			addDisp(newIdf, false);
			
			if (oldIdf.getName().equals(newIdf.getName()) == false) {
			    if (oldIdf instanceof Table) {
			        // Glyph cascades run before the old map entry is removed. They look glyphs up
			        // by the old table name, and the new item must already be in the map.
			        doTableCascades(oldIdf.getName(), (Table) newIdf);
			    }
			    
				// nm changed, remove old map entry unless only the case differs.
				Map innerMap = getInnerMap(oldIdf.getMapName());
                // The inner map keys ignore case, so a rename that only changes case overwrote the
                // old entry in the addDisp above; removing the old name here would remove the item
                // just added.
                if (oldIdf.getName().equalsIgnoreCase(newIdf.getName()) == false) {
                    innerMap.remove(oldIdf.getName());
                }			                        
			}
			
			if (notifyFlag) {
				notifyObservers(new UpdateChain(newIdf));
			}
			notifyDirty();
            structureTrackable_.notifyStructureChanged(this, newIdf);
	    }
      }
      
      /**
       * Cascades a foreign key rename to the link names of all diagrams.
       * @param oldFk
       * @param newFk
       */
      public void cascadeFkRename(ForeignKey oldFk, ForeignKey newFk) {
          
          String oldDotNote = oldFk.getDotNote();
          String newDotNote = newFk.getDotNote();
          Iterator diagramIt = values(Diagram.getClassName()).iterator();
          while (diagramIt.hasNext()) {
              Diagram diagram = (Diagram) diagramIt.next();
              List linkNms = diagram.getLinkNames();
              // Only diagrams that show the old key's link are changed. Link names match the
              // foreign key's dot notation exactly, with case.
              if (linkNms.contains(oldDotNote)) {
                  diagram.updateLinkNames(oldDotNote, newDotNote);
              }
          }
      }
      
      public int getObserverCount() {
          return observable_.getObserverCount();
      }
      
      public void removeAllObservers() {
          observable_.removeAllObservers();
      }
      
      public void addObserver(IObserver observer) {
        observable_.addObserver(observer);
      }
    
      public void notifyObservers(UpdateChain chain) {
          if (chain == null) {
              chain = new UpdateChain();
          }
          
          // I'm part of the party now, add before notifying.
          chain.add(this);
          observable_.notifyObservers(chain);
      }
      
      public void removeObserver(IObserver observer) {
          observable_.removeObserver(observer);
      }
       
      /**
       * An item changed somewhere below, passes the notification on unless
       * this database is already part of the chain.
       * @param updateChain
       */
      public void update(UpdateChain updateChain) {
          
        // This guard breaks cycles. A chain that has already passed through this database is not
        // sent on again.
        if (updateChain.hasClassName(getClassName()) == false) {
            notifyObservers(updateChain);
        }
      }

      /**
       * Returns the schema identified by 'name'.
       * @return Schema
       * @param name The name of the schemaName.
       */
      public Schema getSchema(String name) {
          return (Schema) get(Schema.getClassName(), name);
      }

      /**
       * Returns how many schemas are defined in the database.
       * @return
       */
      public int getSchemaCount() {
          return size(Schema.getClassName());
      }
      
      /**
       * Parses a table in dot notation to get a schema object.
       * @param dotNote
       * @return Schema
       */
      public Schema getSchemaFromDotNote(String dotNote) {
          // Dot notation is "schema.table[.fk]". A name without a dot makes parts[0] the whole
          // string. The schema lookup returns null and logs an error if the schema is not found.
          String[] parts = dotNote.split("\\.");
          return getSchema(parts[0]);
      }

      /**
       * Gets a table from the supplied dotNote.
       * @param dotNote A string in the format: [schemaName].[tableName].
       * @return Table The table from the dot note.
       */
      public Table getTableFromDotNote(String dotNote) {
          Schema schema = getSchemaFromDotNote(dotNote);

          String[] parts = dotNote.split("\\.");
          // Throws ArrayIndexOutOfBoundsException if the dot note has no table part, and
          // NullPointerException if the schema is not found.
          Table table = schema.getTable(parts[1]);
          return table;
      }
      
      public Table getTableFromSchemaBracket(String schBracket) {
          // Schema bracket form is "table (schema)". For example, "Orders (sales)" splits into
          // "Orders " and "sales)"; the ")" is cut off and the table name trimmed. With no
          // bracket, the first schema in name order is used.
          String[] parts = schBracket.split("\\(");
          Schema schema = null;
          if (parts.length == 1) {
              schema = (Schema) values(Schema.getClassName()).get(0);
          } else {
              String rawSchNm = parts[1];
              String schNm = rawSchNm.substring(0, rawSchNm.length() - 1);
              schema = getSchema(schNm);
          }
          return schema.getTable(parts[0].trim());
      }
      
      /**
       * Gets a Fk from the supplied dotNote.
       * @param dotNote A string in the format: [schemaName].[tableName].[fkName]
       * @return ForeignKey The fk from the dot note.
       */
      public ForeignKey getFkFromDotNote(String dotNote) {
          Table table = getTableFromDotNote(dotNote);
          
          String[] parts = dotNote.split("\\.");
          // Needs a third part, the fk name. "sales.Orders.fk1" gives fk1.
          ForeignKey fk = table.getForeignKey(parts[2]);
          return fk;
      }
      
      /**
       * Returns a list of all tables in all schemas of the database.
       * @return List of table objects.
       */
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
      
      /**
       * Returns all tables in all schemas of the database.
       * @return List of generic tables.
       */
      public List<Table> getAllTablesGen() {
          List<Table> tbls = new ArrayList<Table>();
          Iterator it = getAllTables().iterator();
          while (it.hasNext()) {
              Table tbl = (Table) it.next();
              tbls.add(tbl);
          }
          return tbls;
      }
      
      /**
       * Returns all views, for all schemas, as generic View type.
       * @return
       */
      public List<View> getAllViewsGen() {
          List<View> vws = new ArrayList<View>();
          Iterator it = getAllViews().iterator();
          while (it.hasNext()) {
              View vw = (View) it.next();
              vws.add(vw);
          }
          return vws;
      }
      
      /**
       * Returns a list of all user defined custom dt objects.
       * @return
       */
      public List<CustomType> getAllCustomTypes() {
          return getAllSchemaObjs(CustomType.getClassName());
      }
      
      /**
       * Returns all objects (like Tables), of a certain type regardless of their schemas.
       * @param objClsNm
       * @return
       */
      private List getAllSchemaObjs(String objClsNm) {
          List objs = new ArrayList();
          Iterator it = getAllSchemas().iterator();
          while (it.hasNext()) {
              Schema sch = (Schema) it.next();
              // Objects are grouped by schema, in schema name order, ignoring case. Each schema's
              // values come in that schema's own order.
              objs.addAll(sch.values(objClsNm));
          }
          return objs;
      }

      /**
       * Returns a list of all schemas in the database.
       * @return
       */
      public List<Schema> getAllSchemas() {
          List<Schema> schs = new ArrayList<Schema>();
          Iterator it = values(Schema.getClassName()).iterator();
          while (it.hasNext()) {
              Schema sch = (Schema) it.next();
              schs.add(sch);
          }          
          return schs;
      }
      
      /**
       * Returns all table columns of all schemas.
       * @return A generic list of columns.
       */
      public List<Column> getAllColumns() {
          List<Column> cols = new ArrayList<Column>();
          List<Table> tbls = getAllTablesGen();
          for (Table tbl : tbls) {
              cols.addAll(tbl.getColumns());
          }
          return cols;
      }
      
      /**
       * Returns all table indexes of all schemas.
       * @return
       */
      public List<Index> getAllIndexes() {
          List<Index> items = new ArrayList<Index>();
          List<Table> tbls = getAllTablesGen();
          for (Table tbl : tbls) {
              items.addAll(tbl.getIndexes());
          }
          return items;
      }
      
      /**
       * Returns all table triggers of all schemas. 
       * @return
       */
      public List<Trigger> getAllTriggers() {
          List<Trigger> items = new ArrayList<Trigger>();
          List<Table> tbls = getAllTablesGen();
          for (Table tbl : tbls) {
              items.addAll(tbl.getTriggers());
          }
          return items;
      }
      
      /**
       * Returns all table foreign keys/relationships of all schemas. 
       * @return
       */
      public List<ForeignKey> getAllFKs() {
          List<ForeignKey> items = new ArrayList<ForeignKey>();
          List<Table> tbls = getAllTablesGen();
          for (Table tbl : tbls) {
              items.addAll(tbl.getFks());
          }
          return items;
      }
      
      /**
       * Returns all table names, sorted. If we have more than one schema, the
       * schema bracket form is used, otherwise the plain table name.
       * @return
       */
      public List getAllTableNmsOptionBrackets() {
          // Brackets are used only when there is more than one schema. With a single schema, plain
          // names cannot clash across schemas.
          boolean useBracks = getHasManySchemas();
          
          List tblNms = new ArrayList();
          Iterator it = getAllTables().iterator();
          while (it.hasNext()) {
              Table tbl = (Table) it.next();
              if (useBracks) {
                  tblNms.add(tbl.getSchemaBracket());
              } else {
                  tblNms.add(tbl.getName());
              }
          }
          // Sorted ignoring case, to match how the inner maps order their keys.
          // getAllTableDotNotes below sorts with case instead.
          Collections.sort(tblNms, String.CASE_INSENSITIVE_ORDER);
          return tblNms;
      }
      
      public List getAllTableDotNotes() {
          List dotNotes = new ArrayList();
          Iterator it = getAllTables().iterator();
          while (it.hasNext()) {
              Table tbl = (Table) it.next();
              dotNotes.add(tbl.getDotNote());
          }
          Collections.sort(dotNotes);
          return dotNotes;
      }
      
      /**
       * Returns true if the database has more than one schema.
       * @return
       */
      public boolean getHasManySchemas() {
          return getSchemaCount() > 1;
      }

      public Schema getFirstSchema() {
          Schema firstSch = null;
          List schemas = values(Schema.getClassName());
          if (schemas.size() > 0) {
              firstSch = (Schema) schemas.get(0);
          }
          return firstSch;
      }
      
      /**
       * Adds an item checking to ensure the item name is valid,
       * and that an item with the same name does not already exist.
       * @param idf Item to add.
       * @return TestResult object, should contain a descriptive message if the add was not allowed.
       */
      public ITestResult add(Identifiable idf) {
          // First the name is checked, then duplicates. A failure returns a failed result rather
          // than throwing, and the map is left untouched.
          ITestResult result = checkIdfNameValid(idf);
          if (result.getPassed() == false) {
              return result;
          }
          
          result = checkDuplicateName(idf.getMapName(), idf.getName());
          if (result.getPassed() == false) {
              return result;
          }
          
          // Exceptions from addDisp, such as a foreign key whose table is missing, are turned into
          // a failed result. The dirty flag is set only when the add succeeded.
          try {
              addDisp(idf, true);
              notifyDirty();
          } catch (Exception e) {
              String msg = "Database.add() idfName: " + idf.getName() + ", err:" + e.getMessage();
              result = new DataEntryResult(false, msg);
          }
          
          return result;
      }
      
      /**
       * Checks the name to ensure it is valid,
	   * (returns a pass/fail object, does not throw exception)
       * @param idf
       * @return
       */
      public ITestResult checkIdfNameValid(Identifiable idf) {
          return basicCollector_.checkIdfNameValid(idf);
      }
      
      /**
       * Checks the new name, returns false if it already exists. (returns a pass/fail object, does not throw exception)
       * @param mapNm
       * @param newNm
       * @return
       */
      public ITestResult checkDuplicateName(String mapNm, String newNm) {
          Map innerMap = getInnerMap(mapNm);
          return basicCollector_.checkDuplicateNameDisp(innerMap, mapNm, newNm);
      }
      
      /**
       * Returns true if the Identifiable is contained by the named Collector.
       * @param mapName
       * @return
       */
      public boolean contains(String mapName, String identifiableName) {
		Map innerMap = getInnerMap(mapName);
          
        // Key lookup ignores case because of the comparator. An unknown map name uses an empty
        // map, so the answer is false.
        if (innerMap.containsKey(identifiableName)) {
      	  return true;
        } else {
      	  return false;
        }  
      }

      public boolean containsTable(String dotNote) {
          boolean containsTbl = false;

          String[] parts = dotNote.split("\\.");
          String schNm = parts[0];
          boolean containsSch = contains(Schema.getClassName(), schNm);
          if (containsSch) {
              Schema schema = getSchema(schNm);
              // Needs a "schema.table" string. A string with no dot throws
              // ArrayIndexOutOfBoundsException here, but only when its first part names an
              // existing schema.
              if (schema.containsTable(parts[1])) {
                  containsTbl = true;
              }
          }
          return containsTbl;
      }

      /** Returns am Identifiable identified by the unique name. */
      public Identifiable get(String mapName, String identifiableName) {
        
        // sanity check, show user the idf names so they know what to type in.
        if (contains(mapName, identifiableName) == false) {
            LogUtil.logErr(FileHelper.getResource("err.msg.identifiable.not.found") + "\n" +
                    "Identifiable: " + identifiableName + "\n" +
                    "MapName:      " + mapName + "\n" +
                    "Database:     " + getName() + "\n" +
            		"Valid idf names are: " + StrHelper.getCsvList(
            		        new ArrayList(getKeys(mapName))));
            LogUtil.logErr(StrHelper.getStackTraceAsStr("Stack Trace:"));
            return null;
        }
          
        Identifiable idf = (Identifiable) getInnerMap(mapName).get(identifiableName);
      
        return idf;
      }
      
      /**
       * @return Returns a set of all unique names in the collection.
       */
      public Set getKeys(String mapName) {
      	
        Map innerMap = getInnerMap(mapName);
      
      	// This is the live key set of the inner map, not a copy. Removing from it removes items
      	// from the database without any notification.
      	return innerMap.keySet();
      }
      
      /**
       * @return Returns a list of all items in the collection.
       */
      public List values(String mapName) {
      
        Map innerMap = getInnerMap(mapName);
      
        // Values are copied into a new list, so callers can change the list without touching the
        // maps.
        List results = new ArrayList(innerMap.values());
      	return results;
      }
      
      /**
       * Removes an item from the collection map and notifies observers.
       * @param mapName The map holding the item.
       * @param identifiableName The id of the item to remove.
       */
      public void remove(String mapName, String identifiableName) 
          throws IllegalArgumentException 
      {
        Map innerMap = getInnerMap(mapName);
        
        // get returns null and logs when the name is missing, and the remove is then a no-op.
        // Observers are still notified, with a null item in the chain.
        Identifiable idf = get(mapName, identifiableName);
        innerMap.remove(identifiableName);
        
  	  if (idf instanceof Schema) {
  	      ((Schema) idf).setDb(null);
        }
      	
        notifyDirty();
  		notifyObservers(new UpdateChain(idf));
  		structureTrackable_.notifyStructureChanged(this, idf);
      }
      
      /**
       * This generic method updates maps to reflect the 
       * new name, and notifies change listeners.
       * @param idf
       * @param oldName
       * @param newName
       */
      public void rename(Identifiable idf, String oldName, String newName) {
    	  
          Map innerMap = getInnerMap(idf.getMapName());
          
          // The old key is removed before the new one is put. If the names differ only in case,
          // the reverse order would remove the entry just added.
          innerMap.remove(oldName);          
          innerMap.put(newName, idf);
          idf.setName(newName);
          
          notifyDirty();

          // A rename notifies through notifyMgr, not the observers, so diagrams can refresh the
          // names they show.
          notifyMgr_.idfChanged(this, idf);
          
          structureTrackable_.notifyStructureChanged(this, idf);
      }
      
      /**
       * Returns the number of items in the named collection.
       * @return
       */
      public int size(String mapName) {
      	return getInnerMap(mapName).size();
      }
      
      /**
       * Updates an existing item (removes the old one, then adds the new one.), 
       * checking that the new object name does not already exist.
       */
      public ITestResult updateItem(Identifiable oldIdf, 
      	  Identifiable newIdf) {
          // The duplicate check happens first. A failed result leaves the maps unchanged, and the
          // update is done only when the check passed.
          ITestResult result = BasicCollector.checkNotDuplicateUpdate(this, oldIdf, newIdf);
          
           // if update has no errors, perform update.
          if (result.getPassed()) {
              updateItemDisp(oldIdf, newIdf, true);
              
          }
          
          return result;
        }
      
      /**
       * Returns the actual inner map. Don't use outside the class. Use
       * contains, get, values, add, remove instead.
       * @param mapName
       * @return
       */
      private Map getInnerMap(String mapName) {
          Map map = (Map) outerMap_.get(mapName);
          if (map == null) {
              String msg = "Could not find mapName: " + mapName + ".\n" +
                      "Valid map names are: " + outerMap_.keySet().toString() + ".";
              LogUtil.logErr(msg);
              // An unknown map name logs and returns a new, empty, throwaway map. Anything put
              // into it is lost and reads see nothing, so nothing throws.
              return new HashMap();
          }
          return (Map) outerMap_.get(mapName);
      }
      
      /**
       * Cascades a table rename to dependent objects.
       * @param oldTableName
       * @param newTable
       */
      private void doTableCascades(String oldTableName, Table newTable) {

          // cascade rename to glyphs. 
          tableCascadeInGlyphs(oldTableName, newTable);
      }
      
      private void tableCascadeInGlyphs(String oldTableName, Table newTable) {

          // if a table name is contained by a glyph in a diagram, refresh it.
          Iterator it = values(Diagram.getClassName()).iterator();
          while (it.hasNext()) {
              Diagram diagram = (Diagram) it.next();
              
              boolean updated = false;
              Iterator glyphs = diagram.getGlyphs().iterator();
              // Only the first glyph that matches in each diagram is refreshed, so a table shown
              // twice in one diagram refreshes only its first glyph.
              while (glyphs.hasNext() && updated == false) {
                  
                  Object obj = glyphs.next();
                  if (obj instanceof DbTableGlyph) {
                      DbTableGlyph tableGlyph = (DbTableGlyph) obj;
                      // Glyphs are compared with the old table name, with case. Since the new
                      // table is already in the map, the glyph is expected to resolve to it.
                      if (tableGlyph.getTableName().equals(oldTableName)) {
                          tableGlyph.refresh();
                          updated = true;
                      }
                  }
              }
          }
      }
      
      /**
       * Returns not ok if a diagram or a foreign key has a reference to the 
       * table. If the table is okay to remove, returns a passed result.
       */
      public ITestResult getTableOkToRemove(Table table) {
          
          String tableName = table.getName();
          String tblDotNote = table.getDotNote();
          
          ITestResult result = new DataEntryResult(true);
          
          boolean ok = true;
          StringBuffer sbDependent = new StringBuffer();
          
          // look in diagrams for a glyph.
          Iterator it = getDiagrams().iterator();
          while (it.hasNext()) {
              Diagram diagram = (Diagram) it.next();
              List diagramNames = diagram.getGlyphNames();
              // A diagram glyph is matched by the plain table name, with no schema. A table of the
              // same name in another schema also blocks the remove.
              if (diagramNames.contains(tableName)) {
                  ok = false;
                  sbDependent.append(diagram.getName() + "(Diagram) ");
              }
          }
          
          // look for fks.
          List allDepItems = new ArrayList();
          it = fkUtil_.getAllFks().iterator();
          while (it.hasNext()) {
              ForeignKey fk = (ForeignKey) it.next();
              String parDotNote = fk.getParTbl().getDotNote();
              // Only parent-side references block the remove, compared by dot notation ignoring
              // case. Keys where this table is the child are not checked.
              if (parDotNote.equalsIgnoreCase(tblDotNote)) {
                  ok = false;
                  sbDependent.append(fk.getName() + "(FK) ");
              }
          }
          
          if (ok == false) {
              result = new DataEntryResult(false, "Objects Depend on Table",
                      "Dependent Objects: " + sbDependent.toString());
          }
          
          return result;
      }
      

      /**
       * Throws if the parent or child table of the foreign key is not in the database.
       * @throws IllegalArgumentException 
       */
      private void validateForeignKey(ForeignKey fk)
          throws IllegalArgumentException {
          if (tableExists(fk.getParTbl()) == false) {
              throw new IllegalArgumentException(
                      App.getResource("err.foreignKey.table.not.found") + " Table: " +
                      fk.getParTbl().getName() + ", Database: " + getName());
          }
          
          if (tableExists(fk.getChdTbl()) == false) {
              throw new IllegalArgumentException(
                      App.getResource("err.foreignKey.table.not.found") + " Table: " +
                      fk.getChdTbl().getName() + ", Database: " + getName());
          }
      }
      
      /**
       * Returns a list of all schemas in the database.
       * @return List of schema objects.
       */
      public List<Schema> getSchemas() {
          List<Schema> schs = new ArrayList<Schema>();
          Iterator it = values(Schema.getClassName()).iterator();
          while (it.hasNext()) {
              Schema tbl = (Schema) it.next();
              schs.add(tbl);
          }
          return schs;
      }
      
      /**
       * Returns a generic list of all diagrams in the database.
       * @return
       */
      public List<Diagram> getDiagramsGen() {
          List<Diagram> list  = new ArrayList<Diagram>();
          Iterator it = getDiagrams().iterator();
          while (it.hasNext()) {
              Diagram dia = (Diagram) it.next();
              list.add(dia);
          }
          return list;
      }
      
      public Diagram getDiagram(String diagramName) {
      	return (Diagram) get(Diagram.getClassName(), diagramName);
      }
      
      public List getDiagrams() {
          return values(Diagram.getClassName());
      }
      
      /** Returns the maximum size needed to render the diagrams. */
      public Dimension getMaxSize() {
          BasicDiagramSvr basicSvr = new BasicDiagramSvr(values(
                  Diagram.getClassName()));
          return basicSvr.getMaxSize();
      }
      
      public String getName() {
          return name;
      }
      
      public String toString() {
          return name;
      }
      
      /**
       * Returns the name of the map this object goes into.
       * @return
       */
      public String getMapName() {
          return getClassName();
      }
      
      /** Returns a string class name like "Table". */ 
      public static String getClassName() {
          return "Database";
      }

      public FkUtil getFkUtil() {
          return fkUtil_;
      }
      
      /**
       * Returns the display class name, here the map name.
       * @return
       */
      public String getDisplayClzNm() {
          return getMapName();
      }
      
      /**
       * Returns a display plural version of getDisplayClzNm.
       * @return
       */
      public String getDisplayClzPlural() {
          return getDisplayClzNm() + "s";
      }
      
      /** Returns the display name for an identifiable object class as a localized string. */
      public String getDisplayName(String mapName) {
          return App.getResource("display.name." + mapName);
      }
      
      /** Returns the plural display name for an identifiable object class as a localized string. */
      public String getDisplayPlural(String mapName) {
          return App.getResource("display.plural." + mapName);
      }
      
      /**
       * Returns the notification manager that aids in keeping diagrams up to date.
       * @return
       */
      public NotifyMgr getNotifyMgr() {
          return notifyMgr_;
      }

      /** 
       * Returns an xml element that represents this item and all it's child items.
       * */
      public Element asXmlElement() {
          
          Document doc = XmlHelper.getNewDocument();
          return xmlCtrl_.asXmlElement(doc, this);
          
      }
	public void setDirtyTracker(IDirtyTracker tracker) {
		this.dirtyTracker_ = tracker;
	}
	
	/**
	 * Notifies the dirty tracker. A schema source also notifies the structure trackers.
	 */
	public void notifyDirty(Object src) {
		if (dirtyTracker_ != null) {
			// The database itself is passed on as the dirty source, not src, so trackers see the
			// database change, never which child changed.
			dirtyTracker_.notifyDirty(this);
		}
		// Only a Schema source also raises a structure change. The null check matters because the
		// no-argument call can happen while fields are still being set up.
		if (structureTrackable_ != null && (src instanceof Schema)) {
		    structureTrackable_.notifyStructureChanged(this, (Identifiable) src);
		}
	}
	
	/**
	 * See notifyDirty(Object src).
	 *
	 */
	private void notifyDirty() {
		notifyDirty(null);
	}
    
    public void write() throws IOException {
        String filePath = getFilePath();
        
        try {
            // The whole element is built before the file is opened. A failure while building
            // throws before the existing file is touched.
            Element element = asXmlElement();
            
            // serialized once before writing, the result is not used.
            XmlHelper.getStringFromElement(element);
            
             // if no errors, write it out.
            XmlHelper.writeElement(element, new File(filePath));

        }  catch (Exception e) {
            LogUtil.printStackTrace(e);
            String msg = ErrMsg.getMsgSaveError(filePath) + "\n" + e.getMessage();
            // Every failure comes back as IOException, with the save message followed by the
            // cause's message.
            throw new IOException(msg);
        }

    }
    
    /**
     * Sets the folder, appending a path separator if it is missing.
     * @param folderPath
     */
    public void setFolder(String folderPath) {
    	this.folder_ = folderPath;
    	
    	int length = folder_.length();
    	if (length > 0) {
    	    String subStr = folder_.substring(length - 1) ;
    	    // Only the platform separator counts as a trailing separator. On Windows, "c:/temp/"
    	    // ends in "/", not "\", so it gets "\" appended as well.
    	    if (subStr.equals(sep__) == false) {
    	        folder_ += sep__;    
    	    }
    	}
    }

    /*
     * The file name of the saved database entry, different from database title or name.
     */
    private String fileName_ ;
    public void setFileName(String fileName) {
        // A trailing ".xml", in any case, is removed so getFilePath does not add it twice. For
        // example, "Shop.XML" becomes "Shop".
        String cleanNm = fileName.replaceAll("(?i)\\.xml$", "");
        this.fileName_ = cleanNm;
    }

    public String getFileName() { return fileName_ ; }

    /*
     * Returns the project folder path for the project file. Incudes ending path separator.
     */
    public String getFolder() {
        return folder_;
    }
    
    public static String getDefaultFolder() {
    	return App.getAppFolder() + "userdata" + sep__ + "databases" + sep__;
    }

    /** Returns a title text like: 'database name [file name.xml]', the file part only if it differs. */
    public String getDisplayTitle() {
        String dbName = getName();
        String fileName = getFileName();
        StringBuffer sb = new StringBuffer(dbName);
        // The file part is shown only when it differs from the name, ignoring case. For example,
        // name "Shop" with file "shop2" gives "Shop [shop2.xml]".
        if (dbName.equalsIgnoreCase(fileName) == false) {
            sb.append(" [" + fileName + ".xml]");
        }

        return sb.toString();
    }
    
    public String getFilePath() {
    	
    	String path = getFolder() != null ? getFolder() : "";
        
        StringBuffer sb = new StringBuffer(path);
        
        String trailer = fileName_ + ".xml";
    	sb.append(trailer);

        return sb.toString();
    }

    /*
     * returns the file path of the saved xml database file in the default folder.
     */
    public static String getFilePath(String databaseName) {
    	
    	// Built from the database name, not from any file name. Names that differ from their file
    	// name resolve to a different file.
    	StringBuffer sb = new StringBuffer(getDefaultFolder());
    	
    	String trailer = databaseName + ".xml";
    	
    	sb.append(trailer);

        return sb.toString();
    }
    
    /**
     * The table objects may have old schema names, we check their NAME instead.
     * @param tbl
     * @return
     */
    public boolean tableExists(Table tbl) {
        boolean exists = false;
        
        // walk each schema for a name match
        Iterator it = values(Schema.getClassName()).iterator();
        while (it.hasNext()) {
            Schema schema = (Schema) it.next();
            // Matches by table name across all schemas, ignoring the schema the table says it is
            // in. A table of the same name in any schema counts as found.
            if (schema.containsTable(tbl.getName())) {
                exists = true;
            }
        }
        return exists;
    }
    
    /**
     * Returns the total count of table items of the given class over all schemas.
     * 
     * @return
     */
    public int getTotalTableItems(String className) {
        int total = 0;
        
        // sum the counts of each schema
        Iterator it = values(Schema.getClassName()).iterator();
        while (it.hasNext()) {
            Schema schema = (Schema) it.next();
            total += schema.getTotalTableItems(className);
        }
        return total;

    }
    
    /**
     * Throws an illegal argument exception if the name has no value.
     * @param theName
     */
    public static void isNameValid(String theName) throws IllegalArgumentException {
        // Throws IllegalArgumentException if the name is empty. Despite the "is" name, this method
        // returns nothing.
        DbHelper.isStringEmpty(theName, "database name");
    }

    public void addStructureTracker(IStructureTracker structureTracker) {
        structureTrackable_.addStructureTracker(structureTracker);
    }

    public void removeStructureTracker(IStructureTracker structureTracker) {
        structureTrackable_.removeStructureTracker(structureTracker);
    }

    public int getStructureTrackerCount() {
        return structureTrackable_.getStructureTrackerCount();
    }
    
    /**
     * Asks every diagram of the database to free up memory.
     */
    public void reclaimMemory() {
        Iterator it = values(Diagram.getClassName()).iterator();
        while (it.hasNext()) {
            Diagram diagram = (Diagram) it.next();
            diagram.reclaimMemory();
        }
    }
}
