/*
 * Deprecated contract for highlights that supply renderables, with overlay renderables defaulting
 * to an empty Optional.
 */
package com.obdadex.sketch.highlight;

import com.seltatro.obdadex.draw.render.Renderable;

import java.util.List;
import java.util.Optional;

@Deprecated
public interface Highlighter {

    List<Renderable> getRenderables();

    default Optional<List<Renderable>> getOverlayRenderables() {
        return Optional.ofNullable(null);
    }
}
