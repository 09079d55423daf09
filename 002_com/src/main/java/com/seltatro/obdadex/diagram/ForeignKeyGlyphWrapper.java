/*
 * Holds one foreign key together with the values used to lay out and draw it: a bearing, the edges
 * at the parent and child ends, three offsets, a stroke color and a target line count. Every
 * setter stores its argument and returns this same object, so a caller can chain settings in one
 * expression. The offsets and line count are boxed Integers and stay null until set. toString
 * names the foreign key by its name and prints the other values as they are.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.sketch.core.Bearing;
import com.seltatro.obdadex.sketch.core.Edge;

public class ForeignKeyGlyphWrapper {
  private ForeignKey foreignKey;
  private Bearing bearing;
  private Edge parentEdge;
  private Edge childEdge;
  private Integer parentOffset;
  private Integer childOffset;
  private Integer midlineOffset;
  private Color strokeColor;
  private Integer targetLineCount;

  public Bearing getBearing() {
    return bearing;
  }

  public ForeignKey getForeignKey() {
    return foreignKey;
  }

  public ForeignKeyGlyphWrapper setForeignKey(ForeignKey foreignKey) {
    this.foreignKey = foreignKey;
    return this;
  }

  public Color getStrokeColor() {
    return strokeColor;
  }

  public ForeignKeyGlyphWrapper setStrokeColor(Color strokeColor) {
    this.strokeColor = strokeColor;
    return this;
  }

  public ForeignKeyGlyphWrapper setBearing(Bearing bearing) {
    this.bearing = bearing;
    return this;
  }

  public Edge getParentEdge() {
    return parentEdge;
  }

  public ForeignKeyGlyphWrapper setParentEdge(Edge parentEdge) {
    this.parentEdge = parentEdge;
    return this;
  }

  public Edge getChildEdge() {
    return childEdge;
  }

  public ForeignKeyGlyphWrapper setChildEdge(Edge childEdge) {
    this.childEdge = childEdge;
    return this;
  }

  public Integer getParentOffset() {
    return parentOffset;
  }

  public ForeignKeyGlyphWrapper setParentOffset(Integer parentOffset) {
    this.parentOffset = parentOffset;
    return this;
  }

  public Integer getChildOffset() {
    return childOffset;
  }

  public ForeignKeyGlyphWrapper setChildOffset(Integer childOffset) {
    this.childOffset = childOffset;
    return this;
  }

  public Integer getMidlineOffset() {
    return midlineOffset;
  }

  public ForeignKeyGlyphWrapper setMidlineOffset(Integer midlineOffset) {
    this.midlineOffset = midlineOffset;
    return this;
  }

  public Integer getTargetLineCount() {
    return targetLineCount;
  }

  public ForeignKeyGlyphWrapper setTargetLineCount(Integer targetLineCount) {
    this.targetLineCount = targetLineCount;
    return this;
  }

  @Override
  public String toString() {
    // Calls getName on the foreign key, so setForeignKey must have been given a non-null key
    // before toString is called, or this throws NullPointerException; the other fields print as
    // null when unset.
    return "ForeignKeyGlyphWrapper{" +
      "foreignKey=" + foreignKey.getName() +
      ", bearing=" + bearing +
      ", parentEdge=" + parentEdge +
      ", childEdge=" + childEdge +
      ", parentOffset=" + parentOffset +
      ", childOffset=" + childOffset +
      ", midlineOffset=" + midlineOffset +
      ", strokeColor=" + strokeColor +
      ", targetLineCount=" + targetLineCount +
      '}';
  }
}
