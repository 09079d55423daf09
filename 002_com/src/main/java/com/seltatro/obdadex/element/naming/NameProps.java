/*
 * Holds the prefix, separator and suffix used to build names, and writes them to and reads them
 * from a single XML element with one attribute for each. fromXml rebuilds an instance from the
 * attributes that asXmlElement writes.
 */
package com.seltatro.obdadex.element.naming;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * POJO containing properties required by database objects to generate common names.
 * Defines some properties common to different databases e.g Tables.
 */

public final class NameProps implements INameProps {
    private String prefix;
    private String suffix;
    private String separator;

    // Xml constants
    public static final String NM_TAG = "NameProps";
    private static final String HD_PREFIX = "Prefix";
    private static final String HD_SUFFIX = "Suffix";
    private static final String HD_SEPARATOR = "Separator";

    /**
     * The arguments come in the order prefix, separator, suffix, which differs from the field
     * order, so callers must pass the separator second.
     */
    public NameProps(String prefix, String separator, String suffix) {
        this.setPrefix(prefix);
        this.setSuffix(suffix);
        this.setSeparator(separator);
    }

    public static NameProps fromXml(Element element) {
        // DOM getAttribute returns an empty string for a missing attribute, so an element without
        // one of these yields an empty part rather than null.
        String prefix = element.getAttribute(HD_PREFIX);
        String separator = element.getAttribute(HD_SEPARATOR);
        String suffix = element.getAttribute(HD_SUFFIX);

        return new NameProps(prefix, separator, suffix);
    }

    @Override
    public Element asXmlElement(Document doc) {
        var element = doc.createElement(NM_TAG);
        element.setAttribute(HD_PREFIX, this.getPrefix());
        element.setAttribute(HD_SEPARATOR, this.getSeparator());
        element.setAttribute(HD_SUFFIX, this.getSuffix());

        return element;
    }

    /**
     * Returns the XML tag and not a per-instance name.
     */
    public String getName() {
        return NM_TAG;
    }

    @Override
    public String getPrefix() {
        return this.prefix;
    }

    @Override
    public String getSeparator() {
        return this.separator;
    }

    @Override
    public String getSuffix() {
        return this.suffix;
    }

    @Override
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public void setSeparator(String separator) {
        this.separator = separator;
    }

    @Override
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
