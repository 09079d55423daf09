package com.seltatro.obdadex.util;

import com.seltatro.obdadex.element.geo.Line;

/**
 * Small sums on sizes, lines and nullable values.
 */
public final class MathUtil
{
	/**
	 * Both factors are int, and 1048576 fits in an int, so nothing overflows before the value
	 * widens to long.
	 */
	public static final long BYTES_PER_MB = 1024 * /* kb */
											1024;  /* mb */

	public static Integer dup(Integer obj)
	{
		// Integer.valueOf returns cached instances for small values, so the copy is not always a
		// distinct object.
		return (obj != null) ? Integer.valueOf(obj.intValue()) : null;
	}

	/**
	 * Two nulls are equivalent; a null and a non-null are not; otherwise equals decides.
	 */
	public static boolean isEquivalent(Object a, Object b)
	{
		if (a == null || b == null)
		{
			return a == b;
		}
		return a.equals(b);
	}

	public static int getVertLineLength(Line line)
	{
		// The absolute value makes direction irrelevant: y1 = 30 and y2 = 10 give 20.
		return Math.abs(line.getY2() - line.getY1());
	}

	public static int getHorzLineLength(Line line)
	{
		return Math.abs(line.getX2() - line.getX1());
	}

	/**
	 * For example 1572864 bytes give 1.5.
	 */
	public static double getMegaBytes(long bytes)
	{
		return (double) bytes / BYTES_PER_MB;
	}
}
