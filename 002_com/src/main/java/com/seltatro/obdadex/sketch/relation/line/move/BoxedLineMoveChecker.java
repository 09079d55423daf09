package com.seltatro.obdadex.sketch.relation.line.move;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Point;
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

public final class BoxedLineMoveChecker extends BaseLineMoveChecker
{
  private final EdgeLimitCalc edgeLimitCalc = new EdgeLimitCalc();
  private EdgeLimitResult edgeLimitResult;
  private boolean isSingleConnectingLine;

  // isLinkTransitioned: same checks as setLineAfterChecking, but the line itself is not moved
  public boolean isLinkTransitioned( ForeignKeyGlyph foreignKeyGlyph, PositionableLine line,
                                     Point referencePt )
  {
    // The flag is false only for this call and is restored afterwards, so later
    // setLineAfterChecking calls on the same checker still move the line.
    boolean previousDoLineUpdate = doLineUpdate;
    doLineUpdate = false;
    try
    {
      return setLineAfterChecking( foreignKeyGlyph, line, referencePt );
    }
    finally
    {
      doLineUpdate = previousDoLineUpdate;
    }
  }

  // setLineAfterChecking:
  // - move the line to the requested pt if within its edge limits
  // - switch the edge if a limit or box incursion requires it; returns true if switched
  public boolean setLineAfterChecking( ForeignKeyGlyph foreignKeyGlyph, PositionableLine line,
    Point referencePt )
  {
    this.line = line;
    this.referencePt = referencePt;
    this.foreignKeyGlyph = foreignKeyGlyph;
    // The incursion flag is reset on every call. If it were left over from an earlier move on a
    // shared instance, it could trigger an edge switch.
    wasAnIncursion = false; // reset
    // Element 0 of getRects is taken as the box the line is attached to. notLineBox is then
    // derived from it, so this assignment has to come first.
    lineBox = line.getRects( foreignKeyGlyph )[ 0 ];
    setNotLineBox();

    return moveLineDisp();
  }

  private boolean moveLineDisp()
  {
    // This is set before the limit checks because they read it to decide whether the second box
    // also needs testing.
    isSingleConnectingLine = line.getLineRole().equals( LineRole.SINGLE_LINE );

    // only move the line if it doesn't exceed the boundary
    if( line.isVertical() )
    {
      double coordinate = referencePt.getX();
      checkXLimits( coordinate );
      // Both NEEDS_EDGE_SWITCH results still move the line. Only EXCEEDS_BOUNDRY leaves it where
      // it was.
      if( ! EdgeLimitResult.EXCEEDS_BOUNDRY.equals( edgeLimitResult ) )
      {
        if( doLineUpdate )
        {
          line.setAbsX( foreignKeyGlyph, coordinate );
        }
      }
    }
    // This is not an else branch. If a line reported both vertical and horizontal, both checks
    // would run and the Y result would overwrite the X result in edgeLimitResult.
    if( line.isHorizontal() )
    {
      double coordinate = referencePt.getY();
      checkYLimits( coordinate );
      if( ! EdgeLimitResult.EXCEEDS_BOUNDRY.equals( edgeLimitResult ) )
      {
        if( doLineUpdate )
        {
          line.setAbsY( foreignKeyGlyph, coordinate );
        }
      }
    }

    // - if not a SINGLE_LINE (not using 2 boxes for comparison) then expensive
    //   box incursion calc
    if( ! LineRole.SINGLE_LINE.equals( line.getLineRole() ) )
      wasAnIncursion = calcBoxIncursion();

    // The switch is passed edgeLimitResult as it stands after the limit checks.
    // transitionedBox/otherBox come from whichever check last set them, and an incursion
    // overwrites a limit-based choice.
    if( getEdgeSwitchDueToEdgeLimitRequired() || wasAnIncursion )
    {
      switchEdgeDispatcher.switchEdge( foreignKeyGlyph,
        transitionedBox, otherBox, edgeLimitResult, wasAnIncursion );
    }
    else
      return false;

    return true;
  }

  private void checkXLimits( double x )
  {
    // An unlimited line is always treated as within limits, so it can never trigger a limit-based
    // edge switch.
    if( ! line.isBoxEdgeLimited() )
    {
      edgeLimitResult = EdgeLimitResult.WITHIN_EDGE_LIMITS;
      return;
    }

    edgeLimitResult = edgeLimitCalc.testXLimit
      ( lineBox, x, notLineBox );
    checkSetTransitionedBoxIfEdgeLimitExceeded( lineBox, notLineBox );

    // A single line touches both boxes, so it must also stay within the edges of the opposite box.
    // The second result replaces the first.
    if( isWithinLimits() && isSingleConnectingLine ) // single line: also test the other box
    {
      edgeLimitResult = edgeLimitCalc.testXLimit
        ( notLineBox, x, lineBox );
      checkSetTransitionedBoxIfEdgeLimitExceeded( notLineBox, lineBox );
    }
  }

  private void checkYLimits( double y )
  {
    // Unlike checkXLimits, this also treats a zero length line as within limits.
    if( ! line.isBoxEdgeLimited() || line.isZeroLength() )
    {
      edgeLimitResult = EdgeLimitResult.WITHIN_EDGE_LIMITS;
      return;
    }

    edgeLimitResult = edgeLimitCalc.testYLimit
      ( lineBox, y, notLineBox );
    checkSetTransitionedBoxIfEdgeLimitExceeded( lineBox, notLineBox );

    if( isWithinLimits() && isSingleConnectingLine )
    {
      edgeLimitResult = edgeLimitCalc.testYLimit
        ( notLineBox, y, lineBox );
      checkSetTransitionedBoxIfEdgeLimitExceeded( notLineBox, lineBox );
    }
  }

  private boolean isWithinLimits()
  {
    return edgeLimitResult.equals( EdgeLimitResult.WITHIN_EDGE_LIMITS );
  }

  private void checkSetTransitionedBoxIfEdgeLimitExceeded
    ( LinkRect testRect, LinkRect notTestRect )
  {
    // The pair is only reassigned when a switch is needed. Otherwise the previous
    // transitionedBox/otherBox are kept.
    if( getEdgeSwitchDueToEdgeLimitRequired() )
    {
      transitionedBox = testRect;
      otherBox = notTestRect;
    }
  }

  private boolean getEdgeSwitchDueToEdgeLimitRequired()
  {
    return EdgeLimitResult.NEEDS_EDGE_SWITCH_LOWER.equals( edgeLimitResult ) ||
           EdgeLimitResult.NEEDS_EDGE_SWITCH_HIGHER.equals( edgeLimitResult );
  }

  private void setNotLineBox()
  {
    // notLineBox = the opposite box to the drawn line
    LinkRect parentRect = foreignKeyGlyph.getParentLinkRect();
    LinkRect childRect = foreignKeyGlyph.getChildLinkRect();
    // If lineBox is neither the parent nor the child rect, the parent rect is chosen.
    notLineBox = parentRect.equals( lineBox )? childRect : parentRect;
  }
}
