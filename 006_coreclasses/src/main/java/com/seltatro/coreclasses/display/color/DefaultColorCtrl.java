package com.seltatro.coreclasses.display.color;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, for the session, the colour last given to each class of object, so new objects of that
 * class start with it.
 */
public final class DefaultColorCtrl {
	/**
	 * Private, so the shared instance below is the only one.
	 */
	private DefaultColorCtrl() {
	}

	/**
	 * Always the same instance, for the whole session.
	 */
	public static DefaultColorCtrl getInstance() {
		return instance__;
	}

	/**
	 * Replaces any colour kept for the class. A null colour reads back as none kept.
	 */
	public synchronized void putDefaultColor(Class clazz, Color color) {
		colors_.put(clazz, color);
	}

	/**
	 * @return the colour kept for the class, or the given colour when none is kept
	 */
	public synchronized Color getDefaultColorSafe(Class clazz, Color defaultColor) {
		// Lookup is by exact class, so a colour kept for a superclass or subclass is not used.
		Color color = (Color) colors_.get(clazz);
		return color != null ? color : defaultColor;
	}

	/**
	 * Built when the class loads, so getInstance needs no locking.
	 */
	private static final DefaultColorCtrl instance__ = new DefaultColorCtrl();
	/**
	 * Raw map from Class to Color. Both methods lock the instance, so reads and writes don't
	 * interleave.
	 */
	private final Map colors_ = new HashMap();
}
