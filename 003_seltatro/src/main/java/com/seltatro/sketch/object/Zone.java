/*
 * Holds a named region of the diagram with text, a bounds rectangle and a color, and the qualified
 * name "Zone.<name>". The text, origin and rectangle setters notify observers with an UpdateChain
 * holding this zone, while the constructor assigns fields directly without notifying. As with
 * Note, the color is kept as the class default in DefaultColorCtrl and each new Zone starts from
 * it.
 */
package com.seltatro.sketch.object;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.display.color.DefaultColorCtrl;
import com.seltatro.coreclasses.element.IQualifiedNm;
import com.seltatro.coreclasses.interfaces.IConfirmRemove;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

// named, colored rectangular region of a diagram
public class Zone implements Identifiable, IObservable, IConfirmRemove, IQualifiedNm {
	public Zone(String nm, String text, Rectangle rect) {
		this.nm_ = nm;
		this.text_ = text;
		this.rect_ = rect;

		this.initColor();
	}

	public void setText(String _text) {
		this.text_ = _text;
		this.notifyObservers(null);
	}

	public void setOrigin(Point _origin) {
		// A new rectangle is built at the origin with the old size: bounds (10,20,100,50) with
		// origin (5,5) become (5,5,100,50).
		this.rect_ = new Rectangle(_origin.x, _origin.y, (int) this.rect_.getWidth(), (int) this.rect_.getHeight());
		this.notifyObservers(null);
	}

	public void setRect(Rectangle _rect) {
		this.rect_ = _rect;
		this.notifyObservers(null);
	}

	/**
	 * Stores the color and makes it the class default that later Zones start with; unlike the
	 * other setters it notifies no observers.
	 */
	public void setColor(Color srcColor) {
		this.color_ = srcColor;
		DefaultColorCtrl.getInstance().putDefaultColor(this.getClass(), this.color_);
	}

	/**
	 * Zones are equal when names and texts match; bounds and color play no part.
	 */
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj == this) return true;
		if (!(obj instanceof Zone)) return false;

		Zone other = (Zone) obj;
		// check if names same
		if (!(other.getName().equals(this.getName()))) {
			return false;
		}
		// check if text same
		if (!(other.getText().equals(this.getText()))) {
			return false;
		}

		return true;
	}

	public int hashCode() {
		// Uses only the name, which equal zones always share, so it agrees with equals.
		return this.nm_ == null ? 0 : this.nm_.hashCode();
	}

	public String getText() {
		return this.text_;
	}
	public Color getColor() {
		return this.color_;
	}

	public Rectangle getBounds() {
		// Returns the live rectangle itself, not a copy.
		return this.rect_;
	}

	public static String getClassName() {
		return Zone.CLZ;
	}

	public String getMapName() {
		return Zone.CLZ;
	}

	public String getDisplayClzNm() {
		return Zone.CLZ;
	}

	public String getDisplayClzPlural() {
		return Zone.CLZ_DISPLAY_PL;
	}

	public String getName() {
		return this.nm_;
	}
	public void setName(String name) {
		// not used
	}

	// no confirmation required before removal
	public boolean getConfirmRemove() {
		return false;
	}

	public String getQN() {
		return Zone.CLZ + "." + this.getName();
	}

	// --- instance variables ---
	private String nm_;
	private String text_;
	private Rectangle rect_;

	// --- static variables ---
	public static final String CLZ = "Zone";
	public static final String CLZ_DISPLAY_PL = "Zones";
	public static final Color DEFAULT_COLOR = Colors.getBeige();

	// ---- IObservable ----

	private BasicObservable observable_ = new BasicObservable();
	public int getObserverCount() {
		return this.observable_.getObserverCount();
	}

	public void removeAllObservers() {
		this.observable_.removeAllObservers();
	}

	public void addObserver(IObserver site) {
		this.observable_.addObserver(site);
	}

	// update chain - invoke update on all observers
	public void notifyObservers(UpdateChain chain) {
		// A null chain starts a new one; this zone is appended before observers are called.
		if (chain == null) {
			chain = new UpdateChain();
		}
		chain.add(this);
		this.observable_.notifyObservers(chain);
	}

	public void removeObserver(IObserver site) {
		this.observable_.removeObserver(site);
	}

	/**
	 * Declared after the constructor but initialized before its body runs, so the color set by
	 * initColor replaces DEFAULT_COLOR.
	 */
	private Color color_ = Zone.DEFAULT_COLOR;

	private void initColor() {
		this.setColor(DefaultColorCtrl.getInstance().getDefaultColorSafe(this.getClass(), Zone.DEFAULT_COLOR));
	}

}
