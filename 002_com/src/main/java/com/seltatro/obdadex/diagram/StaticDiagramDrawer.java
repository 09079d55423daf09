/*
 * Gathers a diagram's zone, note and table glyphs, draws them, then lays out the foreign key link
 * glyphs and draws those too, returning every glyph in that order. drawGlyphs stores the diagram
 * and its collector in fields, and layoutLinks reads the diagram field, so layoutLinks works only
 * after drawGlyphs or setDiagram has run.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.fx.drawer.DrawerFactory;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class StaticDiagramDrawer
{
  private Diagram diagram;
  private DiagramCollector diagramCollector;
  
  public StaticDiagramDrawer()
  {
    
  }
  
  public List<Glyph> drawGlyphs(Diagram diagram)
  {
    List<Glyph> glyphs = new ArrayList<>();
    setDiagram( diagram );
    diagramCollector = diagram.getDiagramCollector();
    
    // draw everything before links
    glyphs.addAll( diagramCollector.getZoneGlyphs() );
    glyphs.addAll( diagramCollector.getNoteGlyphs() );
    glyphs.addAll( diagramCollector.getTableGlyphs() );
    
    StaticDiagramDrawer.draw(glyphs);
    
    // draw links after tables
    List<Glyph> foreignKeyGlyphs = layoutLinks();
    glyphs.addAll(foreignKeyGlyphs);
    StaticDiagramDrawer.draw(foreignKeyGlyphs);
    
    return glyphs;
  }
  
  public static void draw(Collection< ? extends Glyph> glyphs)
  {
    for(Glyph glyph : glyphs)
    {
      // Only glyphs without renderables are drawn, so a glyph that already has some is skipped; a
      // glyph with no drawer is only logged.
      if(glyph.getRenderables().isEmpty())
      {
        DrawerFactory.getDrawer(glyph).ifPresentOrElse(drawer -> drawer.draw(), () -> LogUtil.logMsg("No drawer for "+glyph.getClass()));
      }
    }
  }
  
  private List<Glyph> layoutLinks()
  {
    // Keeps just the values of the map from the link source, each cast to Glyph, in that map's
    // iteration order.
    return diagram.getLinkSource().layoutLinks().values().stream().map(foreignKeyGlyph -> (Glyph)foreignKeyGlyph).collect(Collectors.toList());
  }
  
  public void setDiagram(Diagram diagram)
  {
    this.diagram = diagram;
  }
}
