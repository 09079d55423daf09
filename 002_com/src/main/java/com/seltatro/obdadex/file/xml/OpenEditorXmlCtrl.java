package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.dataentry.OpenEditorVO;
import com.seltatro.obdadex.element.id.CollectorIdf;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Controller class to read/write from XML for open editors
 * so we can remember which editors were open.
 */
public class OpenEditorXmlCtrl implements IXmlCtrl {
	/* Global tag names defined here */
	public static final String OPEN_EDITORS = "OpenEditors";
	/**
	 * One such element is written per open editor, under the OpenEditors element.
	 */
	public static final String OPEN_EDITOR = "OpenEditor";

	/**
	 * Writes a open editors to xml
	 */
	public Element asXmlElement(Document doc, List<OpenEditorVO> openEditorVos) {
		Element oes = doc.createElement(OPEN_EDITORS);

		for (OpenEditorVO oe : openEditorVos) {
			CollectorIdf oeCif = oe.getCollectorIdf();
			Identifiable id = oeCif.getIdentifiable();
			// The fqn comes from the CollectorIdf, and buildCollIdf later splits it into schema,
			// object and, for triggers, table parts.
			String fqn = oeCif.getFQN();
			Element oeXml = doc.createElement(OPEN_EDITOR);
			// The map name is what buildCollIdf compares against each class's getClassName when
			// reading back.
			oeXml.setAttribute("ClsNm", id.getMapName());
			oeXml.setAttribute("fqn", fqn);
			// Stored as an int and read back with getAttrBoolFromInt.
			XmlHelper.setAttrBoolAsInt(oeXml, "selected", oe.getSelected());
			oes.appendChild(oeXml);
		}
		return oes;
	}

	/**
	 * Creates collection of OpenEditorVOs from xml. Will
	 * use the 'best guess' approach for finding referenced
	 * objects for the reloaded open editors
	 */
	public static List<OpenEditorVO> fromXml(Database db, Element oes) {
		List<OpenEditorVO> oeVos = new ArrayList<>();
		// A missing OpenEditors element yields an empty list, not an error.
		if (oes == null) {
			return oeVos;
		}
		// getElementsByTagName matches descendants at any depth, not only direct children.
		NodeList oesColl = oes.getElementsByTagName(OPEN_EDITOR);
		for (int i = 0; i < oesColl.getLength(); i++) {
			Element curOe = (Element)oesColl.item(i);
			String clsNm = curOe.getAttribute("ClsNm");
			String fqn = curOe.getAttribute("fqn");
			// Unrecognised entries yield a null CollectorIdf, which is still wrapped and added.
			CollectorIdf colIdf = buildCollIdf(db, clsNm, fqn);
			// The selected flag is restored even when the CollectorIdf could not be built.
			boolean isSelected = XmlHelper.getAttrBoolFromInt(curOe, "selected");
			OpenEditorVO oe = new OpenEditorVO(colIdf, isSelected);
			oeVos.add(oe);
		}
		return oeVos;
	}

	private static CollectorIdf buildCollIdf(Database db, String clsNm, String fqnStr) {
		CollectorIdf collIdf = null;
		// The fqn is split on literal dots, e.g. "sch.tbl.trg" gives three parts; a name that
		// contains a dot would shift the parts.
		String[] fqn = fqnStr.split("\\.");
		// the stored class name decides how the fqn parts are resolved
		if (clsNm.equals(Proc.getClassName())) {
			// The lookups below are not caught here, so a failed lookup or a short fqn propagates
			// out of fromXml.
			Schema schema = db.getSchema(fqn[0]);	 // first elem always schema
			// The proc name is passed through getValidProcNm before the lookup.
			Proc proc = schema.getProc(schema.getValidProcNm(fqn[1]));
			// A proc is wrapped with its schema as the collector.
			collIdf = new CollectorIdf(schema, proc);
		} else if (clsNm.equals(Diagram.getClassName())) {
			// Diagrams are saved by name only, so the whole fqn is taken as fqn[0] unless the name
			// contains a dot.
			Diagram dgm = db.getDiagram(fqn[0]);	// not a valid diagram fqn, just a name.
			collIdf = new CollectorIdf(null, dgm);
		} else if (clsNm.equals(View.getClassName())) {
			Schema schema = db.getSchema(fqn[0]);
			// A one-part fqn throws ArrayIndexOutOfBoundsException on fqn[1].
			View vw = schema.getView(fqn[1]);
			// A view is wrapped with a null collector, unlike a proc, which gets its schema.
			collIdf = new CollectorIdf(null, vw);
		} else if (clsNm.equals(Trigger.getClassName())) {
			Schema schema = db.getSchema(fqn[0]);
			// triggers are looked up on their table
			Table tbl = schema.getTable(fqn[1]);
			// Triggers need three parts: schema, table, trigger.
			Trigger trg = tbl.getTrigger(fqn[2]);
			// A trigger's collector is its table, not its schema.
			collIdf = new CollectorIdf(tbl, trg);
		} else {
			// An unknown class name only logs, and null is returned.
			LogUtil.logErr("OpenEditorXmlCtrl.could not create. FQN: " + fqnStr + ", clsNm: " + clsNm);
		}
		return collIdf;
	}


}
