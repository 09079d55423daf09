package com.seltatro.obdadex.element.naming;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * POJO containing properties required to generate common names.
 * Defines some properties common to different databases e.g Tables.
 */

public interface INameProps
{
    /**
     * These are the fixed parts placed around each generated name.
     */
    String getPrefix();

    String getSuffix();

    String getSeparator();

    void setPrefix(String prefix);

    void setSuffix(String suffix);

    void setSeparator(String separator);

    /**
     * Writes these properties as an XML element.
     */
    Element asXmlElement(Document doc);
}
