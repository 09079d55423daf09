/*
 * Routes foreign key links as right-angle lines between a parent key and a child foreign key
 * column, for either of two database models. One constructor takes the JavaFX-model database and
 * the other a Swing-model one, and the field that is set chooses the path in updateLinks. Both
 * paths build one FkRightAngleLinkCtrl per link with the stored row heights, ask a
 * RightAngleLinesCtrl for the lines of each distinct child table once, merge the results by link
 * name and give each link its list. The Swing path first takes its font from the linked glyphs and
 * places and turns the end joints. Row heights and the joint scale come only from the java.awt
 * setFont.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.draw.IFontDependent;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.obdadex.element.ui.Font;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.core.Link;
import com.seltatro.obdadex.sketch.linkStrategies.LinkStrategy;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.XmlHelper;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.sketch.core.CrowfootGlyph;
import com.seltatro.sketch.core.RenderConfig;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Deprecated
public class KeyToKeyStrategy implements LinkStrategy, com.seltatro.sketch.linkStrategies.LinkStrategy, IFontDependent {
  /**
   * Set only by the first constructor; awtDb_ is set only by the second.
   */
  private Database db_;
  private Font font_ = null;

  /**
   * All three stay 0 until setFont(java.awt.Font) sets them; setHeights copies them into every
   * link ctrl.
   */
  private double headerHeight_ = 0;
  private double standardRowHeight_ = 0;
  private double separatorHeight_ = 0;

  // Swing diagram: its database, font and crowfoot joint sizes
  private com.seltatro.obdadex.object.Database awtDb_;
  private java.awt.Font awtFont_ = null;
  private CrowfootGlyph crowfootGlyph_ = new CrowfootGlyph();
  /**
   * Stays 1.0 until a java.awt font sets it; it scales the crowfoot joint and the parallel line
   * gap.
   */
  private double scaleFactor_ = 1.0;

  public static final String XML_NM = "KeyToKeyStrategy";
  public static final String DISPLAY_NM = "Primary Key to Foreign Key Column";
  /**
   * Returned by getStrategyId; XML_NM is also the name returned by getName and written by
   * asXmlElement.
   */
  public static final int STRATEGY_ID = 2;

  public KeyToKeyStrategy(Database db) {
    super();
    this.db_ = db;
  }

  /**
   * For a database of the Swing model: its links are routed by updateAwtLinks.
   */
  public KeyToKeyStrategy(com.seltatro.obdadex.object.Database db) {
    super();
    this.awtDb_ = db;
  }

  @Override
  public NamedList updateLinks(NamedList links) {
    if(awtDb_ != null) {
      return this.updateAwtLinks(links);
    }
    RightAngleLinesCtrl lineCalcCtrl = new RightAngleLinesCtrl();
    // setJointDimensions has an empty body, so on this path the lines ctrl keeps its own joint
    // sizes.
    this.setJointDimensions(lineCalcCtrl);

    // Create ctrls and  table to links map - also a list of unique linked tables for line calcs
    List<Table> chdTbls = new ArrayList<>();
    // Keyed by ctrl name; getLinkLines reads the ctrls from this map together with the full link
    // list.
    Map linkCtrlsMap = new HashMap<String,FkRightAngleLinkCtrl>();
    Iterator it = links.iterator();
    while(it.hasNext()) {
      ForeignKeyGlyph link = (ForeignKeyGlyph)it.next();
      FkRightAngleLinkCtrl linkCtrl = new FkRightAngleLinkCtrl(db_,link);

      this.setHeights(linkCtrl);
      linkCtrl.refreshCalcs();

      linkCtrlsMap.put(linkCtrl.getName(), linkCtrl);
      Table chdTable = link.getForeignKey().getChdTbl();
      // A child table is added once per link, so the list can hold duplicates; the loop below
      // skips them.
      chdTbls.add(chdTable);
    }

    Map linkLinesMap = new HashMap<>();

    // Child tables are compared by dot notation, so two links into one table cause only one
    // getLinkLines call for that table; putAll lets a later table's result replace an entry under
    // the same link name.
    List<String> chdTblsDoneDotNotes = new ArrayList<>();
    for (Table chdTbl : chdTbls) {
      String chdTblDotNotes = chdTbl.getDotNote();
      if(!chdTblsDoneDotNotes.contains(chdTblDotNotes)) {
        Map tblLinkLinesMap = lineCalcCtrl.getLinkLines(links,linkCtrlsMap,chdTbl);
        linkLinesMap.putAll(tblLinkLinesMap);
        chdTblsDoneDotNotes.add(chdTblDotNotes);
      }
    }
    // Each link gets its lines by name; a link that got none is logged and left with no lines.
    Iterator itLinksB = links.iterator();
    while(itLinksB.hasNext()) {
      ForeignKeyGlyph link = (ForeignKeyGlyph) itLinksB.next();
      List linesList = (List)linkLinesMap.get(link.getName());
      if(linesList == null) {
        LogUtil.logErr("KeyToKeyStrat.lines not found for:" + link.getName());
        LogUtil.logErr("Valid maps keys for lines are: " + StrHelper.getCsvList(new ArrayList<>(linkLinesMap.keySet())));
      }
      // When no entry was found, the link's lines are set to null after the log lines.
      link.setLines(linesList);
    }
    return links;
  }


  /**
   * The links of a Swing diagram get their java.awt lines, and their joints are placed and
   * turned. The Swing render config cannot hand this class its font (the font interface of the
   * JavaFX model is taken), so the font is read from the config of the linked table glyphs.
   */
  private NamedList updateAwtLinks(NamedList links) {
    Iterator it = links.iterator();
    if(it.hasNext()) {
      // Only the first link's child glyph is read, and its font is applied only when it is a
      // different object from the current one, compared by reference; with no links the font stays
      // as it was.
      DbTableGlyph box = ((ForeignKeyGlyph) it.next()).getChildGlyph();
      if(box != null && box.getRenderConfig() != null && box.getRenderConfig().getFont() != awtFont_) {
        this.setFont(box.getRenderConfig().getFont());
      }
    }
    RightAngleLinesCtrl lineCalcCtrl = new RightAngleLinesCtrl();
    // Must come after the font step, because the joint sizes read the scale factor that setFont
    // just computed.
    this.setAwtJointDimensions(lineCalcCtrl);
    List<com.seltatro.obdadex.object.Table> chdTbls = new ArrayList<>();
    Map linkCtrlsMap = new HashMap<String,FkRightAngleLinkCtrl>();
    it = links.iterator();
    while(it.hasNext()) {
      ForeignKeyGlyph link = (ForeignKeyGlyph)it.next();
      FkRightAngleLinkCtrl linkCtrl = new FkRightAngleLinkCtrl(awtDb_, link);
      this.setHeights(linkCtrl);
      // Joints are placed and turned before the lines are calculated.
      link.moveJoint(link.getChildJointName(), new Point2D.Double(linkCtrl.getChildX(), linkCtrl.getChildY()));
      link.moveJoint(link.getParentJointName(), new Point2D.Double(linkCtrl.getParentX(), linkCtrl.getParentY()));
      // Joints on a WEST edge turn 180 degrees; all others turn 0.
      link.rotateJoint(link.getChildJointName(), this.getRotateAngle(linkCtrl.getChildEdge()));
      link.rotateJoint(link.getParentJointName(), this.getRotateAngle(linkCtrl.getParentEdge()));
      linkCtrlsMap.put(linkCtrl.getName(), linkCtrl);
      // The glyph object must be the Swing-model ForeignKey, or this cast throws
      // ClassCastException.
      chdTbls.add(((com.seltatro.obdadex.object.ForeignKey) link.getGlyphObject()).getChdTbl());
    }
    Map linkLinesMap = new HashMap<>();
    // Unlike the dot notation check on the other path, tables here are deduplicated by object
    // identity, so two distinct objects for one table each get a getLinkLines call.
    Set<com.seltatro.obdadex.object.Table> tblsDone = Collections.newSetFromMap(new IdentityHashMap<>());
    for (com.seltatro.obdadex.object.Table chdTbl : chdTbls) {
      if(!tblsDone.contains(chdTbl)) {
        linkLinesMap.putAll(lineCalcCtrl.getLinkLines(links, linkCtrlsMap, chdTbl));
        tblsDone.add(chdTbl);
      }
    }
    it = links.iterator();
    while(it.hasNext()) {
      ForeignKeyGlyph link = (ForeignKeyGlyph) it.next();
      List linesList = (List)linkLinesMap.get(link.getName());
      if(linesList == null) {
        LogUtil.logErr("KeyToKeyStrat.lines not found for:" + link.getName());
        LogUtil.logErr("Valid maps keys for lines are: " + StrHelper.getCsvList(new ArrayList<>(linkLinesMap.keySet())));
      }
      link.setLines(linesList);
    }
    return links;
  }


  /**
   * Joint sizes of the Swing crowfoot; the gap between parallel lines grows with the font scale.
   */
  private void setAwtJointDimensions(RightAngleLinesCtrl lineCalcCtrl) {
    // The crowfoot is scaled before its sizes are read. At a scale of 1.5 the parallel gap is 1.5
    // times BEND_BOX_GAP.
    crowfootGlyph_.setScaleFactor(scaleFactor_);
    lineCalcCtrl.setJointHeight(crowfootGlyph_.getGeneralHeight());
    lineCalcCtrl.setJointLength(crowfootGlyph_.getGeneralLength());
    lineCalcCtrl.setParallelGap(RightAngleLinesCtrl.BEND_BOX_GAP * scaleFactor_);
  }


  /**
   * Not used
   * @param link
   * @param ctrl
   */
  private void moveJoints(Link link, FkRightAngleLinkCtrl ctrl) {
    Point point;

    point = new Point((double) ctrl.getChildX(), (double) ctrl.getChildY());

    point = new Point((double) ctrl.getParentX(), (double) ctrl.getParentY());
  }


  /**
   * Not used
   * @param link
   * @param ctrl
   */
  private void rotateJoints(Link link, FkRightAngleLinkCtrl ctrl) {
  }


  /**
   * Returns 180 for Edge.WEST and 0 for any other edge, including null.
   */
  private double getRotateAngle(Edge edge) {
    double angle = 0;

    if(edge == Edge.WEST) {
      angle = 180;
    } else {
      angle = 0;
    }

    return angle;
  }


  private void setJointDimensions(RightAngleLinesCtrl lineCalcCtrl) {
  }


  /**
   * refreshCalcs runs after all three heights are set, so the ctrl's derived values use the new
   * heights.
   */
  private void setHeights(FkRightAngleLinkCtrl linkCtrl) {
    linkCtrl.setHeaderHeight(headerHeight_);
    linkCtrl.setStandardRowHeight(standardRowHeight_);
    linkCtrl.setSeparatorHeight(separatorHeight_);
    linkCtrl.refreshCalcs();
  }


  /**
   * The JavaFX-model font is ignored; heights change only through the java.awt overload.
   */
  @Override
  public void setFont(Font font) {
  }


  /**
   * Font of a Swing diagram: header and rows are one font step high, separators 30 percent of it.
   */
  public void setFont(java.awt.Font font) {
    // For a vertical font step of 20, rows and header are 20 high and separators 6.
    awtFont_ = font;
    standardRowHeight_ = GuiHelper.getVertFontStep(font);
    headerHeight_ = standardRowHeight_;
    separatorHeight_ = standardRowHeight_ * .3;
    scaleFactor_ = RenderConfig.calcScaleFactor(font);
  }


  @Override
  public Font getFont() {
    return font_;
  }


  @Override
  public String getName() {
    return XML_NM;
  }


  @Override
  public int getStrategyId() {
    return STRATEGY_ID;
  }


  @Override
  public Element asXmlElement() {
    // Each call builds a fresh document and returns an element named LinkStrategy, built with this
    // strategy's name.
    Document doc = XmlHelper.getNewDocument();
    Element element;

    element = XmlHelper.createElementSimple(doc, "LinkStrategy", this.getName());

    return element;
  }


  /**
   * The diagram is not stored; getDiagram returns null.
   */
  @Override
  public void setDiagram(Diagram diagram) {

  }


  @Override
  public boolean getAreLinksMovable() {
    // Links routed by this strategy report as not movable.
    return false;
  }


  @Override
  public Diagram getDiagram() {
    return null;
  }


}
