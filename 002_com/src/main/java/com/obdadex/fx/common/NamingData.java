/*
 * Holds the prefix, separator and suffix used as renaming controls; each setter returns this same
 * instance so settings can be chained, as in new NamingData().setPrefix(p).setSuffix(s).
 */
package com.obdadex.fx.common;

/**
 * Generic Holder class defining renaming control values.
 */
public class NamingData {
    private String prefix;
    private String separator;
    private String suffix;

    public String getPrefix() {
        return prefix;
    }

    public NamingData setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public String getSeparator() {
        return separator;
    }

    public NamingData setSeparator(String separator) {
        this.separator = separator;
        return this;
    }

    public String getSuffix() {
        return suffix;
    }

    public NamingData setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    @Override
    public String toString() {
        // Fields that were never set print as the text null, because string concatenation renders
        // a null reference that way.
        return "NamingData{" +
                "prefix=" + prefix +
                ", separator=" + separator +
                ", suffix=" + suffix +
                '}';
    }
}
