package com.seltatro.coreclasses.db;

import com.seltatro.coreclasses.interfaces.ITestResult;

/**
 * Returns the result of acquiring a data
 * set from the Database.
 */
public final class DbDataResult implements ITestResult {
    /**
     * Where the actual data is stored.
     */
    private Object[][] data_;
    /**
     * The basic underlying result.
     */
    private ITestResult basicResult_;
    /**
     * A field of info specific to the ResultSet object.
     */
    private boolean hadNullResultSet_ = false;

    /**
     * Constructor
     * @param  result               The basic result
     * @param  data                 The actual data
     * @param  hadNullResultSet     Is result set null ???
     */
    public DbDataResult(ITestResult result, Object[][] data, boolean hadNullResultSet) {
        // The array is kept by reference, and getData returns that same array, so callers share
        // and can change it.
        data_ = data;
        basicResult_ = result;
        hadNullResultSet_ = hadNullResultSet;
    }

    public Object[][] getData() { return data_; }

    public boolean getHadNullResultSet() { return hadNullResultSet_; }

    /**
     * Pass/fail and messages come only from the wrapped result; neither the data nor the
     * null-result-set flag affects them.
     */
    public String getDetail()     { return basicResult_.getDetail();  }
    public boolean getPassed()    { return basicResult_.getPassed();  }
    public String getSummary()    { return basicResult_.getSummary(); }

    public String toString() {
        return basicResult_.toString();
    }

}
