/*
 * Holds one shared, mutable list of zoom presets as whole percentages. Every change goes through
 * addPreset, removePreset or removeAll, and these keep the list ascending and without duplicates.
 * Readers get either a copy or the presets converted to ratios.
 */
package com.seltatro.obdadex.sketch.zoom.presets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The zoom presets the user steps through, as percentages kept in ascending order (100 = no zoom).
 */
public final class ZoomPresetsCtrl {

    private static final ZoomPresetsCtrl INSTANCE = new ZoomPresetsCtrl();

    private final List<Integer> presets = new ArrayList<>(List.of(10, 25, 50, 75, 100, 125, 150));

    private ZoomPresetsCtrl() {
    }

    public static ZoomPresetsCtrl getInstance() {
        return INSTANCE;
    }

    public List<Integer> getPresets() {
        // Hands out a copy, so callers cannot reorder the shared list or add duplicates to it.
        return new ArrayList<>(this.presets);
    }

    public void addPreset(int preset) {
        if (preset <= 0) {
            throw new IllegalArgumentException("A zoom preset must be above 0: " + preset);
        }
        if (this.presets.contains(preset)) {
            throw new IllegalArgumentException("The zoom preset exists already: " + preset);
        }
        this.presets.add(preset);
        // Sorting after each add keeps the order ascending. For example, adding 60 gives 10, 25,
        // 50, 60, 75, 100, 125, 150.
        Collections.sort(this.presets);
    }

    public void removePreset(Integer preset) {
        // The Integer parameter selects List.remove(Object), so 50 removes the value 50 and not
        // the element at index 50. An absent value changes nothing.
        this.presets.remove(preset);
    }

    public void removeAll() {
        // After this the list is empty, and getPresets and getRatios return empty results until
        // presets are added again.
        this.presets.clear();
    }

    /** The presets as zoom levels, ascending: 100 gives 1.0. */
    public double[] getRatios() {
        // Each percentage is divided by 100.0, so 25 gives 0.25 and 150 gives 1.5. The order stays
        // ascending because the list is kept sorted.
        return this.presets.stream().mapToDouble(preset -> preset / 100.0).toArray();
    }
}
