/*
 * Maps widget text to a stored value: empty means null, two single quotes mean an empty string.
 */
package com.seltatro.obdadex.fx.db;

public final class WidgetTextExtractor {

    public static String extractText(String widgetText) {
        if (widgetText.isEmpty()){
            return null;
        }
        if (widgetText.equals("''")){
            return  "";
        }
        return widgetText;
    }

}
