/*
 * Decides whether a point hits a zone glyph by testing it against the glyph's bounds.
 */
package com.seltatro.obdadex.fx.contains;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.ContainsDetector;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;

public class ZoneContainsDetector implements ContainsDetector {
	private final ZoneGlyph zoneGlyph;

	public ZoneContainsDetector(ZoneGlyph zoneGlyph) {
		this.zoneGlyph = zoneGlyph;
	}

	@Override
	public boolean contains(Point p) {
		// The bounds are read on every call, so moving or resizing the zone changes the result
		// with no need to rebuild this detector.
		boolean boxContains = this.zoneGlyph.getBounds().contains(p);

		boolean anchorsContain = false;

		return boxContains || anchorsContain;
	}

	@Override
	public boolean contains(double x, double y) {
		return this.contains(new Point(x, y));
	}
}
