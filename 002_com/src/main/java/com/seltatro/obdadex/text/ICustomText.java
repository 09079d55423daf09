package com.seltatro.obdadex.text;

/**
 * Something shown by a text of its own, such as an index entry by its column name or function.
 */
public interface ICustomText
{
    /**
     * Returns the text this object is shown by; each implementer decides what it holds.
     */
    String getCustomText();
}
