package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.diagram.autoLayout.ArcCornerCtrl;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.obdadex.sketch.core.Edge;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Creates right angle child lines for all link lines attached to the left
 * or right side of a single table.
 * <p>
 * The parent end of each link will typically start on
 * a different side of the table [west vs east side]
 * than the child end [east vs west side]. However,
 * a self join starts and ends on the same side of
 * the table [east side].
 * <p>
 * Each link coming into (or out of) one side of a table will
 * have its child line segment placed into a different position,
 * ordered by the table's foreign keys, so that the lines don't overlap.
 */
public class RightAngleLinesCtrl
{
  /**
   * Shared helper that adds arc corners between the straight segments of each link.
   */
  private final ArcCornerCtrl arcCornerCtrl_;
  // quadrant lists are in order from furthest from table to nearest the table
  private final List selfJoins_;
  private final List childExtendedLinks_;
  private final List bentLinks_;
  private final List nwLinks_;
  private final List neLinks_;
  private final List swLinks_;
  private final List seLinks_;
  /**
   * These counts carry over between quadrant lists on the same side, so later lists start further
   * out and never reuse an earlier offset.
   */
  private int westCount_; // count lines on W side for offset spacing
  private int eastCount_; // count lines on E side for offset spacing
  private double jointLength_;
  private double jointHeight_;
  private double parallelGap_;
  private Table chdTbl_;
 
  public static final double BEND_BOX_GAP = 10;
  public static final int ARC_SPACE = 4;
  
  
  public RightAngleLinesCtrl()
  {
    super();
    arcCornerCtrl_ = new ArcCornerCtrl();
    selfJoins_ = new ArrayList();
    childExtendedLinks_ = new ArrayList();
    bentLinks_ = new ArrayList();
    nwLinks_ = new ArrayList();
    neLinks_ = new ArrayList();
    swLinks_ = new ArrayList();
    seLinks_ = new ArrayList();
    westCount_ = 0;
    eastCount_ = 0;
    jointLength_ = 0.0;
    jointHeight_ = 0.0;
    parallelGap_ = 0.0;
    chdTbl_ = null;
  }
  
  private void reset()
  {
    westCount_ = 0;
    eastCount_ = 0;
    selfJoins_.clear();
    childExtendedLinks_.clear();
    bentLinks_.clear();
    nwLinks_.clear();
    neLinks_.clear();
    swLinks_.clear();
    seLinks_.clear();
  }
  
  /** Length of line that starts perpendicular to the N/S edges,
   * such as the link near the top or bottom of the table.
   * For the link near the middle of the table, this is the
   * length of the horizontal line right next to the lat edge.
   * @param jointLength 
   */
  public void setJointLength( double jointLength )
  {
    jointLength_ = jointLength;
  }
  
  /** Line having this length starts perpendicular to the E/W edges. 
   * For single link on an edge it is at the half way point
   * along the height.
   * @param jointHeight 
   */
  public void setJointHeight( double jointHeight )
  {
    jointHeight_ = jointHeight;
  }
  
  public void setParallelGap( double gap )
  {
    parallelGap_ = gap;
  }
  
  /** For all links on left or right side of table
   * places the child line segment so each line
   * has a unique position along an imaginary line or plane
   * parallel to the left or right edge.
   * for a table. Lines are ordered by the child table's
   * foreign key order.
   * @param links names of links on current child table
   * @param linkCtrls key: link name, value: link ctrl
   * @param chdTbl
   * @return map of lines and shapes for links, key: link name, value: list of shapes
   */
  public Map getLinkLines( NamedList links,
      Map linkCtrls, Table chdTbl )
  {
    // Clears the lists and side counts left from the previous table; without this, offsets would
    // keep growing across calls.
    reset();
    chdTbl_ = chdTbl;
    // key: link name, value: link ctrl
    // this order mainly determines how links aree added to the quadrant lists
    // lists must be in farthest from table to nearest to table order!
    List<ForeignKey> fks = chdTbl_.getFksInOrder();
    // Walking the foreign keys in table order fixes which link takes which offset, so the layout
    // is stable from one call to the next.
    for(ForeignKey fk : fks)
    {
      String fkFqn = chdTbl_.getDotNote() +"."+fk.getName();
      Object linkObj = links.get( fkFqn );
      // Foreign keys with no link in the given list are skipped, so they use no offset slot.
      if( linkObj != null )
      {
        ForeignKeyGlyph link = (ForeignKeyGlyph)linkObj;
        FkRightAngleLinkCtrl ctrl = 
            (FkRightAngleLinkCtrl)linkCtrls.get(link.getName());
        addToDirectionMap( ctrl );
      }
    }
    // South lists are built nearest-first relative to the north lists, so reversing them gives the
    // farthest-to-nearest order that offsets depend on.
    Collections.reverse( swLinks_ );
    Collections.reverse( seLinks_ );
    return getLinkLinesDisp( linkCtrls );
  }
  
  /**
   * The same for a child table of the Swing diagram, whose links get java.awt lines.
   */
  public Map getLinkLines( NamedList links,
      Map linkCtrls, com.seltatro.obdadex.object.Table chdTbl )
  {
    reset();
    List<com.seltatro.obdadex.object.ForeignKey> fks = chdTbl.getFksInOrder();
    for(com.seltatro.obdadex.object.ForeignKey fk : fks)
    {
      String fkFqn = chdTbl.getDotNote() +"."+fk.getName();
      Object linkObj = links.get( fkFqn );
      if( linkObj != null )
      {
        ForeignKeyGlyph link = (ForeignKeyGlyph)linkObj;
        addToDirectionMap( (FkRightAngleLinkCtrl)linkCtrls.get(link.getName()) );
      }
    }
    Collections.reverse( swLinks_ );
    Collections.reverse( seLinks_ );
    return getLinkLinesDisp( linkCtrls );
  }
  
  /**
   * Puts the link name into one list: self joins first, then child-extended links, otherwise a
   * quadrant chosen from the child edge and vertical direction.
   */
  private void addToDirectionMap( FkRightAngleLinkCtrl ctrl )
  {
    String name = ctrl.getName();
    if( ctrl.getIsSelfJoin() )
    {
      selfJoins_.add( name );
      return;
    }
    if( ctrl.getIsChildExtended() )
    {
      childExtendedLinks_.add( name );
      return;
    }
    Edge edge = ctrl.getChildEdge();
    Edge direction = ctrl.getVertDirection();

    List quadrantList = null;

    // Any edge other than WEST is treated as east. A direction other than NORTH or SOUTH leaves
    // quadrantList null, and the add below would throw.
    if( edge == Edge.WEST )
    {
      if( direction == Edge.NORTH )
        quadrantList = nwLinks_;
      if( direction == Edge.SOUTH )
        quadrantList = swLinks_;
    } else
    {
      if( direction == Edge.NORTH )
        quadrantList = neLinks_;
      if( direction == Edge.SOUTH )
        quadrantList = seLinks_;
    }
    if( ctrl.getIsBent() )
    {
      // Bent links go to the front of their quadrant, which puts them farthest from the table.
      quadrantList.add( 0, name );
    } else
    {
      quadrantList.add( name );
    }
  }
  
  /**
   * The call order matters because each call moves westCount_ or eastCount_ on. West lists take
   * offsets nw, sw, extended; east lists take self joins, ne, se.
   */
  private Map getLinkLinesDisp( Map linkCtrls )
  {
    Map linesMap = new HashMap();
    linesMap.putAll( getQuadrantLines( linkCtrls, nwLinks_, Edge.WEST  ) );
    linesMap.putAll( getQuadrantLines( linkCtrls, swLinks_, Edge.WEST  ) );
    linesMap.putAll( getQuadrantLines( linkCtrls, childExtendedLinks_, Edge.WEST  ) );
    linesMap.putAll( getQuadrantLines( linkCtrls, selfJoins_, Edge.EAST  ) );
    linesMap.putAll( getQuadrantLines( linkCtrls, neLinks_, Edge.EAST  ) );
    linesMap.putAll( getQuadrantLines( linkCtrls, seLinks_, Edge.EAST  ) );
    return linesMap;
  }
  
  /** parallel links are first increment the horizontal or
   * vertical value 
   * @param latEdge either WEST or EAST for east vs west edges of a table
   */
  private Map getQuadrantLines( Map ctrls, List quadrantList, Edge latEdge )
  {
    Map linesMap = new HashMap();
    // Start from the offset count already used on this side by earlier lists.
    int edgeCount = latEdge == Edge.WEST ? westCount_ : eastCount_;
    for(Iterator it = quadrantList.iterator(); it.hasNext(); )
    {
      String fkName = (String)it.next();
      List lines = new ArrayList();
      // line segment attached to child table
      FkRightAngleLinkCtrl ctrl = (FkRightAngleLinkCtrl)ctrls.get(fkName);
     
      // code could be made shorter for the 4 lines below, but maybe not clearer
      int childSign = getSign( ctrl.getChildEdge() );
      int parentSign = getSign( ctrl.getParentEdge() );
      // getSign is -1 for WEST, so the joint moves left off a west edge and right off an east
      // edge.
      double childStartX = ctrl.getChildX() +(childSign *jointLength_);
      double childStartY = ctrl.getChildY();
      double parentStartX = ctrl.getParentX() +(parentSign *jointLength_);
      double parentStartY = ctrl.getParentY();
      // Example: child x 100 on a west edge, jointLength 10, ARC_SPACE 4, gap 6, edgeCount 2 gives
      // start 90 and end 90-4-12 = 74.
      double childEndX = childStartX +(childSign *ARC_SPACE) +
          (childSign *parallelGap_ *edgeCount);
      double childEndY = childStartY;
      if( this.isChildExtended(fkName) )
      {
        // A child-extended line is cut so it ends no further right than the parent's joint end.
        childEndX = Math.min( childEndX, parentStartX );
      }
      if( ctrl.getIsAwt() )
      {
        Line2D awtChildLine = new Line2D.Double( childStartX, childStartY, childEndX, childEndY );
        lines.addAll( this.getAwtConnectingShapes( ctrl, awtChildLine, parentStartX, parentStartY ) );
      } else
      {
        Line childLine = new Line( childStartX, childStartY, childEndX, childEndY );
        lines.addAll( this.getConnectingShapes( ctrl, childLine, parentStartX, parentStartY ) );
      }
      linesMap.put( fkName, lines );
      // Each drawn link moves the next one on this side one parallel gap further out.
      edgeCount++;
    } 
    // Store the count so later lists on this side continue from it.
    if( latEdge == Edge.WEST )
    {
      westCount_ = edgeCount;
    } else
    {
      eastCount_ = edgeCount;
    }
    return linesMap;
  }
  
 /** Draw one or more lines connecting child table to
   * parent table.
   * @param ctrl ctrl for this link
   * @param childLine gasket horz line from FK column to con line just before corner
   * @param parentStartX x val just before parent corner
   * @param parentStartY y value of the parent line
   */
  private List getConnectingShapes( FkRightAngleLinkCtrl ctrl, Line childLine,
      double parentStartX, double parentStartY )
  {
    double childEndX = childLine.getX2();
    double childEndY = childLine.getY2();
    List lines;
    // A straight link uses three segments: child horizontal, one vertical, parent horizontal. A
    // bent link goes around the parent box with five.
    if( !ctrl.getIsBent() )
    {
      // childVert passes in X val so it extends to this vertical line
      // then branches off either UP or DOWN to other vertical line.
      
      Line vertLine =  new Line( childEndX, childEndY, childEndX, 
          parentStartY );
      Line parentLine = new Line( childEndX, parentStartY,
          parentStartX, parentStartY );   
      lines = this.arcCornerCtrl_.addArcsToLinesBasic(
          childLine, vertLine, parentLine );
      // The vertical segment is recorded as the link's named line.
      ctrl.setNamedLine( vertLine );
    } else
    {
      // bent line is different, needs extra horizontal line
      // turn it into more code than parent 3 lines
      lines = this.getBentConnectingShapes( ctrl, childLine, parentStartX, parentStartY );
    }
    return lines;
  }
  
  
  /** Draw one or more lines connecting child table to
   * parent table.
   * @param ctrl ctrl for this link
   * @param childHorz gasket horz line from FK column to con line just before corner
   * @param parentStartX x val just before parent corner
   * @param parentStartY y value of the parent line
   */
  private List getBentConnectingShapes( FkRightAngleLinkCtrl ctrl, Line childHorz,
      double parentStartX, double parentStartY )
  {
    double childEndX = childHorz.getX2();
    double childEndY = childHorz.getY2();
    // childVert passes in X val so it extends to this vertical line
    // then branches off either UP or DOWN to other vertical line.

    // we only get here if this a bent line	
    double horzLineY;
    // North-going bends run BEND_BOX_GAP below the parent box's max Y, south-going ones the same
    // gap above its min Y.
    if( ctrl.getVertDirection() == Edge.NORTH )
    {
      horzLineY = ctrl.getParentBox().getMaxY() +BEND_BOX_GAP;
    } else
    {
      horzLineY = ctrl.getParentBox().getMinY() -BEND_BOX_GAP;
    }
    int parentSign = getSign( ctrl.getParentEdge() );
    // Move the parent-side vertical ARC_SPACE further out than the parent joint, leaving room for
    // its corner arc.
    double horzParentX = parentStartX +(parentSign *ARC_SPACE);
    // add three new lines for bent line
    Line childVert = new Line( childEndX, childEndY, childEndX, horzLineY );
    Line horz = new Line( childEndX, horzLineY, horzParentX, horzLineY );
    Line parentVert = new Line( horzParentX, horzLineY, horzParentX, parentStartY );
    Line parentHorz = new Line( horzParentX, parentStartY, parentStartX, parentStartY );
    // For bent links the first vertical from the child is the named line.
    ctrl.setNamedLine( childVert );
    return arcCornerCtrl_.addArcsToLinesBent( childHorz, childVert, horz, parentVert, parentHorz );
  }
  
  /** The lines of getConnectingShapes as java.awt shapes, for the Swing diagram.
   */
  private List getAwtConnectingShapes( FkRightAngleLinkCtrl ctrl, Line2D childLine,
      double parentStartX, double parentStartY )
  {
    double childEndX = childLine.getX2();
    double childEndY = childLine.getY2();
    if( !ctrl.getIsBent() )
    {
      Line2D vertLine = new Line2D.Double( childEndX, childEndY, childEndX, parentStartY );
      Line2D parentLine = new Line2D.Double( childEndX, parentStartY, parentStartX, parentStartY );
      return this.arcCornerCtrl_.addArcsToLinesBasic( childLine, vertLine, parentLine );
    }
    return this.getAwtBentConnectingShapes( ctrl, childLine, parentStartX, parentStartY );
  }
  
  /** The lines of getBentConnectingShapes as java.awt shapes, for the Swing diagram.
   */
  private List getAwtBentConnectingShapes( FkRightAngleLinkCtrl ctrl, Line2D childHorz,
      double parentStartX, double parentStartY )
  {
    double childEndX = childHorz.getX2();
    double childEndY = childHorz.getY2();
    double horzLineY = ctrl.getVertDirection() == Edge.NORTH ?
        ctrl.getParentBox().getMaxY() +BEND_BOX_GAP :
        ctrl.getParentBox().getMinY() -BEND_BOX_GAP;
    double horzParentX = parentStartX +(getSign( ctrl.getParentEdge() ) *ARC_SPACE);
    Line2D childVert = new Line2D.Double( childEndX, childEndY, childEndX, horzLineY );
    Line2D horz = new Line2D.Double( childEndX, horzLineY, horzParentX, horzLineY );
    Line2D parentVert = new Line2D.Double( horzParentX, horzLineY, horzParentX, parentStartY );
    Line2D parentHorz = new Line2D.Double( horzParentX, parentStartY, parentStartX, parentStartY );
    return arcCornerCtrl_.addArcsToLinesBent( childHorz, childVert, horz, parentVert, parentHorz );
  }
  
  /**
   * Any edge other than WEST gives +1.
   */
  private int getSign( Edge edge )
  {
    return edge == Edge.WEST ? -1 : 1;
  }
  
  private boolean isChildExtended( String fkName )
  {
    return this.childExtendedLinks_.contains( fkName );
  }

}
