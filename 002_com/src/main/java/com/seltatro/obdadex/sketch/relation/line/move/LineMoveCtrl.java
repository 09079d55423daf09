package com.seltatro.obdadex.sketch.relation.line.move;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.linkStrategies.rollover.switch_edge_ctrl.SwitchEdgeCtrlFactory;
import com.seltatro.obdadex.sketch.relation.edge.EdgeLimitResult;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

// LineMoveCtrl: does the line offset calculation, as well as edge switching when
// a user attempts to move the line beyond acceptable constraints, to the next best candidate relationship
public final class LineMoveCtrl
{
  private final ForeignKeyGlyph foreignKeyGlyph;
  private PositionableLine line;

  private LineMoveChecker lineMoveChecker;
  private JointGlyph jointGlyph;
  private LinkRect linkRect, otherLinkRect; // link rect attached to the moved line
  // and the other one
  private int startOffset;
  private Point mousePoint; // from moveLine()
  private int startCoord;
  private final SwitchEdgeCtrlFactory switchEdgeDispatcher = new SwitchEdgeCtrlFactory();

  private boolean isSingleConnectingLine;

  // only movable lines get their move state set up
  public LineMoveCtrl( ForeignKeyGlyph foreignKeyGlyph, PositionableLine line )
  {
    this.foreignKeyGlyph = foreignKeyGlyph;
    // If the line is not movable, init never runs. lineMoveChecker then stays null, and moveLine
    // or checkLineTransition would fail.
    if( line.isMovable() )
      init( line );
  }

  // init is called on construction and after each edge switch with the new line
  private void init( PositionableLine newLine )
  {
    line = newLine;
    isSingleConnectingLine = false;
    // startCoord is taken from the line's position when init runs. Drag deltas are measured from
    // it, so after an edge switch they start again from the new line.
    initStartCoord();

    switch( newLine.getLineRole() )
    {
      case CHILD_LINE: // move line handle offset off child joint
      case PARENT_LINE: // move line handle offset off parent joint
        // If no joint matches the role, jointGlyph becomes null. setStartOffset would then fall
        // back to the middle line offset, and moveLine would fail on a null jointGlyph.
        jointGlyph = foreignKeyGlyph.findJointGlyphByLineRole( newLine.getLineRole() ).orElse( null );
        linkRect = newLine.getLinkRect();
        otherLinkRect = linkRect.isParent() ? foreignKeyGlyph.getChildLinkRect() :
          foreignKeyGlyph.getParentLinkRect();
        break;

      case SINGLE_LINE: // move line handle offset off parent joint
        isSingleConnectingLine = true;
        jointGlyph = foreignKeyGlyph.getParentJoint();
        linkRect = newLine.getLinkRect();
        otherLinkRect = foreignKeyGlyph.getChildLinkRect();
        break;

      default: // MIDDLE_LINE: move middle line offset
        jointGlyph = null;
        linkRect = null;
        otherLinkRect = null;
        break;
    }
    setStartOffset();

    // A fresh checker is created for each line because its role, rects and single-line flag are
    // fixed in its constructor.
    lineMoveChecker = new LineMoveChecker( foreignKeyGlyph, newLine );
  }

  // Moves the line towards the mouse pt if allowed, then switches the edge if required
  public void moveLine( Point mousePt )
  {
    mousePoint = mousePt;
    lineMoveChecker.doCalcs( mousePoint );

    if( lineMoveChecker.getCanMove() )
    {
      Integer newOffset = calcNewOffset();
      // A negative offset is ignored, so the line cannot be dragged past the joint. For example,
      // startOffset 10 with a drag delta of -15 gives -5 and no change.
      if( newOffset >= 0 )
      {
        if( line.getLineRole() == LineRole.MIDDLE_LINE )
          foreignKeyGlyph.setMiddleLineOffset( newOffset );
        else
          jointGlyph.setOffset( newOffset ); // child/parent offset change
      }
    }

    // This runs even when the move was refused, so an EXCEEDS_BOUNDRY case can still switch edges
    // through an incursion result.
    checkLineTransitionDispatch();

    foreignKeyGlyph.invalidate();
  }

  // Checks the line at its current position and switches the edge if required;
  // returns true if the line was switched
  public boolean checkLineTransition()
  {
    // The checker is run at the line's own first point, so the limits are tested without dragging.
    // The line is never moved here.
    lineMoveChecker.doCalcs( line.getP1() ); // check only, don't move

    return checkLineTransitionDispatch();
  }

  private boolean checkLineTransitionDispatch()
  {
    boolean transitioned = false;
    EdgeLimitResult edgeLimitResult = lineMoveChecker.getEdgeLimitResult();
    boolean wasAnIncursion = lineMoveChecker.getWasAnIncursion();
    // edge switch and new line
    if( edgeLimitResult == EdgeLimitResult.NEEDS_EDGE_SWITCH_LOWER ||
        edgeLimitResult == EdgeLimitResult.NEEDS_EDGE_SWITCH_HIGHER ||
        wasAnIncursion || foreignKeyGlyph.isForceSingleLine() )
    {
      // For an incursion or a single line, the checker's chosen rects are used instead of the
      // rects stored at init.
      if( wasAnIncursion ||
          isSingleConnectingLine )
      {
        linkRect = lineMoveChecker.getTransitionedRect();
        otherLinkRect = lineMoveChecker.getOtherRect();
      }
      else if( ! foreignKeyGlyph.isForceSingleLine() )
      {
        // normal edge switch: keep the current rects
      }
      else
      if( ! isSingleConnectingLine )
      {
        // forced single line: no rects, left to the switch strategy
        linkRect = null;
        otherLinkRect = null;
      }
      else
        return false;

      line = switchEdgeDispatcher.switchEdge( foreignKeyGlyph, linkRect, otherLinkRect,
        edgeLimitResult, wasAnIncursion);
      // switchEdge returns a new line. All cached state, including the start coordinate and
      // offset, is rebuilt for it, so later drags are measured from the new position.
      init( line ); // Line is new; assign state extrinsics where unique to this line

      transitioned = true;
    }
    return transitioned;
  }

  // offset of the joint, or the middle line offset if there is no joint
  private void setStartOffset()
  {
    startOffset = jointGlyph != null ? jointGlyph.getOffset() :
        foreignKeyGlyph.getMiddleLineOffset();
  }

  // start coordinate across the line's direction
  private void initStartCoord()
  {
    startCoord = line.isHorizontal() ? line.getY1() : line.getX1();
  }

  // new offset = start offset plus the mouse drag distance across the line's direction
  private Integer calcNewOffset()
  {
    // The distance is measured across the line, for example y for a horizontal line. With
    // startCoord 100, a mouse y of 130 and startOffset 20, the new offset is 50.
    int dragDelta =
      line.isHorizontal() ?
        mousePoint.getY() - startCoord :
        mousePoint.getX() - startCoord;

    return startOffset + dragDelta;
  }


  public PositionableLine getLine()
  {
    return line;
  }
}
