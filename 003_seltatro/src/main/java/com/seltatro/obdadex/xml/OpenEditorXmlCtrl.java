/*
 * Saves which editors are open as references rather than objects, and rebuilds those references
 * against a Database on load. Each OpenEditorVO becomes one OpenEditor element holding the map
 * name of its object's class, its fully qualified name and its selected flag as 0 or 1. On load,
 * each element's class name picks a lookup path through the database, schemas and tables. Entries
 * that cannot be resolved are dropped.
 */
package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.dataEntry.OpenEditorVO;
import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The OpenEditorXmlCtrl does not persist an actual object. It stores a
 * reference (class name and FQN) for each open editor when the file is saved.
 *  
 * <OpenEditors>
 * 		<OpenEditor ClsNm="..." fqn="sch.Products" selected="0" />  
 * 		<OpenEditor ClsNm="..." fqn="sch.Customer View" selected="1" />  
 * </OpenEditors> 
 */
public class OpenEditorXmlCtrl implements IXmlCtrl{

//Public Methods	
	public Element asXmlElement(Document doc, List<OpenEditorVO> editorVOs) {		
		Element elmOpenEditors = doc.createElement(OPEN_EDITORS);		
		for(OpenEditorVO editorVO: editorVOs) {
			CollectorIdf collIdf = editorVO.getCollectorIdf();
			Identifiable idf = collIdf.getIdentifiable();
			String fqn = collIdf.getFQN();
			Element elmOpenEditor = doc.createElement(OPEN_EDITOR);		
			// ClsNm holds the map name, which buildCollIdf later compares against each supported
			// class name.
			elmOpenEditor.setAttribute("ClsNm", idf.getMapName() );
			elmOpenEditor.setAttribute("fqn", fqn );
			XmlHelper.setAttrBoolAsInt(elmOpenEditor, "selected", editorVO.getSelected() );    
			elmOpenEditors.appendChild(elmOpenEditor);			
		}
		return elmOpenEditors;
	}
	
	public static List<OpenEditorVO> fromXml(Database db, Element element) {
		List<OpenEditorVO> editorVOs = new ArrayList<OpenEditorVO>();
		// A missing OpenEditors element yields an empty list, so a file with no open editors loads
		// without error.
		if(element == null) return editorVOs;
		
		// getElementsByTagName returns matches in document order, so editors come back in the
		// order they were written.
		NodeList list = element.getElementsByTagName(OPEN_EDITOR);
		for(int i=0; i<list.getLength(); i++) {
			Element elmVO = (Element)list.item(i);
			String clsNm = elmVO.getAttribute("ClsNm");
			String fqn = elmVO.getAttribute("fqn"); 
			CollectorIdf collIdf = buildCollIdf(db, clsNm, fqn);
			// Unresolved entries are skipped, so the result may hold fewer entries than there are
			// OpenEditor elements.
			if(collIdf != null) {
				boolean selected = XmlHelper.getAttrBoolFromInt(elmVO, "selected");
				OpenEditorVO editorVO = new OpenEditorVO(collIdf, selected);
				editorVOs.add(editorVO);	
			}
		}
		return editorVOs;
	}

//Private Methods	
	/**
	 * Rebuilds the CollectorIdf of an editor from the dot-separated parts of its fqn.
	 * Returns null if the object is not found or the class is not supported.
	 */
	private static CollectorIdf buildCollIdf(Database db, String clsNm, String fqn) {
		CollectorIdf collIdf = null;
		Schema sch = null;
		// The fqn is split on every dot. "sch.Products" gives ["sch", "Products"], and a trigger's
		// "sch.customer.trg1" gives three parts: schema, table and trigger.
		String[] parts = fqn.split("\\.");
	
		if(clsNm.equals(Proc.getClassName()) ){
			//Proc: "sysSch.sysfn pvw_host_activity";
			sch = db.getSchema(parts[0]);
			String procNm = sch.getValidProcNm(parts[1]);
			// The lookup uses the name returned by getValidProcNm rather than parts[1] directly.
			if(sch.contains(Proc.getClassName(), procNm)) {
				Proc proc = sch.getProc(procNm);
				collIdf = new CollectorIdf(sch, proc);
				
			}
		}
		else if(clsNm.equals( Diagram.getClassName()) ){
			// A diagram fqn may carry a prefix or not: both "db.Main" and "Main" resolve to
			// "Main".
			String diagramNm = parts.length > 1? parts[1]: parts[0];
			if(db.contains(Diagram.getClassName(), diagramNm)) {
				Diagram diagram = db.getDiagram(diagramNm);
				collIdf = new CollectorIdf(db, diagram);
			}	
		}
		else if(clsNm.equals(View.getClassName())) {
			sch = db.getSchema(parts[0]);
			String vwNm = parts[1];
			if(sch.contains(View.getClassName(), vwNm)) {
				View view = sch.getView(vwNm);
				collIdf = new CollectorIdf(sch, view);
			}
		}
		else if(clsNm.equals(Trigger.getClassName())) {
			sch = db.getSchema(parts[0]);
			String tblNm = parts[1];
			// A trigger is found through its table. Both must exist, and the CollectorIdf pairs
			// the table with the trigger rather than with the schema.
			if(sch.contains(Table.getClassName(), tblNm)) {
				Table tbl = sch.getTable(tblNm);
				String trgNm = parts[2];
				if(tbl.contains(Trigger.getClassName(), trgNm) ) {
					Trigger trg = tbl.getTrigger(trgNm);
					collIdf = new CollectorIdf(tbl, trg);	
				}
			}
		}
		else {
			// An unsupported class name is logged and returns null, and the caller then drops the
			// entry.
			LogUtil.logErr("OpenEditorXmlCtrl.could not create. FQN: " + fqn + ", clsNm: " + clsNm);
		}	
		return collIdf;
	}

	private boolean containsIdf(Collector coll, String mapNm, String idfNm) {
		return coll.get(mapNm, idfNm) != null;
	}

		
//Constants
	public static final String OPEN_EDITORS = "OpenEditors";
	public static final String OPEN_EDITOR = "OpenEditor";
}
