/*
 * Places every table glyph of a diagram automatically. Tables with foreign-key links are grouped
 * into clusters of connected tables, and the clusters are stacked top to bottom from the given
 * origin. Tables with no links (loners) are packed into a box to the right of the widest cluster.
 * layoutGlyphs rebuilds the table, FK info and cluster state held in the fields, computes a point
 * per table in unzoomed diagram coordinates and moves each glyph there.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Dimension;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoLayoutService {
  private final Database db;
  private Diagram diagram;

  private List<TableGlyph> tableGlyphs;
  private List<Table> tables;
  private List<String> tableDotNotes;
  private List<TableFkInfo> tableFkInfos;

  /**
   * Tables with no FK links, laid out apart from the clusters; rebuilt by buildTableFkInfos.
   */
  private List<TableFkInfo> lonerInfos = new ArrayList<>();
  /**
   * Linked tables keyed by their FK info name; a later info with the same name replaces an earlier
   * one.
   */
  private Map<String, TableFkInfo> linkedInfosMap = new HashMap<>();
  private List<TableCluster> clusters = new ArrayList<>();
  /**
   * Linked names not yet put in a cluster; buildClusters loops until this list is empty.
   */
  private List<String> searchableTblNms = new ArrayList<>();

  public static final int CLUSTER_LONER_GAP = 90;
  public static final int CLUSTER_GAP = 40;

  public AutoLayoutService(Database db) {
    this.db = db;
  }

  public void layoutGlyphs(Diagram diagram, List<TableGlyph> tableGlyphs, Point origin) {
    // The diagram must be stored before setTableGlyphs, since each TableFkInfo is built with it
    // and the zoom level is read from it later.
    this.diagram = diagram;
    setTableGlyphs(tableGlyphs);
    Map<Table, Point> map = getTablePositions(origin);
    for (TableGlyph tableGlyph : tableGlyphs) {
      Table table = tableGlyph.getTable();
      Point newPoint = map.get(table);
      tableGlyph.move(newPoint);
    }
  }

  private void setTableGlyphs(List<TableGlyph> tableGlyphs) {
    this.tableGlyphs = tableGlyphs;
    // Order matters: the FK infos need the dot-note list from buildTables, and clusters need the
    // linked map from buildTableFkInfos.
    buildTables();
    buildTableFkInfos();
    buildClusters();
  }

  private Map<Table, Point> getTablePositions(Point origin) {
    Map<Table, Point> positionsMap = new HashMap<>();
    // The origin is given at the current zoom; unzooming it keeps all layout arithmetic in diagram
    // coordinates.
    Point unzoomedOrigin = Zoomer.unZoom(origin, diagram.getZoom().getLevel());

    int cursorY = unzoomedOrigin.getY();
    int maxWidth = 0;
    for (TableCluster cluster : getClusters()) {
      cluster.setOrigin(new java.awt.Point(unzoomedOrigin.getX(), cursorY));
      positionsMap.putAll(toTablePositions(cluster.getTablePositionsAbsolute(new java.awt.Point(unzoomedOrigin.getX(), cursorY))));
      maxWidth = Math.max(maxWidth, cluster.getBounds().width);
      // Each cluster starts below the previous one plus CLUSTER_GAP. With origin y 50 and a first
      // cluster 200 high, the second starts at y 290.
      cursorY += cluster.getBounds().getHeight() + CLUSTER_GAP; // for next cluster
    }

    // loners are placed to the right of the stacked clusters
    int lonerX = (!getClusters().isEmpty()) ? unzoomedOrigin.getX() + maxWidth + CLUSTER_LONER_GAP
        : unzoomedOrigin.getX();
    // Loners share the origin's y. With origin x 50 and a widest cluster of 600, lonerX is 50 +
    // 600 + 90 = 740; with no clusters it is the origin's x.
    Point lonerOrigin = new Point(lonerX, unzoomedOrigin.getY());

    LonerSorter lonerSorter = new LonerSorter();
    Map<Table, Point> lonerPositions = toTablePositions(
        lonerSorter.getTablePositionsBox(lonerInfos, new java.awt.Point(lonerOrigin.getX(), lonerOrigin.getY())));
    positionsMap.putAll(lonerPositions);

    return positionsMap;
  }

  /**
   * The layout classes key positions by table dot note; this maps them to the tables and points
   * of the element model.
   */
  private Map<Table, Point> toTablePositions(Map<String, java.awt.Point> namedPositions) {
    Map<Table, Point> positions = new HashMap<>();
    // Tables without an entry in namedPositions are skipped, so the result holds only the tables
    // the layout placed.
    for (TableFkInfo tableFkInfo : tableFkInfos) {
      java.awt.Point position = namedPositions.get(tableFkInfo.getName());
      if (position != null) {
        positions.put(tableFkInfo.getElementTable(), new Point(position.x, position.y));
      }
    }
    return positions;
  }

  private void buildTables() {
    tables = new ArrayList<>();
    tableDotNotes = new ArrayList<>();
    for (TableGlyph tableGlyph : tableGlyphs) {
      Table table = tableGlyph.getTable();
      tables.add(table);
      tableDotNotes.add(table.getDotNote());
    }
  }

  private void buildTableFkInfos() {
    tableFkInfos = new ArrayList<>();
    lonerInfos = new ArrayList<>();
    linkedInfosMap = new HashMap<>();

    for (TableGlyph tableGlyph : tableGlyphs) {
      Table table = tableGlyph.getTable();
      Rectangle bounds = tableGlyph.getBounds();
      Dimension glyphSz = new Dimension(bounds.getWidth(), bounds.getHeight());
      // Each info gets the glyph's current size and the dot notes of every table in the list.
      TableFkInfo tableFkInfo = new TableFkInfo(db, diagram, glyphSz, tableDotNotes, table);
      tableFkInfos.add(tableFkInfo);
      // Only linked tables take part in clustering; loners are positioned separately.
      if (tableFkInfo.isLoner()) {
        lonerInfos.add(tableFkInfo);
      } else {
        linkedInfosMap.put(tableFkInfo.getName(), tableFkInfo);
      }
    }
  }

  private void buildClusters() {
    clusters = new ArrayList<>();
    searchableTblNms = new ArrayList<>(linkedInfosMap.keySet());

    // Each pass removes at least its start name from searchableTblNms, so the loop ends.
    while (searchableTblNms.size() > 0) { // all clusters not found

      String startNm = searchableTblNms.get(0); // first table name
      List<TableFkInfo> clusteredInfos = getClusteredFkInfos(startNm, true);
      TableCluster cluster = new TableCluster(clusteredInfos);
      clusters.add(cluster);
    }
    // Clusters are ordered by TableCluster's own comparison, which sets their top-to-bottom order
    // in getTablePositions.
    Collections.sort(clusters);
  }

  /**
   * Collects the tables reachable from startNm by depth-first recursion. Direct neighbours that
   * are still searchable are removed from searchableTblNms before recursing, so no table is
   * reached twice. Each neighbour is added by its caller, and the recursion passes false so it is
   * not added again. With links A-B and B-C, starting at A gives [A, B, C].
   */
  private List<TableFkInfo> getClusteredFkInfos(String startNm, boolean addStartInfo) {
    // startNm exists in searchable list
    TableFkInfo tableFkInfo = linkedInfosMap.get(startNm);
    List<String> childTblNms = tableFkInfo.getChdTblDotNotes();
    // Filtering to searchable names drops tables already clustered and any that are not linked.
    childTblNms.retainAll(searchableTblNms);
    List<String> parentTblNms = tableFkInfo.getParTblDotNotes();
    parentTblNms.retainAll(searchableTblNms);
    List<String> connectedTblNms = new ArrayList<>(childTblNms);
    connectedTblNms.addAll(parentTblNms); // names of tables that can be added to cluster
    searchableTblNms.removeAll(connectedTblNms); // not needed in next search
    searchableTblNms.remove(startNm); // no search of cluster needed

    // time to do the same search on the found connected tables
    List<TableFkInfo> connectedInfos = new ArrayList<>();
    if (addStartInfo) {
      connectedInfos.add(linkedInfosMap.get(startNm));
    }
    for (String tableNm : connectedTblNms) {
      connectedInfos.add(linkedInfosMap.get(tableNm));
      List<TableFkInfo> recursiveFoundNms = getClusteredFkInfos(tableNm, false);
      connectedInfos.addAll(recursiveFoundNms);
    }
    return connectedInfos;
  }

  private boolean getShowFkNames() {
    return diagram.getDiagramProps().getShowFkNames();
  }

  /**
   * Returns a new list, so callers cannot change the service's cluster list.
   */
  public List<TableCluster> getClusters() {
    return new ArrayList<>(clusters);
  }

  public List<TableFkInfo> getLonerTableFkInfos() {
    return new ArrayList<>(lonerInfos);
  }

  private void layoutRightAngleLinks(List<TableGlyph> tableGlyphs) {
  }

}
