package com.seltatro.coreclasses.element;

/**
 * An object that makes a copy of itself.
 */
public interface ICopyable
{
    /**
     * Declared as ICopyable, so callers cast the copy to its own type.
     */
    ICopyable copy();
}
