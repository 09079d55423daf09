/*
 * Turns a PostgreSQL brace-wrapped list of type OIDs, such as a pg_proc.proargtypes value, into a
 * comma-separated list of type names. The constructor fills a per-instance map from OID text to
 * type name. getTypeNamesFromOIDs strips the braces, splits on commas and looks up each piece
 * through findNm, which falls back to "unknownType". Nothing changes the map after construction,
 * so one instance can translate many argument lists.
 */
package com.seltatro.obdadex.metaData.helper.psql.proc;

import com.seltatro.obdadex.util.StrHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides a mapping of postgresql native (and extended) types to their names. 
 * This is used during function (routine) creation to map type oids from the 
 * pg_proc.proargtypes.
 * 
 */
public class PsqlNativeTypeOID_Mapper {

	/**
	 * Keyed by the decimal OID as text, not as a number, so a lookup is an exact string match:
	 * "17" is found, but " 17" or "017" is not.
	 */
	private Map<String, String> oidNameMap;
	
	/**
	 * Builds the table up front so that findNm always has a populated, non-null map to read from.
	 */
	public PsqlNativeTypeOID_Mapper() {
		buildOidNameMap();
	}
	
	
	/*
	 * proargtypes string should be something like this:
	 * proargtypes0: {17,867}
	 */
	public String getTypeNamesFromOIDs(String oidArrayStr) {
		// Removing the enclosing braces turns "{17,867}" into the plain list "17,867".
		String noBraceStr = StrHelper.removeEnclosingChars(oidArrayStr, "{", "}"); // make into csv list
		// Splits on a bare comma without trimming, so a piece with surrounding spaces misses the
		// map and becomes "unknownType". An empty list splits to one empty piece, which also
		// yields a single "unknownType".
		String[] oidStrs = noBraceStr.split(",");
		
		// Collects one name per OID piece, in input order, so positions match the argument order
		// of the source list.
		StringBuilder nameStrBldr = new StringBuilder();
		
		for (int i = 0; i < oidStrs.length; i++) {
			// The delimiter goes only before the second and later names, so the result has no
			// leading or trailing ", ".
			if (nameStrBldr.length() > 0) {
				nameStrBldr.append(", "); // append delimiter if not first param.
			}
			String oidStr = oidStrs[i];
			// Traced with "{17,867}": "17" maps to "bytea", and "867" is not a key and gives
			// "unknownType", so the result is "bytea, unknownType".
			nameStrBldr.append(findNm(oidStr));
		}
		return nameStrBldr.toString();
	}
	
	/**
	 * Never returns null: either the mapped name or the placeholder. Every split piece therefore
	 * contributes exactly one entry to the joined string.
	 */
	private String findNm(String oidStr) {
		// This placeholder is what callers see for any OID the table does not list.
		String nm = "unknownType";
		
		// Checking containsKey first keeps the placeholder when the key is absent; every value put
		// into the map is a non-null literal.
		if (oidNameMap.containsKey(oidStr)) {
			nm = oidNameMap.get(oidStr);
		}
		
		return nm;
	}
	
	/**
	 * The order of the puts has no effect on lookups. If a key were put twice, the later value
	 * would win.
	 */
	private void buildOidNameMap() {
		// A fresh HashMap per instance, so mappers built separately share no state.
		oidNameMap = new HashMap<String, String>();
		
		// Names with a leading underscore are PostgreSQL's array-type names for the element type
		// without it, e.g. "1000" maps to "_bool" alongside "16" for "bool".
		oidNameMap.put("16", "bool");
		oidNameMap.put("17", "bytea");
		oidNameMap.put("18", "char");
		oidNameMap.put("19", "name");
		oidNameMap.put("20", "int8");
		oidNameMap.put("21", "int2");
		oidNameMap.put("22", "int2vector");
		oidNameMap.put("23", "integer");
		oidNameMap.put("24", "regproc");
		oidNameMap.put("25", "text");
		oidNameMap.put("26", "oid");
		oidNameMap.put("27", "tid");
		oidNameMap.put("28", "xid");
		oidNameMap.put("29", "cid");
		oidNameMap.put("30", "oidvector");
		oidNameMap.put("71", "pg_type");
		oidNameMap.put("75", "pg_attribute");
		oidNameMap.put("81", "pg_proc");
		oidNameMap.put("83", "pg_class");
		oidNameMap.put("142", "xml");
		oidNameMap.put("143", "_xml");
		oidNameMap.put("210", "smgr");
		oidNameMap.put("600", "point");
		oidNameMap.put("601", "lseg");
		oidNameMap.put("602", "path");
		oidNameMap.put("603", "box");
		oidNameMap.put("604", "polygon");
		oidNameMap.put("628", "line");
		oidNameMap.put("629", "_line");
		oidNameMap.put("700", "float4");
		oidNameMap.put("701", "float8");
		oidNameMap.put("702", "abstime");
		oidNameMap.put("703", "reltime");
		oidNameMap.put("704", "tinterval");
		oidNameMap.put("705", "unknown");
		oidNameMap.put("718", "circle");
		oidNameMap.put("719", "_circle");
		oidNameMap.put("790", "money");
		oidNameMap.put("791", "_money");
		oidNameMap.put("829", "macaddr");
		oidNameMap.put("869", "inet");
		oidNameMap.put("650", "cidr");
		oidNameMap.put("1000", "_bool");
		oidNameMap.put("1001", "_bytea");
		oidNameMap.put("1002", "_char");
		oidNameMap.put("1003", "_name");
		oidNameMap.put("1005", "_int2");
		oidNameMap.put("1006", "_int2vector");
		oidNameMap.put("1007", "_int4");
		oidNameMap.put("1008", "_regproc");
		oidNameMap.put("1009", "_text");
		oidNameMap.put("1028", "_oid");
		oidNameMap.put("1010", "_tid");
		oidNameMap.put("1011", "_xid");
		oidNameMap.put("1012", "_cid");
		oidNameMap.put("1013", "_oidvector");
		oidNameMap.put("1014", "_bpchar");
		oidNameMap.put("1015", "_varchar");
		oidNameMap.put("1016", "_int8");
		oidNameMap.put("1017", "_point");
		oidNameMap.put("1018", "_lseg");
		oidNameMap.put("1019", "_path");
		oidNameMap.put("1020", "_box");
		oidNameMap.put("1021", "_float4");
		oidNameMap.put("1022", "_float8");
		oidNameMap.put("1023", "_abstime");
		oidNameMap.put("1024", "_reltime");
		oidNameMap.put("1025", "_tinterval");
		oidNameMap.put("1027", "_polygon");
		oidNameMap.put("1033", "aclitem");
		oidNameMap.put("1034", "_aclitem");
		oidNameMap.put("1040", "_macaddr");
		oidNameMap.put("1041", "_inet");
		oidNameMap.put("651", "_cidr");
		oidNameMap.put("1263", "_cstring");
		oidNameMap.put("1042", "bpchar");
		oidNameMap.put("1043", "character varying");
		oidNameMap.put("1082", "date");
		oidNameMap.put("1083", "time");
		oidNameMap.put("1114", "timestamp");
		oidNameMap.put("1115", "_timestamp");
		oidNameMap.put("1182", "_date");
		oidNameMap.put("1183", "_time");
		oidNameMap.put("1184", "timestamptz");
		oidNameMap.put("1185", "_timestamptz");
		oidNameMap.put("1186", "interval");
		oidNameMap.put("1187", "_interval");
		oidNameMap.put("1231", "_numeric");
		oidNameMap.put("1266", "timetz");
		oidNameMap.put("1270", "_timetz");
		oidNameMap.put("1560", "bit");
		oidNameMap.put("1561", "_bit");
		oidNameMap.put("1562", "varbit");
		oidNameMap.put("1563", "_varbit");
		oidNameMap.put("1700", "numeric");
		oidNameMap.put("1790", "refcursor");
		oidNameMap.put("2201", "_refcursor");
		oidNameMap.put("2202", "regprocedure");
		oidNameMap.put("2203", "regoper");
		oidNameMap.put("2204", "regoperator");
		oidNameMap.put("2205", "regclass");
		oidNameMap.put("2206", "regtype");
		oidNameMap.put("2207", "_regprocedure");
		oidNameMap.put("2208", "_regoper");
		oidNameMap.put("2209", "_regoperator");
		oidNameMap.put("2210", "_regclass");
		oidNameMap.put("2211", "_regtype");
		oidNameMap.put("2950", "uuid");
		oidNameMap.put("2951", "_uuid");
		oidNameMap.put("3614", "tsvector");
		oidNameMap.put("3642", "gtsvector");
		oidNameMap.put("3615", "tsquery");
		oidNameMap.put("3734", "regconfig");
		oidNameMap.put("3769", "regdictionary");
		oidNameMap.put("3643", "_tsvector");
		oidNameMap.put("3644", "_gtsvector");
		oidNameMap.put("3645", "_tsquery");
		oidNameMap.put("3735", "_regconfig");
		oidNameMap.put("3770", "_regdictionary");
		oidNameMap.put("2970", "txid_snapshot");
		oidNameMap.put("2949", "_txid_snapshot");
		oidNameMap.put("2249", "record");
		oidNameMap.put("2287", "_record");
		oidNameMap.put("2275", "cstring");
		oidNameMap.put("2276", "any");
		oidNameMap.put("2277", "anyarray");
		oidNameMap.put("2278", "void");
		oidNameMap.put("2279", "trigger");
		oidNameMap.put("2280", "language_handler");
		oidNameMap.put("2281", "internal");
		oidNameMap.put("2282", "opaque");
		oidNameMap.put("2283", "anyelement");
		oidNameMap.put("2776", "anynonarray");
		oidNameMap.put("3500", "anyenum");
		// From here the entries name catalog tables, system views and information_schema objects
		// rather than scalar types. An argument typed as the row type of one of these relations
		// resolves to the relation's name.
		oidNameMap.put("10000", "pg_attrdef");
		oidNameMap.put("10001", "pg_constraint");
		oidNameMap.put("10002", "pg_inherits");
		oidNameMap.put("10003", "pg_index");
		oidNameMap.put("10004", "pg_operator");
		oidNameMap.put("10005", "pg_opfamily");
		oidNameMap.put("10006", "pg_opclass");
		oidNameMap.put("10116", "pg_am");
		oidNameMap.put("10117", "pg_amop");
		oidNameMap.put("10475", "pg_amproc");
		oidNameMap.put("10726", "pg_language");
		oidNameMap.put("10727", "pg_largeobject_metadata");
		oidNameMap.put("10728", "pg_largeobject");
		oidNameMap.put("10729", "pg_aggregate");
		oidNameMap.put("10730", "pg_statistic");
		oidNameMap.put("10731", "pg_rewrite");
		oidNameMap.put("10732", "pg_trigger");
		oidNameMap.put("10733", "pg_description");
		oidNameMap.put("10734", "pg_cast");
		oidNameMap.put("10926", "pg_enum");
		oidNameMap.put("10927", "pg_namespace");
		oidNameMap.put("10928", "pg_conversion");
		oidNameMap.put("10929", "pg_depend");
		oidNameMap.put("1248", "pg_database");
		oidNameMap.put("10930", "pg_db_role_setting");
		oidNameMap.put("10931", "pg_tablespace");
		oidNameMap.put("10932", "pg_pltemplate");
		oidNameMap.put("2842", "pg_authid");
		oidNameMap.put("2843", "pg_auth_members");
		oidNameMap.put("10933", "pg_shdepend");
		oidNameMap.put("10934", "pg_shdescription");
		oidNameMap.put("10935", "pg_ts_config");
		oidNameMap.put("10936", "pg_ts_config_map");
		oidNameMap.put("10937", "pg_ts_dict");
		oidNameMap.put("10938", "pg_ts_parser");
		oidNameMap.put("10939", "pg_ts_template");
		oidNameMap.put("10940", "pg_foreign_data_wrapper");
		oidNameMap.put("10941", "pg_foreign_server");
		oidNameMap.put("10942", "pg_user_mapping");
		oidNameMap.put("10943", "pg_default_acl");
		oidNameMap.put("10944", "pg_toast_2604");
		oidNameMap.put("10945", "pg_toast_2606");
		oidNameMap.put("10946", "pg_toast_2609");
		oidNameMap.put("10947", "pg_toast_1255");
		oidNameMap.put("10948", "pg_toast_2618");
		oidNameMap.put("10949", "pg_toast_2619");
		oidNameMap.put("10950", "pg_toast_2620");
		oidNameMap.put("10951", "pg_toast_1262");
		oidNameMap.put("10952", "pg_toast_2396");
		oidNameMap.put("10953", "pg_toast_2964");
		oidNameMap.put("10955", "pg_roles");
		oidNameMap.put("10958", "pg_shadow");
		oidNameMap.put("10961", "pg_group");
		oidNameMap.put("10964", "pg_user");
		oidNameMap.put("10967", "pg_rules");
		oidNameMap.put("10971", "pg_views");
		oidNameMap.put("10974", "pg_tables");
		oidNameMap.put("10978", "pg_indexes");
		oidNameMap.put("10982", "pg_stats");
		oidNameMap.put("10986", "pg_locks");
		oidNameMap.put("10989", "pg_cursors");
		oidNameMap.put("10992", "pg_prepared_xacts");
		oidNameMap.put("10996", "pg_prepared_statements");
		oidNameMap.put("10999", "pg_settings");
		oidNameMap.put("11004", "pg_timezone_abbrevs");
		oidNameMap.put("11007", "pg_timezone_names");
		oidNameMap.put("11010", "pg_stat_all_tables");
		oidNameMap.put("11014", "pg_stat_sys_tables");
		oidNameMap.put("11017", "pg_stat_user_tables");
		oidNameMap.put("11020", "pg_statio_all_tables");
		oidNameMap.put("11024", "pg_statio_sys_tables");
		oidNameMap.put("11027", "pg_statio_user_tables");
		oidNameMap.put("11030", "pg_stat_all_indexes");
		oidNameMap.put("11034", "pg_stat_sys_indexes");
		oidNameMap.put("11037", "pg_stat_user_indexes");
		oidNameMap.put("11040", "pg_statio_all_indexes");
		oidNameMap.put("11044", "pg_statio_sys_indexes");
		oidNameMap.put("11047", "pg_statio_user_indexes");
		oidNameMap.put("11050", "pg_statio_all_sequences");
		oidNameMap.put("11053", "pg_statio_sys_sequences");
		oidNameMap.put("11056", "pg_statio_user_sequences");
		oidNameMap.put("11059", "pg_stat_activity");
		oidNameMap.put("11062", "pg_stat_database");
		oidNameMap.put("11065", "pg_stat_user_functions");
		oidNameMap.put("11069", "pg_stat_bgwriter");
		oidNameMap.put("11072", "pg_user_mappings");
		oidNameMap.put("11354", "cardinal_number");
		oidNameMap.put("11356", "character_data");
		oidNameMap.put("11357", "sql_identifier");
		oidNameMap.put("11359", "information_schema_catalog_name");
		oidNameMap.put("11361", "time_stamp");
		oidNameMap.put("11362", "yes_or_no");
		oidNameMap.put("11365", "applicable_roles");
		oidNameMap.put("11369", "administrable_role_authorizations");
		oidNameMap.put("11372", "attributes");
		oidNameMap.put("11376", "check_constraint_routine_usage");
		oidNameMap.put("11380", "check_constraints");
		oidNameMap.put("11384", "column_domain_usage");
		oidNameMap.put("11388", "column_privileges");
		oidNameMap.put("11392", "column_udt_usage");
		oidNameMap.put("11396", "columns");
		oidNameMap.put("11400", "constraint_column_usage");
		oidNameMap.put("11404", "constraint_table_usage");
		oidNameMap.put("11408", "domain_constraints");
		oidNameMap.put("11412", "domain_udt_usage");
		oidNameMap.put("11415", "domains");
		oidNameMap.put("11419", "enabled_roles");
		oidNameMap.put("11422", "key_column_usage");
		oidNameMap.put("11426", "parameters");
		oidNameMap.put("11430", "referential_constraints");
		oidNameMap.put("11434", "role_column_grants");
		oidNameMap.put("11437", "routine_privileges");
		oidNameMap.put("11441", "role_routine_grants");
		oidNameMap.put("11444", "routines");
		oidNameMap.put("11448", "schemata");
		oidNameMap.put("11451", "sequences");
		oidNameMap.put("11455", "sql_features");
		oidNameMap.put("11457", "pg_toast_11454");
		oidNameMap.put("11460", "sql_implementation_info");
		oidNameMap.put("11462", "pg_toast_11459");
		oidNameMap.put("11465", "sql_languages");
		oidNameMap.put("11467", "pg_toast_11464");
		oidNameMap.put("11470", "sql_packages");
		oidNameMap.put("11472", "pg_toast_11469");
		oidNameMap.put("11475", "sql_parts");
		oidNameMap.put("11477", "pg_toast_11474");
		oidNameMap.put("11480", "sql_sizing");
		oidNameMap.put("11482", "pg_toast_11479");
		oidNameMap.put("11485", "sql_sizing_profiles");
		oidNameMap.put("11487", "pg_toast_11484");
		oidNameMap.put("11490", "table_constraints");
		oidNameMap.put("11494", "table_privileges");
		oidNameMap.put("11498", "role_table_grants");
		oidNameMap.put("11501", "tables");
		oidNameMap.put("11505", "triggered_update_columns");
		oidNameMap.put("11509", "triggers");
		oidNameMap.put("11513", "usage_privileges");
		oidNameMap.put("11517", "role_usage_grants");
		oidNameMap.put("11520", "view_column_usage");
		oidNameMap.put("11524", "view_routine_usage");
		oidNameMap.put("11528", "view_table_usage");
		oidNameMap.put("11532", "views");
		oidNameMap.put("11536", "data_type_privileges");
		oidNameMap.put("11540", "element_types");
		oidNameMap.put("11544", "_pg_foreign_data_wrappers");
		oidNameMap.put("11547", "foreign_data_wrapper_options");
		oidNameMap.put("11550", "foreign_data_wrappers");
		oidNameMap.put("11553", "_pg_foreign_servers");
		oidNameMap.put("11556", "foreign_server_options");
		oidNameMap.put("11559", "foreign_servers");
		oidNameMap.put("11562", "_pg_user_mappings");
		oidNameMap.put("11565", "user_mapping_options");
		oidNameMap.put("11569", "user_mappings");
		// The table is fixed. Any OID not listed, such as one for a type created later in a
		// database, resolves to "unknownType" rather than being looked up in pg_type.
		oidNameMap.put("35816", "car");
		oidNameMap.put("35815", "_car");
	}

}
