/*
 * A runnable test with a title and help links; doTest may throw any exception.
 */
package com.seltatro.obdadex.element.test;

import com.seltatro.obdadex.element.ui.InternetLink;

import java.util.List;

public interface ITestCtrl {
    void doTest() throws Exception;

    String getTitle();

    List<InternetLink> getHelpLinks();
}
