package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.draw.StandardFontTheme;
import com.seltatro.obdadex.element.ui.Font;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.RightAngleStrategy;

import java.util.ArrayList;

/**
 * Makes new diagrams with the program's defaults (right angle links, standard font, unzoomed),
 * without the user's diagram options.
 */
public final class CreateDiagram {

    private CreateDiagram() {
    }

    public static Font getDefaultFont() {
        return StandardFontTheme.getStandardFont();
    }

    public static Diagram create(final String name) {
        // Each diagram gets its own RightAngleStrategy, because a strategy keeps the one diagram
        // given to setDiagram and lays out that diagram's links.
        RenderConfig rc = new RenderConfig(1.0, new RightAngleStrategy(), new DbVerbosity());
        return new Diagram(name, rc, new ArrayList<>());
    }
}
