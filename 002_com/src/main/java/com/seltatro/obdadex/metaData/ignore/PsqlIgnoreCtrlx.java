package com.seltatro.obdadex.metaData.ignore;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.obdadex.element.schema.SchemaIgnoreCtrl;

/**
 * The part of the PostgreSQL schema filter that comes from the schemas the user chose to ignore;
 * it follows the filter of the system schemas.
 */
public class PsqlIgnoreCtrlx {

	private final SchemaIgnoreCtrl schemaIgnoreCtrl;

	public PsqlIgnoreCtrlx(final SchemaIgnoreCtrl schemaIgnoreCtrl) {
		this.schemaIgnoreCtrl = schemaIgnoreCtrl;
	}

	/**
	 * One line "AND n.nspname != 'audit'" per ignored schema for schFullAlias "n.nspname "; empty
	 * when none is ignored.
	 */
	public String getIgnoreSchStr(final String schFullAlias) {
		final StringBuilder sb = new StringBuilder();
		for (String schNm : schemaIgnoreCtrl.getIgnoreNms()) {
			// schFullAlias must end with a blank, because "!=" is appended directly after it. Each
			// line starts with AND, so the text must follow an existing condition.
			sb.append("\tAND ").append(schFullAlias).append("!= '")
				.append(StrHelper.escapeWithQuotePair(schNm)).append("'\n");
		}
		return sb.toString();
	}
}
