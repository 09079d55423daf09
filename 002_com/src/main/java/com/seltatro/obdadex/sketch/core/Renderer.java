/*
 * A strategy for drawing glyphs with a RenderConfig that callers set. It also measures a
 * GlyphTextLine's bounds and paints shading for a rounded rectangle.
 */
package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.geo.RoundedRectangle;

// strategy pattern
public interface Renderer
{
	public void render(Glyph glyph);

	public Rectangle getStringBounds(GlyphTextLine name_);

	public void setRenderConfig(RenderConfig config);
	
	public RenderConfig getRenderConfig();

    public void renderShading(RoundedRectangle layerBounds);
    
}
