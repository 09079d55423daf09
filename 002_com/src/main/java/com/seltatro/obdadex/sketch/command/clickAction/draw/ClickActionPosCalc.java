package com.seltatro.obdadex.sketch.command.clickAction.draw;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.glyph.GlyphPosUtil;

/**
 * Where a click action's button is anchored (its top left) for what it sits on.
 */
@Deprecated
public class ClickActionPosCalc {

    public ClickActionPosCalc() {
    }

    /**
     * Icons are drawn VERT_IMG_PAD in from their row, so the button starts that much up and left
     * of the icon to surround it.
     */
    public Point getClickActionOriginFromGlyphImg(Point topLeft) {
        // The same pad is taken off both x and y. Example: pad 3 moves (20,40) to (17,37).
        return topLeft.move(-GlyphPosUtil.VERT_IMG_PAD, -GlyphPosUtil.VERT_IMG_PAD);
    }

    /**
     * Text is drawn from its baseline, so the button starts one line height above the cursor.
     */
    public Point getClickActionOriginFromCursor(Point textOrigin, int lineHeight) {
        // Example: cursor (20,40) with line height 14 gives (20,26).
        return textOrigin.move(0, -lineHeight);
    }
}
