package com.seltatro.obdadex.metaData.helper;

/**
 * Reads the trigger_type and triggering_event texts of Oracle's trigger dictionary, for example
 * "BEFORE EACH ROW" and "INSERT OR UPDATE OR DELETE". Case is ignored and null reads as false.
 */
public class OracleTriggerParser {

	public boolean parseOnDelete(final String eventsStr) {
		return contains(eventsStr, "DELETE");
	}

	public boolean parseOnInsert(final String eventsStr) {
		return contains(eventsStr, "INSERT");
	}

	public boolean parseOnUpdate(final String eventsStr) {
		return contains(eventsStr, "UPDATE");
	}

	/** "BEFORE STATEMENT" or "BEFORE EACH ROW". */
	public boolean parseExecBefore(final String typeStr) {
		// Only the start of the text counts, so "AFTER EACH ROW" reads false; leading blanks are
		// trimmed first.
		return typeStr != null && typeStr.trim().toUpperCase().startsWith("BEFORE");
	}

	/** "... EACH ROW" as against "... STATEMENT". */
	public boolean parseForRow(final String typeStr) {
		return contains(typeStr, "EACH ROW");
	}

	private static boolean contains(final String str, final String word) {
		// This is a plain substring test, so an event list naming several events sets each flag it
		// contains.
		return str != null && str.toUpperCase().contains(word);
	}
}
