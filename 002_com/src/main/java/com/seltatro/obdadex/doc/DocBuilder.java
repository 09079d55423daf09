package com.seltatro.obdadex.doc;

import com.seltatro.obdadex.element.test.ITestResult;

/**
 * Interface to all toc Documentation Builders<br>
 * <br>
 *
 */
public interface DocBuilder {

    /**
     * HEADER is the row class used for grid header rows.
     */
    public static final String HEADER = "header";
    /**
     * DOC_GEN_ERR is the reason reported when a section fails to write.
     */
    public static final String DOC_GEN_ERR = "Document Generation Error";

    /**
     * Write the Pages to the File system
     * @return ITestResult: Contains the results.<br>
     */
    ITestResult writePages();

    /**
     * Gets the DocEnabled switch value<br>
     * <br>
     * @return true if doc enabled, otherwise false
     */
    boolean getDocEnabled();

    /**
     * Sets the document controller<br>
     * <br>
     * @param docCtrl
     */
    void setDocCtrl(final IDocCtrl docCtrl);
}
