/*
 * Describes a circle for a renderer, reported as CIRCLE. The private constructor means instances
 * come only from Builder. build copies the builder's fields at that moment, so setter calls made
 * after build affect only later builds.
 */
package com.seltatro.obdadex.draw.render;

import com.seltatro.obdadex.diagram.ShapeRole;
import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.geo.Circle;
import com.seltatro.obdadex.element.ui.Color;

/**
 * A circle drawn in a stroke color and thickness. Built with its Builder.
 */
public final class CircleRenderable implements Renderable
{
    private final Circle circle;
    private final Color strokeColor;
    private final int thickness;
    private final ShapeRole shapeRole;

    /**
     * Every field is final and copied once here, so a built renderable cannot change. The circle
     * object itself is held by reference.
     */
    private CircleRenderable(Builder builder)
    {
        this.circle = builder.circle;
        this.strokeColor = builder.strokeColor;
        this.thickness = builder.thickness;
        this.shapeRole = builder.shapeRole;
    }

    @Override
    public RenderableType getType()
    {
        return RenderableType.CIRCLE;
    }

    public Circle getCircle()
    {
        return this.circle;
    }

    public Color getStrokeColor()
    {
        return this.strokeColor;
    }

    public int getThickness()
    {
        return this.thickness;
    }

    @Override
    public ShapeRole getShapeRole()
    {
        // This stays null unless the builder sets it, which by the Renderable contract marks the
        // circle as not part of a link.
        return this.shapeRole;
    }

    /**
     * Starts as a black circle one unit thick, with no shape role.
     */
    public static class Builder
    {
        private final Circle circle;
        private Color strokeColor = Colors.BLACK;
        private int thickness = 1;
        private ShapeRole shapeRole = null;

        /**
         * The circle is fixed when newInstance is called; none of the setters can replace it.
         */
        private Builder(Circle circle)
        {
            this.circle = circle;
        }

        public static Builder newInstance(Circle circle)
        {
            return new Builder(circle);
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

        public Builder setShapeRole(ShapeRole shapeRole)
        {
            this.shapeRole = shapeRole;
            return this;
        }

        public CircleRenderable build()
        {
            return new CircleRenderable(this);
        }
    }
}
