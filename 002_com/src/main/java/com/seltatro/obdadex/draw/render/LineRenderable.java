/*
 * Describes a line for a renderer, reported as LINE, with a color, thickness, dashed flag and
 * optional shape role. The private constructor means instances come only from Builder. Its setters
 * chain and build copies the current builder state, so one builder can produce several lines that
 * differ in the settings changed between builds.
 */
package com.seltatro.obdadex.draw.render;

import com.seltatro.obdadex.diagram.ShapeRole;
import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.geo.Line;
import com.seltatro.obdadex.element.ui.Color;

/**
 * A line drawn in a stroke color and thickness, solid or dashed. Built with its Builder.
 */
public final class LineRenderable implements Renderable
{
    private final Line line;
    private final Color strokeColor;
    private final int thickness;
    private final boolean isDashed;
    private final ShapeRole shapeRole;

    /**
     * Every field is final and copied once here, so a built line cannot change. The Line object
     * itself is held by reference.
     */
    private LineRenderable(Builder builder)
    {
        this.line = builder.line;
        this.strokeColor = builder.strokeColor;
        this.thickness = builder.thickness;
        this.isDashed = builder.isDashed;
        this.shapeRole = builder.shapeRole;
    }

    @Override
    public RenderableType getType()
    {
        return RenderableType.LINE;
    }

    public Line getLine()
    {
        return this.line;
    }

    public Color getStrokeColor()
    {
        return this.strokeColor;
    }

    public int getThickness()
    {
        return this.thickness;
    }

    public boolean getIsDashed()
    {
        return this.isDashed;
    }

    @Override
    public ShapeRole getShapeRole()
    {
        // This is null unless setShapeRole was called, which marks the line as not part of a link.
        return this.shapeRole;
    }

    /**
     * Starts as a solid black line one unit thick, with no shape role.
     */
    public static class Builder
    {
        private final Line line;
        private Color strokeColor = Colors.BLACK;
        private int thickness = 1;
        private boolean isDashed = false;
        private ShapeRole shapeRole = null;

        /**
         * The line geometry is fixed when newInstance is called; no setter replaces it.
         */
        private Builder(Line line)
        {
            this.line = line;
        }

        public static Builder newInstance(Line line)
        {
            return new Builder(line);
        }

        public Builder setStrokeColor(Color strokeColor)
        {
            this.strokeColor = strokeColor;
            return this;
        }

        /**
         * The thickness is stored as given, with no check against zero or negative values.
         */
        public Builder setThickness(int thickness)
        {
            this.thickness = thickness;
            return this;
        }

        /**
         * Only this call makes a line dashed; a builder left alone yields a solid line.
         */
        public Builder setIsDashed(boolean isDashed)
        {
            this.isDashed = isDashed;
            return this;
        }

        public Builder setShapeRole(ShapeRole shapeRole)
        {
            this.shapeRole = shapeRole;
            return this;
        }

        public LineRenderable build()
        {
            return new LineRenderable(this);
        }
    }
}
