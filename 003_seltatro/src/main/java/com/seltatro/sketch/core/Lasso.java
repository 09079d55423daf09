/*
 * Tracks a drag rectangle from start_ to cursor_ in zoomed screen coordinates. setSelectedGlyphs
 * scales that rectangle back to zoom 1 and selects glyphs whose bounds it encloses or crosses,
 * depending on the drag direction. Glyphs that share a name with one in the previously selected
 * list are left unchanged.
 */
package com.seltatro.sketch.core;

import com.seltatro.coreclasses.zoom.Zoomer;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Lasso{
	public Lasso(final Point start, final double zoomLevel){
		zoomLevel_ = zoomLevel;
		start_ = new Point(start);
		cursor_ = new Point(start_);

	}

	public Point getStart(){return new Point(start_);}

	/**
	 * The point is stored by reference rather than copied, unlike the start point.
	 */
	public void setCursor(final Point cursor){cursor_ = cursor;}

	public Point getCursor(){return new Point(cursor_);}

	public Rectangle getBounds(){
		// The rectangle starts with zero size at start_ and grows to take in the cursor: start
		// (50,40) with cursor (10,80) gives x 10, y 40, width 40, height 40.
		final Rectangle rect = new Rectangle(start_);
		rect.add(cursor_);
		return rect;
	}

	public void setSelectedGlyphs(final List allGlyphs, final List previouslySelectedGlyphs){
		this.setSelectedGlyphsDisp(allGlyphs, previouslySelectedGlyphs);
	}

	private void setSelectedGlyphsDisp(final List allGlyphs, final List previouslySelectedGlyphs){
		// Glyphs are matched by name, so any glyph with the same name as a previously selected one
		// is skipped as well.
		final List prevSelNms = new ArrayList();
		if(previouslySelectedGlyphs != null){
			for(final Iterator itPrev = previouslySelectedGlyphs.iterator(); itPrev.hasNext();){//get names of previously selected glyphs
				final Glyph prevGlyph = (Glyph)itPrev.next();
				prevSelNms.add(prevGlyph.getName());
			}
		}

		final Rectangle lassoBounds = this.getBounds();
		final Rectangle unzoomLassoRect = Zoomer.zoom(lassoBounds, 1.0/zoomLevel_); // scale down lasso to get glyph coords as if zoom == 1
		final boolean mustEnclose = this.getMustEnclose();
		for(final Iterator it = allGlyphs.iterator(); it.hasNext();){ //for each glyph on page
			final Glyph glyph = (Glyph)it.next();

			if(!prevSelNms.contains(glyph.getName())){//if not previously selected
				// Clearing first lets a glyph that leaves the lasso during a drag become
				// unselected again.
				glyph.setSelected(false);
				final boolean selected = this.getGlyphSelected(unzoomLassoRect, glyph.getBounds2D(), mustEnclose);
				if(selected){
					glyph.setSelected(true);
				}
			}
		}
	}

	private boolean getGlyphSelected(final Rectangle unzoomedLassoBounds, final Rectangle2D glyphBounds, final boolean mustEnclose){
		if(mustEnclose){
			return unzoomedLassoBounds.contains(glyphBounds);
		}
		else
			return unzoomedLassoBounds.intersects(glyphBounds);
	}

	private boolean getMustEnclose(){
		// dragging to the right selects only enclosed glyphs, dragging to the left selects crossed glyphs
		if(cursor_.getX() > start_.getX())
			return true;
		// Equal x values, such as a purely vertical drag or no horizontal movement, fall into
		// crossing mode.
		return false;
	}

	private double zoomLevel_;
	private Point start_, cursor_;
}
