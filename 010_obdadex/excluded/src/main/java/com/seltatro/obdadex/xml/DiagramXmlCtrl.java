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
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Controller Class for handling XML for Diagram-related Classes.
 * It generates xml and reads from xml; for reading it takes an
 * IGlyphStore which supplies the render config, glyphs and links.
 */
public class DiagramXmlCtrl implements IXmlCtrl {
	private RenderConfigXmlCtrl rcXmlCtrl_ = new RenderConfigXmlCtrl();
	private DbTableGlyphXmlCtrl dbGlyphXmlCtrl_ = new DbTableGlyphXmlCtrl();
	private FkGlyphXmlCtrl fkGlyphXmlCtrl_ = new FkGlyphXmlCtrl();
	private NoteXmlCtrl noteXmlCtrl_ = new NoteXmlCtrl();
	private ZoneXmlCtrl zoneXmlCtrl_ = new ZoneXmlCtrl();
	/**
	 * Set through setFromVersion; nothing in this class reads it yet.
	 */
	private Version fromVersion_;		// version which we read from
	/**
	 * Version introducing adjustable font size
	 */
	public final static Version ADJUSTABLE_FONT_VER = new Version("1.3.2");
	/**
	 * Element name
	 */
	public final static String DIAGRAM = "Dgm";

	/**
	 * Constructor
	 */
	public DiagramXmlCtrl() {
	}

	/**
	 * Set from Version
	 */
	public void setFromVersion(Version ver) {
		fromVersion_ = ver;
	}

	/**
	 * Generates XML for a Diagram object, including the XML for a RenderConfig
	 */
	public Element asXmlElement(Document doc, Diagram dgm) {
		Element dgmElm = doc.createElement(DIAGRAM);
		dgmElm.setAttribute("nm", dgm.getName());

		// render config
		RenderConfig rc = dgm.getRenderConfig();
		Element rcXML = rcXmlCtrl_.asXmlElement(doc, rc);
		dgmElm.appendChild(rcXML);

		// Props are written after the render config and before the glyphs; fromXml looks them up
		// by tag name, so the order is not required for reading.
		DiagramProps props = dgm.getDiagramProps();
		Element propsXml = props.asXmlElement(doc);
		dgmElm.appendChild(propsXml);

		// db table glyphs
		for (Object glph : dgm.getGlyphs()) {
			// Only DbTableGlyph entries are written; other glyph types in the diagram are dropped
			// from the xml.
			if (glph instanceof DbTableGlyph) {
				DbTableGlyph fgly = (DbTableGlyph)glph;
				Element dbGlph = dbGlyphXmlCtrl_.asXmlElement(doc, fgly);
				dgmElm.appendChild(dbGlph);
			}
		}

		// fk glyphs (links as they are now)
		for (Object lnk : dgm.getLinks()) {
			// Only ForeignKeyGlyph links are written; any other link type is not saved.
			if (lnk instanceof ForeignKeyGlyph) {
				ForeignKeyGlyph fkgly = (ForeignKeyGlyph)lnk;
				Element fkGlyphXml = fkGlyphXmlCtrl_.asXmlElement(doc, fkgly);
				dgmElm.appendChild(fkGlyphXml);
			}
		}

		// notes
		Element notesXml = noteXmlCtrl_.asXmlElement(doc, dgm.getNotes());
		dgmElm.appendChild(notesXml);

		// zones
		Element zonesXml = zoneXmlCtrl_.asXmlElement(doc, dgm.getZones());
		dgmElm.appendChild(zonesXml);

		return dgmElm;
	}

	/**
	 * Reads Diagram from xml
	 */
	public Diagram fromXml(Element dgmElm, IGlyphStore glyphStore) {
		// Stays null when no glyph store is given, so the zone, note and props steps below operate
		// on a null diagram.
		Diagram retDgm = null;
		String dgmNm = dgmElm.getAttribute("nm");
		RenderConfig rc = null;
		List glphs = null;
		List allGlphs = new ArrayList<>();
		List lnks = null;
		if (glyphStore != null) {
			// The glyph store supplies the render config and glyphs; the diagram must exist before
			// glyphs are fetched because the store receives it.
			rc = glyphStore.getRenderConfig(dgmElm);
			retDgm = new Diagram(dgmNm, rc);
			glphs = glyphStore.getStoredGlyphs(dgmElm, retDgm);
			// allGlphs collects the same glyphs but is not read afterwards in this method.
			allGlphs.addAll(glphs);
			retDgm.addGlyphs(glphs);
			// Links are fetched now but only attached after the props are set, inside the try
			// block.
			lnks = glyphStore.getStoredLinks(dgmElm);
		} else {
			LogUtil.logErr("DiagramXmlCtrl.glyphStore is NULL");
		}

		// add zones
		addZoneObjs(dgmElm, retDgm);
		// add notes
		addNoteObjs(dgmElm, retDgm);

		// A failure reading props or links is logged and the partly built diagram is still
		// returned.
		try {
			DiagramProps props = getPropsFromXml(dgmElm);
			retDgm.setDiagramProps(props);
			// A missing link list leaves the diagram with no links rather than failing.
			if (lnks != null) {
				retDgm.initLinks(lnks);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.logErr("DiagramXmlCtr.fromXml.error: " + ex.getMessage());
		}
		return retDgm;
	}

	/**
	 * Add Zone objects from xml
	 */
	private void addZoneObjs(Element dgmElm, Diagram dgm) {
		// Zones are optional; a diagram without a Zones element simply gets none.
		Element zonesXml = XmlHelper.getFirstElementByTagName(dgmElm, "Zones");
		if (zonesXml != null) {
			List<Zone> zones = ZoneXmlCtrl.fromXml(zonesXml);
			for (Zone zn : zones) {
				dgm.add(zn);
			}
		}
	}

	/**
	 * Add Note objects from xml
	 */
	private void addNoteObjs(Element dgmElm, Diagram dgm) {
		// Notes are optional in the same way as zones.
		Element notesXml = XmlHelper.getFirstElementByTagName(dgmElm, "Notes");
		if (notesXml != null) {
			List<Note> notes = NoteXmlCtrl.fromXml(notesXml);
			for (Note nt : notes) {
				dgm.add(nt);
			}
		}
	}

	/**
	 * Get diagram props from xml (<DiaProps><... inner structure in here
	 */
	private DiagramProps getPropsFromXml(Element dgmElm) {
		// If DiaProps is absent, props is null and DiagramProps.fromXml receives null.
		Element props = XmlHelper.getFirstElementByTagName(dgmElm, "DiaProps");
		DiagramProps dProps = new DiagramProps();
		dProps.fromXml(props);
		return dProps;
	}

}
