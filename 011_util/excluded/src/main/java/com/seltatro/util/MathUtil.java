/*
 * Static helpers for copying, rounding, comparing and measuring values and AWT geometry, plus a
 * call that asks the runtime for garbage collection; the methods share no state and can be called
 * in any order.
 */
package com.seltatro.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Class:       com.seltatro.util.MathUtil
 * Purpose:     A central location for static math methods.
 */
public final class MathUtil
{
	/**
	 * Evaluates to 1,048,576, the number of bytes in a binary megabyte.
	 */
	public static final long BYTES_PER_MB = 1024 * /* kb */
											1024;  /* mb */

	/**
	 * Returns a new Integer with the same value rather than the same reference; null gives null.
	 */
	public static Integer dup(Integer obj)
	{
		Integer toRet = (obj != null) ? new Integer(obj.intValue()) : null;
		return toRet;
	}

	public static Rectangle2D dupRect(Rectangle2D toDup)
	{
		Rectangle2D toRet = (toDup != null) ? new Rectangle2D.Double(toDup.getX(), toDup.getY(), toDup.getWidth(), toDup.getHeight()) : null;
		return toRet;
	}

	public static int round(double val)
	{
		return (int) Math.round(val);
	}

	/**
	 * Builds the smallest rectangle that holds both inputs; for example a=(0,0,10,10) and
	 * b=(5,5,10,10) give min corner (0,0) and max corner (15,15), so the result is (0,0,15,15).
	 */
	public static Rectangle getMixMaxRect(Rectangle a, Rectangle b)
	{
		int minX = (int) Math.min(a.getMinX(), b.getMinX());
		int minY = (int) Math.min(a.getMinY(), b.getMinY());

		int maxX = (int) Math.max(a.getMaxX(), b.getMaxX());
		int maxY = (int) Math.max(a.getMaxY(), b.getMaxY());

		int width = maxX - minX;
		int height = maxY - minY;

		Rectangle toRet = new Rectangle(minX, minY, width, height);

		return toRet;
	}

	public static boolean isEquivalent(Object a, Object b)
	{
		if (a == null && b == null)
		{
			return true;
		}
		if (a == null && b != null)
		{
			return false;
		}
		if (a != null && b == null)
		{
			return false;
		}

		boolean objsEquiv = a.equals(b);
		if (objsEquiv) return true;

		return false;
	}

	/**
	 * The difference is truncated toward zero after taking its absolute value, so y1=0.5 and
	 * y2=3.2 give 2.7 and then 2.
	 */
	public static int getVertLineLength(Line2D line)
	{
		double yDiff = line.getY2() - line.getY1();
		return (int) Math.abs(yDiff);
	}

	public static int getHorzLineLength(Line2D line)
	{
		double xDiff = line.getX2() - line.getX1();
		return (int) Math.abs(xDiff);
	}

	/**
	 * Nulls sort before non-nulls; values of different classes, or ones that are not Comparable,
	 * compare as equal (0) rather than failing.
	 */
	public static int compareNullables(Object a, Object b)
	{
		if (a == null && b == null)
		{
			return 0;
		}
		if (a == null && b != null)
		{
			return -1;
		}
		if (a != null && b == null)
		{
			return 1;
		}

		boolean sameClass = b.getClass().equals(a.getClass());
		if (sameClass == false) return 0; // fall-through.

		if ((a instanceof Comparable) == false) return 0; // fall-through.
		if ((b instanceof Comparable) == false) return 0; // fall-through.

		Comparable cA = (Comparable) a;
		Comparable cB = (Comparable) b;

		int result = cA.compareTo(b);
		return result;
	}

	/**
	 * The null ordering is the reverse of compareNullables, so non-null comes first; any two
	 * non-null values give 0 whatever they hold.
	 */
	public static int compareNulls2(Object a, Object b)
	{
		if(a!=null && b == null)
		{
			return -1;
		}

		if(a == null && b != null)
		{
			return 1;
		}

		return 0;
	}

	public static Point translate(Point p, int x, int y)
	{
		Point toRet = new Point(p.x + x, p.y + y);
		return toRet;
	}

	public static void checkGc()
	{
		Runtime rt = Runtime.getRuntime();
		rt.gc();
		System.out.println("MathUtil.gc()");
	}
}
