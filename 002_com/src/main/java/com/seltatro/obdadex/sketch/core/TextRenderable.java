/*
 * Carries a string, a font, an origin point and a fill color for a renderer, and reports its type
 * as TEXT. Values are set once through the nested Builder: newInstance takes the three required
 * values, withForeColor can replace the default color, and build copies all four into an instance
 * with final fields. getFxFont converts the stored font to a JavaFX font on each call.
 */
package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.draw.render.RenderableType;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.element.ui.Font;
import com.seltatro.obdadex.javafx.utils.FxUtils;

/**
 * A line of text in a font and color, drawn with its baseline starting at the origin. Built with
 * its Builder.
 */
public final class TextRenderable implements Renderable {
    private final String text;
    private final Font font;
    private final Point origin;
    /**
     * Returned by getFillColor; it is black unless the builder was given another color.
     */
    private final Color foreColor;

    /**
     * The constructor is private, so build() is the only way to get an instance.
     */
    private TextRenderable(Builder builder) {
        this.text = builder.text;
        this.font = builder.font;
        this.origin = builder.origin;
        this.foreColor = builder.foreColor;
    }

    @Override
    public RenderableType getType() {
        return RenderableType.TEXT;
    }

    public String getText() {
        return this.text;
    }

    public Font getFont() {
        return this.font;
    }

    public javafx.scene.text.Font getFxFont() {
        // The font is converted anew on every call rather than cached.
        return FxUtils.getFxFont(this.font);
    }

    public Point getOrigin() {
        return this.origin;
    }

    /**
     * @return the color the letters are filled with.
     */
    public Color getFillColor() {
        return this.foreColor;
    }

    /**
     * Starts with black text.
     */
    public static class Builder {
        private final String text;
        private final Font font;
        private final Point origin;
        /**
         * This default applies when withForeColor is never called.
         */
        private Color foreColor = Colors.BLACK;

        private Builder(String text, Font font, Point origin) {
            this.text = text;
            this.font = font;
            this.origin = origin;
        }

        public static Builder newInstance(String text, Font font, Point origin) {
            return new Builder(text, font, origin);
        }

        public Builder withForeColor(Color foreColor) {
            // Returns the builder itself, so calls can be chained before build().
            this.foreColor = foreColor;
            return this;
        }

        public TextRenderable build() {
            return new TextRenderable(this);
        }
    }
}
