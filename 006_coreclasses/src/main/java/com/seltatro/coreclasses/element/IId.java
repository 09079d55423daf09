package com.seltatro.coreclasses.element;

/**
 * A numeric id with its name and display name.
 */
public interface IId
{
    int getId();

    String getName();

    String getDisplayName();
}
