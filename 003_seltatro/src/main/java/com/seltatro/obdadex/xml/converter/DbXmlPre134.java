/*
 * Rebuilds a Database object model from an older XML layout in which tables, views, procedures and
 * sequences sit directly under the database element, with no schema level. getDatabase reads the
 * database's own values, doc options and rename manager, then loadDefaultSchema places every
 * table, view, proc and sequence in the schema named schemaA. Foreign keys and diagrams are read
 * after that, because both look up tables (and diagrams also foreign keys) by name in that same
 * schema. Most builders catch exceptions around their constructor call, log them and return what
 * they built or null. The version given to the constructor only decides whether diagram fonts are
 * converted.
 */
package com.seltatro.obdadex.xml.converter;

import com.seltatro.coreclasses.display.BasicColorable;
import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.rename.Rename;
import com.seltatro.coreclasses.rename.RenameChain;
import com.seltatro.coreclasses.rename.RenameContext;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.diagram.DbVerbosity;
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
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.core.VerbosityConfig;
import com.seltatro.sketch.linkStrategies.LinkStrategy;
import com.seltatro.sketch.linkStrategies.OffsetDirect;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;
import com.seltatro.util.XmlHelper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DbXmlPre134
{
	/**
	 * fromVersion may be null; getDiagram then skips the font conversion for every diagram.
	 */
	public DbXmlPre134(Version fromVersion)
	{
		this.fromVersion_ = fromVersion;
	}

	/**
	 * create a database object from xml serialization
	 */
	public Database getDatabase(Element elmDb)
	{
		// DOM getAttribute returns an empty string, not null, when the attribute is missing, so a
		// Db element without nm still yields a named Database.
		String dbName = elmDb.getAttribute(NAME);
		// Declared outside the try so that a database whose construction succeeded is still
		// returned, partly filled, when a later step throws; it stays null only if the Database
		// constructor itself fails.
		Database newDb = null;
		try
		{
			newDb = new Database(dbName);
			newDb.setVersionLabel(XmlHelper.getFirstElementValue(elmDb, VER_LBL));
			newDb.setVersionNotes(XmlHelper.getFirstElementValue(elmDb, VER_NOTES));
			newDb.setDefaultTableOpts(XmlHelper.getFirstElementValue(elmDb, DEF_TBL_OPTS));

			String docFilePath = XmlHelper.getFirstElementValue(elmDb, DOC_FLDR);
			// A missing or empty DocFolder value leaves the doc folder unset, and the rest of the
			// load continues.
			if(Validator.isStringValid(docFilePath))
				newDb.setDocFolder(new File(docFilePath));

			String fileNm = elmDb.getAttribute(FILE_NM);
			if(Validator.isStringValid(fileNm))
				newDb.setFileName(fileNm);

			Element elmDocOptionMgr = XmlHelper.getFirstElementByTagName(elmDb, DbDocOptionMgr.clazz());
			DbDocOptionMgr docOptionMgr = DbDocOptionMgr.fromXml(elmDocOptionMgr, newDb);
			newDb.setDocOptionMagr(docOptionMgr);

			// rename mgr
			Element elmRenameMgr = XmlHelper.getFirstElementByTagName(elmDb, RNM_MGR_XML);
			// The rename manager is optional; without an RnmMgr element setRenameMgr is never
			// called.
			if(elmRenameMgr != null)
			{
				RenameMgr rnmMgr = getRenameMgr(elmRenameMgr);
				newDb.setRenameMgr(rnmMgr);
			}

			String keyNm = "";
			NodeList nl;

			// loading database level objects
			this.loadDefaultSchema(newDb, elmDb);

			// FOREIGN KEY
			// processed last because the parent and child tables must already be loaded
			keyNm = FK;
			// getElementsByTagName matches Fk elements at any depth below the database element, in
			// document order, not only direct children.
			nl = elmDb.getElementsByTagName(keyNm);
			for (int x = 0; x < nl.getLength(); x++)
			{
				Element elmFk = (Element) nl.item(x);
				ForeignKey fk = getForiegnKey(newDb, elmFk);
				// Keys whose construction failed, or whose child table name was not found in
				// schemaA, are dropped here rather than added anywhere.
				if(fk == null || fk.getChdTbl() == null)
					continue;
				Table chdTbl = fk.getChdTbl();
				// The key is stored on its child table; getFkGlyph later finds diagram links only
				// by searching the tables for this key.
				chdTbl.add(fk);
			}
			// DIAGRAMS
			keyNm = DIAGRAM;
			// Diagrams come after foreign keys because their link glyphs resolve keys that must
			// already sit on the tables.
			nl = elmDb.getElementsByTagName(keyNm);
			for (int x = 0; x < nl.getLength(); x++)
				newDb.add(getDiagram(newDb, (Element) nl.item(x)));

		} catch (Exception ex)
		{
			// An exception outside the builders' own try blocks, such as a missing PrTb element in
			// getForiegnKey, lands here and ends the load; keys and diagrams after that point are
			// not read, and the partly filled database is still returned.
			LogUtil.logErr("DbXmlPre134.getDb.error: " + ex.getMessage());
		}

		return newDb;
	}

	// schema additions
	private void loadDefaultSchema(Database newDb, Element elmDb)
	{
		// Every object read below goes into this one schema, and getForiegnKey, addDbTableGlyph
		// and getFkGlyph look tables up in the same schemaA by name.
		Schema schema = newDb.getSchema("schemaA");

		try
		{
			String keyNm = "";
			NodeList nl;
			// TABLES
			keyNm = TBL_KEY;
			// Tbl elements are matched at any depth below the database element, in document order.
			nl = elmDb.getElementsByTagName(keyNm);
			for (int x = 0; x < nl.getLength(); x++)
			{
				Element elmTbl = (Element) nl.item(x);
				Table tbl = getTable(elmTbl);
				schema.add(tbl);
			}
			// VIEWS
			keyNm = VIEW;
			nl = elmDb.getElementsByTagName(keyNm);
			for (int x = 0; x < nl.getLength(); x++)
				schema.add(getView((Element) nl.item(x)));
			// PROCS
			keyNm = PROC;
			nl = elmDb.getElementsByTagName(keyNm);
			for (int x = 0; x < nl.getLength(); x++)
				schema.add(getProc((Element) nl.item(x)));
			// SEQUENCES
			keyNm = SEQ;
			nl = elmDb.getElementsByTagName(keyNm);
			for (int x = 0; x < nl.getLength(); x++)
			{
					schema.add(getSequence((Element) nl.item(x)));
			}
		} catch (Exception ex)
		{
			// One failure stops the remaining kinds: for example an exception while adding a view
			// means no procs or sequences are read.
			LogUtil.logErr("DbXmlPre134.loadSchema.error: " + ex.getMessage());
		}

	}


	/**
	 * create a Table object from xml serialization
	 */
	private Table getTable(Element elmTbl)
	{
		String tblNm = elmTbl.getAttribute(NAME);
		Table newTbl = null;
		try
		{
			// The table is created first so that a failure below still returns it with whatever
			// parts were added before the exception.
			newTbl = new Table(tblNm);

			// used for each row child element loop
			Column col;
			NodeList nl;
			String keyNm, className= null;

			// user-defined sort
			boolean UserSort = XmlHelper.getAttrBoolFromInt(elmTbl, USER_SORT);
			// UsSo is stored as an integer attribute and read back as a boolean flag.
			newTbl.setUseManualSort(UserSort);

			// comment
			String cmnt = XmlHelper.getConditionComment(elmTbl);
			newTbl.setComment(cmnt);

			// table options
			Element elmTableOpts = XmlHelper.getFirstElementByTagName(elmTbl, TBL_OPTS);
			// A missing TblOpts element gives an empty string rather than null.
			String tblOpts = (elmTableOpts != null) ? XmlHelper.getElementValue(elmTableOpts) : "";
			newTbl.setTableOptions(tblOpts);

			// COLUMNS
			keyNm = COL_KEY;
			nl = elmTbl.getElementsByTagName(keyNm);
			for (int x = 0; x < nl.getLength(); x++)
			{
				Element elmCol = (Element) nl.item(x);
				col = getColumn(elmCol);
				newTbl.add(col);
			}
			// PRIMARY KEY
			nl = elmTbl.getElementsByTagName(PK);
			// Only the first Pk element is used; any further ones are ignored.
			if(nl.getLength() > 0)
			{
				Element elmPk = (Element) nl.item(0);// only 1 primary key allowed per table
				PrimaryKey pk = getPrimaryKey(elmPk);
				newTbl.setPrimaryKey(pk);
			}
			// INDEXES
			keyNm = IDX;
			nl = elmTbl.getElementsByTagName(keyNm);
			for (int x = 0; x < nl.getLength(); x++)
			{
				Element elmIndex = (Element) nl.item(x);
				Index idx = getIndex(elmIndex);
				newTbl.add(idx);
			}
			// TRIGGER
			keyNm = TRG;
			nl = elmTbl.getElementsByTagName(keyNm);
			for (int x = 0; x < nl.getLength(); x++)
			{
				Element elmTrg = (Element) nl.item(x);
				Trigger trg = getTrigger(elmTrg);
				newTbl.add(trg);
			}
		} catch (Exception ex)
		{
			// Logs and returns the partly built table; it is null only when the Table constructor
			// threw.
			LogUtil.logErr("DbXmlPre134.getTable.err: " + ex.getMessage());
		}
		return newTbl;
	}

	/**
	 * create a column from xml
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private Column getColumn(Element elmCol)
	{
		String colNm = elmCol.getAttribute(NAME);
		boolean isNullable = XmlHelper.getAttrBoolFromInt(elmCol, NULLABLE);
		boolean isAuto = XmlHelper.getAttrBoolFromInt(elmCol, AUTO);
		String defaultValue = elmCol.getAttribute(DEFAULT);

		// A column is expected to carry a DT child; its attributes hold the type id, length,
		// scale, sign and enum list.
		Element elmDataType = XmlHelper.getFirstElementByTagName(elmCol, DT);
		// get data type
		int dbValuIdx = XmlHelper.getAttrInt(elmDataType, DT_ID);
		// remap legacy type ids
		if(dbValuIdx == -4) dbValuIdx = 2004;
		// Legacy ids -4 and -1 are replaced by 2004 and 703 before the type lookup, and the
		// replaced id is also the one stored in the Column.
		if(dbValuIdx == -1) dbValuIdx = 703;
		
		DataType dataType = BasicTypesSvr.instance().getType(dbValuIdx);

		boolean signed = XmlHelper.getAttrBoolFromInt(elmDataType, SIGNED);
		String enums = elmDataType.getAttribute(ENUMS);

		// Length is read only when the data type uses one.
		Integer length = null; // NULL --> DB default length
		Integer scale = null;	// NULL --> not applicable
		// get length for data types that allow it
		if (dataType.isLengthUsed())
		{
			String lenStr = elmDataType.getAttribute(LENGTH);
			// A missing or non-numeric ln leaves length null, for example ln="abc" gives null
			// while ln="20" gives 20.
			if (StrHelper.isInteger(lenStr))
				length = new Integer(lenStr);
		}
		// get scale for data types that allow it
		if (dataType.isScaleUsed())
		{
			String scaleStr = elmDataType.getAttribute(SCALE);
			// Unlike length, a missing or non-numeric sc falls back to 0 rather than null, so
			// scaled types always get a scale.
			scale = (StrHelper.isInteger(scaleStr) ? new Integer(scaleStr)
						: new Integer(0));
		}
		// handles both a direct text comment and a Cm sub element
		String cmnt = XmlHelper.getConditionComment(elmCol);

		Column newColumn = null;
		try
		{
			// The id passed here is the remapped dbValuIdx.
			newColumn = new Column(colNm, dbValuIdx, length, isNullable, isAuto, defaultValue, scale, cmnt, signed, enums);
		} catch (Exception ex)
		{
			LogUtil.logErr("DbXmlPre134.getColumn.error: " + ex.getMessage());
		}
		return newColumn;
	}

	/**
	 * create a table index from xml
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private Index getIndex(Element elmIdx)
	{
			String idxNm = elmIdx.getAttribute(NAME);
			boolean unique = XmlHelper.getAttrBoolFromInt(elmIdx, UNIQUE);
			boolean clustered = XmlHelper.getAttrBoolFromInt(elmIdx, CLUSTERED);

			// get the columns
			String colNmCsv = XmlHelper.getFirstElementValue(elmIdx, COL_NAMES);
			// Names are split on a comma followed by one space, so "id, name" gives [id, name] but
			// "id,name" stays one name; the ArrayList copy makes the fixed-size Arrays.asList
			// result resizable.
			List colNms = new ArrayList (Arrays.asList(colNmCsv.split(", ")));
			Index newIdx = null;
			try
			{
				newIdx = new Index(idxNm, colNms, clustered, unique);
			} catch (Exception ex)
			{
				LogUtil.logErr("DbXmlPre134.getIndex.error: " + ex.getMessage());
			}
			return newIdx;
	}

	/**
	 * creates a trigger from xml serialization
	 */
	private Trigger getTrigger(Element elmTrg)
	{
			String trgNm = elmTrg.getAttribute(NAME);
			boolean forDel = XmlHelper.getAttrBoolFromInt(elmTrg, DEL);
			boolean forIns = XmlHelper.getAttrBoolFromInt(elmTrg, INS);
			boolean forUpd = XmlHelper.getAttrBoolFromInt(elmTrg, UPD);
			boolean execBefore = XmlHelper.getAttrBoolFromInt(elmTrg, EXEC_BEFORE);
			boolean eachRow = XmlHelper.getAttrBoolFromInt(elmTrg, EACH_ROW);
			String sql = XmlHelper.getFirstElementValue(elmTrg, SQL);

			Trigger newTrg = null;
			try
			{
				// Each of the five flags comes from an integer attribute through
				// getAttrBoolFromInt; the trigger body is the text of its Sql child element.
				newTrg = new Trigger(trgNm, forDel, forIns, forUpd, sql, execBefore, eachRow);
			}
			catch (Exception ex)
			{
				LogUtil.logErr("DbXmlPre134.getTrigger.error: " + ex.getMessage());
			}
			return newTrg;
	}

	/**
	 * create a primary key object from xml serialization
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private PrimaryKey getPrimaryKey(Element elmPk)
	{
			String pkNm = elmPk.getAttribute(NAME);
			// For primary keys ClNs is an attribute, while getIndex reads the same name as a child
			// element.
			String colNmCsv = elmPk.getAttribute(PK_COL_NAMES);
			// A missing attribute gives an empty string, and "".split(", ") yields one empty
			// element, so the key then gets a list holding a single empty name.
			ArrayList colNms = new ArrayList(Arrays.asList(colNmCsv.split(", ")));

			PrimaryKey newPk = null;
			try
			{
				newPk = new PrimaryKey(pkNm, colNms);
			} catch (Exception ex)
			{
				LogUtil.logErr("DbXmlPre134.getPk.error: " + ex.getMessage());
			}
			return newPk;
	}

	/**
	 * creates a foreign key object from xml serialization
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private ForeignKey getForiegnKey(Database db, Element elmFk)
	{
		String fkNm = elmFk.getAttribute(NAME);
		String parLinkColNm = elmFk.getAttribute(PAR_LK_COL_NM);
		// The delete action is kept as the integer code stored in deAc.
		int delAction = XmlHelper.getAttrInt(elmFk, DEL_ACT);

		// parent table
			Schema schema = db.getSchema("schemaA");
		Element elmParTbl = XmlHelper.getFirstElementByTagName(elmFk,PAR_TBL);
		String parTblNm = elmParTbl.getAttribute(NAME);
		// The parent table is found by name in schemaA, so tables must be loaded before any key is
		// read.
		Table parTbl = schema.getTable(parTblNm);
		boolean parZero = XmlHelper.getAttrBoolFromInt(elmParTbl,ZERO);
		boolean parOne = XmlHelper.getAttrBoolFromInt(elmParTbl, ONE);
		boolean parMany = XmlHelper.getAttrBoolFromInt(elmParTbl,MANY);
		// Cardinality for each end is built from three independent flags zr, oe and mn.
		Cardinality parCardi = new Cardinality(parZero, parOne, parMany);

		// child table
		Element elmChdTbl = XmlHelper.getFirstElementByTagName(elmFk, CHD_TBL);
		String chdTblNm = elmChdTbl.getAttribute(NAME);
		// If this lookup finds no table, getDatabase drops the key after it is built.
		Table chdTbl = schema.getTable(chdTblNm);
		boolean chdZero = XmlHelper.getAttrBoolFromInt(elmChdTbl,ZERO);
		boolean chdOne = XmlHelper.getAttrBoolFromInt(elmChdTbl, ONE);
		boolean chdMany = XmlHelper.getAttrBoolFromInt(elmChdTbl,MANY);
		Cardinality chdCardi = new Cardinality(chdZero, chdOne, chdMany);

		// column pairs for the key
		List fkCols = new ArrayList();
		Element elmColPair;
		String parCol, chdCol;
		NodeList nl;
		String keyNm = COL_PAIR;
		// ClPr elements are read in document order, each becoming one parent/child column pair.
		nl = elmFk.getElementsByTagName(keyNm);
		for (int x = 0; x < nl.getLength(); x++)
		{
			elmColPair = (Element) nl.item(x);
			parCol = elmColPair.getAttribute(PAR_COL);
			chdCol = elmColPair.getAttribute(CHD_COL);
			fkCols.add(new StringPair(parCol, chdCol));
		}

		// comment
		String cmnt = XmlHelper.getConditionComment(elmFk);
		
		ForeignKey newFk = null;
		try
		{
			// Pairs keep their document order, parent column first. The update action is NO_ACTION
			// for every key.
			newFk = new ForeignKey(fkNm, parTbl, chdTbl, fkCols, delAction, ForeignKey.NO_ACTION, cmnt,
									parCardi, chdCardi, parLinkColNm);
		} catch (Exception ex)
		{
			LogUtil.logErr("DbXmlPre134.getFk.error: " + ex.getMessage());
		}
		return newFk;
	}

	/**
	 * Reads the next rename id from NxRnmId and converts each RnmCh element in document order with
	 * getRenameChain, then passes both to a new RenameMgr.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private RenameMgr getRenameMgr(Element elmMgr)
	{
		int nextRnmId = XmlHelper.getAttrInt(elmMgr, NEXT_RNM_ID_XML);
		List newChains = new ArrayList();
		NodeList nl = elmMgr.getElementsByTagName(RNM_CHAIN_XML);
		for(int x = 0; x < nl.getLength(); x++)
		{
			Element elmChain = (Element)nl.item(x);
			newChains.add(this.getRenameChain(elmChain));
		}
		return new RenameMgr(nextRnmId, newChains);
	}
	
	/*
	 * convert version <= 1.3.3   -> 1.3.4+
	 * 		Before 1.3.4, Tables existed alone with no wrapping Schema.
	 * 		Any Tables present are assumed to be under schemaA.
	 * 		Therefore older rename chains with a Table parent get super<Schema> schemaA,
	 * 		and all others get schemaA as their parent.
	 */
	private RenameChain getRenameChain(Element elmChain)
	{
		// These three values may be absent; getAttrNullable is used so an absent ParCls fails the
		// Table comparison below.
		String objCls = XmlHelper.getAttrNullable(elmChain, OBJ_CLS_XML);
		String parNm = XmlHelper.getAttrNullable(elmChain, PAR_NM_XML);
		String parCls = XmlHelper.getAttrNullable(elmChain, PAR_CLS_XML);
		
		String superNm, superCls;
		// Before 1.3.4 there was no schema level, so a chain whose parent is a Table keeps that
		// parent and gets schemaA as its super context. Any other chain is re-parented directly
		// onto schemaA with an empty super. parCls comes from getAttrNullable, so a chain without
		// a ParCls attribute is treated as a non-Table parent.
		if(Table.getClassName().equalsIgnoreCase(parCls))
		{
			superNm = "schemaA";
			superCls = Schema.getClassName();
		}
		else
		{
			parNm = "schemaA";
			parCls = Schema.getClassName();
			superNm = "";
			superCls = "";
		}
		// Object class is kept as read; only the parent and super parts of the context are
		// rewritten.
		RenameContext ctx = new RenameContext(objCls, parNm, parCls, superNm, superCls);
		RenameChain newChain = new RenameChain(ctx);
		NodeList nl = elmChain.getElementsByTagName("Rnm");
		// Rnm elements are added from last to first, so a chain stored as A, B, C receives C, then
		// B, then A.
		for(int x = nl.getLength() - 1; x >= 0; x--)
		{
			Element elmRnm = (Element)nl.item(x);
			newChain.addRename(Rename.fromXml(elmRnm));
		}
		return newChain;
	}

	/**
	 * creates a view object from xml serialization
	 */
	private View getView(Element elmView)
	{
		String viewNm = elmView.getAttribute(NAME);
		// The view's SQL text is the value of its first Sql child element.
		String sql = XmlHelper.getFirstElementValue(elmView, SQL);

		View newView = null;
		try
		{
			newView = new View(viewNm, sql);
		}
		catch (Exception ex)
		{
			LogUtil.logErr("DbXmlPre134.getView.error: " + ex.getMessage());
		}

		return newView;
	}
	
	/**
	 * Builds the render config first, then table glyphs, then foreign key link glyphs, converts
	 * fonts for older files, and finally hands the links to the diagram.
	 */
	private Diagram getDiagram(Database db, Element elmDgm)
	{
		String name = elmDgm.getAttribute(NAME);

		// diagram RnCf
		Element elmRc = XmlHelper.getFirstElementByTagName(elmDgm, RENDER_CFG);
		// The RnCf element is expected; getRc reads attributes from it directly.
		RenderConfig rc = getRc(db, elmRc);

		Diagram newDiagram = new Diagram(name, rc);
		
		// table glyphs
		List glyphs = new ArrayList();
		NodeList nl = elmDgm.getElementsByTagName(DB_TBL_GLYPH);
		for(int x = 0; x < nl.getLength(); x++)
		{
			// Each table glyph is added straight to the diagram rather than to the local list.
			this.addDbTableGlyph((Element)nl.item(x), db, newDiagram);
		}
		// The list is filled from the diagram after all table glyphs are added, so the font
		// conversion sees every table glyph.
		glyphs.addAll(newDiagram.getGlyphs());
		
		// foreign key glyphs
		List links = new ArrayList();
		nl = elmDgm.getElementsByTagName(FK_GLYPH);
		for(int x = 0; x < nl.getLength(); x++)
		{
			Element elmFkGlyph = (Element)nl.item(x);
			links.add(getFkGlyph(elmFkGlyph, db));
		}
		
		// adjustable font
		if(fromVersion_ != null && fromVersion_.compareTo(ADJUSTABLE_FONT_VER) < 0)
		{
			this.convertOldFont(rc, glyphs, name);
		}
		
		try 
		{
			if(links != null)
				newDiagram.initLinks(links);
		}
		catch(Exception ex)
		{
			LogUtil.logErr("DbXmlPre134.getDiagram.error: " + ex.getMessage());
		}

		return newDiagram;
	}

	public RenderConfig getRc(Database db, Element elmRc)
	{
			// The zoom text is parsed inside the try below; a non-numeric value is logged and
			// makes this method return null.
			String zoomStr = elmRc.getAttribute(ZOOM);

			Element elmVbCfg = XmlHelper.getFirstElementByTagName(elmRc, VB_CFG);
			VerbosityConfig verbosityCfg = getVbConfig(elmVbCfg);
			// The display flags read from VbCfg become the diagram's DbVerbosity.
			DbVerbosity dbVbCfg = new DbVerbosity(verbosityCfg.getShowFlagsMap());
			
			String lastLinkStrategryName_ = elmRc.getAttribute(LINK_STRATEGY);
			LinkStrategy strategy = new OffsetDirect();
			// Only the exact, case-sensitive name KeyToKeyStrategy selects that strategy; any
			// other value, including a missing attribute, keeps OffsetDirect.
			if(lastLinkStrategryName_.equals("KeyToKeyStrategy"))
				strategy = new KeyToKeyStrategy(db);
			
			// adjustable font
			int fontSize = this.getFontSize(elmRc);
			
			RenderConfig newRc = null;
			try
			{
				double zmLevel = Double.parseDouble(zoomStr);
				newRc = new RenderConfig(zmLevel, strategy, dbVbCfg);
				
				// Only the size comes from the file; the family and the plain style are fixed
				// here.
				String family = "Verdana";
				Font font = new Font(family, Font.PLAIN, fontSize);
				newRc.setFont(font);
			}
			catch(Exception ex)
			{
				LogUtil.logErr("VerbosityConfigXmlCtr.fromXml.error: " + ex.getMessage());
			}
			return newRc;
	}
	
	// adjustable font. return default font size if no property
	private int getFontSize(Element elmRc)
	{
		// Without an FtSz attribute the size is 9, so a diagram saved with FtSz="12" gets 12 and
		// one without it gets 9.
		int defaultFontSize = 9;
		int fontSize = defaultFontSize;
		boolean hasFontSize = elmRc.hasAttribute(FONT_SIZE);
		if(hasFontSize)
			fontSize = XmlHelper.getAttrInt(elmRc, FONT_SIZE);
		return fontSize;
	}
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	private VerbosityConfig getVbConfig(Element elmVbCfg)
	{
		// A TreeMap keeps flags sorted by key; a repeated key keeps the value of the last Fg
		// element with that key.
		TreeMap map = new TreeMap();
		
		// add each flag to the map
		NodeList nl = elmVbCfg.getElementsByTagName(FLAG);
		for(int x = 0; x < nl.getLength(); x++)
		{
			Element elmFlag = (Element)nl.item(x);
			String fgNm = elmFlag.getAttribute(KEY);
			boolean val = XmlHelper.getAttrBoolFromInt(elmFlag, VALUE);
			map.put(fgNm, new Boolean(val));
		}
		
		VerbosityConfig newVbCfg = null;
		try
		{
			newVbCfg = new VerbosityConfig(map);
		}
		catch(Exception ex)
		{
			LogUtil.logErr("VerbosityConfigXmlCtr.fromXml.error: " + ex.getMessage());
		}
		return newVbCfg;
	}
	
	// adjustable font
	private void convertOldFont(RenderConfig rc, List glyphs, String diagramNm)
	{
		// Conversion is delegated to FontConvPre132, which receives the render config, the table
		// glyph list and the diagram name.
		FontConvPre132 conv = new FontConvPre132();
		conv.convert(rc, glyphs, diagramNm);
	}
	
	private void addDbTableGlyph(Element elmTblGlyph, Database db, Diagram diagram)
	{
		String tblName = elmTblGlyph.getAttribute(TBL);
		Schema schema = db.getSchema("schemaA");
		// The glyph's table is found by its tbl attribute in schemaA, so tables must already be
		// loaded.
		Table table = schema.getTable(tblName);
		
		// x and y give the glyph's start point on the diagram.
		int x = (XmlHelper.getAttrInt(elmTblGlyph, X));
		int y = (XmlHelper.getAttrInt(elmTblGlyph, Y));
		Point start = new Point(x, y);
		
		Color bkColor = BasicColorable.fromXmlHexString(elmTblGlyph, BK_COLOR);

		DbTableGlyph newGlyph;
		try {
			newGlyph = new DbTableGlyph(start, table, diagram);
			
			// The background colour from bkCl is applied under the MainBox key.
			newGlyph.setColor("MainBox", bkColor);
			// Adding the glyph to the diagram is what makes it visible to getDiagram's glyph
			// snapshot.
			diagram.addGlyph(newGlyph);
		} catch (Exception e) {
			// Failures here are both printed as a stack trace and logged, and the glyph is then
			// not added.
			e.printStackTrace();
			LogUtil.logErr("DbXmlPre134.getDbTblGlyph.error: " + e.getMessage());
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private ForeignKeyGlyph getFkGlyph(Element elmFkGlyph, Database db)
	{
		String fkNm = elmFkGlyph.getAttribute(NAME);
		
			Schema schema = db.getSchema("schemaA");
		
		// search every table of the schema for the foreign key
		ForeignKey fk = null;
		// Tables are searched in the schema's iteration order and the loop stops at the first
		// table holding a key with this name.
		Iterator it = schema.values(Table.getClassName()).iterator();
		while(it.hasNext() && fk == null)
		{
			Table tbl = (Table)it.next();
			if(tbl.contains("ForeignKey", fkNm))
				fk = tbl.getForeignKey(fkNm);
		}

		Color bkColor = BasicColorable.fromXmlHexString(elmFkGlyph, BK_COLOR);
		// A missing key is only logged as a message; construction below is still attempted with a
		// null key.
		if(fk == null)
			LogUtil.logMsg("DbXmlPre134.fk not found: " + fkNm);
		ForeignKeyGlyph newGlyph = null;
		try
		{
			newGlyph = new ForeignKeyGlyph(fk);
			// Link glyphs take their colour under the BackColor key, unlike table glyphs which use
			// MainBox.
			newGlyph.setColor("BackColor", bkColor);
			// The database is set as the dirty tracker of each link glyph.
			newGlyph.setDirtyTracker(db);
		}
		catch(Exception ex)
		{
			LogUtil.logErr("DbXmlPre134.getFkGlyph.error: " + ex.getMessage());
		}
		return newGlyph;
	}

	private Proc getProc(Element elmProc)
	{
		String nm = elmProc.getAttribute(NAME);
		// Procedure source is the value of the src child element.
		String code = XmlHelper.getFirstElementValue(elmProc, SRC);

		// handles both a direct text comment and a Cm sub element
		String cmnt = XmlHelper.getConditionComment(elmProc);

		Proc newProc = null;
		try
		{
			// The Proc constructor takes source, comment and name in that order.
			newProc = new Proc(code, cmnt, nm);
		}
		catch (Exception ex)
		{
			LogUtil.logErr("DbXmlPre134.getProc.error: " + ex.getMessage());
		}
		return newProc;
	}

	/**
	 * creates a sequence object from xml serialization
	 */
	private Sequence getSequence(Element elmSeq)
	{
			String seqNm = elmSeq.getAttribute(NAME);
			// The increment is read as an integer from incr.
			int incrementBy = XmlHelper.getAttrInt(elmSeq, INCR);

			// handles both a direct text comment and a Cm sub element
			String cmnt = XmlHelper.getConditionComment(elmSeq);
			Sequence newSeq = null;
			try
			{
				newSeq = new Sequence(seqNm, incrementBy, cmnt);
			}
			catch(Exception ex)
			{
				LogUtil.logErr("DbXmlPre134.getSeq.error: " + ex.getMessage());
			}
			return newSeq;
	}
	
	/**
	 * Set only by the constructor and read only by getDiagram for the font check.
	 */
	private Version fromVersion_;
	
	// constants
	public final static Version ADJUSTABLE_FONT_VER = new Version("1.3.2");
		/**
		 * Indentation of the constants below follows the nesting of the elements and attributes
		 * they name.
		 */
		public final static String DIAGRAM = "Dgm";
			public final static String RENDER_CFG = "RnCf";
				public final static String ZOOM = "zm";
				public final static String LINK_STRATEGY = "lkStgy";
				public final static String FONT_SIZE = "FtSz";
				public final static String VB_CFG = "VbCfg";
					public final static String FLAG = "Fg";
						public final static String KEY = "ky";
						public final static String VALUE = "vl";
			public final static String DB_TBL_GLYPH = "TbGl";
				public final static String X = "x";
				public final static String Y = "y";
				public final static String TBL = "tbl";
			public final static String FK_GLYPH = "FkGl";

	// database
	public final static String NAME = "nm";
		public final static String ID = "id";
	public final static String VERSION = "ver";
	public final static String COMMENT = "Cm";
	public final static String FILE_NM = "flnm";
	public static final String SQL 				= "Sql";
	public static final String SRC 				= "src";
	public static final String BK_COLOR = "bkCl";
		public final static String SCHEMA				= "sch";
		public final static String DB 				= "Db";
		public final static String DOC_FLDR			= "DocFolder";
		public final static String DEF_TBL_OPTS 		= "DefTblOpts";
		public final static String VER_LBL 			= "VerLbl";
		public final static String VER_NOTES			= "VerNotes";
		public static final String CURRENT_VER_STR	= "1.3.4";
		public final static String TBL_KEY 			= "Tbl";
		public final static String USER_SORT = "UsSo";
		public final static String TBL_OPTS 			= "TblOpts";
		public final static String COL_KEY 			= "Cl";
		public final static String NULLABLE 			= "nu";
		public final static String AUTO 				= "au";
		public final static String DEFAULT 			= "df";
		public final static String DT 					= "DT";
			public final static String DT_DESC 			= "ds";
			public final static String DT_ID 				= "id";
			public final static String LENGTH 			= "ln";
			public final static String SCALE 				= "sc";
			public final static String SIGNED			= "sg";
			public final static String ENUMS			= "en";
		public final static String IDX 				= "Idx";
			public final static String CLUSTERED 			= "clu";
			public final static String UNIQUE 			= "unq";
			/**
			 * Index column names are read from a child element of this name.
			 */
			public final static String COL_NAMES 			= "ClNs";
		public final static String TRG 				= "Trg";
			public final static String DEL 				= "del";
			public final static String INS 				= "ins";
			public final static String UPD 				= "upd";
			public final static String EXEC_BEFORE		= "exBe";
			public final static String EACH_ROW			= "eaRow";
		public final static String PK 				= "Pk";
			/**
			 * Same text as COL_NAMES, but for primary keys it is read as an attribute.
			 */
			public final static String PK_COL_NAMES 		= "ClNs";
		public final static String FK 				= "Fk";
			public final static String FK_NAME 			= "Name";
			public final static String PAR_TBL 			= "PrTb";
			public final static String CHD_TBL 			= "CdTb";
			public final static String COL_PAIR 			= "ClPr";
			public final static String PAR_COL 			= "prCl";
			public final static String CHD_COL 			= "cdCl";
			public final static String PAR_LK_COL_NM 		= "prLkCl";
			public final static String DEL_ACT 			= "deAc";
		// cardinality
			public static final String ZERO = "zr";
			public static final String ONE = "oe";
			public static final String MANY = "mn";
		
		/**
		 * Rename manager element; its RnmCh children hold ParNme, ParCls and ObjCls attributes and
		 * Rnm children.
		 */
		public static final String RNM_MGR_XML = "RnmMgr";
			public static final String RNM_CHAIN_XML = "RnmCh";
				public static final String PAR_NM_XML = "ParNme";
				public static final String PAR_CLS_XML = "ParCls";
				public static final String OBJ_CLS_XML = "ObjCls";
			/**
			 * Attribute on the RnmMgr element holding the next rename id.
			 */
			public static final String NEXT_RNM_ID_XML = "NxRnmId";
		
	// proc
		public static final String PROC = "Proc";
	public static final String SEQ = "Seq";
		public static final String INCR = "incr";
	// view
		public static final String VIEW = "View";

}
