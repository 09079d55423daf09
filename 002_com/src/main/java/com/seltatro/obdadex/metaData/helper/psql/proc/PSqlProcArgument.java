package com.seltatro.obdadex.metaData.helper.psql.proc;

import com.seltatro.obdadex.util.Validator;

/**
 * One argument of a PostgreSQL function as pg_proc lists it: name, type and mode, where the mode
 * is "i" (in), "o" (out), "b" (inout), "v" (variadic), "t" (a column of RETURNS TABLE) or "u"
 * when no modes are stored.
 */
public class PSqlProcArgument {

	private final String name;
	private final String type;
	private final String mode;

	public PSqlProcArgument(final String name, final String type, final String mode) {
		this.name = name;
		this.type = type;
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getMode() {
		return mode;
	}

	public boolean isTableMode() {
		// Table-mode arguments go into RETURNS TABLE(...) instead of the argument list.
		return "t".equalsIgnoreCase(mode);
	}

	/** The mode keyword written before the name; empty for in arguments. */
	public String getModeText() {
		// A null mode throws here. "i", "t" and "u" fall to the empty default, so they get no
		// keyword.
		switch (mode.toLowerCase()) {
			case "o":
				return "OUT";
			case "b":
				return "INOUT";
			case "v":
				return "VARIADIC";
			default:
				return "";
		}
	}

	/** As written in a function signature, for example "OUT total numeric" or "integer". */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (!getModeText().isEmpty()) {
			sb.append(getModeText()).append(" ");
		}
		// An unnamed argument is written as its type alone, for example "integer"; a named in
		// argument gives "id integer".
		if (Validator.isStringValid(name)) {
			sb.append(name).append(" ");
		}
		return sb.append(type).toString();
	}
}
