package com.seltatro.coreclasses.text.element;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;

/**
 * Models a key-prompt-defaultValue triplet.
 */
public final class StringTriplet {
	
	private String
		key_,
		prompt_,
		defaultValue_;
	
	/**
	 * Construct a StringTriplet instance.
	 */
	public StringTriplet(String key, String prompt, String defaultValue) {
		super();
		final ITestResult
			result = validateInput(key, prompt, defaultValue);
		// Only key and prompt must be non-null and non-empty; the default value may be null or
		// empty.
		if(!result.getPassed()) StrHelper.throwProgExcept(result.getDetail());
		this.key_ = key;
		this.prompt_ = prompt;
		this.defaultValue_ = defaultValue;
	}
	
	public String getKey() {
		return this.key_;
	}
	
	public String getPrompt() {
		return this.prompt_;
	}
	
	public String getDefaultValue() {
		return this.defaultValue_;
	}
	
	/**
	 * Return the validation status of prospective StringTriplet data.
	 * @return an instance of ITestResult describing whether the data for this string triplet is valid, and describing any problems found
	 */
	public static ITestResult validateInput(String key, String prompt, String defaultValue) {
		final StringBuffer
			sBuf = new StringBuffer();
		
		// Null and empty are tested apart, so each field adds at most one message.
		if(key == null) {
			sBuf.append("StringTriplet key can not be null.");
		} else if(key.length() == 0) {
			sBuf.append("StringTriplet key can not be empty string.");
		}
		
		if(prompt == null) {
			sBuf.append("StringTriplet prompt can not be null.");
		} else if(prompt.length() == 0) {
			sBuf.append("StringTriplet prompt can not be empty string.");
		}
		
		// Passing means no message was appended; several messages are joined with no separator.
		final boolean
			result = (sBuf.toString().length() == 0);
		final ITestResult
			toret =
				new DataEntryResult(result, sBuf.toString());
		
		return toret;
	}
}
