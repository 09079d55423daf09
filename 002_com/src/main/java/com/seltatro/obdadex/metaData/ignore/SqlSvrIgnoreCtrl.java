package com.seltatro.obdadex.metaData.ignore;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.obdadex.element.schema.SchemaIgnoreCtrl;

/**
 * The schema filter of SQL Server reverse engineering: the schemas the user chose to ignore. With
 * none ignored every filter is empty.
 */
public class SqlSvrIgnoreCtrl {

	private final SchemaIgnoreCtrl schemaIgnoreCtrl;

	public SqlSvrIgnoreCtrl(final SchemaIgnoreCtrl schemaIgnoreCtrl) {
		this.schemaIgnoreCtrl = schemaIgnoreCtrl;
	}

	/**
	 * For example "sch.name != 'audit' AND " (with addTrailingAnd), to follow a WHERE.
	 */
	public String getIgnoreSchStr(final String schFieldFullNm, final boolean addTrailingAnd) {
		final String filter = getConditions(schFieldFullNm);
		// An empty filter is returned without the trailing AND, so a caller must not rely on the
		// AND being there.
		if (filter.isEmpty()) {
			return filter;
		}
		return addTrailingAnd ? filter + " AND \n" : filter + " \n";
	}

	/**
	 * Filters both the parent and the child schema and brings its own WHERE, for example
	 * "WHERE sop.name != 'audit' AND soc.name != 'audit' \n".
	 */
	public String getFkIgnoreSchStr(final String parSchFieldFullNm, final String chdSchFieldFullNm) {
		// This check comes first so that no bare "WHERE  AND " is built. Both sides then test the
		// same list of schemas.
		if (!schemaIgnoreCtrl.hasIgnoreSchemas()) {
			return "";
		}
		return "WHERE " + getConditions(parSchFieldFullNm) + " AND " + getConditions(chdSchFieldFullNm) + " \n";
	}

	private String getConditions(final String schFieldFullNm) {
		final StringBuilder sb = new StringBuilder();
		for (String schNm : schemaIgnoreCtrl.getIgnoreNms()) {
			if (sb.length() > 0) {
				sb.append(" AND ");
			}
			sb.append(schFieldFullNm).append(" != '").append(StrHelper.escapeWithQuotePair(schNm)).append("'");
		}
		return sb.toString();
	}
}
