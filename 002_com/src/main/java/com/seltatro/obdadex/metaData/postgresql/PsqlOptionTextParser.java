package com.seltatro.obdadex.metaData.postgresql;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the access method option of a PostgreSQL index definition: for
 * "CREATE INDEX ix ON public.t USING btree (lower(nm))" it is "USING btree". The text after it,
 * the bracketed column list, is what PsqlColumnFunctionParser reads.
 */
public final class PsqlOptionTextParser {

  public static final String REGEX_PATTERN = "USING\\s+\\S+";

  /** Empty when the definition names no access method. */
  public String getOptionText(String indexDefText) {
    // Only the first match is taken, so a later "USING" is never read. The pattern is case
    // sensitive.
    Matcher matcher = Pattern.compile(REGEX_PATTERN).matcher(indexDefText);
    return matcher.find() ? matcher.group() : "";
  }
}
