package com.obdadex.core.command;

import com.seltatro.obdadex.javafx.common.dialog.PromptUpdateField;
import com.seltatro.obdadex.javafx.common.dialog.SingleFieldDialogConfig;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
import com.seltatro.obdadex.sketch.object.DiagramCollector;

import java.util.function.Consumer;

/**
 * Builds field prompts for zone glyphs; holds no state.
 */
public class PromptUpdateZoneNameFactory {

    /**
     * Builds a command utilising a dialog, prompting the user to change the name of a given zone.
     * @param zoneGlyph A given zone {@code ZoneGlyph}
     * @return A command which prompts the user to change an elements name.
     */
    public static PromptUpdateField<String> buildCommand(ZoneGlyph zoneGlyph) {
        DiagramCollector diagramCollector = zoneGlyph.getDiagram().getDiagramCollector();

        // Setting the text alone is not enough; the collector must also be told so the diagram
        // records the change.
        Consumer<String> updateTextConsumer = (text) -> {
            zoneGlyph.setText(text);
            // The glyph is passed as both old and new item because it is edited in place.
            diagramCollector.updateItem(zoneGlyph, zoneGlyph);
        };

        // The getter supplies the current text when the dialog opens.
        PromptUpdateField<String> promptFieldUpdate
                = new PromptUpdateField<>(zoneGlyph::getText, updateTextConsumer, SingleFieldDialogConfig.ZONE_NAME);

        // disallow null
        promptFieldUpdate.setAllowNull(false);

        return promptFieldUpdate;
    }

}
