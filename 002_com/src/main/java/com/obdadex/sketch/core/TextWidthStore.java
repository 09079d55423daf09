/*
 * Measures string widths with JavaFX fonts converted from the application's Font objects, one for
 * body text and one for headers. It remembers each result in a separate map per font, so each
 * distinct text is measured at most once per font.
 */
package com.obdadex.sketch.core;

import com.seltatro.obdadex.javafx.utils.FxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.text.Font;

/**
 * Caches text widths measured with a body font and a header font.
 */
public class TextWidthStore
{
    private final Font fxFont;
    private final Font fxHeaderFont;
    /**
     * Keyed by the exact text. Entries are never removed, so the maps grow with every distinct
     * string measured.
     */
    private final Map<String, Integer> textWidths = new HashMap<>();
    private final Map<String, Integer> headerWidths = new HashMap<>();
    
    public TextWidthStore(com.seltatro.obdadex.element.ui.Font font, 
            com.seltatro.obdadex.element.ui.Font headerFont)
    {
        fxFont = FxUtils.getFxFont(font);
        fxHeaderFont = FxUtils.getFxFont(headerFont);
    }
    
    public int getTextWidth(String text)
    {
        Integer width = textWidths.get(text);
        if (width == null)
        {
            width = FxUtils.getStringWidth(fxFont, text);
            textWidths.put(text, width);
        }
        
        return width;
    }
    
    public int getHeaderWidth(String text) 
    {
        Integer width = headerWidths.get(text);
        if (width == null)
        {
            width = FxUtils.getStringWidth(fxHeaderFont, text);
            headerWidths.put(text, width);
        }
        
        return width;
    }

    public int getMaxTextsWidth(List<String> texts) 
    {
        // An empty list gives 0 through orElse. Each text goes through getTextWidth, so it also
        // fills the body-font cache.
        return texts.stream().mapToInt(text -> getTextWidth(text)).max()
                .orElse(0);
    }
}
