/*
 * Reads a pre-1.3 XML document tree into a Database object model, with tables, views, procs,
 * sequences, foreign keys, diagrams and documentation settings. getDatabase walks the root element
 * in a fixed order: tables (each with columns, primary key, indexes and triggers), then views,
 * procs and sequences, then foreign keys, then diagrams, then the document folder and options.
 * Every object goes into the single schema named "schemaA", and later steps find earlier objects
 * by name in that schema. For that reason foreign keys must be read after all tables, and diagram
 * links after all foreign keys. Most element readers log a construction failure and return null or
 * a partly built object rather than throwing.
 */
package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.display.BasicColorable;
import com.seltatro.coreclasses.display.IColorable;
import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.diagram.DbwGlyphStore;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.KeyToKeyStrategy;
import com.seltatro.obdadex.doc.DbDocOptionMgr;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.IGlyphStore;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.linkStrategies.LinkStrategy;
import com.seltatro.sketch.linkStrategies.OffsetDirect;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *   Responsible for in-memory representation of a version prior to 1.3
 */

public class DbXmlReaderPre130{

	/**
	 * Element and attribute names matched against the document; DOM name matching is
	 * case-sensitive, so "SQL" and "Sql" are different tags.
	 */
	public static final String XML_NAME = "Name";
	public static final String XML_DOC_FOLDER = "DocFolder";
	public static final String XML_VERSION_LABEL = "VersionLabel";
	public static final String XML_VERSION_NOTES = "VersionNotes";
	public static final String XML_DEF_TABLE_OPTS = "DefaultTableOpts";
	public static final String COL_SORT = "ColSort";
	public static final String SORT_ALPHA = "Alpha";
	public static final String SORT_USER = "User";
	public static final String COMMENT_XML = "Comment";
	public static final String TABLE_OPT_XML = "TableOptions";
	public static final String HD_DATA_TYPE = "Data Type";
	public static final String HD_LENGTH = "Length";
	public static final String HD_SCALE = "Scale";
	public static final String HD_NULLABLE = "Nullable";
	public static final String HD_AUTONUMBER = "Auto Number";
	public static final String XML_AUTONUMBER = "AutoNumber";
	public static final String XML_ENUM_VALUES = "EnumValues";
	public static final String HD_SIGNED = "Signed";
	public static final String HD_UNSIGNED = "Unsigned";
	public static final String HD_ENUM_VALUES = "ENUM Values";
	public static final String HD_DEFAULT = "Default";
	public static final String HD_CHECK = "Check";
	public static final String HD_DATA_TYPE_PACKED = "DataType";
	public static final String HD_COLUMNS = "Columns";
	public static final String HD_CLUSTERED = "Clustered";
	public static final String HD_UNIQUE = "Unique";
	public static final String HD_COLUMN_NAME = "ColumnName";
	public static final String HD_ON_DELETE_PACKED = "OnDelete";
	public static final String HD_ON_INSERT_PACKED = "OnInsert";
	public static final String HD_ON_UPDATE_PACKED = "OnUpdate";
	public static final String XML_EXEC_BEFORE = "ExecBefore";
	public static final String XML_FOR_EACH_ROW = "ForEachRow";
	public static final String HD_PARENT_TABLE = "Parent Table";
	public static final String HD_CHILD_TABLE = "Child Table";
	public static final String HD_PARENT_COLS = "Parent Columns";
	public static final String HD_CHILD_COLS = "Child Columns";
	public static final String HD_PARENT_RELATIONS = "Parent Relations";
	public static final String HD_CHILD_RELATIONS = "Child Relations";
	public static final String HD_PARENT_CARDINALITY = "Parent Cardinality";
	public static final String HD_CHILD_CARDINALITY = "Child Cardinality";
	public static final String HD_PARENT_TABLE_PACKED = "ParentTable";
	public static final String HD_CHILD_TABLE_PACKED = "ChildTable";
	public static final String HD_DELETE_ACTION = "Delete Action";
	public static final String XML_DELETE_ACTION = "DeleteAction";
	public static final String XML_PARENT_LINK_COL_NM = "ParentLinkColNm";
	public static final String XML_PLURAL = "ForeignKeyGlyphs";
	public static final String BACK_COLOR = "BackColor";
	public static final String HD_KEY_COLUMN_PACKED = "KeyColumn";
	public static final String HD_SQL = "SQL";
	public static final String HD_SRC = "Src";
	public static final String HD_INCREMENT = "Increment";

	/**
	 * The reader has no fields, so one instance can read several documents in turn without
	 * carrying anything between them.
	 */
	public DbXmlReaderPre130(){
	}
	
	/**
	 * Builds a Database from a pre-1.3 root element. Every object goes into the one schema named
	 * "schemaA". Any exception is logged and swallowed, so the caller may get back a partly
	 * filled Database, or null if the constructor itself threw.
	 */
	public Database getDatabase(Element elmDb){
		long beg = System.currentTimeMillis();
		// Read outside the try block, so an exception from this lookup reaches the caller instead
		// of being logged.
		String lname = XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmDb, XML_NAME) );
		Database database = null;
		try{
			database = new Database(lname);
			// Every lookup in this reader fetches this same schema by name. The foreign key, table
			// glyph and foreign key glyph readers resolve tables through it.
			Schema schema = database.getSchema("schemaA");
			String			className = Table.getClassName();
			// DOM getElementsByTagName returns every matching descendant in document order, not
			// only direct children.
			NodeList nl 	= elmDb.getElementsByTagName( className );
			Element ele		= null;
			Table table = null;
			for(int i=0;i<nl.getLength();i++){// add tables
				ele = (Element)nl.item(i);
				table = getTable(ele);
				// An object that failed to build is skipped, so the objects after it still load.
				if(table == null){
					continue;
				}
				schema.add(table);
			}

			className = View.getClassName();
			nl = elmDb.getElementsByTagName( className );
			View view = null;
			for(int i=0;i<nl.getLength();i++){//add views
				ele = (Element)nl.item(i);
				view = getView(ele);
				if(view == null){
					continue;
				}
				schema.add(view);
			}

			// getProc and getSequence have no try block of their own, so an exception from either
			// jumps to the outer catch and ends the rest of the load.
			className = Proc.getClassName();
			nl = elmDb.getElementsByTagName( className );
			Proc proc = null;
			for(int i=0;i<nl.getLength();i++){//add procs
				ele = (Element)nl.item(i);
				proc = getProc(ele);
				schema.add(proc);
			}

			className = Sequence.getClassName();
			nl = elmDb.getElementsByTagName( className );
			Sequence sequence = null;
			for(int i=0;i<nl.getLength();i++){//add sequences
				ele = (Element)nl.item(i);
				sequence = getSequence(ele);
				schema.add(sequence);
			}

			// Foreign keys come after all tables because getForiegnKey resolves both its parent
			// and child table by name in the schema.
			className = ForeignKey.getClassName();
			nl = elmDb.getElementsByTagName( className );
			for(int i=0;i<nl.getLength();i++){         // add foreign keys to their child tables
				ele = (Element)nl.item(i);
				ForeignKey fk = getForiegnKey(database, ele);
				// fk is null when its constructor failed, and its child table is null when the
				// child name matched no table. Either way the key is dropped.
				if(fk == null || fk.getChdTbl() == null){
					continue;
				}
				Table chdTbl = fk.getChdTbl();
				// The key is stored on its child table, which is where getFkGlyph later searches
				// for it by name.
				chdTbl.add(fk);
			}

			// add diagrams
			DbwGlyphStore glyphStore = new DbwGlyphStore(database);
			// The glyph store is only tested for null inside getDiagram. Because it is non-null
			// here, every diagram gets its table glyphs and stored links.
			className = Diagram.getClassName();
			nl = elmDb.getElementsByTagName( className );
			for(int i=0;i<nl.getLength();i++){
				ele = (Element)nl.item(i);
				database.add(getDiagram(ele, database, glyphStore));
			}

			// now add document folder to db
			String docPath = XmlHelper.getFirstElementValue(elmDb, DbXmlReaderPre130.XML_DOC_FOLDER);
			// Precedence is a non-empty DocFolder element, then the database's own folder, then
			// the default. Example: empty DocFolder and a database folder of "/x" gives "/x".
			File docFolder = new File(Database.getDefaultFolder()); //default if xml did not supply one
			if( docPath.length() > 0 ){
				docFolder = new File(docPath);
			} else{
				if( database.getFolder() != null){
				   docFolder = new File(database.getFolder());
				}
			}
			database.setDocFolder(docFolder);
			
            // A stored option manager is rebuilt from XML against this database. Without one, a
            // fresh manager bound to the same database is used.
            Element elmDocOptionMgr = XmlHelper.getFirstElementByTagName(elmDb, DbDocOptionMgr.clazz());
            DbDocOptionMgr docOptionMgr =
                elmDocOptionMgr != null
                ? DbDocOptionMgr.fromXml(elmDocOptionMgr, database)
                : new DbDocOptionMgr(database);
            database.setDocOptionMagr(docOptionMgr);

            String defTableOpts = XmlHelper.getFirstElementValue( elmDb, DbXmlReaderPre130.XML_DEF_TABLE_OPTS);
            database.setDefaultTableOpts( defTableOpts );

            String versionLabel = XmlHelper.getFirstElementValue(elmDb, XML_VERSION_LABEL);
            database.setVersionLabel(versionLabel);

            String versionNotes = XmlHelper.getFirstElementValue(elmDb, XML_VERSION_NOTES);
            database.setVersionNotes(versionNotes);
		} catch(Exception e){
			LogUtil.printStackTrace(e);
			LogUtil.logErr("DbXmlReaderPre130.getDatabase.error: " + e.getMessage());
		}
		return database;
	}
	/**
	 * Reads one table element: its columns, at most one primary key, indexes and triggers. A
	 * failure is logged, and the table as read so far is returned.
	 */
	private Table getTable( Element elmTable ){
		// As in getDatabase, the name lookup sits outside the try block, so a failure here
		// propagates to getDatabase's catch.
		String lname = XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmTable, XML_NAME) );
		Table table = null;
		try {
			table = new Table(lname);
			Column column = null;
			String className = null;

			// column sort (attribute)
			String sortStr = elmTable.getAttribute(COL_SORT);
			// DOM getAttribute returns an empty string for a missing attribute, so only the exact
			// value "User" turns on manual sort. "Alpha" or no attribute leaves the table's
			// default.
			if (sortStr.equals(SORT_USER)){
				table.setUseManualSort(true);   // do not sort
			}
			// table comment
			Element elmComment	= XmlHelper.getFirstElementByTagName(elmTable, DbXmlReaderPre130.COMMENT_XML);
			// A missing Comment element gives an empty comment rather than null; table options
			// below follow the same rule.
			String lComment     = elmComment != null ? XmlHelper.getElementValue(elmComment) : "";
			table.setComment(lComment);
			// table options
			Element elmTableOpts	= XmlHelper.getFirstElementByTagName(elmTable, DbXmlReaderPre130.TABLE_OPT_XML);
			String lTableOpts     = elmTableOpts != null ? XmlHelper.getElementValue(elmTableOpts) : "";
			table.setTableOptions(lTableOpts);

			className = Column.getClassName();
			// Columns are matched as descendants of the table element and added in document order,
			// which is the order kept under manual sort.
			NodeList nl 	= elmTable.getElementsByTagName( className );
			for(int i=0;i<nl.getLength();i++){// add columns
				Element elmColumn = (Element)nl.item(i);
				column = getColumn(elmColumn);
				// A column that failed to build is skipped, so the table's later items still load.
				if(column == null){
					continue;
				}
				table.add(column);
			}

			// Only the first PrimaryKey element is used. getPrimaryKey returns null when its
			// constructor fails, and that null is passed to setPrimaryKey unchanged.
			nl 	= elmTable.getElementsByTagName( "PrimaryKey" );
			if(nl.getLength() > 0){
				Element elmPrimaryKey = (Element)nl.item(0);
				PrimaryKey primaryKey = getPrimaryKey(elmPrimaryKey);
				table.setPrimaryKey(primaryKey );
			}

			className = Index.getClassName();
			nl = elmTable.getElementsByTagName(className);
			Index index = null;
			for(int i=0;i<nl.getLength();i++){// add indexes
				Element elmIndex = (Element)nl.item(i);
				index = getIndex(elmIndex);
				if(index == null){
					continue;
				}
				table.add(index);
			}

			className = Trigger.getClassName();
			nl = elmTable.getElementsByTagName(className);
			Trigger trigger = null;
			for(int i=0;i<nl.getLength();i++){// add Triggers
				Element elmTrg = (Element)nl.item(i);
				trigger = getTrigger(elmTrg);
				if(trigger == null){
					continue;
				}
				table.add(trigger);
			}
		} catch(Exception e){
			LogUtil.logErr("DbXmlReaderPre130.getTable.error: " + e.getMessage());
		}
		return table;
	}// getTable


	/**
	 * Reads one column element. Length is read only when the type uses it, and is left null if the
	 * text is not an integer. Scale is read only when the type uses it, and falls back to 0. A
	 * constructor failure is logged and null is returned.
	 */
	private Column getColumn( Element elmColumn ){
		// A null length or scale means the data type does not use that property.
		Integer llength = null;
		Integer lscale = null;

		String lname = XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmColumn, XML_NAME) );
		Element elmComment	= XmlHelper.getFirstElementByTagName(elmColumn, DbXmlReaderPre130.COMMENT_XML);
		String lComment     = elmComment != null ? XmlHelper.getElementValue(elmComment) : "";
		int ldataTypeId = XmlHelper.getElementValueInt( XmlHelper.getFirstElementByTagName(elmColumn, DbXmlReaderPre130.HD_DATA_TYPE_PACKED) );
		// map type ids of older xml files onto the ones used now
		if(ldataTypeId == -4){
			ldataTypeId = 2004;
		}
        if(ldataTypeId == -1){
            ldataTypeId = 703;
        }
		// The remapped id is used both for this lookup and for the Column constructor, so the
		// length and scale tests below follow the current type.
		DataType dataType = BasicTypesSvr.instance().getType(ldataTypeId);
		// Length comes from child element text. Example: "10" gives 10, while "abc" or empty text
		// leaves llength null.
		if (dataType.isLengthUsed() ){
			String llengthStr = XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmColumn, DbXmlReaderPre130.HD_LENGTH) );
			if(StrHelper.isInteger(llengthStr)){
				llength = new Integer(llengthStr);
			}
		}

		if(dataType.isScaleUsed() ){
			// Scale is read from an attribute, unlike length, which is a child element. Example:
			// Scale="2" gives 2; a missing attribute reads as "" and gives 0.
			String lscaleStr = elmColumn.getAttribute(HD_SCALE);
			lscale = StrHelper.isInteger(lscaleStr) ? new Integer(lscaleStr) : new Integer(0);
		}

		boolean lnullable = XmlHelper.getElementValueBoolean(XmlHelper.getFirstElementByTagName( elmColumn, DbXmlReaderPre130.HD_NULLABLE) );
		boolean lautoNumber = XmlHelper.getElementValueBoolean(XmlHelper.getFirstElementByTagName( elmColumn, XML_AUTONUMBER) );
		// A column with no Signed attribute counts as signed.
		boolean lsigned = elmColumn.hasAttribute(HD_SIGNED)
				? XmlHelper.getAttrBool(elmColumn, HD_SIGNED)
				: true;
		
		String ldefault = XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmColumn, DbXmlReaderPre130.HD_DEFAULT) );
		Element elmEnum = XmlHelper.getFirstElementByTagName( elmColumn, DbXmlReaderPre130.XML_ENUM_VALUES);
		// A missing EnumValues element gives an empty CSV string.
		String lenumCsv = elmEnum != null ? XmlHelper.getElementValue(elmEnum) : "";

		String lCheck = XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmColumn, DbXmlReaderPre130.HD_CHECK) );
		// ignore check expression
		Column column = null;
		try {
			column = new Column(lname,
			                    ldataTypeId,
			                    llength,
			                    lnullable,
								lautoNumber,
							    ldefault,
							    lscale,
							    lComment,
							    lsigned,
			                    lenumCsv);
		} catch(Exception e){
			LogUtil.logErr("DbXmlReaderPre130.getColumn.error: " + e.getMessage());
		}
		return column;
	}
	private Index getIndex( Element elmIdx ){
		// Column names are collected from ColumnName descendants in document order, and that order
		// is passed to the Index.
		Vector lcolumnNames = new Vector();
		String lname = XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmIdx, XML_NAME) );
		boolean	lclusteredFlag  = XmlHelper.getElementValueBoolean( XmlHelper.getFirstElementByTagName(elmIdx, DbXmlReaderPre130.HD_CLUSTERED) );
		boolean lunique         = XmlHelper.getElementValueBoolean( XmlHelper.getFirstElementByTagName(elmIdx, DbXmlReaderPre130.HD_UNIQUE) );
		NodeList nl 	= elmIdx.getElementsByTagName( DbXmlReaderPre130.HD_COLUMN_NAME );
		for(int i=0;i<nl.getLength();i++){
			Element currentColumn = (Element)nl.item(i);
			lcolumnNames.add( XmlHelper.getElementValue( currentColumn ) );
		}
		Index index = null;
		try {
			index = new Index(   lname, lcolumnNames,  lclusteredFlag, lunique  );
		} catch(Exception e){
			LogUtil.logErr("DbXmlReaderPre130.getIndex.error: " + e.getMessage());
		}

		return index;
	}

	/**
	 * The three event flags come from child element text, while ExecBefore and ForEachRow below
	 * are attributes of the trigger element.
	 */
	private Trigger getTrigger( Element elmTrg ){
		String lname = XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmTrg, DbXmlReaderPre130.XML_NAME) );
        boolean	lfireOnDeleteFlag  = XmlHelper.getElementValueBoolean( XmlHelper.getFirstElementByTagName(elmTrg, DbXmlReaderPre130.HD_ON_DELETE_PACKED) );
		boolean	lfireOnInsertFlag  = XmlHelper.getElementValueBoolean( XmlHelper.getFirstElementByTagName(elmTrg, DbXmlReaderPre130.HD_ON_INSERT_PACKED) );
		boolean	lfireOnUpdateFlag  = XmlHelper.getElementValueBoolean( XmlHelper.getFirstElementByTagName(elmTrg, DbXmlReaderPre130.HD_ON_UPDATE_PACKED) );
		boolean lexecBefore = XmlHelper.getAttrBool(elmTrg, DbXmlReaderPre130.XML_EXEC_BEFORE);
		boolean lforEachRow = XmlHelper.getAttrBool(elmTrg, DbXmlReaderPre130.XML_FOR_EACH_ROW);
		// The body tag here is "Sql", which is a different tag from the "SQL" read for views.
		String lSql = XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmTrg, "Sql") );
		
		Trigger trigger = null;
		try {
			trigger = new Trigger(   lname, lfireOnDeleteFlag, lfireOnInsertFlag, lfireOnUpdateFlag, lSql,
                                     lexecBefore, lforEachRow);
		} catch(Exception e){
			LogUtil.logErr("DbXmlReaderPre130.getTrigger.error: " + e.getMessage());
		}

		return trigger;
	}

	private PrimaryKey getPrimaryKey(Element elmPk){
		// Key column names are taken from KeyColumn descendants in document order.
		ArrayList columnNames = new ArrayList();
		String name = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(elmPk, XML_NAME));
		NodeList nl = elmPk.getElementsByTagName(HD_KEY_COLUMN_PACKED);
		for(int i = 0; i < nl.getLength(); i++){
			Element currentColumnName = (Element)nl.item(i);
			columnNames.add(XmlHelper.getElementValue(currentColumnName));
		}
		PrimaryKey primaryKey = null;
		try{
			primaryKey = new PrimaryKey(name, columnNames);
		} catch(Exception e){
			LogUtil.logErr("DbXmlReaderPre130.getPk.error: " + e.getMessage());
		}
		return primaryKey;
	}

	/**
	 * Builds one key from the ParentTable and ChildTable elements and the ColumnPair children. The
	 * tables are resolved by name in schemaA, so all tables must already be in the schema.
	 */
	private ForeignKey getForiegnKey(Database db, Element elmFk){
		HashMap columnMap = new HashMap();
		String lname = XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmFk, XML_NAME ));
        Schema schema = db.getSchema("schemaA");
		Element elmParent	= XmlHelper.getFirstElementByTagName(elmFk, DbXmlReaderPre130.HD_PARENT_TABLE_PACKED);
		String parTblNm = XmlHelper.getElementValue(elmParent);
		Table parTbl = schema.getTable(parTblNm);
		// Each cardinality is read from the same element that names its table, using the
		// ForeignKey helper with the matching side id.
		Cardinality lParentCardi = ForeignKey.getXmlCardinality(elmParent, ForeignKey.PARENT_ID);
		Element elmChild	= XmlHelper.getFirstElementByTagName(elmFk, DbXmlReaderPre130.HD_CHILD_TABLE_PACKED);
		String chdTblNm = XmlHelper.getElementValue(elmChild);
		Table chdTbl = schema.getTable(chdTblNm);
		Cardinality lChildCardi = ForeignKey.getXmlCardinality( elmChild, ForeignKey.CHILD_ID);
		// parent link col nm - attribute; when empty the first parent column of the pairs is used
		String lParentLinkColNm	= elmFk.getAttribute(DbXmlReaderPre130.XML_PARENT_LINK_COL_NM);
		// A missing DeleteAction attribute defaults to NO_ACTION; the same value is passed as
		// the following constructor argument.
		int deleteAction = elmFk.hasAttribute(DbXmlReaderPre130.XML_DELETE_ACTION) ? XmlHelper.getAttrInt(elmFk,DbXmlReaderPre130.XML_DELETE_ACTION) : ForeignKey.NO_ACTION;
		// fk comment
		Element elmComment	= XmlHelper.getFirstElementByTagName(elmFk, DbXmlReaderPre130.COMMENT_XML);
		String lComment     = elmComment != null ? XmlHelper.getElementValue(elmComment) : "";

		List fkCols = new ArrayList();
		NodeList nl 	= elmFk.getElementsByTagName( "ColumnPair" );
		for(int i=0;i<nl.getLength();i++){
			Element elmPair = (Element)nl.item(i);
			String parent 	= XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(elmPair, "Parent"));
			String child  	= XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(elmPair, "Child"));

            // With no ParentLinkColNm attribute, the first pair's parent name becomes the link
            // column and later pairs leave it as set. Example: pairs (id, owner_id) and (code,
            // owner_code) give "id".
            if(lParentLinkColNm.length() == 0 ){ // for old files.
                lParentLinkColNm = new String(parent);
            }
            // Each pair keeps parent first and child second, in document order.
            fkCols.add(new StringPair(parent, child));
		}
		ForeignKey foreignKey = null;
		try {
			// A constructor failure is logged and null is returned; getDatabase then skips the
			// key.
			foreignKey = new ForeignKey(   lname,  parTbl, chdTbl,  fkCols, deleteAction, ForeignKey.NO_ACTION,
                                           lComment, lParentCardi, lChildCardi,   lParentLinkColNm);
		} catch(Exception e){
			LogUtil.logErr("DbXmlReaderPre130.getFk.error: " + e.getMessage());
		}
		return foreignKey;
	}

	/**
	 * Builds one diagram. Its render config is always read; table glyphs and stored links are read
	 * only when a glyph store is supplied.
	 */
	private Diagram getDiagram(Element elmDiagram, Database db, IGlyphStore glyphStore){
		List storedGlyphs = new ArrayList();
		List storedLinks = null;
		String lName = XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmDiagram, "Name"));
		Diagram newDiagram;
		if( glyphStore != null){
		   RenderConfig rc = getRenderConfig(elmDiagram, db);
		   newDiagram = new Diagram( lName, rc );
		   // Table glyphs are added to the diagram before initLinks is given the link list.
		   addStoredGlyphs(elmDiagram, db, newDiagram);
		   storedLinks = getStoredLinks(elmDiagram, db);
		} else{
			RenderConfig rc = getRenderConfig(elmDiagram, db);
			newDiagram = new Diagram( lName, rc );
		}
		// storedLinks is null only in the branch without a store. An empty list from
		// getStoredLinks is still passed to initLinks.
		if( storedLinks != null){
		  newDiagram.initLinks(storedLinks);
		}

		return newDiagram;
	}

	private void addStoredGlyphs(Element elmDiagram, Database db, Diagram diagram){
		List storedGlyphs = new ArrayList();
		// Every DbTableGlyph element anywhere under the diagram element is placed on this diagram.
		NodeList nl = elmDiagram.getElementsByTagName(  DbTableGlyph.getClassName() );
		for(int i=0;i<nl.getLength();i++){
			Element elmDbTableGlyph = (Element)nl.item( i );
			addDbTableGlyph(elmDbTableGlyph, db, diagram);
		}
	}
	
	private DbTableGlyph addDbTableGlyph(Element elmDbTableGlyph, Database db, Diagram diagram){
		String lTableName = XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmDbTableGlyph, "TableName"));
		// Coordinates are parsed as doubles and truncated toward zero by the int casts: "12.7"
		// becomes 12 and "-3.9" becomes -3. Double.parseDouble throws on non-numeric text, which
		// ends up in getDatabase's catch.
		double x = Double.parseDouble( XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmDbTableGlyph, "X")));
		double y = Double.parseDouble( XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmDbTableGlyph, "Y")));
		Point lStart = new Point( (int)x, (int)y);
        Schema schema = db.getSchema("schemaA");
		// The glyph's table is found by its name in schemaA, so tables must be loaded before
		// diagrams.
		Table table = schema.getTable( lTableName );
        DbTableGlyph    newGlyph = new DbTableGlyph(lStart, table, diagram);
		diagram.addGlyph( newGlyph );
		// glyph colors
		Element elmColorable = XmlHelper.getFirstElementByTagName( elmDbTableGlyph,
			                                                       BasicColorable.clazz() );

		// Each color key stored for the glyph is copied onto it. Without a colorable element, the
		// glyph keeps whatever colors DbTableGlyph gives it.
		if(elmColorable != null ){
			IColorable colorable = BasicColorable.fromXml(elmColorable);
			Iterator it = colorable.getKeys().iterator();
			while(it.hasNext()){
				String key = (String)it.next();
				Color color = colorable.getColor(key);
				newGlyph.setColor(key, color );
			}

		}
		return newGlyph;
	}

    /**
     * Finds the named key by scanning every table in schemaA. If more than one table holds a key
     * with that name, the last table scanned wins.
     */
    public static ForeignKeyGlyph getFkGlyph(Element element, Database db){
         String      lFkName     = element.getAttribute( "Name");
         // The back color is read from a hex string under BackColor and applied under the same
         // key.
         Color         lBackColor =  BasicColorable.fromXmlHexString(element, BACK_COLOR);
         ForeignKey lfk = null;
         Schema schDef = db.getSchema("schemaA");
         for( Object tblObj : schDef.values(Table.getClassName()) ){
             Table tbl = (Table)tblObj;
             if( tbl.contains(ForeignKey.getClassName(), lFkName)){
                 lfk = tbl.getForeignKey(lFkName);
             }
         }
         if(lfk == null){
             LogUtil.logErr("DbXmlReaderPre130 could not find fk: " + lFkName );
         }
         ForeignKeyGlyph newFkGlyph = new ForeignKeyGlyph(lfk);
         newFkGlyph.setColor(BACK_COLOR, lBackColor);
         // The database is registered as the glyph's dirty tracker.
         newFkGlyph.setDirtyTracker(db);
         return newFkGlyph;
    }

    private Proc getProc( Element elmProc ){
        // A missing Comment or Src element is handled however XmlHelper.getElementValue treats it;
        // no fallback is applied here.
        String lname = XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmProc, XML_NAME) );
        String lComment		= XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmProc, COMMENT_XML) );
        String lSrc			= XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmProc, HD_SRC) );
        return new Proc(lSrc,lComment, lname);
    }

    private Sequence getSequence( Element elmSeq ){
        // A sequence keeps its name in an attribute, unlike the other objects here, which use a
        // Name child element.
        String lname        = elmSeq.getAttribute( XML_NAME );
        int lincrement      = XmlHelper.getAttrInt( elmSeq, HD_INCREMENT );
        // An increment of 0 becomes 1; any other value, negative ones included, is kept.
        if(lincrement == 0){
            lincrement = 1;
        }
        String lComment		= XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmSeq, COMMENT_XML) );
        return new Sequence(lname, lincrement, lComment);
    }

    private View getView( Element elmView ){
        String lname = XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmView, XML_NAME) );
        // A view's body is read from the "SQL" element.
        String lSql = XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmView, HD_SQL) );
        View view = null;
        try{
            view = new View(lname, lSql);
        } catch(Exception e){
            LogUtil.logErr("DbXmlReaderPre130.getView.error: " + e.getMessage());
        }
        return view;
    }
    /**
     * Zoom and verbosity flags are read from the RenderConfig element, but LinkStrategy is
     * searched under the whole diagram. OffsetDirect is used unless that element's text is exactly
     * "KeyToKeyStrategy".
     */
    public RenderConfig getRenderConfig(Element elmDiagram, Database db){
        Element elmRc = XmlHelper.getFirstElementByTagName( elmDiagram, RenderConfig.getClassName() );
        Element elmZoom = XmlHelper.getFirstElementByTagName( elmRc, Zoom.getClassName() );
        Zoom zoom = getZoom(elmZoom);
        DbVerbosity dbVb = new DbVerbosity( getVbCfgXmlTreeSet(elmRc) );
        Element elmStrategy = XmlHelper.getFirstElementByTagName( elmDiagram, "LinkStrategy");
        LinkStrategy strategy = new OffsetDirect();
        if(elmStrategy != null){
            String strategyName = XmlHelper.getElementValue(elmStrategy);
            if(strategyName.equals("KeyToKeyStrategy")){
                strategy = new KeyToKeyStrategy(db);
            }
        }

        return new RenderConfig(zoom, strategy, dbVb);
    }

    /**
     * Only ForeignKeyGlyph elements under a Links element count. With no Links element, an empty
     * list is returned.
     */
    public List getStoredLinks(Element elmDiagram, Database db){
        List links = new ArrayList();
        Element elmLinks = XmlHelper.getFirstElementByTagName( elmDiagram, "Links");
        if(elmLinks != null){
            NodeList nl = elmLinks.getElementsByTagName( ForeignKeyGlyph.getClassName() );
            for(int i=0;i<nl.getLength();i++){
                Element elmFk = (Element)nl.item( i );
                ForeignKeyGlyph  fkGlyph = getFkGlyph(elmFk, db);
                links.add(fkGlyph);
            }
        }
        return links;
    }
    /**
     * Builds the verbosity map from ShowFlag elements, sorted by key. A repeated key keeps its
     * last value: Key "X" with true, then "X" with false, gives false.
     */
    private TreeMap getVbCfgXmlTreeSet(Element element){
         TreeMap  vbCfgTreeSet = new TreeMap();
         NodeList nl = element.getElementsByTagName("ShowFlag");
         for(int i=0;i<nl.getLength();i++){
               String key       = null;
               boolean value    = false;
               Element elmFlag = (Element)nl.item(i);
               key =  XmlHelper.getElementValue( XmlHelper.getFirstElementByTagName(elmFlag, "Key") );
               value = XmlHelper.getElementValueBoolean( XmlHelper.getFirstElementByTagName(elmFlag, "Value") );
               vbCfgTreeSet.put(key, new Boolean(value));
         }

         return vbCfgTreeSet;
       }
    /**
     * The zoom level is the Level element's text read as a double.
     */
    public Zoom getZoom(Element element){

            double lLevel = XmlHelper.getElementValueDouble( XmlHelper.getFirstElementByTagName(element, "Level") );

            return new Zoom(lLevel);
    }
}
