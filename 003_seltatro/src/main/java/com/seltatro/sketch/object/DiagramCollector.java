/*
 * Keeps the diagram's Notes and Zones in a BasicCollector, under outer-map keys taken from
 * Note.getClassName() and Zone.getClassName(), and keeps a NoteGlyph and a ZoneGlyph list beside
 * it. add and updateItem change the BasicCollector first and, only when its result passed, build a
 * glyph for a new Note or Zone, center it in the viewport if it sits at (0,0) and hand it to the
 * diagram for dirty tracking. remove and updateItem drop the old glyph by matching its name.
 * addGlyph works the other way, registering an existing glyph's object. Observer calls go to the
 * BasicCollector, on which the diagram is registered at construction.
 */
package com.seltatro.sketch.object;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.IRefreshable;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.INotifyMgr;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.notification.dirty.IDirtyTracker;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.glyph.NoteGlyph;
import com.seltatro.sketch.glyph.ZoneGlyph;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

// store collection of all Notes and Zones (actually their glyph equivalents)
public class DiagramCollector implements Collector, IObservable {
	/**
	 * The BasicCollector already exists through its field initializer, so the diagram can be
	 * registered as its observer before the per-class maps are built.
	 */
	public DiagramCollector(Diagram diagram) {
		this.diagram_ = diagram;
		this.addObserver(this.diagram_);
		this.buildMaps();
	}

	public void setDirtyTracker(IDirtyTracker dirtyTracker) {
		this.basicCollector_.setDirtyTracker(dirtyTracker);
	}

	public void setNotifyMgr(INotifyMgr notifyMgr) {
		this.basicCollector_.setNotifyMgr(notifyMgr);
	}

	/**
	 * One outer entry per class, each with an inner map ordered by String.CASE_INSENSITIVE_ORDER,
	 * so keys differing only in case, such as "A1" and "a1", find the same entry for get and
	 * contains.
	 */
	private void buildMaps() {
		Comparator comparator = String.CASE_INSENSITIVE_ORDER;
		TreeMap<String,Map<String,Identifiable>> outerMap = new TreeMap<String,Map<String,Identifiable>>();
		outerMap.put(Note.getClassName(), new TreeMap<String,Identifiable>(comparator));
		outerMap.put(Zone.getClassName(), new TreeMap<String,Identifiable>(comparator));

		this.basicCollector_.setOuterMap(outerMap);
	}

	/**
	 * Returns the live list, so a caller that changes it changes what refreshGlyphs and the remove
	 * paths work on.
	 */
	public List<ZoneGlyph> getZoneGlyphs() {
		return this.zoneGlyphs_;
	}

	public List<NoteGlyph> getNoteGlyphs() {
		return this.noteGlyphs_;
	}

	// return list of zones
	public List<Zone> getZones() {
		// Values of the Zone inner map are copied into a new list, each cast to Zone, so changing
		// the result leaves the collector unchanged.
		List zones = new ArrayList<Zone>();
		List temp = this.basicCollector_.values(Zone.getClassName());
		Iterator it = temp.iterator();
		while (it.hasNext()) {
			Zone zone = (Zone) it.next();
			zones.add(zone);
		}
		return zones;
	}
	// return list of notes
	public List<Note> getNotes() {
		// Same copy-and-cast as getZones, over the Note inner map.
		List notes = new ArrayList<Note>();
		List temp = this.basicCollector_.values(Note.getClassName());
		Iterator it = temp.iterator();
		while (it.hasNext()) {
			Note note = (Note) it.next();
			notes.add(note);
		}
		return notes;
	}

	public Note getNote(String nm) {
		return (Note) this.basicCollector_.get(Note.getClassName(), nm);
	}

	public Zone getZone(String nm) {
		return (Zone) this.basicCollector_.get(Zone.getClassName(), nm);
	}

	/**
	 * Goes over notes first, then zones, and only glyphs that implement IRefreshable are
	 * refreshed.
	 */
	public void refreshGlyphs() {
		List<Glyph> temp = this.getAllGlyphs();
		Iterator it = temp.iterator();
		while (it.hasNext()) {
			Glyph glyph = (Glyph) it.next();
			if (glyph instanceof IRefreshable) {
				IRefreshable rg = (IRefreshable) glyph;
				rg.refresh();
			}
		}
	}

	/**
	 * Registers an existing glyph's object directly with the BasicCollector, not through add, so
	 * no second glyph is built; the glyph is listed before that call and stays listed whatever
	 * result the call returns.
	 */
	public void addGlyph(Glyph glyph) {
		if (glyph instanceof ZoneGlyph) {
			ZoneGlyph zoneGlyph = (ZoneGlyph) glyph;
			this.zoneGlyphs_.add(zoneGlyph);
			this.basicCollector_.add(zoneGlyph.getIdf());
		}
		if (glyph instanceof NoteGlyph) {
			NoteGlyph noteGlyph = (NoteGlyph) glyph;
			this.noteGlyphs_.add(noteGlyph);
			this.basicCollector_.add(noteGlyph.getIdf());
		}
	}

	/**
	 * Does nothing while the diagram has no viewport rectangle, and moves only a glyph whose
	 * bounds start at (0,0) after truncation to int. The new origin puts the glyph's center on the
	 * zoomed viewport center: center (400,300) with a 100x60 glyph gives origin (350,270).
	 */
	private void checkCenteringRequired(Glyph glyph) {
		Rectangle vpRect = this.diagram_.getViewportRect();
		if (vpRect == null) return;

		Rectangle2D glyphRect = glyph.getBounds2D();
		int glyphX = (int) glyphRect.getX();
		int glyphY = (int) glyphRect.getY();
		if ((glyphX == 0) && (glyphY == 0)) {
			Point vpPoint = this.diagram_.getVpCenterZoomed();
			int dx = vpPoint.x - (int) (0.5 * glyphRect.getWidth());
			int dy = vpPoint.y - (int) (0.5 * glyphRect.getHeight());
			Point origin = new Point(dx,dy);
			glyph.move(origin);
		}
	}

	/**
	 * Notes come before zones in the combined list.
	 */
	private List<Glyph> getAllGlyphs() {
		List glyphs = new ArrayList<Glyph>();
		glyphs.addAll(this.getNoteGlyphs());
		glyphs.addAll(this.getZoneGlyphs());
		return glyphs;
	}

	// --- Collector ---

	public ITestResult checkIdfNameValid(Identifiable idf) {
		return this.basicCollector_.checkIdfNameValid(idf);
	}

	// dispName is e.g. "Note"
	public ITestResult checkDuplicateName(String dispName, String name) {
		// The inner map for the display name is passed so the duplicate test runs against that
		// class's entries.
		Map map = this.getInnerMap(dispName);
		return this.basicCollector_.checkDuplicateNameDisp(map, dispName, name);
	}

	// return map keyed by name value representing collection of objects specified by display name object name
	// e.g. "Note" for disp name ==> map of form NAME (Note Name) --> Note instance
	private Map getInnerMap(String dispName) {
		return this.basicCollector_.getInnerMap(dispName);
	}

	/**
	 * Acts only when the BasicCollector accepted the object and hands back the same result it got.
	 * The new glyph is listed, possibly moved to the viewport center, then given to the diagram
	 * for dirty tracking.
	 */
	private ITestResult checkAddAutoGlyph(ITestResult rslt, Identifiable idf) {
		if (rslt.getPassed()) {
			if (this.isAutoGlyphType(idf)) {
				Glyph nglyph = null;
				if (idf instanceof Note) {
					Note note = (Note) idf;
					nglyph = new NoteGlyph(this.diagram_, note);
					this.noteGlyphs_.add((NoteGlyph) nglyph);
				}
				if (idf instanceof Zone) {
					Zone zone = (Zone) idf;
					nglyph = new ZoneGlyph(this.diagram_, zone);
					this.zoneGlyphs_.add((ZoneGlyph) nglyph);
				}
				if (nglyph != null) {
					this.checkCenteringRequired(nglyph);
					this.diagram_.setGlyphsDirtyTracker(nglyph);
				}
			}
		}

		return rslt;
	}

	private void checkRemoveAutoGlyph(Identifiable idf) {
		// Built from the display class and name, e.g. "Zone.A" for a Zone named A, and compared
		// exactly with each glyph's name.
		String fullNm = idf.getDisplayClzNm() + "." + idf.getName();
		if (this.isAutoGlyphType(idf)) {
			if (idf instanceof Note) {
				this.removeAutoGlyph(this.noteGlyphs_,fullNm);
			}
			if (idf instanceof Zone) {
				this.removeAutoGlyph(this.zoneGlyphs_,fullNm);
			}
		}
	}

	// special case - add new Glyph for known sub types
	private boolean isAutoGlyphType(Identifiable idf) {
		boolean yes = false;
		if (idf instanceof Note) { yes = true; }
		if (idf instanceof Zone) { yes = true; }
		return yes;
	}


	/**
	 * Scans the whole list; if several glyphs carry the name, the last match is the one removed,
	 * and only one is removed.
	 */
	private void removeAutoGlyph(List<? extends Glyph> glyphs, String fullNm) {
		Glyph glyphRemove = null;
		Iterator it = glyphs.iterator();
		while (it.hasNext()) {
			Glyph f = (Glyph) it.next();
			String nm = f.getName();
			if (nm.equals(fullNm)) {
				glyphRemove = f; // found
			}
		}
		if (glyphRemove != null) {
			glyphs.remove(glyphRemove);
		}
	}

	public ITestResult add(Identifiable idf) {
		// The result is returned whether it passed or not; a glyph is built only on success.
		ITestResult rslt = this.basicCollector_.add(idf);
		this.checkAddAutoGlyph(rslt,idf);
		return rslt;
	}

	public ITestResult updateItem(Identifiable oldIdf, Identifiable idf) {
		// first update in basic
		ITestResult rslt = this.basicCollector_.updateItem(oldIdf,idf);
		// On success the old object's glyph is removed before the glyph for the new object is
		// built.
		if (rslt.getPassed()) {
			this.checkRemoveAutoGlyph(oldIdf);
			this.checkAddAutoGlyph(rslt,idf);
		}
		return rslt;
	}

	public void remove(String dispName, String name) {
		// The object is looked up first because checkRemoveAutoGlyph needs it after the entry is
		// gone; an unknown name does nothing.
		Identifiable rem = this.basicCollector_.get(dispName,name);
		if (rem != null) {
			this.basicCollector_.remove(dispName,name);
			this.checkRemoveAutoGlyph(rem);
		}
	}

	public void rename(Identifiable idf, String oldName, String newName) {
		// Only the BasicCollector entry is renamed; the glyph lists are not touched here.
		this.basicCollector_.rename(idf, oldName, newName);
	}

	public Identifiable get(String dispClzNm, String name) {
		return this.basicCollector_.get(dispClzNm, name);
	}

	public int size(String dispName) {
		return this.basicCollector_.size(dispName);
	}

	public List values(String dispName) {
		return this.basicCollector_.values(dispName);
	}

	public Set getKeys(String dispName) {
		return this.basicCollector_.getKeys(dispName);
	}

	public boolean contains(String dispName, String qName) {
		// For Note and Zone the inner maps ignore case, so this key test does too.
		return this.basicCollector_.getInnerMap(dispName).containsKey(qName);
	}

	@Override
	public String getDisplayName(String dispName) {
		return this.basicCollector_.getDisplayName(dispName);
	}

	@Override
	public String getDisplayPlural(String dispName) {
		return this.basicCollector_.getDisplayPlural(dispName);
	}

	public String getMapName() {
		return this.basicCollector_.getMapName();
	}
	// like a name instance var for collection
	public String getName() {
		return this.basicCollector_.getName();
	}
	public void setName(String name) {
		this.basicCollector_.setName(name);
	}

	// --- instance variables ---

	private BasicCollector basicCollector_ = new BasicCollector("diagramBasicColl");
	private BasicObservable observable_;
	private List<NoteGlyph> noteGlyphs_ = new ArrayList<NoteGlyph>();
	private List<ZoneGlyph> zoneGlyphs_ = new ArrayList<ZoneGlyph>();
	private Diagram diagram_;

	// ---- IObservable ----

	public void addObserver(IObserver site) {
		// Observers live on the BasicCollector; the constructor registers the diagram through this
		// method.
		this.basicCollector_.addObserver(site);
	}
	public void removeObserver(IObserver site) {
		this.basicCollector_.removeObserver(site);
	}
	public void removeAllObservers() {
		this.basicCollector_.removeAllObservers();
	}
	public int getObserverCount() {
		return this.basicCollector_.getObserverCount();
	}

	public void notifyObservers(UpdateChain chain) {
		this.basicCollector_.notifyObservers(chain);
	}
	// ---------------------
}
