/*
 * Works out where a right-angle foreign-key link meets its parent and child table boxes: which
 * edge each end uses, the x and y of each joint, whether the child joint sits above or below, and
 * whether the route bends. One constructor reads the element model's key and table glyphs through
 * the diagram collector; the other reads the Swing glyphs and crowfoot. Both reduce the data to
 * two boxes, table and column names and a joint length, so the calculations share one path.
 * Callers set the header and row heights, call refreshCalcs, then read the results through the
 * getters.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.linkStrategies.linkNm.KeyToKeyNmPositionCalc;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.sketch.core.CrowfootGlyph;

import java.awt.geom.Rectangle2D;

public class FkRightAngleLinkCtrl {
	private ForeignKey fk_;
	private ForeignKeyGlyph fkGlyph_;
	
	private Glyph parentGlyph_;
	private Glyph childGlyph_;

	private Rectangle childBox_;
	private Rectangle parentBox_;

	private String childTableName_;
	private String parentTableName_;

	private String childColumnName_;
	private String parentColumnName_;

	private Line namedLine;

	// attributes    
	private double jointLength_;
	private Edge vertDirection_;
	private Edge parentEdge_;
	private Edge childEdge_;
	private boolean isSelfJoin_ = false;
	private boolean isChildExtended_ = false;
	private boolean isBent_ = false;

	private int parentX_;
	private int parentY_;

	private int childX_;
	private int childY_;

	private double vertStep_;
	private double headerRowHeight_;
	private double separatorHeight_;

	// Swing diagram: the key of the object model and its table boxes
	private com.seltatro.obdadex.object.ForeignKey awtFk_;
	private DbTableGlyph awtParentGlyph_;
	private DbTableGlyph awtChildGlyph_;

	/**
	 * Looks up both table glyphs by the dotted names of the key's parent and child tables and
	 * keeps their bounds from this moment; refreshCalcs reuses these boxes and never reads the
	 * glyph bounds again.
	 */
	public FkRightAngleLinkCtrl(Database database, ForeignKeyGlyph fkGlyph) {
		this.fkGlyph_ = fkGlyph;
        this.fk_ = fkGlyph_.getForeignKey();
        this.parentGlyph_ = fkGlyph_.getDiagram().getDiagramCollector().getTableGlyph(fk_.getParTbl().getDotNote());
        this.childGlyph_ = fkGlyph_.getDiagram().getDiagramCollector().getTableGlyph(fk_.getChdTbl().getDotNote());
        this.parentBox_ = parentGlyph_.getBounds();
        this.childBox_ = childGlyph_.getBounds();

        this.parentTableName_ = fk_.getParTbl().getName();
        this.childTableName_  = fk_.getChdTbl().getName();

        this.parentColumnName_ = fk_.getParentLinkColNm();
        this.childColumnName_ = fk_.getChildLinkColNm();

        JointGlyph jointGlyph = fkGlyph.getChildJoint();
        // The child joint's length widens each box's horizontal range in calcEdges.
        this.jointLength_ = jointGlyph.getLength();
	}

	/**
	 * For a link of the Swing diagram: the boxes are the bounds of its table glyphs and the joint
	 * length is the backbone of its child crowfoot.
	 */
	public FkRightAngleLinkCtrl(com.seltatro.obdadex.object.Database db, ForeignKeyGlyph fkGlyph) {
		this.fkGlyph_ = fkGlyph;
		this.awtFk_ = (com.seltatro.obdadex.object.ForeignKey) fkGlyph.getGlyphObject();
		this.awtParentGlyph_ = fkGlyph.getParentGlyph();
		this.awtChildGlyph_ = fkGlyph.getChildGlyph();
		this.parentBox_ = toRectangle(awtParentGlyph_.getBounds2D());
		this.childBox_ = toRectangle(awtChildGlyph_.getBounds2D());

		this.parentTableName_ = awtFk_.getParTbl().getName();
		this.childTableName_ = awtFk_.getChdTbl().getName();

		this.parentColumnName_ = awtFk_.getParentLinkColNm();
		this.childColumnName_ = awtFk_.getChildLinkColNm();

		CrowfootGlyph crowfoot = (CrowfootGlyph) fkGlyph.getJoint(fkGlyph.getChildJointName());
		this.jointLength_ = crowfoot.getBackBoneLength();
	}

	/**
	 * Turns Swing bounds into the element Rectangle so that calcEdges and getJointY work the same
	 * for both constructors.
	 */
	private static Rectangle toRectangle(Rectangle2D r) {
		return new Rectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	/**
	 * True for a link of the Swing diagram, whose lines are java.awt shapes.
	 */
	public boolean getIsAwt() {
		return this.awtFk_ != null;
	}

	/**
	 * Order matters: calcEdges reads isSelfJoin_ from refreshIsSelfJoin, and calcJointXs reads the
	 * edges that calcEdges picks. The heights must be set before this call, since calcVertAttrs
	 * uses them; left at 0.0, each joint y becomes boxY + 10 whatever the column.
	 */
	public void refreshCalcs() {
		this.refreshIsSelfJoin();
		this.calcVertAttrs();
		this.calcEdges();
		this.calcJointXs();
	}

	private void refreshIsSelfJoin() {
		// Compares unqualified table names only.
		this.isSelfJoin_ = this.parentTableName_.equals(this.childTableName_);
	}

	public void calcVertAttrs() {
		// Each joint sits at the row of its link column; a child below (or level with) its parent
		// goes NORTH.
		if (this.getIsAwt()) {
			this.childY_ = getJointY(this.childBox_.getY(), awtChildGlyph_.getColumnPos(childColumnName_));
			this.parentY_ = getJointY(this.parentBox_.getY(), awtParentGlyph_.getColumnPos(parentColumnName_));
			// With childY_ 60 and parentY_ 60 the result is NORTH; only a child joint strictly
			// above its parent's gives SOUTH.
			this.vertDirection_ = this.childY_ >= this.parentY_ ? Edge.NORTH : Edge.SOUTH;
		} else {
			this.childY_ = getJointY(this.childBox_.getY(), ((TableGlyph) childGlyph_).getColumnPos(childColumnName_));
			this.parentY_ = getJointY(this.parentBox_.getY(), ((TableGlyph) parentGlyph_).getColumnPos(parentColumnName_));
			this.vertDirection_ = this.childY_ >= this.parentY_ ? Edge.NORTH : Edge.SOUTH;
		}
	}

	// Joint end points
	public void calcEdges() {
		if (this.getIsSelfJoin()) {
			this.setEdges(Edge.EAST, Edge.EAST);
			return;
		}
		// Each box's x range is widened by the joint length on both sides; child x 0, width 200
		// and length 10 give cmin -10, cmax 210 and cmid 100.
		int cmin = (int) (childBox_.getX() - jointLength_);
		int cmax = (int) (childBox_.getX() + childBox_.getWidth() + jointLength_);
		int cmid = (int) (childBox_.getX() + (.5 * childBox_.getWidth()));
	
		int pmin = (int) (parentBox_.getX() - jointLength_);
		int pmax = (int) (parentBox_.getX() + parentBox_.getWidth() + jointLength_);

		isChildExtended_ = false;
		isBent_ = false;
		
		// The first two cases have no overlap, so the ends face each other across the gap; a
		// parent at x 300 with width 200 gives pmin 290 > cmax 210, so the child uses EAST and the
		// parent WEST.
		if (pmax < cmin) {
			this.setEdges(Edge.WEST, Edge.EAST);				
		} else if (pmin > cmax) {
			this.setEdges(Edge.EAST, Edge.WEST);				
		} else if (pmin > cmin ) {
			if (pmin > cmid) {
				isBent_ = true;
				this.setEdges(Edge.EAST, Edge.WEST);								
			} else {
				this.setEdges(Edge.WEST, Edge.WEST);
			}
		} else if (pmax < cmax) {
			if (pmax < cmid) {
				isBent_ = true;
				this.setEdges(Edge.WEST, Edge.EAST);												
			} else {
				this.setEdges(Edge.EAST, Edge.EAST);								
			}
		} else {
			this.setEdges(Edge.WEST, Edge.WEST);
			isChildExtended_ = true;
		}
	}

	/**
	 * Needs childEdge_ and parentEdge_ from calcEdges; a null edge leaves the joint at the box's
	 * own x.
	 */
	private void calcJointXs() {
		this.childX_ = getJointX(this.childBox_, this.childEdge_);
		this.parentX_ = getJointX(this.parentBox_, this.parentEdge_);		
	}

	// columnPos is 0 based index.
	private int getJointY(int boxY, int columnPos) {
		// First add the header height and the top spacing.
		double y = boxY + this.headerRowHeight_ + 9;
		// Centres the joint on the row; boxY 0, header and vertStep 20, column 1 gives 0+20+9=29,
		// then +1.5*20+1 gives 60.
		y += (columnPos + .5 )*this.vertStep_ + 1;
		return (int) y;
	}
	// West joints sit one pixel left of the box, east joints on its right edge.
	private int getJointX(Rectangle box, Edge edge) {
		int x = box.getX();
		if (edge == Edge.WEST) {
			x -= 1;
		}		
		if (edge == Edge.EAST) {
			x += box.getWidth();
		}		
		return x;
	}

	private void setEdges(Edge childEdge, Edge parentEdge) {
		this.childEdge_ = childEdge;
		this.parentEdge_ = parentEdge;		
	}

	/**
	 * The name position follows childEdge_, so call this after refreshCalcs; before that
	 * childEdge_ is null and the flag is ShiftRight.
	 */
	public void setNamedLine(Line namedLine) {
		this.namedLine = namedLine;
		KeyToKeyNmPositionCalc nmPosCalc = new KeyToKeyNmPositionCalc();
		nmPosCalc.getNmCoord(namedLine, getNmCoordShiftFlag(), getIsSelfJoin());
	}	
	private String getNmCoordShiftFlag() {
		if (this.childEdge_ == Edge.WEST) return "ShiftLeft";
		return "ShiftRight";		
	}

	public void setHeaderHeight(double height) {
		this.headerRowHeight_ = height;		
	}
	/**
	 * The row height becomes vertStep_, the spacing between column rows in getJointY.
	 */
	public void setStandardRowHeight(double height) {
		this.vertStep_ = height;		
	}

	public void setSeparatorHeight(double height) {
		this.separatorHeight_ = height;				
	}
	
	public Edge getVertDirection() {
		return this.vertDirection_;		
	}	
	public Edge getParentEdge() {
		return this.parentEdge_;		
	}	
	public Edge getChildEdge() {
        return this.childEdge_;
    }

	public int getParentX() {
		return this.parentX_;
	}
	public int getParentY() {
		return this.parentY_;
    }
    public Rectangle getParentBox() { return this.parentBox_; }

	public int getChildX() {
		return this.childX_;
	}
	public int getChildY() {
		return this.childY_;
	}

	public boolean getIsSelfJoin() {
		return this.isSelfJoin_;	
	}
	public boolean getIsChildExtended() { return this.isChildExtended_; }
	public boolean getIsBent() {
		return this.isBent_;
    }
    
    /**
     * Builds schema.table.key from the child table, such as schemaA.Cargo.fkCargoShip, the same
     * form the test uses to look up links.
     */
    public String getName() {
        if (this.getIsAwt()) {
            com.seltatro.obdadex.object.Table awtChdTbl = this.awtFk_.getChdTbl();
            return awtChdTbl.getSchema().getName() + "." + awtChdTbl.getName() + "." + this.awtFk_.getName();
        }
        Table chdTbl = this.fk_.getChdTbl();
        return chdTbl.getSchema().getName() + "." 
            + chdTbl.getName() + "." + this.fk_.getName();
    }
}
