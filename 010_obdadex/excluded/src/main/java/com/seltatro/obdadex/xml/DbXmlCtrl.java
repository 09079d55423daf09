/*
 * Writes a Database, with its schemas, diagrams, rename manager, documentation options, open
 * editors and explorer tree paths, into one Db element, and rebuilds a Database from such an
 * element. Reading dispatches on the ver attribute. No attribute goes to DbXmlReaderPre130, a
 * version that Version orders below 1.3.4 goes to DbXmlPre134, and anything else is read here by
 * fromXmlCurrent. The helper controllers are created once per instance and reused, and
 * diagramXmlCtrl_ keeps the version set by the latest fromXmlCurrent call.
 */
package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.coreclasses.xml.TreePathXmlCtrl;
import com.seltatro.obdadex.diagram.DbwGlyphStore;
import com.seltatro.obdadex.doc.DbDocOptionMgr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Schema;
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
 * Methods for handling the XML from/to database.
 */
public class DbXmlCtrl implements IXmlCtrl
{
	/**
	 * Helpers for nested elements; schemaXmlCtrl_ and diagramXmlCtrl_ are used in both directions,
	 * and diagramXmlCtrl_ also carries the source version set in fromXmlCurrent.
	 */
	private SchemaXmlCtrl schemaXmlCtrl_;
	private FkXmlCtrl fkXmlCtrl_;
	private DiagramXmlCtrl diagramXmlCtrl_;
 	private OpenEditorXmlCtrl openEditorXmlCtrl_;
	private TreePathXmlCtrl expPathXmlCtrl_;
	
	public DbXmlCtrl()
	{
		expPathXmlCtrl_ = new TreePathXmlCtrl();
		schemaXmlCtrl_ = new SchemaXmlCtrl();
 		fkXmlCtrl_ = new FkXmlCtrl();
		diagramXmlCtrl_ = new DiagramXmlCtrl();
 		openEditorXmlCtrl_ = new OpenEditorXmlCtrl();
		
	}
	
	public static final String DB = "Db";
	public static final String DOC_FLDR = "DocFolder";
	public static final String DEF_TBL_OPTS = "DefTblOpts";
	public static final String VER_LBL = "VerLbl";
	public static final String VER_NOTES = "VerNotes";
	
	/**
	 * Every write stamps this value, so newly written files take the current read path; files
	 * whose ver orders below it go to the pre-1.3.4 converter.
	 */
	public static final String SCHEMA_VER_STR = "1.3.4";	
	public static final String CURRENT_VER_STR = SCHEMA_VER_STR;	
	
	public Element asXmlElement(Document doc, Database db)
	{
		Element dbElm = doc.createElement(DB);
		dbElm.setAttribute("nm", db.getName());
		dbElm.setAttribute("flnm", db.getFileName());
		dbElm.setAttribute("ver", CURRENT_VER_STR);
		XmlHelper.addElementSimple(doc, dbElm, VER_LBL, db.getVersionLabel());
		XmlHelper.addElementSimple(doc, dbElm, VER_NOTES, db.getVersionNotes());
		XmlHelper.addElementSimple(doc, dbElm, DEF_TBL_OPTS, db.getDefaultTableOpts());
		// Children are written as version label, notes, default table options and doc folder, then
		// schemas, diagrams, renames, doc options, open editors and tree paths; fromXmlCurrent
		// finds each by tag name.
		XmlHelper.addElementSimple(doc, dbElm, DOC_FLDR, db.getDocFolder().getPath());
		// schemas
		Iterator schemas = db.values(Schema.getClassName()).iterator();
		while (schemas.hasNext())
		{
			Schema schema = (Schema)schemas.next();
			Element schemaElm = schemaXmlCtrl_.asXmlElement(doc, schema);
			dbElm.appendChild(schemaElm);
		}
		// diagrams
		Iterator diagrams = db.values(Diagram.getClassName()).iterator();
		while (diagrams.hasNext())
		{
			Element dgmElm = diagramXmlCtrl_.asXmlElement(doc, (Diagram)diagrams.next());
			dbElm.appendChild(dgmElm);
		}	
		// Renames
		RenameMgr renameMgr = db.getRenameMgr();
		Element renameMgrElm = renameMgr.asXmlElement(doc);
		dbElm.appendChild(renameMgrElm);
		// doc options
		DbDocOptionMgr docOpts = (DbDocOptionMgr)db.getDocOptionMgr();
		// The doc options element is built without doc, so it is attached through
		// XmlHelper.addForeignElement rather than appendChild.
		XmlHelper.addForeignElement(doc, dbElm, docOpts.asXmlElement());
		// open editors
		dbElm.appendChild(openEditorXmlCtrl_.asXmlElement(doc, db.getOpenEditors()));
		// exp paths
		dbElm.appendChild(expPathXmlCtrl_.asXmlElement(doc, db.getExplorerPaths()));		
		return dbElm;
	}
	
	/**
	 * Creates a Database from a Db Xml element.
	 */
	public Database fromXml(Element dbElm)
	{
		// Check for Version
		Database db = null;
		String verStr = dbElm.getAttribute("ver");
		// DOM getAttribute returns an empty string for a missing attribute, so both absent and
		// empty ver take the oldest-format path.
		if (verStr.length() > 0)
		{
			Version version = new Version(verStr);
			Version schemaVersion = new Version(SCHEMA_VER_STR);
			// A file stamped 1.3.4 compares equal and is read by fromXmlCurrent, while one that
			// Version orders lower goes through DbXmlPre134 along with its version.
			if (version.compareTo(schemaVersion) < 0) { db =  fromXmlPre134(dbElm, version); }
			else { db = fromXmlCurrent(dbElm); }			
		}
		else { db = fromXmlPre130(dbElm); }
		return db;
	}
	
	/* Version 1.3.4 or later */
	private Database fromXmlCurrent(Element dbElm)
	{
		// Name
		String name = dbElm.getAttribute("nm");
		String verStr = dbElm.getAttribute("ver");
		Version version = new Version(verStr);
		// Set before any diagram is read, so every diagramXmlCtrl_.fromXml call below sees this
		// file's version.
		diagramXmlCtrl_.setFromVersion(version);
		
		Database db = null;		
		try
		{
			db = new Database(name);
			// Notifications stay off while the database is filled and are turned back on after the
			// try block, even when loading stops part way.
			db.getNotifyMgr().setEnabled(false);
			//info
			db.setVersionLabel(XmlHelper.getFirstElementValue(dbElm, VER_LBL));
			db.setVersionNotes(XmlHelper.getFirstElementValue(dbElm, VER_NOTES));
			db.setDefaultTableOpts(XmlHelper.getFirstElementValue(dbElm, DEF_TBL_OPTS));
			String docFldrStr = XmlHelper.getFirstElementValue(dbElm, DOC_FLDR);
			File docFldr = new File(docFldrStr);
			db.setDocFolder(docFldr);
			String dbFilename = dbElm.getAttribute("flnm");
			// The file name is set only when Validator accepts it; otherwise the new database
			// keeps whatever it had.
			if (Validator.isStringValid(dbFilename)) { db.setFileName(dbFilename); }
			
			Element docOptsElm = XmlHelper.getFirstElementByTagName(dbElm, DbDocOptionMgr.clazz());
			DbDocOptionMgr docOpts = DbDocOptionMgr.fromXml(docOptsElm, db);
			db.setDocOptionMagr(docOpts);
			
			Element rnmMgrElm = XmlHelper.getFirstElementByTagName(dbElm, "RnmMgr");
			// Without an RnmMgr element the database keeps the rename manager it was created with.
			if (rnmMgrElm != null) { db.setRenameMgr(RenameMgr.fromXml(rnmMgrElm)); }
			
			// schemas
			db.remove(Schema.getClassName(), "schemaA");			
			List fkElms = new ArrayList();
			// getElementsByTagName searches all descendants, so Sch, Tbl and Fk elements are found
			// at any depth below their parent.
			NodeList schemaElms = dbElm.getElementsByTagName("Sch");
			for (int i=0; i < schemaElms.getLength(); i++)
			{
				Element schemaElm = (Element)schemaElms.item(i);
				db.add(schemaXmlCtrl_.fromXml(schemaElm));
				
				// pre-read all foreign keys
				NodeList tblElms = schemaElm.getElementsByTagName("Tbl");
				for (int j=0; j < tblElms.getLength(); j++)
				{
					// foreign keys
					NodeList fkNds = ((Element)tblElms.item(j)).getElementsByTagName("Fk");
					for (int k=0; k < fkNds.getLength(); k++) { fkElms.add((Element)fkNds.item(k)); }					
				}
			}

			// foreign keys - add them to the child table
			Iterator iterator = fkElms.iterator();
			// Foreign keys are built only after every schema is in db, so FkXmlCtrl.fromXml works
			// against a database holding all loaded tables; each key is then added to its child
			// table.
			while (iterator.hasNext())
			{
				ForeignKey fk = FkXmlCtrl.fromXml(db, (Element)iterator.next());
				fk.getChdTbl().add(fk);
			}
			
			// diagrams
			NodeList diagramElms = dbElm.getElementsByTagName("Dgm");
			// One glyph store built over the fully loaded database is shared by all diagrams.
			DbwGlyphStore store = new DbwGlyphStore(db);
			for (int i=0; i < diagramElms.getLength(); i++)
			{
				Element diagramElm = (Element)diagramElms.item(i);				
				db.add(diagramXmlCtrl_.fromXml(diagramElm, store));				
			}
			
			// open editors
			Element openEditorsElm = XmlHelper.getFirstElementByTagName(dbElm, "OpenEditors");
			db.setOpenEditors(OpenEditorXmlCtrl.fromXml(db, openEditorsElm));
			
			// exp paths
			Element expPathsElm = XmlHelper.getFirstElementByTagName(dbElm, "TreePaths");
			db.setExplorerPaths(TreePathXmlCtrl.fromXml(expPathsElm));			
		}
		catch (Exception e)
		{
			LogUtil.printStackTrace(e);
			LogUtil.logErr("DatabaseXmlCtr.fromXml.error: " + e.getMessage());
		}
		db.getNotifyMgr().setEnabled(true);
		return db;
	}
	/* Files without a version attribute */
	private Database fromXmlPre130(Element dbElm)
	{
		DbXmlReaderPre130 xmlReader = new DbXmlReaderPre130();
		Database db = xmlReader.getDatabase(dbElm);
		return db;
	}
	/* Versions prior to 1.3.4 */
	private Database fromXmlPre134(Element dbElm, Version fromVersion)
	{
		DbXmlPre134 xmlReader = new DbXmlPre134(fromVersion);
		Database db = xmlReader.getDatabase(dbElm);
		return db;
	}
}
