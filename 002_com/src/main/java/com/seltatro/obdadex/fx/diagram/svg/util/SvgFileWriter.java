package com.seltatro.obdadex.fx.diagram.svg.util;

import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Writes a built SVG element to a file as indented XML.
 */
public class SvgFileWriter {

    /**
     * Creates the file's folder when missing. A failed write is logged and thrown as an
     * IllegalStateException, so no export is reported for it.
     */
    public void write(final Element svgElement, final File file) {
        try {
            XmlHelper.writeElement(svgElement, file);
        } catch (Exception e) {
            LogUtil.exception("SVG file could not be written: " + file.getAbsolutePath(), e);
            // Rethrown unchecked with the cause kept, so callers need no throws clause and the
            // export stops instead of going on after a failed write.
            throw new IllegalStateException("SVG file could not be written: " + file.getAbsolutePath(), e);
        }
    }
}
