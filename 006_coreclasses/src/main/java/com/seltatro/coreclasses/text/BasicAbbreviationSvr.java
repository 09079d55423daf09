package com.seltatro.coreclasses.text;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides basic, stateless implementation of IAbbreviationSrv.
 */
public final class BasicAbbreviationSvr
	implements IAbbreviationSrv {
	
	/**
	 * Keyed by short text; lookups are case-sensitive and exact.
	 */
	private Map
		abbrMap_;
	
	/** The short and full texts of the built-in abbreviations. */
	public static final String
		SSF_SHORT = "ssf",
		SSF_LONG = "SELECT * FROM ",
		WD_SHORT = "wd",
		WD_LONG = "WHILE DO { ";	

	/**
	 * Construct a BasicAbbreviationSvr.
	 */
	public BasicAbbreviationSvr() {
		super();
		// The built-in entries are fixed here and nothing else adds to the map, so lookups never
		// change it.
		this.abbrMap_ = new HashMap();
		
		final Abbreviation
			ap1 =
				new Abbreviation(SSF_SHORT, SSF_LONG);
		this.abbrMap_.put(SSF_SHORT, ap1);
		Abbreviation
			ap2 =
				new Abbreviation(WD_SHORT, WD_LONG);
		this.abbrMap_.put(WD_SHORT, ap2);
	}

	/**
	 * Return the abbreviation registered under the given short text.
	 * @param shortText the short text representation of the abbreviation to return
	 * @return the abbreviation, or null if the abbreviation cannot be located
	 */
	public Abbreviation getAbbreviation(String shortText) {
		// Unknown, null or differently cased keys return null.
		return (Abbreviation)this.abbrMap_.get(shortText);
	}
}
