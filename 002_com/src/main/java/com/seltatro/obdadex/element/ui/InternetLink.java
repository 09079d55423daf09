/*
 * Pairs display text with a URL string; both are set only in the constructor and only read
 * afterwards.
 */
package com.seltatro.obdadex.element.ui;

public class InternetLink {
    public InternetLink(String displayText, String URL) {
        this.displayText = displayText;
        this.URL = URL;
    }

    private String displayText;
    private String URL;

    public String getURL() {
        return URL;
    }
    public String getDisplayText() {
        return displayText;
    }
}
