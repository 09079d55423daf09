/*
 * Lays out database table glyphs. It resolves each glyph name to a Table, wraps each in a
 * TableFkInfo sized from a measuring glyph, splits them into loners and linked tables, and groups
 * the linked ones into clusters joined through foreign keys. getTablePositions stacks the sorted
 * clusters downward from the unzoomed origin and places the loners in a near-square box to their
 * right. The build steps run in a fixed order because each fills fields the next one reads, and
 * all of that state is rebuilt on every call.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.layout.ILayoutCtrl;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class DbLayoutCtrl implements ILayoutCtrl {
	
	private Database db_;
	private Diagram diagram_;
	private List tables_;
	private List tableDotNotes_;
	private List tableFkInfos_;
	private List lonerInfos_ = new ArrayList();
	private Map linkedInfosMap_ = new HashMap();
	private List clusters_ = new ArrayList();
	private List searchableTblNms_ = new ArrayList();
	public static final int CLUSTER_LONER_GAP = 90;
	public static final int CLUSTER_GAP = 40;
	public static final int MAX_GLYPH_COUNT = 50;
	
	public DbLayoutCtrl(Database db){
		db_ = db;
	}
	
	public List getClusters(){
		return new ArrayList(clusters_);
	}
	
	public List getLonerTableFkInfos(){
		return new ArrayList(lonerInfos_);
	}
	
	private void setGlyphs(List glyphs){
		buildTables(glyphs);
		buildTableFkInfos();
		buildClusters();
	}
	
	/*
	 * Implements com.seltatro.sketch.layout.ILayoutCtrl. Returns the Map of 
	 * Glyphs and Points for th db diagram.
	 */
	public Map getTablePositions(Diagram diagram, List glyphs, Point origin) {
		diagram_ = diagram;
		setGlyphs(glyphs);
		Map positionsMap = new HashMap();
		// Positions are worked out in unzoomed coordinates, so the origin is converted first.
		Point unzoomedOrigin = Zoomer.unZoom(origin, 
				diagram_.getZoom().getLevel()); 
		int cursorY = unzoomedOrigin.y;
		int maxWidth = 0;
		Iterator it = getClusters().iterator();
		while (it.hasNext()) {
			TableCluster cluster = (TableCluster)it.next();
			cluster.setOrigin(new Point(unzoomedOrigin.x, cursorY));
			positionsMap.putAll(
					cluster.getTablePositionsAbsolute(
							new Point(unzoomedOrigin.x, cursorY)));
			maxWidth = Math.max(maxWidth, cluster.getBounds().width);
			// Each cluster starts CLUSTER_GAP below the bottom of the previous one; with origin y
			// 0 and cluster heights 200 and 100, the clusters start at y 0 and 240.
			cursorY += cluster.getBounds().height + CLUSTER_GAP;
		}
		// Loners start at the origin's y, beside the widest cluster; with origin x 20 and widest
		// cluster 500, they start at x 610. With no clusters they start at the origin itself.
		int lonerX = ! getClusters().isEmpty() ? 
				unzoomedOrigin.x + maxWidth + CLUSTER_LONER_GAP : unzoomedOrigin.x;
		Point lonerOrigin = new Point(lonerX, unzoomedOrigin.y);
		LonerSorter lonerSorter = new LonerSorter();
		Map lonerPositions = lonerSorter.getTablePositionsBox(
				lonerInfos_, lonerOrigin);
		positionsMap.putAll(lonerPositions);
		return positionsMap;
	}
	
	/*
	 * Build table list for glyph names.
	 */
	private void buildTables(List glyphs){
		tables_ = new ArrayList();
		tableDotNotes_ = new ArrayList();
		Iterator it = glyphs.iterator();
		while (it.hasNext()) {
			Glyph glyph = (Glyph)it.next();
			String dotNote = glyph.getName();
			Table table = db_.getTableFromDotNote(dotNote);
			tables_.add(table);
			tableDotNotes_.add(dotNote);
		}
	}
	
	/*
	 * Implements com.seltatro.sketch.layout.ILayoutCtrl. Always returns a
	 * successful result.
	 */
	public ITestResult checkTooManyGlyphs(int glyphCount) {
		// The count is ignored, so this layout never refuses a diagram for its glyph count.
		return new DataEntryResult(true);
	}
	
	/*
	 * Make a list of TableFkInfo objects for each table.
	 */
	private void buildTableFkInfos(){
		tableFkInfos_ = new ArrayList();
		lonerInfos_ = new ArrayList();
		linkedInfosMap_ = new HashMap();
		DbVerbosity dbVb = (DbVerbosity)
			diagram_.getRenderConfig().getVerbosityConfig();
		Iterator it = tables_.iterator();
		while (it.hasNext()){
			Table table = (Table)it.next();
			Dimension size = getSize(dbVb, table);
			TableFkInfo tableFkInfo = (new TableFkInfo
					(db_, diagram_, size, tableDotNotes_, table));
			tableFkInfos_.add(tableFkInfo);
			if (tableFkInfo.isLoner()){
				lonerInfos_.add(tableFkInfo);
			} else {
				linkedInfosMap_.put(tableFkInfo.getName(), tableFkInfo);
			}
		}
	}
	
	/*
	 * Return the size of the table glyph given the verbosity settings.
	 */
	private Dimension getSize(DbVerbosity verbosity, Table table){
		// The glyph is placed at 0,0 only to measure it; the int casts truncate fractional sizes.
		DbTableGlyph glyph = new DbTableGlyph(new Point(0, 0), table, diagram_);
		return new Dimension((int)glyph.getBounds2D().getWidth(),
				(int)glyph.getBounds2D().getHeight());
	}
	
	/*
	 * Put linked TableFkInfo objects into clusters.
	 */
	private void buildClusters(){
		clusters_ = new ArrayList();
		// Every getClusteredFkInfos call removes each table it reaches from this pool, so the loop
		// ends once every linked table belongs to a cluster.
		searchableTblNms_ = new ArrayList(linkedInfosMap_.keySet());
		while (searchableTblNms_.size() > 0) {
			String startNm = (String)searchableTblNms_.get(0);
			List clusteredInfos = getClusteredFkInfos(startNm, true);
			TableCluster cluster = new TableCluster(clusteredInfos);
			clusters_.add(cluster);
		}
		// Clusters are ordered by TableCluster's own ordering, which sets their top-to-bottom
		// order in the layout.
		Collections.sort(clusters_);
	}

	/*
	 * Get a list of connected TableFkInfo objects.
	 */
	private List getClusteredFkInfos(String startNm, 
			boolean addStartInfo){
		TableFkInfo tableFkInfo = (TableFkInfo)linkedInfosMap_.get(startNm);
		// Only neighbours still in the searchable pool are followed, which stops the recursion
		// from revisiting claimed tables.
		List childTblNms = tableFkInfo.getChdTblDotNotes();
		childTblNms.retainAll(searchableTblNms_);
		List parentTblNms = tableFkInfo.getParTblDotNotes();
		parentTblNms.retainAll(searchableTblNms_);
		List connectedTblNms = new ArrayList(childTblNms);
		connectedTblNms.addAll(parentTblNms);
		// A table that is both parent and child appears once, in first-seen order, and a
		// self-reference is dropped.
		connectedTblNms = new ArrayList(new LinkedHashSet(connectedTblNms));
		connectedTblNms.remove(startNm);
		// Neighbours leave the pool before any recursion, so a table reachable from two of them is
		// collected only once.
		searchableTblNms_.removeAll(connectedTblNms);
		searchableTblNms_.remove(startNm);
		List connectedInfos = new ArrayList();
		// Only the top-level call adds its start table, because each recursive call's table was
		// already added by its caller.
		if (addStartInfo) {
			connectedInfos.add(linkedInfosMap_.get(startNm));
		}
		Iterator it = connectedTblNms.iterator();
		while (it.hasNext()){
			String tableNm = (String)it.next();
			connectedInfos.add(linkedInfosMap_.get(tableNm));
			List recursiveFoundNms = getClusteredFkInfos(tableNm, false);
			connectedInfos.addAll(recursiveFoundNms);
		}
		return connectedInfos;
	}
	
}
