package com.seltatro.obdadex.xml.converter;

import com.seltatro.obdadex.diagram.DbwGlyphStore;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.xml.DiagramXmlCtrl;
import com.seltatro.obdadex.xml.FkXmlCtrl;
import com.seltatro.obdadex.xml.SchemaXmlCtrl;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Gives a database of the JavaFX model (com.seltatro.obdadex.element.db) as a database of this
 * model, for the script builders: both models write the same file format, so the schemas (with
 * their data types, tables, views, procedures and sequences) and the foreign keys are read back
 * from the XML the JavaFX model writes, the same way DbXmlCtrl reads them from a file, and so are
 * the diagrams. Editor settings are not carried over.
 */
public final class ElementDbConverter
{
	/**
	 * Only static conversions, so no instances.
	 */
	private ElementDbConverter()
	{
	}

	public static Database toObjectDb(com.seltatro.obdadex.element.db.Database elementDb)
	{
		// The source is written to XML once, and everything below is read from this element.
		Element elmDb = elementDb.asXmlElement();

		Database db = new Database(elementDb.getName());
		// Registered before the schemas are read, so column types resolve against it.
		DataTypeSvr.setDb(db);
		// Notifications stay off while the database is filled, and are turned on again just before
		// it is returned.
		db.getNotifyMgr().setEnabled(false);
		// Only the schemas of the source remain.
		db.remove(Schema.getClassName(), "schemaA");

		// getElementsByTagName finds "Sch" elements at any depth below the database element, in
		// document order.
		List<Element> schElms = XmlHelper.getAsGenericsList(elmDb.getElementsByTagName("Sch"));
		new SchemaXmlCtrl().addSchemasDTsFirst(db, schElms);

		// Foreign keys (held by the tables of each schema) are added once all tables exist;
		// FkXmlCtrl gives null for a key it could not build.
		for (Element elmSch : schElms)
		{
			// The schema element holds the keys of its tables, so this finds every key of the
			// schema.
			NodeList fkNodes = elmSch.getElementsByTagName(FkXmlCtrl.FK);
			for (int i = 0; i < fkNodes.getLength(); i++)
			{
				ForeignKey fk = FkXmlCtrl.fromXml(db, (Element) fkNodes.item(i));
				if (fk != null)
				{
					fk.getChdTbl().add(fk);
				}
			}
		}

		// Diagrams once all tables exist, as DbXmlCtrl reads them.
		DiagramXmlCtrl diagramXmlCtrl = new DiagramXmlCtrl();
		NodeList dgmNodes = elmDb.getElementsByTagName(DiagramXmlCtrl.DIAGRAM);
		for (int i = 0; i < dgmNodes.getLength(); i++)
		{
			// Each diagram gets its own glyph store over the finished database.
			db.add(diagramXmlCtrl.fromXml((Element) dgmNodes.item(i), new DbwGlyphStore(db)));
		}

		db.getNotifyMgr().setEnabled(true);
		return db;
	}

	/**
	 * The opposite of toObjectDb, for the JavaFX program's views of a database this model built
	 * (reverse engineering): the schemas and foreign keys are written to the shared file format
	 * and read back the way DatabaseXmlCtrl reads a file. Diagrams and editor settings are not
	 * carried over.
	 */
	public static com.seltatro.obdadex.element.db.Database toElementDb(Database db)
	{
		// This document only owns the schema elements that are read back below.
		Document doc = XmlHelper.getNewDocument();
		SchemaXmlCtrl schXmlCtrl = new SchemaXmlCtrl();
		List<Element> schElms = new ArrayList<Element>();
		for (Object sch : db.values(Schema.getClassName()))
		{
			schElms.add(schXmlCtrl.asXmlElement(doc, (Schema) sch));
		}

		com.seltatro.obdadex.element.db.Database elementDb = new com.seltatro.obdadex.element.db.Database(db.getName());
		// As in toObjectDb, notifications are off while the database is filled.
		elementDb.getNotifyMgr().setEnabled(false);
		// Only the schemas of the source remain.
		elementDb.remove(com.seltatro.obdadex.element.db.Schema.getClassName(),
				com.seltatro.obdadex.element.db.Database.DEFAULT_SCHEMA_NM);

		com.seltatro.obdadex.file.xml.SchemaXmlCtrl elmSchXmlCtrl = new com.seltatro.obdadex.file.xml.SchemaXmlCtrl();
		for (Element elmSch : schElms)
		{
			elmSchXmlCtrl.fromXml(elmSch, elementDb);
		}

		// Foreign keys once all tables exist, each added to its child table.
		com.seltatro.obdadex.file.xml.FkXmlCtrl elmFkXmlCtrl = new com.seltatro.obdadex.file.xml.FkXmlCtrl();
		for (Element elmSch : schElms)
		{
			// Both models write the same format, so the tag name of this model's key controller
			// finds the keys here too.
			NodeList fkNodes = elmSch.getElementsByTagName(FkXmlCtrl.FK);
			for (int i = 0; i < fkNodes.getLength(); i++)
			{
				com.seltatro.obdadex.element.db.ForeignKey fk = elmFkXmlCtrl.fromXml(elementDb, (Element) fkNodes.item(i));
				fk.getChildTable().add(fk);
			}
		}

		elementDb.getNotifyMgr().setEnabled(true);
		return elementDb;
	}
}
