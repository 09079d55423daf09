package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.sketch.core.CrowfootGlyph;

import java.awt.geom.Rectangle2D;

/**
  Use this class in conjunction with a RightAngle strategy.
  Edges: 1 = right edge, 3 = left edge.
 */
public class FkRightAngleLinkCtrl {
  /// class references
  private ForeignKey fk_;
  private ForeignKeyGlyph fkGlyph_;
  private DbTableGlyph parentGlyph_;
  private DbTableGlyph childGlyph_;
  private Rectangle2D childBox_;
  private Rectangle2D parentBox_;
  /// join attrs
  private String childTableName_;
  private String parentTableName_;
  private String childColumnName_;
  private String parentColumnName_;
  private double jointLength_;
  /// calc attrs
  private int vertDirection_;
  private int parentEdge_;
  private int childEdge_;
  private boolean isSelfJoin_;
  private boolean isChildExtended_;
  private boolean isBent_;
  private int parentX_;
  private int parentY_;
  private int childX_;
  private int childY_;
  /// calc dependencies
  private double vertStep_;
  private double headerRowHeight_;
  private double separatorHeight_;

  /**
   * @param db The {@link Database}
   * @param fkGlyph_ The foreign key glyph this controller lays out
   */
  public FkRightAngleLinkCtrl(Database db, ForeignKeyGlyph fkGlyph_) {
    /// initialise
    isBent_ = false;
    isSelfJoin_ = false;
    isChildExtended_ = false;

    /// class refs
    this.fkGlyph_ = fkGlyph_;
    fk_ = fkGlyph_.getForeignKey();
    parentGlyph_ = fkGlyph_.getParentGlyph();
    childGlyph_ = fkGlyph_.getChildGlyph();
    parentBox_ = parentGlyph_.getBounds2D();
    childBox_ = childGlyph_.getBounds2D();

    /// join attrs
    parentTableName_ = fk_.getParTbl().getName();
    childTableName_ = fk_.getChdTbl().getName();
    parentColumnName_ = fk_.getParentLinkColNm();
    childColumnName_ = fk_.getChildLinkColNm();

    /// - get joint length
    CrowfootGlyph crowfootGlyph = ((CrowfootGlyph) fkGlyph_.getJoint(fkGlyph_.getChildJointName()));
    jointLength_ = crowfootGlyph.getBackBoneLength();
  }

  /** Re-calculate self join, vertical attributes, edges and joint X coordinates */
  public void refreshCalcs() {
    refreshIsSelfJoin();
    calcVertAttrs();
    calcEdges();
    calcJointXs();
  }

  /** refresh if links ends are connected to the same table */
  private void refreshIsSelfJoin() { isSelfJoin_ = parentTableName_.equals(childTableName_); }

  /** Recalculate vertical attributes */
  public void calcVertAttrs() {
    /// init vars
    int chdIdx;
    int parRow;

    /// get attribute edge coordinates
    parRow = parentGlyph_.getColumnPos(parentColumnName_);
    chdIdx = childGlyph_.getColumnPos(childColumnName_);
    childY_ = getJointY((int) childBox_.getY(), chdIdx);
    parentY_ = getJointY((int) parentBox_.getY(), parRow);

    /// - get type of link
    vertDirection_ = childY_ >= parentY_ ? 0 : 2;
  }

  /** Recalculate edges the joins are attached to */
  public void calcEdges() {
    /// Self Join
    if(getIsSelfJoin()) {
      // A self join attaches both ends to the right edge.
      setEdges(1, 1);
      return;
    }

    /// init vars
    int parEnd, parSrt;
    int chdEnd, chdMid, chdSrt;

    /// - get child pos
    chdSrt = (int) (childBox_.getX() - jointLength_);
    chdEnd = (int) ((double) childBox_.getX() + childBox_.getWidth() + jointLength_);
    chdMid = (int) ((double) childBox_.getX() + (0.5 * childBox_.getWidth()));

    /// - get parent pos
    parSrt = (int) ((double) parentBox_.getX() - jointLength_);
    parEnd = (int) ((double) parentBox_.getX() + parentBox_.getWidth() + jointLength_);

    /// Parent Goes Left
    isChildExtended_ = false;
    isBent_ = false;
    // Parent completely to the left of the child: child joins on its left edge, parent on its
    // right.
    if(parEnd < chdSrt) {
      setEdges(3, 1);
    }
    /// Parent Goes Right
    else if(parSrt > chdEnd) {
      setEdges(1, 3);
    }
    /// At least a part of one of the Table Glyphs overlap
    else {
      /// Left of Child Above Left of Parent
      if(parSrt > chdSrt){
        /// Child extends, join to left of parent
        if(parSrt > chdMid) {
          isBent_ = true;
          setEdges(1, 3);
        }
        /// Parent extends, join to left of child
        else {
          setEdges(3, 3);
        }
      }
      /// Right of Child Above Right of Parent
      else if(parEnd < chdEnd) {
        /// Child extends, join to right of parent
        if(parEnd < chdMid) {
          isBent_ = true;
          setEdges(3, 1);
        }
        /// Parent extends, join to right of child
        else {
          setEdges(1, 1);
        }
      }
      /// Child extends over parent
      else {
        setEdges(3, 3);
        isChildExtended_ = true;
      }
    }
  }

  /** recalculate position of Joint edge coordinates */
  private void calcJointXs() {
    childX_ = getJointX(childBox_, childEdge_);
    parentX_ = getJointX(parentBox_, parentEdge_);
  }

  /**
   * Example: recY 100, header and vertStep 20, row 2 gives 100 + 20 + 9 + 50 + 1 = 180.
   */
  private int getJointY(int recY, int row) {
    int ret = 0;

    /// offset past the header row, then to the centre of the given row
    ret = (int) ((double) recY + headerRowHeight_ + 9.0 + ((row + 0.5) * vertStep_ + 1.0));

    /// done
    return ret;
  }

  private int getJointX(Rectangle2D r, int edge) {
    int ret = 0;

    ret = (int) r.getX();

    // Left-edge joints sit one pixel outside the box; right-edge joints sit at x + width.
    if(edge == 3) ret--;
    if(edge == 1) ret += (int) r.getWidth();

    return ret;
  }

  private void setEdges(int cha, int pa) {
    childEdge_ = cha;
    parentEdge_ = pa;
  }

  /** Set the height of the header row of the Table Glyph */
  public void setHeaderHeight(double h) { headerRowHeight_ = h; }

  /** Mutator for vertStep_ */
  public void setStandardRowHeight(double s) { vertStep_ = s; }

  /** Mutator for separatorHeight_ */
  public void setSeparatorHeight(double s) { separatorHeight_ = s; }

  public int getVertDirection() { return vertDirection_; }
  public int getParentEdge() { return parentEdge_; }
  public int getChildEdge() { return childEdge_; }

  public int getParentX() { return parentX_; }
  public int getParentY() { return parentY_; }
  public Rectangle2D getParentBox() { return parentBox_; }
  public int getChildX() { return childX_; }
  public int getChildY() { return childY_; }
  public boolean getIsSelfJoin() { return isSelfJoin_; }
  public boolean getIsChildExtended() { return isChildExtended_; }
  public boolean getIsBent() { return isBent_; }

  public String getName() {
    Table chdTable = fk_.getChdTbl();
      return chdTable.getSchema().getName()
      + "." + chdTable.getName() + "."
      + fk_.getName();
  }
}
