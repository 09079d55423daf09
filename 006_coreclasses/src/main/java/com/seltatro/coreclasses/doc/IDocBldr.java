package com.seltatro.coreclasses.doc;

import com.seltatro.coreclasses.interfaces.ITestResult;

/**
 * Writes the documentation pages of one kind of object.
 */
public interface IDocBldr {

    void setDocCtrl(IDocCtrl docCtrl);

    /** @return whether this kind of page is to be written */
    boolean getDocEnabled();

    /**
     * Gives the outcome of writing as an ITestResult.
     */
    ITestResult writePages();
}
