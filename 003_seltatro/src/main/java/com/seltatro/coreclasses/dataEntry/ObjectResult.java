/*
 * Pairs any object with an existing test result; detail, passed, summary and toString all delegate
 * to the wrapped result, while getObject returns the stored object.
 */
package com.seltatro.coreclasses.dataEntry;

import com.seltatro.coreclasses.interfaces.ITestResult;

public class ObjectResult implements ITestResult {
    private Object obj;
    /**
     * If this is null, every delegating getter throws NullPointerException, since none checks it.
     */
    private ITestResult result;

    public ObjectResult(Object obj, ITestResult result) {
        this.obj = obj;
        this.result = result;
    }

    public Object getObject() { return this.obj; }

    public String getDetail() { return this.result.getDetail(); }

    public boolean getPassed() { return this.result.getPassed(); }

    public String getSummary() { return this.result.getSummary(); }

    public String toString() { return this.result.toString(); }
}
