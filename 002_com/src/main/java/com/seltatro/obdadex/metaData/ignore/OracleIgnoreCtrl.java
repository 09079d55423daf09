package com.seltatro.obdadex.metaData.ignore;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.obdadex.element.schema.SchemaIgnoreCtrl;

import java.util.ArrayList;
import java.util.List;

/**
 * The schema filter of Oracle reverse engineering: Oracle's own system schemas and the schemas the
 * user chose to ignore.
 */
public class OracleIgnoreCtrl {

	private final List<String> ignoreSchNms = new ArrayList<>();

	public OracleIgnoreCtrl(final SchemaIgnoreCtrl schemaIgnoreCtrl) {
		// System schemas come first, then the user's. A name in both lists gets two identical
		// tests, which leaves the result of the "and" chain unchanged.
		buildSysSchNms();
		ignoreSchNms.addAll(schemaIgnoreCtrl.getIgnoreNms());
	}

	/**
	 * One "!= 'NAME'" test per ignored schema, joined by "and"; with tblAbbr "c" and a null column
	 * name: c.owner != 'ANONYMOUS' and c.owner != 'APEX_030200' ... The system schemas make it
	 * never empty.
	 *
	 * @param tblAbbr    abbreviation of the table, or null
	 * @param ownerColNmIn   if null then "owner" is used
	 */
	public String getIgnoreSchStr(final String tblAbbr, final String ownerColNmIn) {
		final String ownerColNm = (ownerColNmIn == null) ? "owner" : ownerColNmIn;
		// A null abbreviation gives the bare column, for example "owner != 'SYS'".
		final String abbrStr = (tblAbbr == null) ? "" : tblAbbr + ".";
		final StringBuilder sb = new StringBuilder();
		for (String schNm : ignoreSchNms) {
			// The separator goes before every test but the first, so the text has no leading or
			// trailing "and" and the caller supplies the WHERE or AND before it.
			if (sb.length() > 0) {
				sb.append(" and \n ");
			}
			sb.append(abbrStr).append(ownerColNm).append(" != '")
				.append(StrHelper.escapeWithQuotePair(schNm)).append("'");
		}
		return sb.toString();
	}

	/**
	 * Names are upper case, matching how Oracle stores unquoted identifiers. The != test is case
	 * sensitive, so a schema named in another case is not filtered.
	 */
	private void buildSysSchNms() {
		ignoreSchNms.add("ANONYMOUS");
		ignoreSchNms.add("APEX_030200");
		ignoreSchNms.add("APEX_PUBLIC_USER");
		ignoreSchNms.add("APPQOSSYS");
		ignoreSchNms.add("CTXSYS");
		ignoreSchNms.add("DBSNMP");
		ignoreSchNms.add("DMSYS");
		ignoreSchNms.add("DIP");
		ignoreSchNms.add("EXFSYS");
		ignoreSchNms.add("FLOWS_FILES");
		ignoreSchNms.add("MDDATA");
		ignoreSchNms.add("MDSYS");
		ignoreSchNms.add("MGMT_VIEW");
		ignoreSchNms.add("OLAPSYS");
		ignoreSchNms.add("ORACLE_OCM");
		ignoreSchNms.add("ORDDATA");
		ignoreSchNms.add("ORDPLUGINS");
		ignoreSchNms.add("ORDSYS");
		ignoreSchNms.add("OUTLN");
		ignoreSchNms.add("OWBSYS");
		ignoreSchNms.add("OWBSYS_AUDIT");
		ignoreSchNms.add("SCOTT");
		ignoreSchNms.add("SI_INFORMTN_SCHEMA");
		ignoreSchNms.add("SPATIAL_CSW_ADMIN_USR");
		ignoreSchNms.add("SPATIAL_WFS_ADMIN_USR");
		ignoreSchNms.add("SYS");
		ignoreSchNms.add("SYSMAN");
		ignoreSchNms.add("SYSTEM");
		ignoreSchNms.add("TSMSYS");
		ignoreSchNms.add("WMSYS");
		ignoreSchNms.add("XDB");
		ignoreSchNms.add("XS$NULL");
	}
}
