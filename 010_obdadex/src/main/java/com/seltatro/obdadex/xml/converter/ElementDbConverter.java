package com.seltatro.obdadex.xml.converter;

import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.xml.FkXmlCtrl;
import com.seltatro.obdadex.xml.SchemaXmlCtrl;
import com.seltatro.util.XmlHelper;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Gives a database of the JavaFX model (com.seltatro.obdadex.element.db) as a database of this
 * model, for the script builders: both models write the same file format, so the schemas (with
 * their data types, tables, views, procedures and sequences) and the foreign keys are read back
 * from the XML the JavaFX model writes, the same way DbXmlCtrl reads them from a file. Diagrams
 * and editor settings are not carried over.
 */
public final class ElementDbConverter
{
	private ElementDbConverter()
	{
	}

	public static Database toObjectDb(com.seltatro.obdadex.element.db.Database elementDb)
	{
		Element elmDb = elementDb.asXmlElement();

		Database db = new Database(elementDb.getName());
		// Registered before the schemas are read, so column types resolve against it.
		DataTypeSvr.setDb(db);
		db.getNotifyMgr().setEnabled(false);
		// Only the schemas of the source remain.
		db.remove(Schema.getClassName(), "schemaA");

		List<Element> schElms = XmlHelper.getAsGenericsList(elmDb.getElementsByTagName("Sch"));
		new SchemaXmlCtrl().addSchemasDTsFirst(db, schElms);

		// Foreign keys (held by the tables of each schema) are added once all tables exist;
		// FkXmlCtrl gives null for a key it could not build.
		for (Element elmSch : schElms)
		{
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

		db.getNotifyMgr().setEnabled(true);
		return db;
	}
}
