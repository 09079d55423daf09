package com.seltatro.coreclasses.text;

/**
 * Finds the abbreviation that a short text stands for.
 */
public interface IAbbreviationSrv {
    Abbreviation getAbbreviation(String shortText);
}
