/*
 * Computes auto-layout positions for a set of table glyphs. Each glyph name is resolved to a
 * Table, and a TableFkInfo is built for it from the size of a freshly built glyph. The infos are
 * split into loners and linked ones, and the linked ones are grouped into clusters by walking
 * parent and child names. getTablePositions stacks the clusters vertically from the unzoomed start
 * point, then places the loners in a square grid to their right. Every call rebuilds tables_, the
 * info lists and clusters_ from scratch, so the only state carried between calls is the database
 * and the last diagram.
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
import java.util.List;
import java.util.Map;

public class DbLayoutCtrl implements ILayoutCtrl {
  private Database db_;
  private Diagram diagram_;
  /**
   * Parallel to tableDotNotes_: index i of both lists comes from the same glyph, in glyph order.
   */
  private List tables_;
  private List tableDotNotes_;
  private List tableFkInfos_;
  private List lonerInfos_;
  /**
   * Non-loner infos keyed by dot note, which is the lookup table for cluster walking.
   */
  private Map linkedInfosMap_;
  private List clusters_;
  /**
   * Linked dot notes not yet placed in any cluster; buildClusters fills it and getClusteredFkInfos
   * drains it.
   */
  private List searchableTblNms_;

  public DbLayoutCtrl(Database db) {
    lonerInfos_ = new ArrayList();
    linkedInfosMap_ = new HashMap();
    clusters_ = new ArrayList();
    searchableTblNms_ = new ArrayList();
    db_ = db;
  }

  /**
   * Returns a copy, so callers cannot reorder or shrink the internal cluster list.
   */
  public List getClusters() {
    return new ArrayList(clusters_);
  }

  public List getLonerTableFkInfos() {
    return new ArrayList(lonerInfos_);
  }

  /**
   * Order matters: infos need tables_ and tableDotNotes_, and clusters need linkedInfosMap_.
   */
  private void setGlyphs(List glyphs) {
    buildTables(glyphs);
    buildTableFkInfos();
    buildClusters();
  }

  /**
   * Returns dot note to Point; clusters go top-down from the unzoomed position, each CLUSTER_GAP
   * below the previous one, e.g. start y 100 with cluster heights 200 and 150 gives cluster
   * origins at y 100 and 340.
   */
  public Map getTablePositions(Diagram diagram, List glyphs, Point position) {
    // Must be stored before setGlyphs, because building infos and measuring glyphs read diagram_.
    diagram_ = diagram;
    setGlyphs(glyphs);
    Map tablePositions = new HashMap();
    int xOffset = position.x;
    int maxClusterWidth = 0;
    Point rootPosit = Zoomer.unZoom(position, diagram_.getZoom().getLevel());
    int strtY = rootPosit.y;

    /*
        Clusters
    */

    for (Iterator iter = getClusters().iterator(); iter.hasNext();) {
      TableCluster cluster = (TableCluster) iter.next();
      // The same point is used both as the cluster origin and for its absolute table positions, so
      // the two stay consistent.
      cluster.setOrigin(new Point(rootPosit.x, strtY));
      tablePositions.putAll(cluster.getTablePositionsAbsolute(new Point(rootPosit.x, strtY)));
      maxClusterWidth = Math.max(maxClusterWidth, cluster.getBounds().width);
      strtY += cluster.getBounds().height + CLUSTER_GAP;
    }

    /*
        Set loner xOffset
    */

    if (!getClusters().isEmpty()) {
      // Loners start to the right of the widest cluster, e.g. root x 20 and widest cluster 300
      // give loner x 410; with no clusters they start at the root x.
      xOffset = rootPosit.x + maxClusterWidth + CLUSTER_LONER_GAP;
    } else {
      xOffset = rootPosit.x;
    }
    Point absPoint = new Point(xOffset, rootPosit.y);
    /*
        Loners
    */

    LonerSorter lonerSorter = new LonerSorter();
    // Loners and clustered infos come from the two branches of the isLoner test, so each info is
    // placed by only one of the two passes.
    tablePositions.putAll(lonerSorter.getTablePositionsBox(lonerInfos_, absPoint));
    return tablePositions;
  }

  /**
   * Each glyph name is treated as a dot note and looked up in the database; both lists are rebuilt
   * on every call.
   */
  private void buildTables(List glyphs) {
    tables_ = new ArrayList();
    tableDotNotes_ = new ArrayList();

    for (Iterator iter = glyphs.iterator(); iter.hasNext();) {
      Glyph glyph = (Glyph) iter.next();
      String dotNote = glyph.getName();
      Table table = db_.getTableFromDotNote(dotNote);
      tables_.add(table);
      tableDotNotes_.add(dotNote);
    }
  }

  /**
   * Passes for up to MAX_GLYPH_COUNT glyphs inclusive; 51 or more gives a failed result with a
   * title and message.
   */
  public ITestResult checkTooManyGlyphs(int glyphCount) {
    ITestResult iTestResult = new DataEntryResult(true);

    if (glyphCount > MAX_GLYPH_COUNT) {
      String title = "Auto Layout Maximum";
      String msg = "Auto Layout can process a maximum of " + MAX_GLYPH_COUNT + " tables.\n" + "However " + glyphCount + " were selected.";
      iTestResult = new DataEntryResult(false, title, msg);
    }
    return iTestResult;
  }

  /**
   * All three collections are replaced so repeated layouts do not accumulate infos from earlier
   * runs.
   */
  private void buildTableFkInfos() {
    tableFkInfos_ = new ArrayList();
    lonerInfos_ = new ArrayList();
    linkedInfosMap_ = new HashMap();

    // Get verbosity config
    DbVerbosity verbConfig = (DbVerbosity)diagram_.getRenderConfig().getVerbosityConfig();;

    for (Iterator iter = tables_.iterator(); iter.hasNext();) {
      Table table = (Table)iter.next();
      Dimension size = getSize(verbConfig, table);
      TableFkInfo info = new TableFkInfo(db_, diagram_, size, tableDotNotes_, table);
      tableFkInfos_.add(info);

      if (info.isLoner()) {
        lonerInfos_.add(info);
      } else {
        linkedInfosMap_.put(info.getName(), info);
      }
    }
  }

  private Dimension getSize(DbVerbosity verbConfig, Table table) {
    // A temporary glyph at (0,0) is built only to measure its bounds, which are truncated to int.
    DbTableGlyph tableGlyph = new DbTableGlyph(new Point(0, 0), table, db_, diagram_);
    return new Dimension((int)tableGlyph.getBounds2D().getWidth(), (int)tableGlyph.getBounds2D().getHeight());
  }

  /**
   * Each pass takes the first unassigned name as a cluster root; the walk removes at least that
   * root from searchableTblNms_, so the loop ends, and clusters are then ordered by TableCluster's
   * compareTo.
   */
  private void buildClusters() {
    clusters_ = new ArrayList();
    searchableTblNms_ = new ArrayList(linkedInfosMap_.keySet());

    while (searchableTblNms_.size() > 0) {
      String tblDotNote = (String)searchableTblNms_.get(0);
      List linkedInfos = getClusteredFkInfos(tblDotNote, true);
      TableCluster cluster = new TableCluster(linkedInfos);
      clusters_.add(cluster);
    }

    Collections.sort(clusters_);
  }

  /** 
   * @return java.util.List
   */
  private List getClusteredFkInfos(String tblDotNote, boolean isRootTable) {
    // Depth-first walk: returns the root (only when isRootTable), then each linked table followed
    // by everything reachable from it, e.g. A parent of B, B parent of C gives [A, B, C].
    TableFkInfo rootInfo = (TableFkInfo) linkedInfosMap_.get(tblDotNote);

    /*
        Grab children
    */

    List chdTblDotNotes = rootInfo.getChdTblDotNotes();

    // Keeps only children still unassigned, which stops cycles and keeps every table in one
    // cluster.
    chdTblDotNotes.retainAll(searchableTblNms_);

    /*
        Grab parents
    */

    List parTblDotNotes = rootInfo.getParTblDotNotes();

    parTblDotNotes.retainAll(searchableTblNms_);

    /*
        Merge parent and children dot note lists
    */

    List fkTblDotNotes = new ArrayList(chdTblDotNotes);
    fkTblDotNotes.addAll(parTblDotNotes);

    /*
        Update searchable list so that these guys aren't searched again
    */

    searchableTblNms_.removeAll(fkTblDotNotes);
    // Names are removed before recursing, so siblings and back-links are not visited twice.
    searchableTblNms_.remove(tblDotNote);

    List clusteredInfos = new ArrayList();

    /*
        Add root
    */

    if (isRootTable) {
      // Only the top call adds its own table; nested calls are added by the caller's loop below.
      clusteredInfos.add(linkedInfosMap_.get(tblDotNote));
    }

    /*
        Build linked listing
    */

    for (Iterator iter = fkTblDotNotes.iterator(); iter.hasNext();) {
      String fkTblDotNote = (String) iter.next();
      clusteredInfos.add(linkedInfosMap_.get(fkTblDotNote));
      clusteredInfos.addAll(getClusteredFkInfos(fkTblDotNote, false));
    }
    return clusteredInfos;
  }

  /**
   * Horizontal space between the widest cluster and the loner grid, in unzoomed units.
   */
  public static final int CLUSTER_LONER_GAP = 90;
  /**
   * Vertical space between stacked clusters.
   */
  public static final int CLUSTER_GAP = 40;
  /**
   * Largest glyph count checkTooManyGlyphs lets through.
   */
  public static final int MAX_GLYPH_COUNT = 50;

}
