/*
 * An ImageView that shows a renderable's writable image and keeps that renderable, so callers can
 * get from the view back to its source; toString names the view by the renderable's name.
 */
package com.seltatro.obdadex.javafx.diagram;

import com.seltatro.obdadex.diagram.WritableImageRenderable;

import javafx.scene.image.ImageView;

public class WritableImageView extends ImageView {

   private final WritableImageRenderable writableImageRenderable;

    public WritableImageView(WritableImageRenderable imageRenderable) {
        super(imageRenderable.getWriteableImage());
        this.writableImageRenderable =imageRenderable;
    }

    public WritableImageRenderable getWritableImageRenderable() {
        return writableImageRenderable;
    }

    @Override
    public String toString() {
        return "WritableImageView{name=" + writableImageRenderable.getName() + "}";
    }
}
