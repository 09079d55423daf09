/*
 * Caches one image renderable per glyph, keyed by glyph name, in a separate map for each of three
 * glyph types: tables, notes and zones. Creating or updating an image goes through
 * GlyphImageFactory, marks the renderable updated and raises the pending redraw level to the
 * higher of its current value and the level for the glyph type; callers read getRedrawLevel and
 * reset it with clearRedrawLevel. Moving only shifts origins to the zoomed glyph position and
 * marks those renderables moved.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.javafx.diagram.RedrawLevel;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.core.GlyphType;
import com.seltatro.obdadex.ui.zoom.Zoomer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GlyphImageStore {
  private final Diagram diagram;
  private final Map<String, WritableImageRenderable> tableImages = new HashMap<>();
  private final Map<String, WritableImageRenderable> noteImages = new HashMap<>();
  private final Map<String, WritableImageRenderable> zoneImages = new HashMap<>();
  /**
   * Starts null and returns to null on clearRedrawLevel; create and update only raise it.
   */
  private RedrawLevel redrawLevel;

  public GlyphImageStore(Diagram diagram) {
    this.diagram = diagram;
  }

  /**
   * Iterates zones, then notes, then tables. A name used in two types keeps only the later type's
   * entry in this combined map, so a table replaces a note of the same name.
   */
  public Map<String, WritableImageRenderable> getAllWiRenderablesMap() {
    Map<String, WritableImageRenderable> allImages = new LinkedHashMap<>();
    allImages.putAll(zoneImages);
    allImages.putAll(noteImages);
    allImages.putAll(tableImages);
    return allImages;
  }

  public RedrawLevel getRedrawLevel() {
    return this.redrawLevel;
  }

  public void clearRedrawLevel() {
    this.redrawLevel = null;
  }

  public void createGlyphImage(Glyph glyph) {
    WritableImageRenderable wiRenderable = GlyphImageFactory.createGlyphImage(glyph);
    // Replaces any image already stored under that name.
    getGlyphImageMap(glyph.getGlyphType()).put(getMapKey(glyph), wiRenderable);
    wiRenderable.setIsUpdated(true);
    this.redrawLevel = RedrawLevel.getMax(redrawLevel, RedrawLevel.from(glyph.getGlyphType()));
  }

  public void updateGlyphImage(Glyph glyph) {
    WritableImageRenderable wiRenderable = getGlyphImageMap(glyph.getGlyphType()).get(glyph.getName());
    if(wiRenderable != null) {
      GlyphImageFactory.updateGlyphImage(wiRenderable);
      wiRenderable.setIsUpdated(true);
      this.redrawLevel = RedrawLevel.getMax(redrawLevel, RedrawLevel.from(glyph.getGlyphType()));
    } else {
      // Add a new one for this glyph
      createGlyphImage(glyph);
    }
  }

  public void moveGlyphImages(List<Glyph> glyphs) {
    double level = diagram.getZoom().getLevel();

    glyphs.stream().forEach(glyph -> {
      Map<String, WritableImageRenderable> glyphMap = getGlyphImageMap(glyph.getGlyphType());
      // Every glyph passed must already have an image in its type's map; otherwise get returns
      // null and setOrigin throws NullPointerException.
      WritableImageRenderable wiRenderable = glyphMap.get(getMapKey(glyph));
      Point zoomedOrigin = Zoomer.zoom(glyph.getBounds().getOrigin(),level);
      wiRenderable.setOrigin(zoomedOrigin.getX(), zoomedOrigin.getY());
      // The moved flag is not cleared here; getMovedImageRenderables collects every renderable
      // whose flag is set.
      wiRenderable.setIsMoved(true);
    });

  }

  public List<WritableImageRenderable> getMovedImageRenderables() {
    return getAllWiRenderablesMap().values().stream().filter(WritableImageRenderable::getIsMoved).collect(Collectors.toList());
  }

  public void removeGlyphImage(Glyph glyph) {
    getGlyphImageMap(glyph.getGlyphType()).remove(glyph.getName());
  }

  /**
   * Call after the glyph already carries its new name. If nothing was stored under oldName, the
   * new name maps to null.
   */
  public void renameGlyphKey(Glyph glyph, String oldName) {
    Map<String, WritableImageRenderable> glyphImageMap = getGlyphImageMap(glyph.getGlyphType());
    WritableImageRenderable wiRenderable = glyphImageMap.get(oldName);
    glyphImageMap.remove(oldName);
    glyphImageMap.put(glyph.getName(), wiRenderable);

  }

  private String getMapKey(Glyph glyph) {
    return glyph.getName();
  }

  /**
   * Only TABLE, NOTE and ZONE have maps; any other type throws IllegalArgumentException.
   */
  public Map<String, WritableImageRenderable> getGlyphImageMap(GlyphType glyphType) {
    switch (glyphType) {
      case TABLE: return tableImages;
      case NOTE: return noteImages;
      case ZONE: return zoneImages;
      default: throw new IllegalArgumentException("Could not find images map for glyph type: " + glyphType);
    }
  }

}
