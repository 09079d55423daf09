package com.seltatro.obdadex.element.ui;

import java.util.Objects;

/**
 * An immutable color: red, green and blue from 0 to 255, and alpha as a percentage from 0 (clear)
 * to 100 (opaque).
 */
public final class Color
{
    private final int r;
    private final int g;
    private final int b;
    /**
     * Alpha is a percentage from 0 to 100, not 0 to 255. No constructor checks any range.
     */
    private final int alpha;

    public static final int OPAQUE = 100;

    public Color(int r, int g, int b)
    {
        this(r, g, b, OPAQUE);
    }

    public Color(int r, int g, int b, int alpha)
    {
        this.r = r;
        this.g = g;
        this.b = b;
        this.alpha = alpha;
    }

    /**
     * Reads "#rrggbb" or "#rrggbbaa", where aa is the alpha percentage in hex. Text without "#" is
     * the legacy form "aarrggbb", whose alpha runs from 0 to 255 and is scaled to a percentage.
     * Case is ignored.
     */
    public static Color fromHex(String hex)
    {
        if (hex.startsWith("#"))
        {
            String digits = hex.substring(1);
            // With more than six digits, digits 6 and 7 are the alpha percentage in hex. For
            // example "#ff000032" gives alpha 0x32 = 50. Six digits give OPAQUE.
            int alpha = digits.length() > 6 ? hexPair(digits, 6) : OPAQUE;
            return new Color(hexPair(digits, 0), hexPair(digits, 2), hexPair(digits, 4), alpha);
        }
        int legacyAlpha = hexPair(hex, 0);
        // Integer scaling from 0–255 to a percentage truncates. For example "80" = 128 gives 128 *
        // 100 / 255 = 50, and "ff" gives 100.
        return new Color(hexPair(hex, 2), hexPair(hex, 4), hexPair(hex, 6), legacyAlpha * OPAQUE / 255);
    }

    private static int hexPair(String digits, int start)
    {
        // Radix 16 accepts either letter case. A non-hex pair throws NumberFormatException, and
        // text shorter than the pair throws StringIndexOutOfBoundsException.
        return Integer.parseInt(digits.substring(start, start + 2), 16);
    }

    /**
     * @return "#rrggbbaa" in lower case, with the alpha percentage as the last pair.
     */
    public String toHex()
    {
        // Alpha is written as its percentage in hex, so the default 100 gives "64". For example
        // new Color(255, 0, 0) gives "#ff000064", which fromHex reads back to an equal color.
        return String.format("#%02x%02x%02x%02x", r, g, b, alpha);
    }

    /**
     * @return for example "(128, 128, 128)".
     */
    public String getRgbCsv()
    {
        return "(" + r + ", " + g + ", " + b + ")";
    }

    public int getR()
    {
        return r;
    }

    public int getG()
    {
        return g;
    }

    public int getB()
    {
        return b;
    }

    /**
     * These return the same fields as getR, getG and getB.
     */
    public int getRed()
    {
        return r;
    }

    public int getGreen()
    {
        return g;
    }

    public int getBlue()
    {
        return b;
    }

    public int getAlpha()
    {
        return alpha;
    }

    /**
     * @return the alpha from 0.0 to 1.0, for example 0.5 for 50.
     */
    public Double getAlphaAsDecimal()
    {
        // Dividing by 100.0 keeps the fraction, so 50 gives 0.5 rather than 0.
        return alpha / 100.0;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Color))
            return false;
        Color other = (Color)obj;
        return r == other.r && g == other.g && b == other.b && alpha == other.alpha;
    }

    @Override
    public int hashCode()
    {
        // The hash uses the same four fields as equals, so equal colors hash alike.
        return Objects.hash(r, g, b, alpha);
    }

    @Override
    public String toString()
    {
        return "Color{" + toHex() + '}';
    }
}
