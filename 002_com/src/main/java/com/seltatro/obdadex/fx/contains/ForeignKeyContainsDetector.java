/*
 * Decides whether a point hits a foreign key drawing by testing each joint glyph of that drawing
 * in turn. The class is marked deprecated.
 */
package com.seltatro.obdadex.fx.contains;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.ContainsDetector;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.sketch.relation.line.LineTrackable;

import java.util.Iterator;

@Deprecated
public class ForeignKeyContainsDetector implements ContainsDetector, LineTrackable {
	private final ForeignKeyGlyph foreignKeyGlyph;
	public static final int DISTANCE_OK = 14;
	
	public ForeignKeyContainsDetector(ForeignKeyGlyph foreignKeyGlyph){
		this.foreignKeyGlyph = foreignKeyGlyph;
	}


	@Override
	public boolean contains(Point p){
		boolean found = false;
		// stops at the first joint that contains the point
		for(Iterator<JointGlyph> it = foreignKeyGlyph.getJoints().iterator(); !found && it.hasNext(); ){
			JointGlyph jointGlyph = it.next();
			found = jointGlyph.contains(p);
		}
		return found;
	}

	@Override
	public boolean contains(double x, double y){
		return this.contains(new Point(x, y));
	}

	@Override
	public Line getContainingLine(Point pt) {
		return null;
	}

}
