package com.seltatro.coreclasses.element;

/**
 * A named item that an automatic layout places and turns to a direction.
 */
public interface ILayoutItem
    extends IBounded
{
    String getName();

    void setDirection(String direction);
}
