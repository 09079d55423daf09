/*
 * Declares the contract for sketch shapes: a named item, through INamed, with bounds, point hit
 * tests, moving, rotation, scaling and a selected flag.
 */
package com.seltatro.sketch.core;

import com.seltatro.coreclasses.interfaces.INamed;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

	public interface Glyph extends INamed{
		/**
		 * Directions are numbered clockwise: NORTH 0, EAST 1, SOUTH 2, WEST 3.
		 */
		public static final int NORTH = 0;
		public static final int SOUTH = 2;
		public static final int WEST = 3;
		public static final int EAST = 1;

		// some attributes have been designed with 2 pixel spacers
		public static final int VERT_SPACER_PIXELS = 2;
		public static final int SHADING_THICKNESS = 3;

		public Rectangle2D getBounds2D();
		public boolean contains(Point2D p);
		public boolean contains(double x, double y);
		public void setAngle(double angle);
		public void move(Point p);
		public boolean isSelectable();
		public void setSelected(boolean selected);
		public boolean getSelected();
		public void setScaleFactor(double scaleFactor);
	}
