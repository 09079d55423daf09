package com.seltatro.obdadex.element.naming;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Pojo and name builder for common name type
 */
public interface INameBldr {
    /**
     * Serialises the builder's settings for saving.
     */
    Element asXmlElement(Document doc);

    /**
     * Returns the builder's type tag and not a formed name.
     */
    String getName();
}
