package com.seltatro.coreclasses.dataEntry;

import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.util.FileHelper;

import java.util.List;

/**
 * Defines the result of a test.
 */
public final class DataEntryResult implements ITestResult {
    /**
     * Flag indicating whether or not the test passed.
     */
    private boolean passed_;
    /**
     * Concise test summary.
     */
    private String summary_;
    /**
     * More descriptive test information.
     */
    private String detail_;

    /**
     * Constructor
     * Uses Default summary and detail
     * @param  passed    Whether test passed
     */
    public DataEntryResult(boolean passed) {
        // Summary and detail come from resource keys chosen by the pass flag.
        this(passed, getDefaultSummary(passed), getDefaultDetail(passed));
    }

    /**
     * Constructor
     * Uses Default summary
     * @param  passed    Whether test passed
     * @param  detail    Detailed description of test
     */
    public DataEntryResult(boolean passed, String detail) {
        this(passed, getDefaultSummary(passed), detail);
    }

    /**
     * Constructor
     * @param  passed    Whether test passed
     * @param  summary   Short description of test results
     * @param  detail    Detailed description of test
     */
    public DataEntryResult(boolean passed, String summary, String detail) {
        passed_ = passed;
        summary_ = summary;
        detail_ = detail;
    }


    /**
     * Returns whatever FileHelper yields for the key of this outcome.
     */
    private static String getDefaultSummary(boolean passed) {
        String summary = passed ? FileHelper.getResource("data.entry.valid.title")       :
                                  FileHelper.getResource("err.data.entry.invalid.title") ;

        return summary;
    }


    private static String getDefaultDetail(boolean passed) {
        String detail = passed ? FileHelper.getResource("data.entry.valid.msg")       :
                                 FileHelper.getResource("err.data.entry.invalid.msg") ;

        return detail;
    }


    public String getDetail() { return detail_; }

    public boolean getPassed() { return passed_; }

    public String getSummary() { return summary_; }

    public String toString() {
        return "DataEntryResult: " + getPassed() + ", " + getSummary() + ", " + getDetail();
    }

    /**
     * Aggregates the supplied results into a single entity.
     * @param results          The results to aggregate
     * @param titlePassText    Actual Summary Value to give to Aggregated Object, if results pass
     * @param titleFailText    Actual Summary Value to give to Aggregated Object, if the test fails
     * @return                 The aggregated result
     */
    public static ITestResult aggregateResults(List<ITestResult> results, String titlePassText, String titleFailText) {
        // Starts as passed, so an empty list aggregates to a passing result with the fixed pass
        // detail.
        boolean passed = true;
        StringBuilder sb = new StringBuilder();
        for (ITestResult result : results) {
            // Only failing results contribute detail; details of passing ones are dropped.
            if (!result.getPassed()) {
                passed = false;
                // Newlines go only between failure details, so failures "a" and "b" give "a\nb".
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(result.getDetail());
            }
        }

        String title = ( passed ? titlePassText : titleFailText );

        // On a pass the fixed message replaces any collected text.
        String detail = passed ? "Aggregated results passed" : sb.toString();

        ITestResult finalResult = new DataEntryResult(passed, title, detail);

        return finalResult;
    }

}
