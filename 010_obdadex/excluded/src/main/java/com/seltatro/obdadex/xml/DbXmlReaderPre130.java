/*
 * Builds an in-memory database model from a DOM element in the older file layout: tables with
 * their columns, primary key, indexes and triggers, then views, procedures, sequences, foreign
 * keys and diagrams, all placed in the schema named "schemaA". getDatabase drives the whole read
 * and calls one private builder per element kind. Order matters because later steps look up by
 * name what earlier steps loaded: foreign keys need their tables, and diagram links need those
 * foreign keys. Most builders log a failure and return null or a partial object, and the caller
 * skips nulls so that the rest of the file still loads.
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
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * reads obdadex xml files.
 */

public class DbXmlReaderPre130 {

	/**
	 * Used both as a child element tag (tables, columns, views and more) and as an attribute name
	 * (foreign key glyphs and sequences).
	 */
	public static final String XML_NAME = "Name";

	public static final String XML_DOC_FOLDER = "DocFolder";

	public static final String XML_VERSION_LABEL = "VersionLabel";

	public static final String XML_VERSION_NOTES = "VersionNotes";

	public static final String XML_DEF_TABLE_OPTS = "DefaultTableOpts";

	/**
	 * Attribute on a table element; only the exact value SORT_USER turns on manual column sorting,
	 * and any other value or a missing attribute leaves the table's default.
	 */
	public static final String COL_SORT = "ColSort";
	
	public static final String SORT_ALPHA = "Alpha";

	public static final String SORT_USER = "User";

	// common column node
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

	/**
	 * Child element of a column whose text is parsed as the integer type code in getColumn.
	 */
	public static final String HD_DATA_TYPE_PACKED = "DataType";

	// Index XML
	public static final String HD_COLUMNS = "Columns";

	public static final String HD_CLUSTERED = "Clustered";

	public static final String HD_UNIQUE = "Unique";

	/**
	 * Each element with this tag inside an index adds one column name, in document order.
	 */
	public static final String HD_COLUMN_NAME = "ColumnName";

	// Trigger XML
	public static final String HD_ON_DELETE_PACKED = "OnDelete";

	public static final String HD_ON_INSERT_PACKED = "OnInsert";

	public static final String HD_ON_UPDATE_PACKED = "OnUpdate";

	/**
	 * Unlike the three trigger event flags, which are child elements, this flag and
	 * XML_FOR_EACH_ROW are read as attributes of the trigger element.
	 */
	public static final String XML_EXEC_BEFORE = "ExecBefore";

	public static final String XML_FOR_EACH_ROW = "ForEachRow";

	// FK XML
	public static final String HD_PARENT_TABLE = "Parent Table";

	public static final String HD_CHILD_TABLE = "Child Table";

	public static final String HD_PARENT_COLS = "Parent Columns";

	public static final String HD_CHILD_COLS = "Child Columns";

	public static final String HD_PARENT_RELATIONS = "Parent Relations";

	public static final String HD_CHILD_RELATIONS = "Child Relations";

	public static final String HD_PARENT_CARDINALITY = "Parent Cardinality";

	public static final String HD_CHILD_CARDINALITY = "Child Cardinality";

	/**
	 * The text of this element is the parent table's name; the same element is also handed to
	 * ForeignKey.getXmlCardinality for the parent side.
	 */
	public static final String HD_PARENT_TABLE_PACKED = "ParentTable";

	public static final String HD_CHILD_TABLE_PACKED = "ChildTable";

	public static final String HD_DELETE_ACTION = "Delete Action";

	public static final String XML_DELETE_ACTION = "DeleteAction";

	/**
	 * Attribute naming the parent column to link on; when it is empty, getForiegnKey uses the
	 * parent column of the first column pair.
	 */
	public static final String XML_PARENT_LINK_COL_NM = "ParentLinkColNm";

	// FkGlyph
	public static final String XML_PLURAL = "ForeignKeyGlyphs";
	
	/**
	 * Serves twice: as the attribute holding a hex color on a foreign key glyph element, and as
	 * the color key set on the built glyph.
	 */
	public static final String BACK_COLOR = "BackColor";

	// Primary Key XML
	public static final String HD_KEY_COLUMN_PACKED = "KeyColumn";

	// View XML
	public static final String HD_SQL = "SQL";

	// Procedures
	public static final String HD_SRC = "Src";

	// sequences
	public static final String HD_INCREMENT = "Increment";

	/**
	 * get a Database object from the xml
	 * 
	 * @param xml
	 *            Element
	 * @return Database
	 */
	public Database getDatabase(Element xml) {
		long start = System.currentTimeMillis();

		Database database;
		// The name is read before the try block, so an exception here reaches the caller instead
		// of being logged.
		String dbName = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.XML_NAME));
		database = null;
		// Any failure past this point is only logged. The caller then gets a database that may be
		// partly filled, or null if the constructor itself failed.
		try {
			database = new Database(dbName);
		    // Every object goes into the schema fetched with this fixed key; getForiegnKey,
		    // addDbTableGlyph and getFkGlyph look tables up under the same key, so the keys must
		    // stay identical.
		    Schema schemaA = database.getSchema("schemaA");
			// tables
			NodeList ents = xml.getElementsByTagName(Table.getClassName());
			for (int i = 0; i < ents.getLength(); i++) {
			    // A table that failed to build is skipped, so the objects after it still load.
			    Table table = getTable((Element) ents.item(i));
			    if (table != null) {
			        schemaA.add(table);
			    }
			}

			//views
			ents = xml.getElementsByTagName(View.getClassName());
			for (int i = 0; i < ents.getLength(); i++) {
			    View view = getView((Element) ents.item(i));
			    if (view != null) {
			        schemaA.add(view);
			    }
			}

			//procedures
			ents = xml.getElementsByTagName(Proc.getClassName());
			for (int i = 0; i < ents.getLength(); i++) {
			    // Procedures and sequences are added without a null check; their builders have no
			    // try block, so a failure there reaches the catch below and the rest of the file
			    // is skipped.
			    schemaA.add(getProc((Element) ents.item(i)));
			}

			//sequences
			ents = xml.getElementsByTagName(Sequence.getClassName());
			for (int i = 0; i < ents.getLength(); i++) {
			    schemaA.add(getSequence((Element) ents.item(i)));
			}

			//foreign keys
			ents = xml.getElementsByTagName(ForeignKey.getClassName());
			// Foreign keys are read only after all tables are loaded, because getForiegnKey
			// resolves the parent and child tables by name in schemaA.
			for (int i = 0; i < ents.getLength(); i++) {
				ForeignKey fk = getForiegnKey(database, (Element) ents.item(i));
				// The key is attached to its child table. A key that failed to build or names no
				// loaded child table is skipped, and the remaining keys still load.
				if(fk != null && fk.getChdTbl() != null){
					fk.getChdTbl().add(fk);
				}
			}
			//diagrams
			IGlyphStore dws = new DbwGlyphStore(database);
			// Diagrams come after the foreign keys because getFkGlyph finds each link's key by
			// searching the tables' foreign keys.
			NodeList docList = xml.getElementsByTagName(Diagram.getClassName());
			for (int i = 0; i < docList.getLength(); i++) {
				database.add(getDiagram((Element) docList.item(i),
						database, dws));
			}
			//DocFolder
			String folder = XmlHelper.getFirstElementValue(xml,
					DbXmlReaderPre130.XML_DOC_FOLDER);
			File docFolder = new File(Database.getDefaultFolder());
			// Example: with an empty DocFolder and a database folder set, the doc folder becomes
			// the database folder; with neither, it stays at Database.getDefaultFolder().
			if (folder.length() > 0) {
				docFolder = new File(folder);
			} else {
				// fall back to the database folder when no doc folder is stored
				if (database.getFolder() != null) {
					docFolder = new File(database.getFolder());
				}
			}
			database.setDocFolder(docFolder);
			Element proElx = XmlHelper
					.getFirstElementByTagName(xml, DbDocOptionMgr.clazz());
			// Document options come from their element when one is present; otherwise a fresh
			// option manager is created for this database.
			database.setDocOptionMagr((proElx != null) ? DbDocOptionMgr
					.fromXml(proElx, database) : new DbDocOptionMgr(database));

			//DefaultTableOpts
			database.setDefaultTableOpts(XmlHelper.getFirstElementValue(xml,
					DbXmlReaderPre130.XML_DEF_TABLE_OPTS));

			// Version Label & notes
			database.setVersionLabel(XmlHelper.getFirstElementValue(xml,
					DbXmlReaderPre130.XML_VERSION_LABEL));
			database.setVersionNotes(XmlHelper.getFirstElementValue(xml,
					DbXmlReaderPre130.XML_VERSION_NOTES));
		} catch (Exception e) {
			// Because one try block covers every step, an exception in a diagram or procedure also
			// skips the doc folder, options and version fields that follow it.
			LogUtil.printStackTrace(e);
			LogUtil.logErr("DbXmlReaderPre130.getDatabase.error: " + e.getMessage());
		}
		return database;
	}

	/**
	 * Builds a table from its element, adding its comment, options, columns, first primary key,
	 * indexes and triggers; any exception stops the reading and returns the table as far as it
	 * got, or null if the constructor failed.
	 */
	private Table getTable(Element xml) {
		Table table;
		String name = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.XML_NAME));
		table = null;
		try {
			table = new Table(name);
			// DOM getAttribute returns an empty string for a missing attribute, so equals is
			// always called on a non-null value; the comparison is case-sensitive.
			String colSort = xml.getAttribute(DbXmlReaderPre130.COL_SORT);
			if (colSort.equals(DbXmlReaderPre130.SORT_USER)) {
				table.setUseManualSort(true);
			}
			Element elx = XmlHelper.getFirstElementByTagName(xml,
					DbXmlReaderPre130.COMMENT_XML);
			table.setComment((elx != null) ? XmlHelper.getElementValue(elx)
					: "");
			elx = XmlHelper.getFirstElementByTagName(xml,
					DbXmlReaderPre130.TABLE_OPT_XML);
			table.setTableOptions((elx != null) ? XmlHelper
					.getElementValue(elx) : "");
			NodeList ents = xml.getElementsByTagName(Column.getClassName());
			for (int i = 0; i < ents.getLength(); i++) {
				Column col = getColumn((Element) ents.item(i));
				// A column that failed to build is skipped, so the table's later items still load.
				if (col != null) {
					table.add(col);
				}
			}
			// primary key
			ents = xml.getElementsByTagName("PrimaryKey");
			if (ents.getLength() > 0) {
				// getPrimaryKey returns null when its constructor fails, and that null is passed
				// straight to setPrimaryKey.
				table.setPrimaryKey(getPrimaryKey((Element) ents.item(0)));
			}
			ents = xml.getElementsByTagName(Index.getClassName());
			for (int i = 0; i < ents.getLength(); i++) {
				Index index = getIndex((Element) ents.item(i));
				if (index != null) {
					table.add(index);
				}
			}
			ents = xml.getElementsByTagName(Trigger.getClassName());
			for (int i = 0; i < ents.getLength(); i++) {
				Trigger trigger = getTrigger((Element) ents.item(i));
				if (trigger != null) {
					table.add(trigger);
				}
			}
		} catch (Exception e) {
			// The error is logged and the table as read so far is returned, so later objects still
			// load.
			LogUtil.logErr("DbXmlReaderPre130.getTable.error: " + e.getMessage());
		}
		return table;
	}

	/**
	 * generate column from xml
	 * @param xml Element
	 * @return Column
	 */
	private Column getColumn(Element xml) {
		// length and scale stay null unless the data type reports that it uses them.
		Integer length = null;
		Integer scale = null;
		String nm = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.XML_NAME));
		Element mdx = null;
		Element cx = XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.COMMENT_XML);
		String comment = (cx != null) ? XmlHelper.getElementValue(cx) : "";
		// The remaps below run before DataType.instance, so the length and scale rules follow the
		// remapped type, not the stored one.
		int typeCode = XmlHelper.getElementValueInt(XmlHelper
						.getFirstElementByTagName(xml,
								DbXmlReaderPre130.HD_DATA_TYPE_PACKED));
		// redefine longvarbinary as blob
		if (typeCode == -4) {
			typeCode = 2004;
		}
		// redefine longvarchar as type code 703
		if (typeCode == -1) {
			typeCode = 703;
		}
		DataType dt = DataType.instance(typeCode);
		if (dt.isLengthUsed()) {
			String l = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(
					xml, DbXmlReaderPre130.HD_LENGTH));
			// Example: a Length text of "20" gives 20, while "abc" or an empty value leaves length
			// null.
			if (StrHelper.isInteger(l)) {
				length = new Integer(l);
			}
		}
		if (dt.isScaleUsed()) {
			// Scale is read from an attribute, while length comes from a child element; when the
			// type uses scale, a missing or non-integer attribute gives 0.
			String s = xml.getAttribute(DbXmlReaderPre130.HD_SCALE);
			scale = (StrHelper.isInteger(s)) ? new Integer(s) : new Integer(0);
		}
		boolean nullable = XmlHelper.getElementValueBoolean(XmlHelper
				.getFirstElementByTagName(xml, DbXmlReaderPre130.HD_NULLABLE));
		boolean autoNumber = XmlHelper.getElementValueBoolean(XmlHelper
				.getFirstElementByTagName(xml,
						DbXmlReaderPre130.XML_AUTONUMBER));
		// A missing Signed attribute means signed; only a present attribute is parsed.
		boolean signed = (xml.hasAttribute(DbXmlReaderPre130.HD_SIGNED)) ? XmlHelper
				.getAttrBool(xml, DbXmlReaderPre130.HD_SIGNED)
				: true;
		String defaultValue = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(
				xml, DbXmlReaderPre130.HD_DEFAULT));
		String enumValues = "";
		mdx = XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.XML_ENUM_VALUES);
		if (mdx != null) {
			enumValues = XmlHelper.getElementValue(mdx);
		}
		mdx = XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.HD_CHECK);
		String checkValue = XmlHelper.getElementValue(mdx);
		Column col = null;
		// Only the constructor is guarded here; an exception while reading the values above
		// propagates to getTable's handler.
		try {
			col = new Column(nm, typeCode, length, nullable, autoNumber,
					defaultValue, scale, comment, signed, enumValues);
		} catch (Exception e1) {
			LogUtil.logErr("DbXmlReaderPre130.getColumn.error: " + e1.getMessage());
		}
		return col;
	}

	/**
	 * generate index from xml file
	 * @param xml Element
	 * @return Index
	 */
	private Index getIndex(Element xml) {
		Vector<String> columns = new Vector<String>();
		String name = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.XML_NAME));
		boolean clustered = XmlHelper.getElementValueBoolean(XmlHelper
				.getFirstElementByTagName(xml, DbXmlReaderPre130.HD_CLUSTERED));
		boolean unique = XmlHelper.getElementValueBoolean(XmlHelper
				.getFirstElementByTagName(xml, DbXmlReaderPre130.HD_UNIQUE));
		// Column names are collected from every descendant ColumnName element in document order;
		// an index with none still gets an empty list.
		NodeList nl = xml
				.getElementsByTagName(DbXmlReaderPre130.HD_COLUMN_NAME);
		for (int i = 0; i < nl.getLength(); i++) {
			columns.add(XmlHelper.getElementValue((Element) nl.item(i)));
		}
		Index index = null;
		try {
			index = new Index(name, columns, clustered, unique);
		} catch (Exception e) {
			LogUtil.logErr("DbXmlReaderPre130.getIndex.error: " + e.getMessage());
		}
		return index;
	}

	/**
	 * create Trigger object based on xml
	 * @param xml Element
	 * @return Trigger
	 */
	private Trigger getTrigger(Element xml) {
		String name = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.XML_NAME));
		boolean onDelete = XmlHelper.getElementValueBoolean(XmlHelper
				.getFirstElementByTagName(xml,
						DbXmlReaderPre130.HD_ON_DELETE_PACKED));
		boolean onInsert = XmlHelper.getElementValueBoolean(XmlHelper
				.getFirstElementByTagName(xml,
						DbXmlReaderPre130.HD_ON_INSERT_PACKED));
		boolean onUpdate = XmlHelper.getElementValueBoolean(XmlHelper
				.getFirstElementByTagName(xml,
						DbXmlReaderPre130.HD_ON_UPDATE_PACKED));
		boolean execBefore = XmlHelper.getAttrBool(xml,
				DbXmlReaderPre130.XML_EXEC_BEFORE);
		boolean forEachRow = XmlHelper.getAttrBool(xml,
				DbXmlReaderPre130.XML_FOR_EACH_ROW);
		// The literal tag "Sql" differs in case from HD_SQL ("SQL"), which getView uses for views.
		String sql = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(xml,
				"Sql"));
		Trigger trigger = null;
		try {
			trigger = new Trigger(name, onDelete, onInsert, onUpdate, sql,
					execBefore, forEachRow);
		} catch (Exception e) {
			LogUtil.logErr("DbXmlReaderPre130.getTrigger.error: " + e.getMessage());
		}
		return trigger;
	}

	/**
	 * generate a primary key object based on xml
	 * @param xml Element
	 * @return PrimaryKey
	 */
	private PrimaryKey getPrimaryKey(Element xml) {
		ArrayList<String> columns = new ArrayList<String>();
		String name = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.XML_NAME));
		NodeList nl = xml
				.getElementsByTagName(DbXmlReaderPre130.HD_KEY_COLUMN_PACKED);
		for (int i = 0; i < nl.getLength(); i++) {
			columns.add(XmlHelper.getElementValue((Element) nl.item(i)));
		}
		PrimaryKey pk = null;
		try {
			pk = new PrimaryKey(name, columns);
		} catch (Exception e) {
			LogUtil.logErr("DbXmlReaderPre130.getPk.error: " + e.getMessage());
		}
		return pk;
	}

	/**
	 * get a foreign key object based on an xml file
	 * @param database Database
	 * @param xml Element
	 * @return ForeignKey
	 */
	private ForeignKey getForiegnKey(Database database, Element xml) {
		HashMap<String, ForeignKey> fkMap = new HashMap<String, ForeignKey>();
		String parentColumn, childColumn;
		String name = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.XML_NAME));
		Schema schemaA = database.getSchema("schemaA");
		Element ptElx = XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.HD_PARENT_TABLE_PACKED);
		// Tables are resolved by name among those already loaded into schemaA, so the key can only
		// point at tables read earlier in getDatabase.
		Table parentTable = schemaA.getTable(XmlHelper.getElementValue(ptElx));
		Cardinality parentCardinality = ForeignKey.getXmlCardinality(ptElx,
				0);
		Element ctElx = XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.HD_CHILD_TABLE_PACKED);
		Table childTable = schemaA.getTable(XmlHelper.getElementValue(ctElx));
		Cardinality childCardinality = ForeignKey.getXmlCardinality(ctElx,
				1);
		String parentLinkColName = xml
				.getAttribute(DbXmlReaderPre130.XML_PARENT_LINK_COL_NM);
		// The delete action comes from the attribute when present and defaults to 3 otherwise; the
		// update action is always 3.
		int deleteAction = xml.hasAttribute(DbXmlReaderPre130.XML_DELETE_ACTION) ? XmlHelper
				.getAttrInt(xml, DbXmlReaderPre130.XML_DELETE_ACTION)
				: 3;
		int updateAction = 3;
		Element cElx = XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.COMMENT_XML);
		String comment = cElx != null ? XmlHelper.getElementValue(cElx) : "";
		List<StringPair> columnPairs = new ArrayList<StringPair>();
		// Each ColumnPair element becomes one parent/child StringPair, kept in document order.
		NodeList nl = xml.getElementsByTagName("ColumnPair");
		for (int i = 0; i < nl.getLength(); i++) {
			Element cp = (Element) nl.item(i);
			parentColumn = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(
					cp, "Parent"));
			childColumn = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(
					cp, "Child"));
			// default the parent link column to the first parent column
			if (parentLinkColName.length() == 0) {
				parentLinkColName = new String(parentColumn);
			}
			columnPairs.add(new StringPair(parentColumn, childColumn));

		}
		ForeignKey fk = null;
		try {
			fk = new ForeignKey(name, parentTable, childTable, columnPairs,
					deleteAction, updateAction, comment, parentCardinality,
					childCardinality, parentLinkColName);
		} catch (Exception e) {
			LogUtil.logErr("DbXmlReaderPre130.getFk.error: " + e.getMessage());
		}
		return fk;
	}

	/**
	 * generate a diagram from an xml file
	 * @param xml Element
	 * @param database Database
	 * @param glpMgr IGlyphStore
	 * @return Diagram
	 */
	private Diagram getDiagram(Element xml, Database database,
			IGlyphStore glpMgr) {
		List<Object> dbWds = new ArrayList<Object>();
		List<Object> links = null;
		String diagramName = XmlHelper.getElementValue(XmlHelper
				.getFirstElementByTagName(xml, DbXmlReaderPre130.XML_NAME));
		Diagram document;
		// Only a non-null store leads to reading table glyphs and links; otherwise the diagram
		// holds just its render config.
		if (glpMgr != null) {
			RenderConfig cfg = getRenderConfig(xml, database);
			document = new Diagram(diagramName, cfg);
			// Table glyphs are added to the diagram first, and the links are passed to initLinks
			// afterwards.
			addStoredGlyphs(xml, database, document);
			links = getStoredLinks(xml, database);
		} else {
			RenderConfig cfg = getRenderConfig(xml, database);
			document = new Diagram(diagramName, cfg);
		}
		// links is null only in the branch without a store; getStoredLinks itself returns an empty
		// list, not null, when there is no Links element.
		if (links != null) {
			document.initLinks(links);
		}
		return document;
	}

	/**
	 * add the table glyphs to diagram
	 * 
	 * @param xml
	 *            Element
	 * @param dm
	 *            Database
	 * @param pd
	 *            Diagram
	 */
	private void addStoredGlyphs(Element xml, Database dm, Diagram pd) {
		List<DbTableGlyph> tableList = new ArrayList<DbTableGlyph>();
		NodeList nl = xml.getElementsByTagName(DbTableGlyph.getClassName());
		DbTableGlyph tbg;
		// Each table glyph element is added to the diagram inside addDbTableGlyph; the returned
		// glyph is not kept here.
		for (int i = 0; i < nl.getLength(); i++) {
			tbg = addDbTableGlyph((Element) nl.item(i), dm, pd);
		}
	}

	private DbTableGlyph addDbTableGlyph(Element xml, Database dm,
			Diagram document) {
		DbTableGlyph glp = null;
		String tableName = XmlHelper.getElementValue(XmlHelper
				.getFirstElementByTagName(xml, "TableName"));
		// Coordinates are parsed as doubles and cast, which truncates toward zero: "12.7" gives 12
		// and "-3.5" gives -3. A parse error is not caught here or in getDiagram, so it reaches
		// getDatabase's catch.
		int x = (int) Double.parseDouble(XmlHelper.getElementValue(XmlHelper
				.getFirstElementByTagName(xml, "X")));
		int y = (int) Double.parseDouble(XmlHelper.getElementValue(XmlHelper
				.getFirstElementByTagName(xml, "Y")));
		Point location = new Point(x, y);
		Schema schemaA = dm.getSchema("schemaA");
		// The glyph's table is looked up by its TableName text in schemaA.
		glp = new DbTableGlyph(location, schemaA.getTable(tableName),
				dm, document);
		// The glyph is placed in the diagram before its stored colors are applied.
		document.addGlyph(glp);
		Element cx =
				XmlHelper.getFirstElementByTagName(xml, BasicColorable.clazz());
		if(cx != null) {
			IColorable xh = BasicColorable.fromXml(cx);
			// Every key in the stored colorable is copied onto the glyph with its color.
			for (String key : (List<String>) (List) xh.getKeys()) {
				glp.setColor(key, xh.getColor(key));
			}
		}
		return glp;
	}

	/**
	 * create a foriegn key glyph based on xml description
	 * @param xml Element
	 * @param database Database
	 * @return ForeignKeyGlyph
	 */
	public static ForeignKeyGlyph getFkGlyph(Element xml, Database database) {
		//create a starter fg
		String fkNm = xml.getAttribute(XML_NAME);
		// The background color is read from a hex-string attribute on the glyph element.
		Color backColor = BasicColorable.fromXmlHexString(xml, BACK_COLOR);
		ForeignKey fk = null;
		// find the fk by searching through all the tables
		Schema schemaA = database.getSchema("schemaA");
		// Every table is scanned; if several tables hold a key with this name, the last one found
		// in iteration order wins.
		for (Table table : (List<Table>) schemaA.values(Table.getClassName())) {
		    if(table.contains(ForeignKey.getClassName(), fkNm)){
		        fk = table.getForeignKey(fkNm);
		    }
		}
		if (fk == null) {
			// A missing key is only logged, and the glyph is still built with a null key.
			LogUtil.logErr("DbXmlReaderPre130 could not find fk: "+ fkNm);
		}
		ForeignKeyGlyph fkg = new ForeignKeyGlyph(fk);
		fkg.setColor(BACK_COLOR, backColor);
		// The glyph reports changes to the database, which acts as its dirty tracker.
		fkg.setDirtyTracker(database);
		return fkg;
	}

	/**
	 * generate a new procedure object based on xml data
	 * @param xml Element
	 * @return Proc
	 */
	private Proc getProc(Element xml) {
		// No try block here, so a failure propagates to getDatabase.
		String name = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.XML_NAME));
		String comment = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.COMMENT_XML));
		String src = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.HD_SRC));
		// The constructor takes the source first and the name last.
		return new Proc(src, comment, name);
	}
	
	/**
	 * generate a new sequence object based on xml data
	 * @param xml Element
	 * @return Sequence
	 */
	private Sequence getSequence(Element xml) {
		Sequence seq;
		// The sequence name is an attribute, unlike most objects, which use a Name child element.
		String name = xml.getAttribute(XML_NAME);
		int increment = XmlHelper.getAttrInt(xml, HD_INCREMENT);
		// Only zero is replaced: 0 becomes 1, while 5 stays 5 and -2 stays -2.
		if (increment == 0) increment = 1;
		String comment = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.COMMENT_XML));
		seq = new Sequence(name, increment, comment);
		return seq;
	}

	/**
	 * generate a new view object based on xml data
	 * @param xml Element
	 * @return View
	 */
	private View getView(Element xml) {
		View view;
		String name = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.XML_NAME));
		String sql = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(xml,
				DbXmlReaderPre130.HD_SQL));
		view = null;
		try {
			view = new View(name, sql);
		} catch (Exception e) {
			LogUtil.logErr("DbXmlReaderPre130.getView.error: " + e.getMessage());
		}
		return view;
	}

	/**
	 * get render config
	 * @param xml Element
	 * @param database Database
	 * @return RenderConfig
	 */
	public RenderConfig getRenderConfig(Element xml, Database database) {
		// OffsetDirect is kept unless the diagram names the key-to-key strategy.
		LinkStrategy linkStrategy = new OffsetDirect();
		Element rem = XmlHelper.getFirstElementByTagName(xml,
				RenderConfig.getClassName());
		// Zoom and verbosity flags are read from inside the RenderConfig element, while the
		// LinkStrategy element below is searched from the diagram element itself.
		Element zem = XmlHelper.getFirstElementByTagName(rem,
				Zoom.getClassName());
		Zoom zoom = getZoom(zem);
		DbVerbosity vbCfg = new DbVerbosity(getVbCfgXmlTreeSet(rem));
		// Links
		Element elx = XmlHelper.getFirstElementByTagName(xml, "LinkStrategy");
		if (elx != null) {
			String lsTxt = XmlHelper.getElementValue(elx);
			// Only this exact, case-sensitive text switches strategies; any other value keeps
			// OffsetDirect.
			if (lsTxt.equals("KeyToKeyStrategy")) {
				linkStrategy = new KeyToKeyStrategy(database);
			}
		}
		return new RenderConfig(zoom, linkStrategy, vbCfg);
	}

	/**
	 * Builds one foreign key glyph per ForeignKeyGlyph element under the first Links element; a
	 * diagram without Links gives an empty list.
	 */
	public List getStoredLinks(Element xml, Database dm) {
		List<ForeignKeyGlyph> fkgs = new ArrayList<ForeignKeyGlyph>();
		Element elx = XmlHelper.getFirstElementByTagName(xml, "Links");
		if (elx != null) {
			NodeList nl = elx.getElementsByTagName(ForeignKeyGlyph
					.getClassName());
			for (int i = 0; i < nl.getLength(); i++) {
				ForeignKeyGlyph fkg = getFkGlyph((Element) nl.item(i), dm);
				fkgs.add(fkg);
			}
		}
		return fkgs;
	}

	/**
	 * Collects each ShowFlag's Key and boolean Value into a map sorted by key; when a key is
	 * repeated, the later flag overwrites the earlier one.
	 */
	private TreeMap getVbCfgXmlTreeSet(Element xml) {
		TreeMap<String, Boolean> map = new TreeMap<String, Boolean>();
		NodeList nl = xml.getElementsByTagName("ShowFlag");
		String key;
		boolean val;
		for (int i = 0; i < nl.getLength(); i++) {
			Element flagElx = (Element) nl.item(i);
			key = XmlHelper.getElementValue(XmlHelper
					.getFirstElementByTagName(flagElx, "Key"));
			val = XmlHelper.getElementValueBoolean(XmlHelper
					.getFirstElementByTagName(flagElx, "Value"));
			map.put(key, new Boolean(val));
		}
		return map;
	}

	/**
	 * based on xml definition create a zoom object
	 * @param xml Element
	 * @return Zoom
	 */
	public Zoom getZoom(Element xml) {
		// The zoom level is the Level child's value read as a double and passed unchanged to Zoom.
		double zoomSize = XmlHelper.getElementValueDouble(XmlHelper
				.getFirstElementByTagName(xml, "Level"));
		return new Zoom(zoomSize);
	}
}
