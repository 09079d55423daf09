/*
 * Caches images per zoom, keyed by the zoom's integer percent, so zooms with an equal percent
 * share one entry. getImage returns the cached image or computes one with getScaledImage and
 * stores it.
 */
package com.seltatro.obdadex.sketch.j2d.draw;

import com.seltatro.obdadex.ui.zoom.Zoom;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.image.Image;

public class GlyphStore {

    private final Map<Integer, Image> imageMap;
    public GlyphStore(){
        super();
        imageMap = new HashMap<>();
    }

    public void put(Zoom zoom, Image image) {
        imageMap.put(zoom.getPercent(), image);
    }

    public Image getImage(Zoom zoom) {
        Image existingImage = imageMap.get(zoom.getPercent());
        if (existingImage != null) {
            return existingImage;
        }
        Image scaledImage = getScaledImage(zoom);
        put(zoom, scaledImage);
        return scaledImage;


    }

    public void clearImages(){
        imageMap.clear();
    }

    /**
     * Looks for an entry under the 100 percent key.
     */
    public boolean getBaseImageExists(){
        return imageMap.containsKey(ONE_HUNDRED_PERCENT);
    }

    private Image getScaledImage(Zoom zoom){

        return null;
    }

    public static final int ONE_HUNDRED_PERCENT = 100;
}
