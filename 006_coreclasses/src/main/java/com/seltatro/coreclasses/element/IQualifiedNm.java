package com.seltatro.coreclasses.element;

/**
 * An object with a qualified name; the same contract as the model's IQualifiedNm.
 */
public interface IQualifiedNm
    extends com.seltatro.obdadex.element.id.IQualifiedNm
{
}
