package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.sketch.core.CrowfootGlyph;

import java.awt.geom.Rectangle2D;

/**
 * Works out where a foreign-key link meets the child and parent table boxes: which side is used
 * and the joint coordinates.
 */
public class FkRightAngleLinkCtrl {
	private ForeignKey fk_;
	private ForeignKeyGlyph fkGlyph_;
	private DbTableGlyph parentGlyph_;
	private DbTableGlyph childGlyph_;
	private Rectangle2D childBox_;
	private Rectangle2D parentBox_;
	private String childTableName_;
	private String parentTableName_;
	private String childColumnName_;
	private String parentColumnName_;
	private double jointLength_;
	private int vertDirection_;
	private int parentEdge_;
	private int childEdge_;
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
	
	public FkRightAngleLinkCtrl(Database db, ForeignKeyGlyph fkGlyph){
		this.fkGlyph_ = fkGlyph;
		this.fk_ = fkGlyph_.getForeignKey();
		this.parentGlyph_ = fkGlyph_.getParentGlyph();
		this.childGlyph_ = fkGlyph_.getChildGlyph();
		this.parentBox_ = parentGlyph_.getBounds2D();
		this.childBox_ = childGlyph_.getBounds2D();
		this.parentTableName_ = this.fk_.getParTbl().getName();
		this.childTableName_ = this.fk_.getChdTbl().getName();
		this.parentColumnName_ = this.fk_.getParentLinkColNm();
		this.childColumnName_ = this.fk_.getChildLinkColNm();

		// The crowfoot's backbone length widens each box's horizontal range so that joints do not
		// crowd the opposite box.
		CrowfootGlyph cfJoint = (CrowfootGlyph) fkGlyph.getJoint(fkGlyph.getChildJointName());		
		this.jointLength_ = cfJoint.getBackBoneLength();
	}
	
	/**
	 * The order matters: the edge choice depends on the self-join flag, and joint X values depend
	 * on the chosen edges.
	 */
	public void refreshCalcs(){
		refreshIsSelfJoin();
		calcVertAttrs();
		calcEdges();
		this.calcJointXs();
	}
	
	private void refreshIsSelfJoin(){
		this.isSelfJoin_ = this.parentTableName_.equals(this.childTableName_);
	}
	
	/**
	 * Uses headerRowHeight_ and vertStep_, so setHeaderHeight and setStandardRowHeight should be
	 * called first or every joint lands at the box top plus 10.
	 */
	public void calcVertAttrs(){
		String parentColName = this.parentColumnName_;
		String childColName = this.childColumnName_;
		int parentColPos = this.parentGlyph_.getColumnPos(parentColName);
		int childColPos = this.childGlyph_.getColumnPos(childColName);
		
		this.childY_ = getJointY((int) this.childBox_.getY(), childColPos);
		this.parentY_ =  getJointY((int) this.parentBox_.getY(), parentColPos);
		
		// 0 = up, 2 = down
		this.vertDirection_ = (this.childY_ >= this.parentY_ ? 0 : 2);
	}
	// Edge ids: 1 = right, 3 = left
	public void calcEdges(){
		// A self join uses the right side of the box for both ends.
		if(this.getIsSelfJoin()){
			this.setEdges(1, 1);
			return;
		}
		int cmin = (int) (this.childBox_.getX() - this.jointLength_);
		int cmax = (int) (this.childBox_.getX() + this.childBox_.getWidth() + this.jointLength_);
		int cmid = (int) (this.childBox_.getX() + 0.5*this.childBox_.getWidth());
		int pmin = (int) (this.parentBox_.getX() - this.jointLength_);
		int pmax = (int) (this.parentBox_.getX() + this.parentBox_.getWidth() + this.jointLength_);
		
		this.isChildExtended_ = false;
		this.isBent_ = false;
		if(pmax < cmin){
			//parent is to the left of child
			this.setEdges(3, 1);
		} else if (pmin > cmax){
			//parent is to the right of child
			this.setEdges(1, 3);
		} else {
			//parent and child overlap incl jointLength
			if(pmin>cmin){ //if the min of the parent is larger than the min of the child
				if(pmin>cmid){ //and if that's greater than the midpoint of the child
					//child right, parent left, make bent
					this.isBent_ = true;
					this.setEdges(1, 3);
				} else {
					//both left
					this.setEdges(3, 3);
				}
			} else { //pmin<=cmin
				if(pmax<cmax){ // if the parent max is smaller than the child max
					if(pmax<cmid){ // and if that's less than the child midpoint
						this.isBent_ = true;
						this.setEdges(3, 1);
					} else {
						//both right
						this.setEdges(1, 1);
					}
				} else { // pmax>=cmax
					// When the parent's range covers the child's, both use the left side and the
					// child is marked extended.
					this.setEdges(3, 3);
					this.isChildExtended_ = true;
				}
			}
		}
	}
	private void calcJointXs(){
		this.childX_ = getJointX(this.childBox_, this.childEdge_);
		this.parentX_ = getJointX(this.parentBox_, this.parentEdge_);
	}
	
	private int getJointY(int boxY, int columnPos){
		// For example, with headerRowHeight_ and vertStep_ 20 and columnPos 2, the joint sits at
		// boxY + 20 + 9 + 50 + 1 = boxY + 80.
		double y = boxY + this.headerRowHeight_ + 9;
		y += (columnPos+0.5)*this.vertStep_ + 1; //calc y pos for the join
		return (int) y;
	}

	private int getJointX(Rectangle2D box, int edgeId){
		int x = (int) box.getX();
		// Left joints sit one pixel outside the box; right joints sit exactly on x plus width.
		if(edgeId==3){
			x -=1;
		}
		if(edgeId==1){
			x += (int)box.getWidth();
		}
		return x;
	}
	private void setEdges(int childEdge, int parentEdge){
		this.childEdge_ = childEdge;
		this.parentEdge_ = parentEdge;
	}
	
	public void setHeaderHeight(double height){
		this.headerRowHeight_ = height;
	}
	
	public void setStandardRowHeight(double height){
		this.vertStep_ = height;
	}
	
	public void setSeparatorHeight(double height){
		this.separatorHeight_ = height;
	}
	
	public int getVertDirection(){
		return this.vertDirection_;
	}

	public int getParentEdge(){
		return this.parentEdge_;
	}
	
	public int getChildEdge(){
		return this.childEdge_;
	}
	
	public int getParentX(){
		return this.parentX_;
	}
	
	public int getParentY(){
		return this.parentY_;
	}
	
	public Rectangle2D getParentBox(){
		return this.parentBox_;
	}
	
	public int getChildX(){
		return this.childX_;
	}
	
	public int getChildY(){
		return this.childY_;
	}
	
	public boolean getIsSelfJoin(){
		return this.isSelfJoin_;
	}
	
	public boolean getIsChildExtended(){
		return this.isChildExtended_;
	}
	
	public boolean getIsBent(){
		return this.isBent_;
	}
	
	public String getName(){
		Table chdTbl = fk_.getChdTbl();
		String nm = chdTbl.getSchema().getName()+"."+chdTbl.getName()+"."+fk_.getName(); 
		return nm;
	}
}
