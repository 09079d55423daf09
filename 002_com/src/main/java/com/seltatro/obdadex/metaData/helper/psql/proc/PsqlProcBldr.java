package com.seltatro.obdadex.metaData.helper.psql.proc;

import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.util.Validator;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Builds the CREATE FUNCTION text of a PostgreSQL function from the columns of pg_proc, for
 * example:
 * <pre>
 * CREATE FUNCTION sales.total(IN id integer)
 *  RETURNS numeric AS
 * $$ ... $$
 *  LANGUAGE 'plpgsql' VOLATILE STRICT;
 * </pre>
 * A C function (probin set) is written AS 'object file', 'link symbol'.
 */
public class PsqlProcBldr {

	private final String src;
	private final PsqlProcArgumentMgr argumentMgr;
	private String schNm;
	private String procNm;
	private boolean useSchNm;
	/**
	 * The same text is used as both the opening and the closing quote of the source.
	 */
	private String delimit = "'";
	private String retSetAbbr;
	private String resultTypeRaw;
	private String comment;
	private String language;
	private String volatileAbbr;
	private String strictFlag;
	private String binInvoke;
	private String cost;
	private String rows;

	public PsqlProcBldr(String src, String argNms, String argTypes, String argModes, String argAllTypes) {
		this.src = src;
		this.argumentMgr = new PsqlProcArgumentMgr(argNms, argTypes, argModes, argAllTypes);
	}

	public void setSchNm(String schNm) { this.schNm = schNm; }
	public void setProcNm(String procNm) { this.procNm = procNm; }
	/** Whether the name is qualified by its schema. */
	public void setUseSchNm(boolean useSchNm) { this.useSchNm = useSchNm; }
	/** The quote around the source, "'" or "$$". */
	public void setDelimit(String delimit) { this.delimit = delimit; }
	/** proretset: "t" for a function returning a set. */
	public void setRetSetAbbr(String retSetAbbr) { this.retSetAbbr = retSetAbbr; }
	public void setResultTypeRaw(String resultTypeRaw) { this.resultTypeRaw = resultTypeRaw; }
	public void setComment(String comment) { this.comment = comment; }
	public void setLanguage(String language) { this.language = language; }
	/** provolatile: "i" immutable, "s" stable, else volatile. */
	public void setVolatileAbbr(String volatileAbbr) { this.volatileAbbr = volatileAbbr; }
	/** proisstrict: "t" for strict. */
	public void setStrictFlag(String strictFlag) { this.strictFlag = strictFlag; }
	/** probin: the object file of a C function; "-" or empty otherwise. */
	public void setBinInvoke(String binInvoke) { this.binInvoke = binInvoke; }
	public void setCost(String cost) { this.cost = cost; }
	public void setRows(String rows) { this.rows = rows; }

	public Proc buildProc() {
		// A null comment becomes an empty string on the Proc.
		return new Proc(getSql(), comment == null ? "" : comment, procNm);
	}

	public String getSql() {
		// Without useSchNm the name is left unqualified, for example "total" instead of
		// "sales.total".
		String fullProcNm = useSchNm ? schNm + "." + procNm : procNm;
		StringBuilder sb = new StringBuilder("CREATE FUNCTION ").append(fullProcNm)
			.append("(").append(join(argumentMgr.getConstructorArgs())).append(")")
			.append(" \n RETURNS ").append(getReturnsText()).append(" AS \n");
		// A C function puts the object file and the link symbol in the AS clause. Here src holds
		// the link symbol, and delimit is not used.
		if (isCFunction()) {
			sb.append("'").append(binInvoke).append("', '").append(src).append("'");
		} else {
			sb.append(delimit).append(src).append(delimit);
		}
		sb.append("\n LANGUAGE '").append(language).append("'").append(getVolatileText());
		// The comparison ignores case, and a null flag writes no STRICT.
		if ("t".equalsIgnoreCase(strictFlag)) {
			sb.append(" STRICT");
		}
		// The cost is written as given, with no check that it is a number.
		if (Validator.isStringValid(cost)) {
			sb.append(" COST ").append(cost);
		}
		// ROWS is written only for a set-returning function with a nonzero estimate; for example,
		// rows "1000" gives " ROWS 1000".
		if (isRetSet() && Validator.isStringValid(rows) && !"0".equals(rows.trim())) {
			sb.append(" ROWS ").append(rows);
		}
		return sb.append(";").toString();
	}

	private String getReturnsText() {
		// With RETURNS TABLE, the columns come from the table-mode arguments, and neither SETOF
		// nor resultTypeRaw is written.
		if (argumentMgr.hasTableModeArgs()) {
			return "TABLE(" + join(argumentMgr.getTableArgs()) + ")";
		}
		// The trigger pseudo type comes back quoted.
		String type = "\"trigger\"".equals(resultTypeRaw) ? "trigger" : resultTypeRaw;
		return (isRetSet() ? "SETOF " : "") + type;
	}

	private boolean isRetSet() {
		return "t".equalsIgnoreCase(retSetAbbr);
	}

	private boolean isCFunction() {
		// A probin of "-", even with blanks around it, marks a function that is not a C function.
		return Validator.isStringValid(binInvoke) && !"-".equals(binInvoke.trim());
	}

	private String getVolatileText() {
		if ("i".equalsIgnoreCase(volatileAbbr)) {
			return " IMMUTABLE";
		}
		if ("s".equalsIgnoreCase(volatileAbbr)) {
			return " STABLE";
		}
		// Anything other than "i" or "s", null included, gives VOLATILE.
		return " VOLATILE";
	}

	/**
	 * Joins arguments with ", ", for example "id integer, OUT total numeric".
	 */
	private static String join(List<PSqlProcArgument> args) {
		return args.stream().map(PSqlProcArgument::toString).collect(Collectors.joining(", "));
	}
}
