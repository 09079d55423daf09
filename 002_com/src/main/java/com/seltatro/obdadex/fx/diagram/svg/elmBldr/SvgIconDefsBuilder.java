/*
 * Builds, in a given SVG document, one group of symbol elements holding the icon images that a
 * diagram export needs. getIconKeys picks the keys from the glyph kinds found in the diagram's
 * collector. buildElm turns each key into a symbol through buildSymbolElm, which reads the icon
 * resource from the class path. It embeds the resource's bytes as a base64 data URI and sizes the
 * image by SvgIconBuilder.SVG_ICON_SCALE_FACTOR. An icon that cannot be read is left out of the
 * group, and the export carries on without it.
 */
package com.seltatro.obdadex.fx.diagram.svg.elmBldr;

import com.obdadex.coregui.image.ImageKey;
import com.obdadex.diagram.export.SvgIconBuilder;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the icon symbols that the icon "use" elements of an exported diagram point at: one symbol
 * per SVG icon id, holding the icon image inline. Only the icons of the glyph kinds the diagram
 * holds are defined.
 */
public class SvgIconDefsBuilder {

    private static final String ICON_FOLDER = "icons/";
    /**
     * These four keys are defined together whenever the diagram has at least one table glyph.
     */
    private static final ImageKey[] TABLE_ICON_KEYS = {
        ImageKey.PRIMARY_KEY, ImageKey.FOREIGN_KEY, ImageKey.INDEX, ImageKey.NULLABLE
    };

    private final Document doc;
    private final Diagram diagram;

    public SvgIconDefsBuilder(final Document doc, final Diagram diagram) {
        this.doc = doc;
        this.diagram = diagram;
    }

    /** A group of symbols, to be appended to the defs element. */
    public Element buildElm() {
        final Element elmGroup = XmlHelper.createElementSimple(doc, "g", "");
        for (ImageKey imageKey : getIconKeys()) {
            final Element elmSymbol = buildSymbolElm(imageKey);
            // Skipping a null symbol leaves only that icon undefined, while the other symbols are
            // still added.
            if (elmSymbol != null) {
                elmGroup.appendChild(elmSymbol);
            }
        }
        return elmGroup;
    }

    private List<ImageKey> getIconKeys() {
        final DiagramCollector collector = diagram.getDiagramCollector();
        final List<ImageKey> keys = new ArrayList<>();
        // Keys are added in the order of these checks, so the symbols come out as table icons,
        // then note, then zone. A diagram with none of these glyph kinds gets an empty group.
        if (!collector.getTableGlyphs().isEmpty()) {
            keys.addAll(List.of(TABLE_ICON_KEYS));
        }
        if (!collector.getNoteGlyphs().isEmpty()) {
            keys.add(ImageKey.NOTE);
        }
        if (!collector.getZoneGlyphs().isEmpty()) {
            keys.add(ImageKey.ZONE);
        }
        return keys;
    }

    /**
     * Returns null, after logging, for an icon whose image cannot be read.
     */
    private Element buildSymbolElm(final ImageKey imageKey) {
        final String path = ICON_FOLDER + imageKey.getPath();
        try (InputStream in = SvgIconDefsBuilder.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                LogUtil.logMsg("SVG icon not found: " + path);
                return null;
            }
            // The bytes are read once and used twice: ImageIO decodes them for the pixel size, and
            // the same bytes are embedded in the data URI.
            final byte[] bytes = in.readAllBytes();
            final BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) {
                LogUtil.logMsg("SVG icon not readable: " + path);
                return null;
            }
            // Only the extension picks the type: a path ending in ".gif", in any case, gives
            // image/gif, and every other path gives image/png.
            final String mimeType = path.toLowerCase().endsWith(".gif") ? "image/gif" : "image/png";

            final Element elmSymbol = XmlHelper.createElementSimple(doc, "symbol", "");
            // orElseThrow needs every key from getIconKeys to have an SVG id. A key without one
            // throws NoSuchElementException, which the IOException catch below does not take.
            elmSymbol.setAttribute("id", imageKey.getSvgId().orElseThrow());
            elmSymbol.setAttribute("overflow", "visible");
            final Element elmImage = XmlHelper.createElementSimple(doc, "image", "");
            // The size is the pixel size times the scale factor. For example, a 16 pixel wide icon
            // with a factor of 0.5 gets width "8.0".
            elmImage.setAttribute("width", Double.toString(image.getWidth() * SvgIconBuilder.SVG_ICON_SCALE_FACTOR));
            elmImage.setAttribute("height", Double.toString(image.getHeight() * SvgIconBuilder.SVG_ICON_SCALE_FACTOR));
            // The href uses XLINK_NS, matching the xmlns:xlink declaration that SvgDocumentBuilder
            // puts on the root svg element.
            elmImage.setAttributeNS(SvgDocumentBuilder.XLINK_NS, "xlink:href",
                    "data:" + mimeType + ";base64," + Base64.getEncoder().encodeToString(bytes));
            elmSymbol.appendChild(elmImage);
            return elmSymbol;
        } catch (IOException e) {
            LogUtil.exception("SVG icon could not be read: " + path, e);
            return null;
        }
    }
}
