package com.seltatro.coreclasses.element;

/**
 * An object whose name is unique only together with its owner; getUniqueNm gives the unique form.
 */
public interface IUniqueNm
{
    /**
     * Unique across owners, unlike the plain name.
     */
    String getUniqueNm();
}
