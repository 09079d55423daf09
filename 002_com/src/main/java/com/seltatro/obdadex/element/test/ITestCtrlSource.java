/*
 * Supplies a test control together with a title for that test.
 */
package com.seltatro.obdadex.element.test;

public interface ITestCtrlSource {
    ITestCtrl getTestCtrl();
    String getTestTitle();

}
