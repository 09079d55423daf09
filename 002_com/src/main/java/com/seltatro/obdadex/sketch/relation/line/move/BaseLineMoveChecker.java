package com.seltatro.obdadex.sketch.relation.line.move;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.linkStrategies.calc.BoxIncursionCalc;
import com.seltatro.obdadex.sketch.linkStrategies.rollover.switch_edge_ctrl.SwitchEdgeCtrlFactory;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

// Checks whether the user has tried to move a line box to an inappropriate position
// - ie the move would make a line move too far or over an edge of the linked-to sketchdiagram box, or
//     the move would make the end line shorter than minimum length or
//     the move would cause the line to move 'over' a sketchdiagram box
//     and there is a more suitable line/box combination to re-link to

public abstract class BaseLineMoveChecker
{
  // lineBox is the link rect the line is attached to, notLineBox the opposite one;
  // on a transition, transitionedBox/otherBox hold the rect pair to switch the edge with
  protected LinkRect lineBox, notLineBox, transitionedBox, otherBox;
  protected PositionableLine line;
  protected ForeignKeyGlyph foreignKeyGlyph;
  protected Point referencePt; // pt the line is requested to move to
  protected boolean wasAnIncursion;
  protected boolean doLineUpdate = true;

  protected BoxIncursionCalc boxIncursionCalc = new BoxIncursionCalc();
  protected SwitchEdgeCtrlFactory switchEdgeDispatcher = new SwitchEdgeCtrlFactory();

  /**
   * Returns true if moving the line would cross one of the two link rects, and records that rect
   * in transitionedBox and otherBox in that case. A zero length line has no direction to test
   * along, so it never reports an incursion.
   */
  protected boolean calcBoxIncursion()
  {
    if( line.isZeroLength() )
      return false;

    boolean firstPossibleIncursion = boxIncursionCalc.isBoxIncurred( notLineBox,
      line.getP1(), line.isHorizontal(), line.isVertical() );

    // The opposite box is tested first, so when both would match, the opposite box is the one
    // recorded as the transition target.
    if( firstPossibleIncursion )
    {
      transitionedBox = notLineBox;
      otherBox = lineBox;
    }
    boolean secondPossibleIncursion = false;
    // Only a middle line can cross its own line box. For other roles the second test is skipped
    // and transitionedBox/otherBox keep their earlier values.
    if( ! firstPossibleIncursion && line.isMiddleLine() )
    {
      secondPossibleIncursion = boxIncursionCalc.isBoxIncurred( lineBox,
        line.getP1(), line.isHorizontal(), line.isVertical() );

      if( secondPossibleIncursion )
      {
        transitionedBox = lineBox;
        otherBox = notLineBox;
      }
    }

    return firstPossibleIncursion || secondPossibleIncursion;
  }
}
