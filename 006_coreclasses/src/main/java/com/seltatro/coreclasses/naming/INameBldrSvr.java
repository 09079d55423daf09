package com.seltatro.coreclasses.naming;

import com.seltatro.coreclasses.security.IUser;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;

/**
 * Serves the name builders by name; the user is saved when a builder is added.
 */
public interface INameBldrSvr extends IXmlable {
    /**
     * Builders are found by the name each gives through INamed.
     */
    INameBldr getNameBldr(String name);

    void addNameBldr(INameBldr bldr);

    void setUser(IUser user);
}
