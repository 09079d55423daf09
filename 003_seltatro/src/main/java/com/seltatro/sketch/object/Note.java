/*
 * Holds a diagram note: text, origin point and color, identified by a number taken from a static
 * counter when the instance is created, so its name is that number as a string and its qualified
 * name is "Note.<id>". Each setter stores its value and notifies observers with a new UpdateChain
 * holding this note. Setting a color also records it as the class default in DefaultColorCtrl, and
 * the constructor reads that default with DEFAULT_COLOR as fallback, so a new Note starts with the
 * color last set on a Note.
 */
package com.seltatro.sketch.object;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.display.color.DefaultColorCtrl;
import com.seltatro.coreclasses.element.IQualifiedNm;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IConfirmRemove;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;

import java.awt.Color;
import java.awt.Point;
import java.util.Objects;

public class Note implements Identifiable, IObservable, IConfirmRemove, IQualifiedNm {
	/**
	 * The id is already set by the instance initializer before these calls; the setters notify
	 * observers, though none are registered yet.
	 */
	public Note(String text, Point origin) {
		setText(text);
		setOrigin(origin);
		this.initColor();
	}

	public void setText(String _text) {
		this.text_ = _text;
		this.notifyObservers(null);
	}

	public void setOrigin(Point _origin) {
		this.origin_ = _origin;
		this.notifyObservers(null);
	}

	public void setColor(Color srcColor) {
		this.color_ = srcColor;
		DefaultColorCtrl.getInstance().putDefaultColor(this.getClass(), this.color_);
		this.notifyObservers(null);
	}

	@Override
	public String getQN() {
		return Note.CLZ + "." + this.getName();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj == this) return true;
		if (!(obj instanceof Note)) return false;

		Note other = (Note) obj;
		// check if names same
		if (!(other.getName().equals(this.getName()))) {
			return false;
		}
		// check if text same
		if (!Objects.equals(other.getText(), this.getText())) {
			return false;
		}

		return true;
	}
	
	// return new Note with same color, origin
	public Note dup(String text) {
		// The copy gets a fresh id and holds the same Point object as origin, so moving that Point
		// in place moves both notes.
		Note note = new Note(text, this.getOrigin());
		note.setColor(this.getColor());
		return note;
	}

	public String toString() {
		return this.getQN() + " - " + this.getShortText();
	}

	/**
	 * Returns the counter value the next Note will receive, not this note's id.
	 */
	public int getNextId() {
		return Note.nextId__;
	}
	public int getId() {
		return this.id_;
	}
	public String getText() {
		return this.text_;
	}
	public Point getOrigin() {
		return this.origin_;
	}
	public Color getColor() {
		return this.color_;
	}
	public boolean getConfirmRemove() {
		return false;
	}

	public String getMapName() {
		return Note.CLZ;
	}
	public static String getClassName() {
		return Note.CLZ;
	}
	public String getDisplayClzNm() {
		return Note.CLZ;
	}
	public String getDisplayClzPlural() {
		return Note.CLZ_DISPLAY_PL;
	}
	public String getName() {
		// The name comes from the id, which is why setName below leaves it unchanged.
		return Integer.toString(this.id_);
	}
	public void setName(String name) {
	}

	public String getShortText() {
		// Shortened text used by toString, with 15 passed to StrHelper as the limit.
		return StrHelper.truncateString(this.getText(), 15);
	}
	// --- instance variables ---
	private int id_;
	private String text_;
	private Color color_ = Note.DEFAULT_COLOR;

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
		// A null chain starts a new one; this note is appended before observers are called so they
		// can see where the change came from.
		if (chain == null) {
			chain = new UpdateChain();
		}
		chain.add(this);
		this.observable_.notifyObservers(chain);
	}

	public void removeObserver(IObserver site) {
		this.observable_.removeObserver(site);
	}

	private void initColor() {
		this.setColor(DefaultColorCtrl.getInstance().getDefaultColorSafe(this.getClass(), Note.DEFAULT_COLOR));
	}

	// ---- Constants etc ----
	private Point origin_;
	private static int nextId__ = 0;
	// class name example for display etc
	public static final String CLZ = "Note";
	public static final String CLZ_DISPLAY_PL = "Notes";
	public static final Color DEFAULT_COLOR = Colors.getYellowSoft();

	// ------------------------
	{
		// Runs before each constructor body, handing out 0, 1, 2 and so on in creation order from
		// one counter shared by all Notes.
		this.id_ = Note.nextId__++;
	}
}
