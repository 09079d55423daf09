package com.seltatro.obdadex.sketch.relation.line.move;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.linkStrategies.calc.BoxIncursionCalc;
import com.seltatro.obdadex.sketch.relation.edge.EdgeLimitCalc;
import com.seltatro.obdadex.sketch.relation.edge.EdgeLimitResult;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

// Checks whether the user has tried to move a line box to an inappropriate position
// - ie the move would make a line move too far or over an edge of the linked-to sketchdiagram box, or
//     the move would make the end line shorter than minimum length or
//     the move would cause the line to move 'over' a sketchdiagram box
//     and there is a more suitable line/box combination to re-link to
public class LineMoveChecker
{
  private final EdgeLimitCalc edgeLimitCalc = new EdgeLimitCalc();

  // transitionedRect and otherRect start as the line's rect and the opposite one,
  // but get swapped/reassigned during the calculations
  private LinkRect transitionedRect, otherRect;
  private final PositionableLine line;
  private final ForeignKeyGlyph foreignKeyGlyph;
  private boolean canMove, wasAnIncursion;
  private EdgeLimitResult edgeLimitResult;
  private final boolean isSingleConnectingLine;
  private final BoxIncursionCalc boxIncursionCalc = new BoxIncursionCalc();
  private Point movePoint;

  // set up the rects of the line to check
  public LineMoveChecker( ForeignKeyGlyph foreignKeyGlyph, PositionableLine line )
  {
    this.line = line;
    this.foreignKeyGlyph = foreignKeyGlyph;

    // A middle line has no single owning rect, so both rects stay null until an incursion assigns
    // them.
    if( line.getLineRole() != LineRole.MIDDLE_LINE )
    {
      transitionedRect = line.getLinkRect();
      otherRect = transitionedRect.isParent() ?
        foreignKeyGlyph.getChildLinkRect() :
        foreignKeyGlyph.getParentLinkRect();
    }
    isSingleConnectingLine = line.getLineRole().equals( LineRole.SINGLE_LINE );
  }

  public void doCalcs( Point movePoint )
  {
    this.movePoint = movePoint;
    wasAnIncursion = false;
    canMove = true;

    // A middle line skips the limit check, so edgeLimitResult keeps the value from the previous
    // doCalcs call, which starts as null.
    if( line.getLineRole() != LineRole.MIDDLE_LINE )
      edgeLimitResult = line.isVertical() ? checkXLimits( movePoint.getX() ) :
        checkYLimits( movePoint.getY() );

    // no box incursion check unless needed because of a cumbersome process
    if( line.getLineRole() != LineRole.SINGLE_LINE ) // set true if moved over
      wasAnIncursion = calcBoxIncursion();

    if( // limited boxes need more analysis
      line.isBoxEdgeLimited() )
    {
      // an edge switch or incursion allows the move even if the boundary is exceeded
      if( edgeLimitResult == EdgeLimitResult.NEEDS_EDGE_SWITCH_LOWER ||
          edgeLimitResult == EdgeLimitResult.NEEDS_EDGE_SWITCH_HIGHER ||
          wasAnIncursion )
        canMove = true;
      else
      if( edgeLimitResult == EdgeLimitResult.EXCEEDS_BOUNDRY )
        canMove = false;
    }
    else // free move unlimited boxes
      canMove = true;
  }

  public boolean getCanMove()
  {
    return canMove;
  }

  public EdgeLimitResult getEdgeLimitResult()
  {
    return edgeLimitResult;
  }

  public boolean getWasAnIncursion()
  {
    return wasAnIncursion;
  }

  private EdgeLimitResult checkXLimits( double x )
  {
    EdgeLimitResult result = edgeLimitCalc.testXLimit( transitionedRect, x, otherRect );

    // The second test only runs when the first passed. If the opposite box fails, the rects are
    // swapped so the switch targets that box.
    if( result == EdgeLimitResult.WITHIN_EDGE_LIMITS && isSingleConnectingLine )
    {
      result = edgeLimitCalc.testXLimit( otherRect, x, transitionedRect );
      if( result != EdgeLimitResult.WITHIN_EDGE_LIMITS )
        swapTransitionedRect();
    }
    return result;
  }

  private EdgeLimitResult checkYLimits( double y )
  {
    EdgeLimitResult result = edgeLimitCalc.testYLimit( transitionedRect, y, otherRect );

    if( result == EdgeLimitResult.WITHIN_EDGE_LIMITS && isSingleConnectingLine )
    {
      result = edgeLimitCalc.testYLimit( otherRect, y, transitionedRect );
      if( result != EdgeLimitResult.WITHIN_EDGE_LIMITS )
        swapTransitionedRect();
    }
    return result;
  }

  private void swapTransitionedRect()
  {
    LinkRect tempRect = transitionedRect;
    transitionedRect = otherRect;
    otherRect = tempRect;
  }

  private boolean calcBoxIncursion()
  {
    if( line.isZeroLength() )
      return false;

    // A parent line cannot cross its own parent rect, so that test is skipped. The same applies to
    // child lines and the child rect.
    boolean hasParentRectIncursion = line.getLineRole() != LineRole.PARENT_LINE ?
      boxIncursionCalc.isBoxIncurred
      (
        foreignKeyGlyph.getParentLinkRect(),
        movePoint, // mouse pt
        line.isHorizontal(),
        line.isVertical()
      ) : false;

    // The parent incursion is checked first, so when both rects would match, the parent rect
    // becomes the transitioned one.
    if( hasParentRectIncursion )
    {
      transitionedRect = foreignKeyGlyph.getParentLinkRect();
      otherRect = foreignKeyGlyph.getChildLinkRect();

      return true;
    }

    boolean hasChildRectIncursion = false;
    if( ! hasParentRectIncursion && line.getLineRole() != LineRole.CHILD_LINE )
    {
      hasChildRectIncursion = boxIncursionCalc.isBoxIncurred
        (
          foreignKeyGlyph.getChildLinkRect(),
          movePoint, // mouse pt
          line.isHorizontal(),
          line.isVertical()
        );

      if( hasChildRectIncursion )
      {
        transitionedRect = foreignKeyGlyph.getChildLinkRect();
        otherRect = foreignKeyGlyph.getParentLinkRect();

        return true;
      }
    }

    return false;
  }

  public LinkRect getTransitionedRect()
  {
    return transitionedRect;
  }

  public LinkRect getOtherRect()
  {
    return otherRect;
  }
}
