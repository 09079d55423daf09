package com.seltatro.obdadex.draw.color;

import com.seltatro.obdadex.element.ui.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, for the session, the colour last given to each class of glyph, so new glyphs of that
 * class start with it.
 */
public final class DefaultColorCtrl {

	private static final DefaultColorCtrl INSTANCE = new DefaultColorCtrl();

	/**
	 * Keyed by exact class, so a subclass does not share its superclass's colour; HashMap is not
	 * synchronized, hence the synchronized methods.
	 */
	private final Map<Class<?>, Color> colors = new HashMap<>();

	private DefaultColorCtrl() {
	}

	public static DefaultColorCtrl getInstance() {
		return INSTANCE;
	}

	/**
	 * Putting null makes later reads fall back to the given default.
	 */
	public synchronized void putDefaultColor(Class<?> clazz, Color color) {
		this.colors.put(clazz, color);
	}

	/**
	 * @return the colour kept for the class, or the given colour when none is kept
	 */
	public synchronized Color getDefaultColorSafe(Class<?> clazz, Color defaultColor) {
		Color color = this.colors.get(clazz);
		return color != null ? color : defaultColor;
	}
}
