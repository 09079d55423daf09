/*
 * Rounds the corners of an orthogonal connector path whose segments alternate between horizontal
 * and vertical. At each corner where both segments are longer than minLength_, the horizontal
 * segment is shortened by ARC_RADIUS and a quarter-circle arc fills the gap. The vertical segment
 * is then shortened at each end whose corner got an arc. Lines gather in shapes_ and arcs in
 * arcs_, or in lineShapes_ and lineArcs_ for the Line overloads, and arcs are appended after the
 * lines. isHorzLineLead_ must be set before each corner call, because it chooses the trimmed end,
 * the corner point and the arc quadrant.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.obdadex.element.geo.Arc;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.sketch.linkStrategies.arc.ArcBuilder;
import com.seltatro.obdadex.sketch.linkStrategies.line.LineDirectionCalc;
import com.seltatro.util.MathUtil;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class ArcCornerCtrl {
	public ArcCornerCtrl() {
		reset();
	}
	/**
	 * Handles three segments with two corners: A into the vertical, then the vertical into B. If
	 * either corner gets an arc, the trimmed vertical is inserted at index 1, giving A, vertical,
	 * B. If neither does, the vertical is appended after B.
	 */
	public List<Shape> addArcsToLinesBasic(Line2D horzLineA, Line2D vertLineA, 
											Line2D horzLineB) {
		reset();
		
		boolean arcedA = false;
		boolean arcedB = false;
		
		isHorzLineLead_ = true;
		arcedA = getCornerArced(horzLineA, vertLineA);
		isHorzLineLead_ = false;
		arcedB = getCornerArced(horzLineB, vertLineA);
		
		trimVertLineDisp(vertLineA, arcedA, arcedB);
		
		shapes_.addAll(arcs_);
		
		return shapes_;
	}
	/**
	 * Handles five segments with four corners. horzLineB touches two of the corners, so it is
	 * produced twice, once trimmed at its start and once at its end, and the two copies are merged
	 * into one line.
	 */
	public List<Shape> addArcsToLinesBent(Line2D horzLineA, Line2D vertLineA,  
							Line2D horzLineB, Line2D vertLineB, 
							Line2D horzLineC) {
		reset();
		
		boolean arcedA = false;
		boolean arcedB = false;
		boolean arcedC = false;
		boolean arcedD = false;
		
		isHorzLineLead_ = true;
		arcedA = getCornerArced(horzLineA, vertLineA);
		isHorzLineLead_ = false;
		arcedB = getCornerArced(horzLineB, vertLineA);
		
		// The last shape is the copy of horzLineB from the corner-B call, trimmed at its start if
		// that corner got an arc. Only its start point is kept.
		Line2D vertLineATrimed = (Line2D) shapes_.get(shapes_.size() - 1);
		shapes_.remove(shapes_.size() - 1);
		
		isHorzLineLead_ = true;
		arcedC = getCornerArced(horzLineB, vertLineB);
		
		// This is the copy from the corner-C call, trimmed at its end, and only its end point is
		// kept.
		Line2D horzLineBTrimed = (Line2D) shapes_.get(shapes_.size() - 1);
		shapes_.remove(shapes_.size() - 1);
		
		Line2D horzLineBReconst = new Line2D.Double(vertLineATrimed.getP1(), horzLineBTrimed.getP2());
		
		shapes_.add(horzLineBReconst);
		
		isHorzLineLead_ = false;
		arcedD = getCornerArced(horzLineC, vertLineB);
		
		trimVertLineDisp(vertLineA, arcedA, arcedB);
		trimVertLineDisp(vertLineB, arcedC, arcedD);
		
		shapes_.addAll(arcs_);
		
		return shapes_;
	}
	
	/**
	 * arcedA trims the start of the vertical and arcedB trims its end. vertLineIsA stays false, so
	 * trimLine shifts y values.
	 */
	private void trimVertLineDisp(Line2D vertLine, boolean arcedA, boolean arcedB) {
		boolean createNewVertLine = false;
		boolean vertLineIsA = false;
		
		if (arcedA || arcedB) createNewVertLine = true;
		
		if (createNewVertLine) {
			Line2D vertLineTrimed = trimLine(vertLine, vertLineIsA, arcedA, arcedB);
			
			shapes_.add(1, vertLineTrimed);
		} else {
			shapes_.add(vertLine);
		}
	}
	private boolean getCornerArced(Line2D horzLine, Line2D vertLine) {
		boolean createNewHorzLine = false;
		boolean horzLineA = true;
		boolean trimHorzLineAStart = false;
		boolean trimHorzLineAEnd = true;
		boolean arced = false;
		
		// a leading horizontal line is trimmed at its end, a trailing one at its start
		boolean trimHorzLineStartEnd = false;
		if (isHorzLineLead_) { 
			trimHorzLineStartEnd = trimHorzLineAEnd;
		} else {
			trimHorzLineStartEnd = trimHorzLineAStart;
		}
		
		createNewHorzLine = getCanArcCorner(horzLine, vertLine);
		if (createNewHorzLine) { 
			Line2D horzLineATrimmed = trimLine(horzLine, horzLineA, !trimHorzLineStartEnd, trimHorzLineStartEnd);
			arced = true;
			shapes_.add(horzLineATrimmed);
			Arc2D arc = buildArc(horzLine, vertLine);
			arcs_.add(arc);
		} else {
			shapes_.add(horzLine);
		}
		
		return arced;
	}
	/**
	 * Example for QuadI, with a leading east-bound line ending at (100, 50). The box is (94, 50,
	 * 6, 6), so the arc spans 0 to 90 degrees around the centre (97, 53). It runs from (97, 50),
	 * where the trimmed horizontal now ends, to (100, 53) on the south-bound vertical.
	 */
	private Arc2D buildArc(Line2D horzLine, Line2D vertLine) {
		Arc2D arc = null;
		int extent = 90;
		// Arc2D takes a bounding box, so its width and height are twice the corner radius.
		double arcRadius = ARC_RADIUS * 2;
		int arcRadiusXY = (int) arcRadius;
		int arcXDirection = 0;
		int arcYDirection = 0;
		int arcStartAngle = 0;

		String quadrant = getArcQuadrant(horzLine, vertLine);
		
		if (quadrant.equals(ARC_QUAD_I)) {
			arcXDirection = -arcRadiusXY;
			arcYDirection = 0;
			arcStartAngle = 0;
		} else if (quadrant.equals(ARC_QUAD_II)) {
			arcXDirection = 0;
			arcYDirection = 0;
			arcStartAngle = 90;
		} else if (quadrant.equals(ARC_QUAD_III)) {
			arcXDirection = 0;
			arcYDirection = -arcRadiusXY;
			arcStartAngle = 180;
		} else {
			arcXDirection = -arcRadiusXY;
			arcYDirection = -arcRadiusXY;
			arcStartAngle = 270;
		}
		double arcX = 0;
		double arcY = 0;
		Point2D p2D = null;
		// A leading line meets the corner at its end point, and a trailing line at its start
		// point.
		if (isHorzLineLead_) {
			p2D = horzLine.getP2();
		} else {
			p2D = horzLine.getP1();
		}
		arcX = p2D.getX() + arcXDirection;
		arcY = p2D.getY() + arcYDirection;
		
		arc = new Arc2D.Double(arcX, arcY, arcRadius, arcRadius, arcStartAngle, extent, Arc2D.OPEN);
		
		return arc;
	}
	private boolean isEastBound(Line2D horzLine) {
		boolean isEastBound = false;
		if (horzLine.getX1() < horzLine.getX2()) isEastBound = true;
		return isEastBound;
	}
	private boolean isSouthBound(Line2D vertLine) {
		boolean isSouthBound = false;
		if (vertLine.getY1() < vertLine.getY2()) isSouthBound = true;
		return isSouthBound;
	}
	/**
	 * Maps the travel direction of both segments, and which of them leads, to one of four
	 * quadrants. buildArc turns QuadI to QuadIV into start angles of 0, 90, 180 and 270 degrees.
	 */
	private String getArcQuadrant(Line2D horzLine, Line2D vertLine) {
		String arcQuadrant = "";
		
		boolean horzIsEast = isEastBound(horzLine);
		boolean vertIsSouth = isSouthBound(vertLine);
		
		if (isHorzLineLead_) {
			if (horzIsEast) {
				if (vertIsSouth) {
					arcQuadrant = ARC_QUAD_I;
				} else {
					arcQuadrant = ARC_QUAD_IV;
				}
			} else {
				if (vertIsSouth) {
					arcQuadrant = ARC_QUAD_II;
				} else {
					arcQuadrant = ARC_QUAD_III;
				}
			}
		} else {		
			if (vertIsSouth) {
				if (horzIsEast) {
					arcQuadrant = ARC_QUAD_III;
				} else {
					arcQuadrant = ARC_QUAD_IV;
				}
			} else {
				if (horzIsEast) {
					arcQuadrant = ARC_QUAD_II;
				} else {
					arcQuadrant = ARC_QUAD_I;
				}
			}
		}
		return arcQuadrant;
	}
	private boolean getCanArcCorner(Line2D horzLine, Line2D vertLine) {
		boolean canArc = false;
		boolean horzLinePass = false;
		boolean vertLinePass = false;
		
		int horzLineLength = MathUtil.getHorzLineLength(horzLine);
		int vertLineLength = MathUtil.getVertLineLength(vertLine);
		
		// Both lengths must be strictly greater than minLength_. With its value of 3, a length of
		// 3 keeps a sharp corner and a length of 4 allows an arc.
		if (horzLineLength > minLength_) horzLinePass = true;
		if (vertLineLength > minLength_) vertLinePass = true;
		
		if (horzLinePass && vertLinePass) {
			canArc = true;
		}
		
		return canArc;
	}
	/**
	 * Coordinates are truncated to int first. Each chosen end then moves ARC_RADIUS toward the
	 * other end, whichever way the line runs. For example, east-bound (10, 5)-(40, 5) trimmed at
	 * its end becomes (10, 5)-(37, 5), and west-bound (40, 5)-(10, 5) becomes (40, 5)-(13, 5).
	 */
	private Line2D trimLine(Line2D line, boolean isHorizontal, boolean trimStart, boolean trimEnd) {
		Line2D trimedLine = null;
		int x1 = (int) line.getX1();
		int x2 = (int) line.getX2();
		
		int y1 = (int) line.getY1();
		int y2 = (int) line.getY2();
		
		if (isHorizontal) {
			if (isEastBound(line)) {		
				if (trimStart) {
					x1 += ArcCornerCtrl.ARC_RADIUS;
				}
				if (trimEnd) {
					x2 -= ArcCornerCtrl.ARC_RADIUS;
				}
			} else {
				if (trimStart) {
					x1 -= ArcCornerCtrl.ARC_RADIUS;
				}
				if (trimEnd) {
					x2 += ArcCornerCtrl.ARC_RADIUS;
				}
			}
		} else {			
			if (isSouthBound(line)) {
				if (trimStart) {
					y1 += ArcCornerCtrl.ARC_RADIUS;
				}
				if (trimEnd) {
					y2 -= ArcCornerCtrl.ARC_RADIUS;
				}
			} else {
				if (trimStart) {
					y1 -= ArcCornerCtrl.ARC_RADIUS;
				}
				if (trimEnd) {
					y2 += ArcCornerCtrl.ARC_RADIUS;
				}
			}
		}
		trimedLine = new Line2D.Double(x1, y1, x2, y2);
		return trimedLine;
	}
	private String lineToStr(Line2D line) {
		return StrHelper.getLineToStr(line);
	}
	/**
	 * Each call gets fresh lists, so a list returned earlier is not changed by a later call.
	 */
	private void reset() {
		shapes_ = new ArrayList<Shape>();
		arcs_ = new ArrayList<Arc2D>();
	}
	/**
	 * Holds the lines of the current path. Arcs wait in arcs_ until the end so that they follow
	 * all the lines.
	 */
	private List<Shape> shapes_;
	private List<Arc2D> arcs_;
	// the same for the lines of the element geometry
	private List<com.seltatro.obdadex.element.geo.Shape> lineShapes_;
	private List<Arc> lineArcs_;
	
	/**
	 * Each public method sets this before every corner. It is true when the horizontal segment
	 * runs into the vertical and false when it leaves it.
	 */
	private boolean isHorzLineLead_;
	
	private int minLength_ = 3;
	
	/**
	 * This is also the distance trimLine removes from each arced end, so the trimmed ends meet the
	 * ends of the arc.
	 */
	public static final int ARC_RADIUS = 3;
	public static final String ARC_QUAD_I = "QuadI";
	public static final String ARC_QUAD_II = "QuadII";
	public static final String ARC_QUAD_III = "QuadIII";
	public static final String ARC_QUAD_IV = "QuadIV";
	/**
	 * Same as addArcsToLinesBasic for the lines of the element geometry.
	 */
	public List<com.seltatro.obdadex.element.geo.Shape> addArcsToLinesBasic(Line horzLineA, Line vertLine, Line horzLineB) {
		resetLines();
		isHorzLineLead_ = true;
		boolean trimVertStart = getCornerArced(horzLineA, vertLine);
		isHorzLineLead_ = false;
		boolean trimVertEnd = getCornerArced(horzLineB, vertLine);
		trimVertLineDisp(vertLine, trimVertStart, trimVertEnd);
		lineShapes_.addAll(lineArcs_);
		return lineShapes_;
	}

	/**
	 * Same as addArcsToLinesBent for the lines of the element geometry.
	 */
	public List<com.seltatro.obdadex.element.geo.Shape> addArcsToLinesBent(Line horzLineA, Line vertLineA, Line horzLineB, Line vertLineB, Line horzLineC) {
		resetLines();
		isHorzLineLead_ = true;
		boolean trimVertAStart = getCornerArced(horzLineA, vertLineA);
		isHorzLineLead_ = false;
		boolean trimVertAEnd = getCornerArced(horzLineB, vertLineA);
		// the trailing-side copy of horzLineB is popped and reused as a start point
		Line newHorzBStartTrimmed = (Line) lineShapes_.remove(lineShapes_.size() - 1);
		isHorzLineLead_ = true;
		boolean trimVertBStart = getCornerArced(horzLineB, vertLineB);
		// the lead-side copy is popped so that one line trimmed at both ends replaces both copies
		Line newHorzBEndTrimmed = (Line) lineShapes_.remove(lineShapes_.size() - 1);
		lineShapes_.add(new Line(newHorzBStartTrimmed.getP1(), newHorzBEndTrimmed.getP2()));
		isHorzLineLead_ = false;
		boolean trimVertBEnd = getCornerArced(horzLineC, vertLineB);
		trimVertLineDisp(vertLineA, trimVertAStart, trimVertAEnd);
		trimVertLineDisp(vertLineB, trimVertBStart, trimVertBEnd);
		lineShapes_.addAll(lineArcs_);
		return lineShapes_;
	}

	private boolean getCornerArced(Line horzLine, Line vertLine) {
		boolean arced = false;
		boolean trimEnd = isHorzLineLead_;
		if (getCanArcCorner(horzLine, vertLine)) {
			lineShapes_.add(trimLine(horzLine, true, !trimEnd, trimEnd));
			// ArcBuilder makes the arc from the untrimmed lines together with the lead flag.
			lineArcs_.add(new ArcBuilder().getArc(horzLine, vertLine, isHorzLineLead_));
			arced = true;
		} else {
			lineShapes_.add(horzLine);
		}
		return arced;
	}

	private void trimVertLineDisp(Line vertLine, boolean trimStart, boolean trimEnd) {
		if (trimStart || trimEnd) {
			// Inserted at index 1 so it sits between the first horizontal line and what follows.
			lineShapes_.add(1, trimLine(vertLine, false, trimStart, trimEnd));
		} else {
			lineShapes_.add(vertLine);
		}
	}

	private boolean getCanArcCorner(Line horzLine, Line vertLine) {
		int horzLineLn = com.seltatro.obdadex.util.MathUtil.getHorzLineLength(horzLine);
		int vertLineLn = com.seltatro.obdadex.util.MathUtil.getVertLineLength(vertLine);
		return horzLineLn > minLength_ && vertLineLn > minLength_;
	}

	/**
	 * Moves the chosen ends ARC_RADIUS toward the line's interior, honouring its direction.
	 */
	private Line trimLine(Line origLine, boolean isHorz, boolean trimStart, boolean trimEnd) {
		int x1 = origLine.getX1(), x2 = origLine.getX2(), y1 = origLine.getY1(), y2 = origLine.getY2();
		int r = ArcCornerCtrl.ARC_RADIUS;
		if (isHorz) {
			// sign folds both directions into one rule: +1 moves the ends of an east-bound line
			// inward, and -1 does the same for a west-bound line.
			int sign = LineDirectionCalc.isEastBound(origLine) ? 1 : -1;
			if (trimStart) x1 += sign * r;
			if (trimEnd) x2 -= sign * r;
		} else {
			int sign = LineDirectionCalc.isSouthBound(origLine) ? 1 : -1;
			if (trimStart) y1 += sign * r;
			if (trimEnd) y2 -= sign * r;
		}
		return new Line((double) x1, (double) y1, (double) x2, (double) y2);
	}

	private void resetLines() {
		lineShapes_ = new ArrayList<>();
		lineArcs_ = new ArrayList<>();
	}
}
