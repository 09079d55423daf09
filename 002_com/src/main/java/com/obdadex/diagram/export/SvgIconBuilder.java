/*
 * Turns an image renderable into an SVG `use` element that points at a definition by id, placed
 * relative to the glyph it belongs to.
 */
package com.obdadex.diagram.export;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.fx.render.ImageRenderable;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SvgIconBuilder {
    private final Document doc;
    private static final int Y_OFFSET = 3;
    public static final String NOTE_ICON_SVG_ID = "note_icon";
    public static final String TABLE_ICON_SVG_ID = "table_icon";
    public static final String PK_ICON_SVG_ID = "pk_icon";
    public static final String FK_ICON_SVG_ID = "fk_icon";
    public static final String NULLABLE_ICON_SVG_ID = "nullable_icon";
    public static final String ZONE_ICON_SVG_ID = "zone_icon";
    public static final String INDEX_ICON_SVG_ID = "index_icon";

    public static final double SVG_ICON_SCALE_FACTOR = 0.9;

    public SvgIconBuilder(Document doc) {
        this.doc = doc;
    }

    /**
     * Returns null when the image key has no SVG id; SvgElementBuilder turns that into an empty
     * Optional.
     */
    public Element buildElement(ImageRenderable imageRenderable, Glyph currentGlyph) throws DOMException {
        if (!(imageRenderable.getImageKey().getSvgId().isPresent())) {
            return null;
        }
        String svgId = imageRenderable.getImageKey().getSvgId().get();
        Element elm = XmlHelper.createElementSimple(doc, "use", "");
        // The href sits in the XLink namespace and uses a `#` fragment, so it refers to an element
        // with that id within the same SVG document.
        elm.setAttributeNS("http://www.w3.org/1999/xlink", "xlink:href", "#" + svgId);

        Rectangle glyphBounds = currentGlyph.getBounds();

        // The renderable's origin is relative to the glyph bounds; for example, bounds at (100,
        // 50) and origin (4, 10) give x 104 and y 50 + 10 + 3 = 63.
        Point pt = new Point(glyphBounds.getX() + imageRenderable.getOrigin().getX(),
                glyphBounds.getY() + imageRenderable.getOrigin().getY() + Y_OFFSET);

        XmlHelper.setAttr(elm, "x", pt.getX());
        XmlHelper.setAttr(elm, "y", pt.getY());

        return elm;
    }
}
