package com.obdadex.sketch.clickaction;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Finds the click action under the mouse in a diagram: the glyph under the point, then the click
 * action of that glyph's store that holds the point. Points are unzoomed diagram coordinates.
 */
public class ClickActionHandler {
    private final Diagram diagram;

    public ClickActionHandler(Diagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Hands the click action under the point, if there is one, to the consumer.
     * @return whether there was a click action under the point.
     */
    public boolean handlePossibleClickActionEvent(Consumer<ClickAction> clickActionConsumer, Point point) {
        Optional<ClickAction> clickAction = getMouseIsOver(point)
            .map(glyph -> diagram.getClickActionStores().get(ClickActionStore.buildStoreName(glyph)))
            .flatMap(store -> store.getClickAction(point));
        clickAction.ifPresent(clickActionConsumer);
        // When nothing is found the consumer is never called.
        return clickAction.isPresent();
    }

    /**
     * @return the glyph under the point; where glyphs overlap, the one drawn last, which is on top.
     */
    public Optional<Glyph> getMouseIsOver(Point point) {
        List<Glyph> glyphs = diagram.getOnlyGlyphs();
        // The list is walked from the end, so the glyph drawn last, which is on top, wins where
        // glyphs overlap.
        for (int i = glyphs.size() - 1; i >= 0; i--) {
            if (glyphs.get(i).getBounds().contains(point)) {
                return Optional.of(glyphs.get(i));
            }
        }
        return Optional.empty();
    }
}
