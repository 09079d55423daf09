/*
 * Extends the core test result contract with a pass flag and settable summary and detail text.
 */
package com.seltatro.obdadex.element.test;

public interface ITestResult extends com.seltatro.coreclasses.interfaces.ITestResult {

    public boolean getPassed();

    public String getSummary();

    public String getDetail();

    public void setSummary(String summary);

    public void setDetail(String detail);

}
