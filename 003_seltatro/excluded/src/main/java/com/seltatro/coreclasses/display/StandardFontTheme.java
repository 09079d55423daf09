/*
 * Supplies fonts for the display: one shared plain Verdana 9 font for every control, header fonts
 * sized by level and built from that font's name, and new plain and bold glyph fonts made on each
 * call.
 */
package com.seltatro.coreclasses.display;

import java.awt.Font;

public final class StandardFontTheme implements IFontTheme
{
    // **************************************** variables ************************************************

    public static final String FONT_NAME_DEFAULT = "Verdana";
    public static final int FONT_SIZE_DEFAULT = 9;

    /**
     * A single instance that both getStandardFont and getFont hand out, so every caller gets the
     * same Font object.
     */
    private static final Font standardFont__ = new Font(FONT_NAME_DEFAULT, Font.PLAIN, FONT_SIZE_DEFAULT);

    // **************************************** getters ************************************************

    public static Font getStandardFont()
    {
        return standardFont__;
    }

    // **************************************** public methods ************************************************

    /* (non-Javadoc)
     * @see com.seltatro.coreclasses.display.IFontTheme#getFont(int)
     */
    public Font getFont(int controlId)
    {
        return standardFont__;
    }

    /* (non-Javadoc)
     * @see com.seltatro.coreclasses.display.IFontTheme#getHeaderFont(int)
     */
    public Font getHeaderFont(int headerLevel)
    {
        // The 0 never survives, because the default branch gives any unlisted level a size.
        int size = 0;
        int style = standardFont__.getStyle();

        // Only level 1 turns bold; other levels keep the standard font's plain style. For example,
        // level 5 gives plain 18, and level 3 falls to the default and gives plain 10.
        switch (headerLevel)
        {
            case 1:
                style = Font.BOLD;
                size = 12;
                break;

            case 2:
                size = 14;
                break;

            case 5:
                size = 18;
                break;

            case 10:
                size = 36;
                break;

            default:
                size = 10;
        }

        return new Font(standardFont__.getName(), style, size);
    }

    // **************************************** glyph methods ************************************************

    public Font getGlyphBodyFont()
    {
        // Builds a new Font from the constants on each call instead of reusing the shared
        // instance.
        return new Font(FONT_NAME_DEFAULT, Font.PLAIN, FONT_SIZE_DEFAULT);
    }

    public Font getGlyphHeaderFont()
    {
        return new Font(FONT_NAME_DEFAULT, Font.BOLD, FONT_SIZE_DEFAULT);
    }
}
