/*
 * Routes foreign key links as right-angle lines between table boxes, with sizes taken from the
 * diagram font. updateLinks works in three passes. First, for each link an FkRightAngleLinkCtrl
 * computes where the ends go and on which edge, and the link's joints are moved and rotated to
 * match. Then lines are computed once per distinct child table name. Finally, each link gets its
 * lines through setLines, which rebuilds its drawn shapes. setFont should run first, because the
 * heights start at 0 and the scale factor at 1.0.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.coreclasses.display.IFontDependent;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;
import com.seltatro.sketch.core.CrowfootGlyph;
import com.seltatro.sketch.core.Link;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.linkStrategies.LinkStrategy;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.awt.Font;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class KeyToKeyStrategy implements LinkStrategy, IFontDependent
{
  private Database db_;
  private Font font_=null;
  /**
   * Used only to measure the general joint height and length at the current scale factor.
   */
  private CrowfootGlyph crowfootGlyph_=new CrowfootGlyph();
  private double headerHeight_=0;
  private double standardRowHeight_=0;
  private double separatorHeight_=0;
  private double scaleFactor_=1.0;
  public static final String XML_NM="KeyToKeyStrategy";
  public static final String DISPLAY_NM="Primary Key to Foreign Key Column";

  public KeyToKeyStrategy(Database db)
  {
    db_=db;
  }

  /**
  * The links are updated to reflect their correct lines, joint rotations,
  * and joint placements.
  * @param links List of the ForeignKeyGlyphs which need to be changed.
  * @return the same list of links, updated with their new lines and joints.
  */
  public NamedList updateLinks(NamedList links)
  {
    RightAngleLinesCtrl lineCalcCtrl=new RightAngleLinesCtrl();
    // The joint sizes are set on the line calculator before any lines are computed.
    setJointDimensions(lineCalcCtrl);
    FkRightAngleLinkCtrl linkCtrl;
    List<Table> chdTbls=new ArrayList();
    Map linkCtrls=new HashMap();
    Iterator it=links.iterator();
    while (it.hasNext())
    {
      ForeignKeyGlyph link=(ForeignKeyGlyph) it.next();
      linkCtrl=new FkRightAngleLinkCtrl(db_, link);
      // The heights must be in place before refreshCalcs, so that the positions reflect the
      // current font metrics.
      setHeights(linkCtrl);
      linkCtrl.refreshCalcs();
      moveJoints(link,linkCtrl);
      rotateJoints(link,linkCtrl);
      // The controllers are keyed by name, and the whole map goes to getLinkLines for each table.
      linkCtrls.put(linkCtrl.getName(),linkCtrl);
      Table chdTable=link.getForeignKey().getChdTbl();
      // The same child table can be added several times; the next loop removes the duplicates.
      chdTbls.add(chdTable);
    }
    Map linkLinesMap=new HashMap();
    List<String> tblNmsDone=new ArrayList();  //used to avoid redoing child_tables
    for (Table chdTbl : chdTbls)
    {
      String chdTblNm=chdTbl.getName();
      // Duplicates are removed by plain table name, not by dot notation. Tables that share a name
      // therefore get one call, made with the first Table seen.
      if (!tblNmsDone.contains(chdTblNm))
      {
        Map tblLinkLines=lineCalcCtrl.getLinkLines(links, linkCtrls,chdTbl);
        // The keys are the link names; a key that appears again replaces the earlier lines.
        linkLinesMap.putAll(tblLinkLines);
        tblNmsDone.add(chdTblNm);
      }
    }
    Iterator itLinksB=links.iterator();
    while (itLinksB.hasNext())
    {
      final ForeignKeyGlyph link= (ForeignKeyGlyph) itLinksB.next();
      List linesList=(List) linkLinesMap.get(link.getName());
      // A missing entry is logged together with the keys that do exist, and setLines is still
      // called afterward.
      if (linesList==null)
      {
        LogUtil.logErr("KeyToKeyStrat.lines not found for:"+link.getName());
        LogUtil.logErr("Valid maps keys for lines are: " + StrHelper.getCsvList(
                                                  new ArrayList(linkLinesMap.keySet())));
      }
      // The joints were already moved and rotated in the first pass, so the rebuilt shapes use
      // their new places.
      link.setLines(linesList);
    }
    return links;
  }

  private void moveJoints(Link link, FkRightAngleLinkCtrl ctrl)
  {
    Point2D ptChild= new Point2D.Double(ctrl.getChildX(),ctrl.getChildY());
    Point2D ptParent = new Point2D.Double(ctrl.getParentX(),ctrl.getParentY());
    link.moveJoint(link.getChildJointName(),ptChild);
    link.moveJoint(link.getParentJointName(), ptParent);
  }

  private void rotateJoints(Link link, FkRightAngleLinkCtrl ctrl)
  {
    link.rotateJoint(link.getChildJointName(), getRotateAngle(ctrl.getChildEdge()));
    link.rotateJoint(link.getParentJointName(), getRotateAngle(ctrl.getParentEdge()));
  }

  //joints on edge 3 are turned around
  private double getRotateAngle(int edge)
  {
    // Edge 3 gives 180 degrees and every other edge gives 0; for example, getRotateAngle(3) is 180
    // and getRotateAngle(1) is 0.
    double angle=(edge==3) ?
                            180 : 0;
    return angle;
  }

  private void setJointDimensions(RightAngleLinesCtrl lineCalcCtrl)
  {
    crowfootGlyph_.setScaleFactor(scaleFactor_);
    lineCalcCtrl.setJointHeight(crowfootGlyph_.getGeneralHeight());
    lineCalcCtrl.setJointLength(crowfootGlyph_.getGeneralLength());
    // The gap scales with the font; a scale factor of 1.5 gives 15.
    lineCalcCtrl.setParallelGap(10  * scaleFactor_);
  }


  private void setHeights(FkRightAngleLinkCtrl linkCtrl)
  {
    linkCtrl.setHeaderHeight(headerHeight_);
    linkCtrl.setStandardRowHeight(standardRowHeight_);
    linkCtrl.setSeparatorHeight(separatorHeight_);
    linkCtrl.refreshCalcs();
  }

  /**
   * Required by IFontDependent.
  * This should be called before rendering any Glyphs.
  * Whenever the fonts used in a diagram are changed this must be called
  * on all LinkStrategies.
  * */
  public void setFont(Font font)
  {
    font_=font;
    // The row and header heights both equal the font's vertical step, and the separator is 30% of
    // it; a step of 20 gives a separator of 6.0.
    int vertStep= GuiHelper.getVertFontStep(font);
    standardRowHeight_=vertStep;
    headerHeight_=standardRowHeight_;
    separatorHeight_=standardRowHeight_ * .3;
    scaleFactor_=RenderConfig.calcScaleFactor(font);
   }
   /**
   * @return Font used to determine height of link ends, or null if no font
   * has been set.
   */
  public Font getFont() {return font_;}

  public String getName() {return XML_NM;}
  public int getStrategyId() {return 2;}

  public Element asXmlElement()
  {
    // The element belongs to a new document of its own, so adding it to another DOM document needs
    // importNode or adoptNode.
    Document doc=XmlHelper.getNewDocument();
    final Element element= XmlHelper.createElementSimple(doc,"LinkStrategy",
                                                      getName());
    return element;
  }


}
