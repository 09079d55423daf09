/*
 * Folds a diagram's zoom level into its font when the level lies in [0.7, 1.0). It resizes a plain
 * font from the level, resets zoom to 1.0 and moves every table glyph by the old level. It then
 * saves the new size as the current user's default; other levels leave everything untouched.
 */
package com.seltatro.obdadex.xml.converter;

import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.sketch.core.RenderConfig;

import java.awt.Font;
import java.util.List;

public class FontConvPre132 {
    public void convert(RenderConfig opt, List v, String uuid) {
        Zoom z = opt.getZoom();
        // The zoom reset below moves the level to 1.0, outside the accepted range, so a repeated
        // call makes no changes.
        if (this.needsConversion(z)) {
            System.out.println("Converting diagram font for: " + uuid + "...");
            double curlvl = z.getLevel();
            // Truncates, then adds one: for example, level 0.75 gives 7.5, which truncates to 7,
            // giving size 8.
            int newSize = (int) (curlvl * 10) + 1;
            Font oldFont = opt.getFont();
            // Style 0 is Font.PLAIN, so only the family is kept and any bold or italic is dropped.
            Font newFont = new Font(oldFont.getFamily(), 0, newSize);
            opt.setFont(newFont);
            opt.set(new Zoom(1.0));

            for (Object obj : v) {
                if (obj instanceof DbTableGlyph) {
                    DbTableGlyph t = (DbTableGlyph) obj;
                    // scale the table position by the old zoom level
                    t.move(Zoomer.zoom(t.getStart(), curlvl));
                }
            }

            DbUser u = App.getUser();
            if (u != null) { // store the new size as the user's default diagram font size
                OptionMgr mgr = u.getOptionMgr("diagram.option.mgr");
                mgr.setIntValue("diagram.default.font.size", newFont.getSize());
            }
        }
    }

    private boolean needsConversion(Zoom z) {
        boolean needs = false;
        double curlvl = z.getLevel();
        if (curlvl >= 0.7 && curlvl < 1.0)
            needs = true;
        return needs;
    }
}
