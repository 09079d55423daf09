/*
 * Turns a Diagram into a Dgm element and back. Writing hands each part to its own controller and
 * appends the results in a fixed order: render config, props, table glyphs, foreign-key glyphs,
 * notes, then zones. Reading does not parse the glyph elements itself. It asks the glyph store for
 * the render config, glyphs and links, reads zones, notes and props from the element, and sets up
 * the links last. The child controllers are created once in the constructor and reused on every
 * call.
 */
package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.IGlyphStore;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.object.Note;
import com.seltatro.sketch.object.Zone;
import com.seltatro.sketch.xml.DiagramProps;
import com.seltatro.sketch.xml.NoteXmlCtrl;
import com.seltatro.sketch.xml.RenderConfigXmlCtrl;
import com.seltatro.sketch.xml.ZoneXmlCtrl;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a diagram with its render config, props, table and fk glyphs, notes and zones.
 * On import the glyphs and links are taken from the glyph store.
 */

public class DiagramXmlCtrl implements IXmlCtrl{
		
	private RenderConfigXmlCtrl rcXmlCtrl_;
	private DbTableGlyphXmlCtrl dbGlyphXmlCtrl_;
	private FkGlyphXmlCtrl fkGlyphXmlCtrl_;
	private NoteXmlCtrl noteXmlCtrl_;
	private ZoneXmlCtrl zoneXmlCtrl_;
	private Version fromVersion_;
	
	
	public static final Version ADJUSTABLE_FONT_VER = new Version("1.3.2");

//Constructors	
	public DiagramXmlCtrl() {
		rcXmlCtrl_ 	 	= new RenderConfigXmlCtrl();
		dbGlyphXmlCtrl_ = new DbTableGlyphXmlCtrl();
		fkGlyphXmlCtrl_ = new FkGlyphXmlCtrl();
		noteXmlCtrl_ 	= new NoteXmlCtrl();
		zoneXmlCtrl_ 	= new ZoneXmlCtrl();
	}

	public void setFromVersion(Version fromVersion) { 
		fromVersion_ = fromVersion;
	}
	

	
//IXmlCtrl Implementation
	public Element asXmlElement(Document doc, Diagram diagram) {	

		Element elmDiagram = doc.createElement(DIAGRAM);		
		elmDiagram.setAttribute("nm", diagram.getName());

		// RenderConfig element
		Element elmRc = rcXmlCtrl_.asXmlElement(doc, diagram.getRenderConfig());
		elmDiagram.appendChild(elmRc);
		
		// DiagramProps element
		elmDiagram.appendChild(diagram.getDiagramProps().asXmlElement(doc));
		
		// Db Glyphs
		Iterator it = diagram.getGlyphs().iterator();
		// Only DbTableGlyph entries are written here; any other glyph type in the list is skipped.
		while(it.hasNext()) {
			Object obj = it.next();
			if(obj instanceof DbTableGlyph) {
				DbTableGlyph glyph = (DbTableGlyph)obj;
				elmDiagram.appendChild(dbGlyphXmlCtrl_.asXmlElement(doc, glyph));
			}
		}
		
		// Db Fk Glyphs
		it = diagram.getLinksList().iterator();
		// Only ForeignKeyGlyph entries in the links list are written; other link types are
		// skipped.
		while(it.hasNext()) {
			Object obj = it.next();
			if(obj instanceof ForeignKeyGlyph) {
				ForeignKeyGlyph fkGlyph = (ForeignKeyGlyph)obj;
				elmDiagram.appendChild(fkGlyphXmlCtrl_.asXmlElement(doc, fkGlyph));
			}
		}

		// Notes 
		elmDiagram.appendChild(noteXmlCtrl_.asXmlElement(doc, diagram.getNotes()));
		
		// Zones
		elmDiagram.appendChild(zoneXmlCtrl_.asXmlElement(doc, diagram.getZones()));
		return elmDiagram;
	}
	
	public Diagram fromXml(Element element, IGlyphStore glyphStore) {
		Diagram newDiagram = null;
		String name = element.getAttribute("nm");
		RenderConfig rc = null;
		List glyphs = new ArrayList();
		List storedLinks = null;
		if(glyphStore != null) {
			rc = glyphStore.getRenderConfig(element);
			// The diagram is built with the store's render config before the glyphs are requested,
			// because getStoredGlyphs takes the new diagram as an argument.
			newDiagram = new Diagram(name, rc);
			List storedGlyphs = glyphStore.getStoredGlyphs(element, newDiagram);
			glyphs.addAll(storedGlyphs);
			newDiagram.addGlyphs(storedGlyphs);
			storedLinks = glyphStore.getStoredLinks(element); 
		}
		else {
			LogUtil.logErr("DiagramXmlCtrl.glyphStore is NULL");
		}

		addZoneObjs(element, newDiagram);
		addNoteObjs(element, newDiagram);

		try {
			// Props are set after the zones and notes have been added
			newDiagram.setDiagramProps( getPropsFromXml(element) );
			
			// Links are set up only when the store returned a list, and only after the glyphs,
			// zones, notes and props are in place.
			if(storedLinks != null) {
				newDiagram.initLinks(storedLinks);
			}		
		} catch (Exception e) {
			// An exception is logged and the diagram is still returned, possibly without its props
			// or links.
			e.printStackTrace();
			LogUtil.logErr("DiagramXmlCtr.fromXml.error: " + e.getMessage());
		}
		return newDiagram;
	}
	
//Private Methods	
	
	
	private void addZoneObjs(Element elmDiagram, Diagram newDiagram) {
		//Get Zones
		Element elmZones = XmlHelper.getFirstElementByTagName(elmDiagram, "Zones");
		// A missing Zones element leaves the diagram without zones rather than failing.
		if(elmZones != null) {
			List<Zone> zones = zoneXmlCtrl_.fromXml(elmZones);
			for(Zone zone: zones) {
				newDiagram.add(zone);
			}
		}		
	}

	private void addNoteObjs(Element elmDiagram, Diagram newDiagram) {
		//Get Notes

		Element elmNotes = XmlHelper.getFirstElementByTagName(elmDiagram, "Notes");
		// Likewise, a missing Notes element simply adds no notes.
		if(elmNotes != null) {
			List<Note> notes = noteXmlCtrl_.fromXml(elmNotes);
			for(Note note: notes) {
				newDiagram.add(note);
			}
		}		
	}

	private DiagramProps getPropsFromXml(Element elmDiagram) {
		DiagramProps props = new DiagramProps();
		Element elmProps = XmlHelper.getFirstElementByTagName(elmDiagram, "DiaProps");
		props.fromXml(elmProps);
		return props;
	}
	
//Constants
	public static final String DIAGRAM = "Dgm";
}
