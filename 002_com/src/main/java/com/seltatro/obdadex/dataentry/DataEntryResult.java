package com.seltatro.obdadex.dataentry;

import com.seltatro.obdadex.element.test.ITestResult;

import java.util.List;

/**
 * Outcome of a data entry check: a pass flag with a summary title and a detail message.
 */
public final class DataEntryResult implements ITestResult {
	public static final String VALID_TITLE = "Valid Entry";
	public static final String INVALID_TITLE = "Invalid Entry";
	public static final String VALID_MSG = "The entry is valid.";
	public static final String INVALID_MSG = "The entry is not valid.";

	private final boolean passed;
	/**
	 * Summary and detail can change through the setters; the pass flag is fixed at construction.
	 */
	private String summary;
	private String detail;

	/** A passed result. */
	public DataEntryResult() {
		this(true);
	}

	public DataEntryResult(boolean passed) {
		// e.g. new DataEntryResult(false) gives "Invalid Entry" with "The entry is not valid."
		this(passed, passed ? VALID_MSG : INVALID_MSG);
	}

	public DataEntryResult(boolean passed, String detail) {
		this(passed, passed ? VALID_TITLE : INVALID_TITLE, detail);
	}

	public DataEntryResult(boolean passed, String summary, String detail) {
		this.passed = passed;
		this.summary = summary;
		this.detail = detail;
	}

	/**
	 * Passes when there are no errors; otherwise the detail lists the errors, one a line.
	 */
	public DataEntryResult(List<String> errors, String summary) {
		// e.g. errors "a" and "b" fail with detail "a\nb"; an empty list passes and leaves the
		// detail empty.
		this(errors.isEmpty(), summary, String.join("\n", errors));
	}

	@Override
	public boolean getPassed() {
		return passed;
	}

	@Override
	public String getSummary() {
		return summary;
	}

	@Override
	public String getDetail() {
		return detail;
	}

	@Override
	public void setSummary(String summary) {
		this.summary = summary;
	}

	@Override
	public void setDetail(String detail) {
		this.detail = detail;
	}

	@Override
	public String toString() {
		return "DataEntryResult: " + passed + ", " + summary + ", " + detail;
	}
}
