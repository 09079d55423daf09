package com.seltatro.obdadex.sketch.object;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.draw.color.DefaultColorCtrl;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.IQualifiedNm;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.element.ui.IConfirmRemove;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.util.StrHelper;

import java.util.Objects;

/**
 * Note class
 * 
 */
@Deprecated
public class Note implements Identifiable, IObservable, IConfirmRemove, IQualifiedNm {

  private String text_;
  private Color color_ = DEFAULT_COLOR;
  private BasicObservable observable_ = new BasicObservable();
  private Point origin_;
  /**
   * Ids come from a static counter shared by all notes, starting at 0 and not thread-safe; each
   * instance gets the next value.
   */
  private int id_ = nextId__++;
  private Diagram diagram;

  /**
   * The counter is initialised after DEFAULT_COLOR but before any construction, so the first note
   * gets id 0.
   */
  private static int nextId__ = 0;

  public static final String CLZ = "Note";
  public static final String CLZ_DISPLAY_PL = "Notes";

  /** Default color hint - the last used color is remembered */
  public static final Color DEFAULT_COLOR = Colors.getYellowHard();

  // ------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param origin where to position note
   */
  public Note(String text, Point origin) {
    // setText notifies observers, but none can be registered during construction.
    setText(text);
    setOrigin(origin);

    // The color is set last; setColor also stores it as the class default, so this re-saves the
    // remembered color.
    initColor();
  }

  // ------------------------------------------------------------------
  /**
   * Set the text
   * 
   * @param text text
   */
  public void setText(String text) {
    text_ = text;
    notifyObservers(null);
  }

  // ------------------------------------------------------------------
  /**
   * Set the origin for the note
   */
  public void setOrigin(Point origin) {
    origin_ = origin;
  }

  // ------------------------------------------------------------------
  /**
   * Set color for the note
   */
  public void setColor(Color color) {
    color_ = color;
    // Every explicit color change becomes the default for notes created later.
    DefaultColorCtrl.getInstance().putDefaultColor(getClass(), color_);
    notifyObservers(null);
  }

  // ------------------------------------------------------------------
  /**
   * Return diagram
   * 
   * @return diagram
   */
  public Diagram getDiagram() {
    return diagram;
  }

  // ------------------------------------------------------------------
  /**
   * Set reference to diagram
   */
  public void setDiagram(Diagram diagram) {
    this.diagram = diagram;
  }

  // ------------------------------------------------------------------
  /**
   * Get collector
   * 
   * @return collector that points to this items library
   */
  public Collector getCollector() {
    return getDiagram().getDiagramCollector();
  }

  // ------------------------------------------------------------------
  /**
   * Return qualified name.
   * 
   * @return qualified name of each Note is a simple unique name.
   */
  public String getQN() {
    return "Note." + getName();
  }


  // ------------------------------------------------------------------
  /**
   * Compare with another note for equality
   * 
   * @param o other note
   * @return equality
   */
  public boolean equals(Object o) {
    // Equality uses the id-based name and the text, not the color or origin, so two notes are
    // equal only with the same id.
    if (o == null) {
      return false;

    } else if (o == this) {
      return true;
    }

    if (!(o instanceof Note)) {
      return false;
    }

    Note other = (Note) o;

    if (!other.getName().equals(getName())) {
      return false;
    }

    if (!Objects.equals(other.getText(), getText())) {
      return false;
    }

    return true;
  }

  // ------------------------------------------------------------------
  /**
   * Dup note
   * 
   * @param newText text for dup
   * @return new note
   */
  public Note dup(String newText) {
    // A duplicate gets a new id, and the shared origin object is reused, not copied.
    Note newNote = new Note(newText, getOrigin());
    // Copying the color also resets the class default to that color.
    newNote.setColor(getColor());
    return newNote;
  }

  // ------------------------------------------------------------------
  /**
   * Convert to a displayable string
   * 
   * @return string
   */
  public String toString() {
    return getQN() + " - " + getShortText();
  }

  // ------------------------------------------------------------------
  /**
   * Return next Note's id
   * 
   * @return next Id
   */
  public int getNextId() {
    // This is the id the next note will take, not this note's id.
    return nextId__;
  }

  // ------------------------------------------------------------------
  /**
   * Return id
   * 
   * @return note id
   */
  public int getId() {
    return id_;
  }

  // ------------------------------------------------------------------
  /**
   * Return text
   * 
   * @return text of note. It can be lengthy
   */
  public String getText() {
    return text_;
  }

  // ------------------------------------------------------------------
  /**
   * Return origin
   * 
   * @return note's origin
   */
  public Point getOrigin() {
    return origin_;
  }

  // ------------------------------------------------------------------
  /**
   * Return color
   * 
   * @return note's color
   */
  public Color getColor() {
    return color_;
  }

  // ------------------------------------------------------------------
  /**
   * Whether to confirm on remove.
   * 
   * @return false
   */
  public boolean getConfirmRemove() {
    return false;
  }

  // ------------------------------------------------------------------
  /**
   * Return map name.
   * 
   * @return constant for note
   */
  public String getMapName() {
    return CLZ;
  }

  // ------------------------------------------------------------------
  /**
   * Return the class name as a singular noun.
   * 
   * @return class name
   */
  public static String getClassName() {
    return CLZ;
  }

  // ------------------------------------------------------------------
  /**
   * Return the class name as a singular noun.
   * 
   * @return class name
   */
  public String getDisplayClzNm() {
    return CLZ;
  }

  // ------------------------------------------------------------------
  /**
   * Return class name as a plural noun
   * 
   * @return plural class name
   */
  public String getDisplayClzPlural() {
    return CLZ_DISPLAY_PL;
  }

  // ------------------------------------------------------------------
  /**
   * Return note name
   * 
   * @return name
   */
  public String getName() {
    // The name is the numeric id, so setName cannot change it.
    return Integer.toString(id_);
  }

  public void setName(String newName) {
    // Not required
  }

  // ------------------------------------------------------------------
  /**
   * Return a shortened text
   * 
   * @return snippet of text attached to note
   */
  public String getShortText() {
    // Example: a 40 character text gives a short text cut to about 15 characters by StrHelper.
    return StrHelper.getTruncated(getText(), 15);
  }

  // ------------------------------------------------------------------
  /**
   * Init the note's color
   */
  private void initColor() {
    setColor(DefaultColorCtrl.getInstance().getDefaultColorSafe(getClass(), DEFAULT_COLOR));
  }

  // ------------------------------------------------------------------
  /**
   * getObserverCount
   * 
   * @return count
   */
  public int getObserverCount() {
    return observable_.getObserverCount();
  }

  // ------------------------------------------------------------------
  /**
   * Remove all observers
   * 
   */
  public void removeAllObservers() {
    observable_.removeAllObservers();
  }

  // ------------------------------------------------------------------
  /**
   * Add an observer
   * 
   */
  public void addObserver(IObserver observer) {
    observable_.addObserver(observer);
  }

  // ------------------------------------------------------------------
  /**
   * Notify all observers
   * 
   */
  public void notifyObservers(UpdateChain chain) {
    // A null chain starts a new one; this note is appended before observers are notified.
    if (chain == null) {
      chain = new UpdateChain();
    }

    chain.add(this);
    observable_.notifyObservers(chain);
  }

  // --------------------------------------------------------------
  /**
   * Remove an observer
   * 
   */
  public void removeObserver(IObserver observer) {
    observable_.removeObserver(observer);
  }

}
