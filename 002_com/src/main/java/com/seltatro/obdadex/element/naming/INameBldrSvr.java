package com.seltatro.obdadex.element.naming;

/**
 * Name Builder server object
 */
public interface INameBldrSvr extends INamed
{
    /**
     * Looks up a name builder by its type name.
     */
    INameBldr getNameBldr(String typeName);
}
