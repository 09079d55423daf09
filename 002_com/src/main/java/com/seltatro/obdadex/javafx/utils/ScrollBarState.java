package com.seltatro.obdadex.javafx.utils;

/**
 * The position and increments of a scroll bar, kept so they can be put back after its view is
 * rebuilt.
 */
public class ScrollBarState {
    /**
     * All fields are final, so a saved state cannot change after capture.
     */
    private final double min;
    private final double max;
    private final double value;
    private final double blockIncrement;
    private final double unitIncrement;

    /**
     * Value comes third here, though restoreScrollBarPositions sets it last.
     */
    public ScrollBarState(double min, double max, double value, double blockIncrement, double unitIncrement) {
        this.min = min;
        this.max = max;
        this.value = value;
        this.blockIncrement = blockIncrement;
        this.unitIncrement = unitIncrement;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getValue() {
        return value;
    }

    public double getBlockIncrement() {
        return blockIncrement;
    }

    public double getUnitIncrement() {
        return unitIncrement;
    }
}
