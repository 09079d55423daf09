/*
 * Holds highlight renderables for text items under a store name, looked up by item name; putting a
 * name again replaces its renderable, and an unknown name gives an empty Optional.
 */
package com.obdadex.sketch.highlight;

import com.seltatro.obdadex.draw.render.Renderable;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class TextHighlightStore {

    private final String name;
    private final Map<String, Renderable> renderablesMap;

    public TextHighlightStore(String name) {
        this.name = name;
        this.renderablesMap = new HashMap<>();
    }

    public String getName() {
        return this.name;
    }

    public void put(String itemName, Renderable renderable) {
        this.renderablesMap.put(itemName, renderable);
    }

    public Optional<Renderable> getTextRenderable(String itemName) {
        return Optional.ofNullable(this.renderablesMap.get(itemName));
    }
    
}
