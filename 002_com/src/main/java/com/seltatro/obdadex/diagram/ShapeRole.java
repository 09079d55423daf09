package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.util.LogUtil;

public enum ShapeRole
{

  /**
   * Each constant tags a drawn shape with the part of a link it stands for.
   */
  PARENT_LINE,      // part or whole lines horz or vert from parent
  CHILD_LINE,       // part or whole lines horz or vert from child
  MIDDLE_LINE,      // part or whole lines horz or vert between child and parent
  JOINT_LEFT_LINE,  // PARENT_LINE line with left side of joint ellipse
  JOINT_RIGHT_LINE, // PARENT_LINE line with right side of joint ellipse
  
  PARENT_JOINT_BACKBONE, // part or whole line from parent joint
  CHILD_JOINT_BACKBONE,  // part or whole line from child joint
  
  CHILD_JOINT_ONE,       // part or whole entire line upstroke "1" from child joint
  PARENT_JOINT_ONE,      // part or whole line upstroke "1" from parent joint
  // circle for one of two types of joint
  CHILD_JOINT_CIRCLE,    // part or whole circle hollow or solid from child joint
  PARENT_JOINT_CIRCLE,   // part or whole circle hollow or solid from parent joint
  
  PARENT_ARC,     // part or whole 90 degree arc from parent table line to other line
  CHILD_ARC,      // part or whole  90 degree arc from child table line to other line
  TWO_LINE_ARC,   // part or whole arc connecting two non parent or child lines
  
  SELF_JOIN_VERTICAL_LINE,
  SELF_JOIN_HORIZONTAL_LINE;
  
  /**
   * SINGLE_LINE and MIDDLE_LINE both become MIDDLE_LINE. Any other LineRole is logged and gives
   * null, so callers must handle null.
   */
  public static ShapeRole from( LineRole lineRole )
  {
    switch ( lineRole )
    {
      case SINGLE_LINE:
      case MIDDLE_LINE:
        return MIDDLE_LINE;
      case PARENT_LINE:
        return PARENT_LINE;
      case CHILD_LINE:
        return CHILD_LINE;
      case SELF_JOIN_VERTICAL_LINE:
        return SELF_JOIN_VERTICAL_LINE;
      case SELF_JOIN_HORIZONTAL_LINE:
        return SELF_JOIN_HORIZONTAL_LINE;
        
      default:
        LogUtil.logMsg( "ShapeRole not supported for LineRole: " +lineRole );
    }
    return null;
  }

}
