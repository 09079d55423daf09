package com.seltatro.obdadex.sketch.relation.rect;

import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.GeometryHelper;

/**
 * The box at one end of a link, named for the end it stands at: "Parent" or "Child".
 */
public class LinkRect extends Rectangle
{
    public static final String PARENT = "Parent";
    public static final String CHILD = "Child";

    private final String name;

    public LinkRect(Rectangle rect, String name)
    {
        // Copies the rectangle's position and size at construction.
        super(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }

    public boolean isParent()
    {
        // Only the exact name counts. A null or other name is neither parent nor child.
        return PARENT.equals(this.name);
    }

    public boolean isChild()
    {
        return CHILD.equals(this.name);
    }

    /**
     * @return the distance between the centres of the two boxes.
     */
    public int getDistance(Rectangle other)
    {
        return GeometryHelper.getDistance(this, other);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Boxes with the same bounds but different names are not equal.
        return super.equals(obj) && java.util.Objects.equals(this.name, ((LinkRect)obj).name);
    }

    @Override
    public int hashCode()
    {
        // Combines the same fields that equals compares, so equal boxes hash alike.
        return 31 * super.hashCode() + java.util.Objects.hashCode(this.name);
    }

    @Override
    public String toString()
    {
        return "LinkRect{" + "name=" + name + ", " + super.toString() + '}';
    }
}
