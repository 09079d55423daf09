package com.seltatro.obdadex.object;

import com.seltatro.coreclasses.element.IUniqueNm;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ICommentReadable;
import com.seltatro.coreclasses.interfaces.IConfirmRemove;
import com.seltatro.coreclasses.interfaces.IDotNotable;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.element.BaseSchemaObj;
import com.seltatro.obdadex.element.ISchemaObj;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.util.Objects;

/**
 * Class that represents a MySQL/MSQL/Oracle/etc Procedure.
 */
public final class Proc implements Identifiable, ICommentReadable, ISchemaObj, IDotNotable, IUniqueNm, IConfirmRemove{

	private String name_;
	private String src_;
	private String comment_;
	private BaseSchemaObj baseSchemeObj_ = new BaseSchemaObj();

	public static final String HD_NAME = "Name";
	public static final String HD_SRC = "Src";

	/**
	 * The name falls back to defaultName only if every parser returns null, and a non-blank
	 * "comment '...'" in the source replaces the supplied comment.
	 */
	public Proc(String src, String comment, String defaultName) {
		src_ = src;
		name_ = defaultName;
		if (comment != null) {
			comment_ = comment;
		} else {
			comment_ = "";
		}
		parseName();

		// Check for MySQL procs, which support comments.
		String parsedCmm = parseMySqlCmm();
		if (Validator.isStringValid(parsedCmm)) {
			comment_ = parsedCmm;
		}
	} // ..end Proc constructor

	public String getSrc() {
		return src_;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o == this) {
			return true;
		}

		if (!(o instanceof Proc)) {
			return false;
		}

		Proc other = (Proc) o;

		// Comparing name, comment and source assumes all three are non-null; name_ comes from
		// defaultName when no parser matches, and the other two from the constructor arguments, so
		// a null there makes this throw.
		if (!(other.getName().equals(getName()))) {
			return false;
		}
		if (!(other.getComment().equals(getComment()))) {
			return false;
		}
		if (!(other.getSrc().equals(getSrc()))) {
			return false;
		}

		return true;
	} // ..end equals()

	@Override
	public int hashCode() {
		return Objects.hash(getName(), getComment(), getSrc());
	}

	private void checkSchemaMatches() {
		String extractedSchNm = extractSchemaNm();
		if (extractedSchNm != null) {
			String schNm = getSchema().getName();
			// A mismatch is only logged; the schema is still set.
			if (!(extractedSchNm.equalsIgnoreCase(schNm))) {
				String errProcNm = "(" + schNm + ") '" + getName() + "'";
				LogUtil
						.logErr("Warning: The schema specified in the procedure source does \n\tnot match the schema to which the procedure was added.\n\t"
								+ errProcNm);
			}
		}
	}

	/**
	 * Only the part before the first dot is taken, with double quotes and square brackets
	 * stripped, e.g. "[dbo].p" gives "dbo"; a name without a dot gives null.
	 */
	private String extractSchemaNm() {
		String schNm = null;

		String[] strs = name_.split("\\.");
		if (strs.length > 1) {
			String schNmRaw = strs[0];
			// Remove any quotes or brackets.
			schNm = schNmRaw.replaceAll("\"", "");
			schNm = schNm.replaceAll("\\[", "");
			schNm = schNm.replaceAll("\\]", "");
		}

		return schNm;
	}

	/**
	 * The order matters: the function parser runs first, so a source containing "function " is
	 * named by it even if it also declares a procedure.
	 */
	private void parseName() {
		// PSql functions.
		String parsedName = parseForPsql();

		// Microsoft SQL Server and MySql procs.
		if (parsedName == null) {
			parsedName = parseForSqlSvrMySql();
		}

		// Oracle procs.
		if (parsedName == null) {
			parsedName = parseForOracle();
		}

		// MySql procs.
		if (parsedName == null) {
			parsedName = parseForMySql();
		}

		if (parsedName != null) {
			name_ = parsedName;
		}
	}

	// Search the src for the given item type and parse the name following it.
	private String parseByItemNm(String itemNm) {

		String parsedName = null;

		// Firstly process the src to remove all comments.
		String noCmmSrc = StrHelper.removeComments(getSrc());

		// Get the lowercase version for searching.
		String lcText = noCmmSrc.toLowerCase();

		// Find where the create term begins.
		String createText = itemNm;

		// Every search needs the term followed by a space or newline, so "function" also matches
		// inside "create or replace function"; the later "create " and "replace " prefixes only
		// run when the bare term is absent.
		int createStart = getIndexOf(lcText, createText);

		// Try again with create.
		if (createStart < 0) {
			createText = "create " + itemNm;
			createStart = getIndexOf(lcText, createText);
		}

		// One final try with replace.
		if (createStart < 0) {
			createText = "replace " + itemNm;
			createStart = getIndexOf(lcText, createText);
		}

		// The start of the name is either 1 character past
		// the create string, or not found.
		int start = -1;
		if (createStart >= 0) {
			start = createStart + createText.length();
		}

		// The end of the name is at the closing bracket.
		int end = StrHelper.getClosingBracketPos(lcText, start);
		// start must be positive, so a create term at offset 0 is treated as not found; end is
		// passed to getClosingBracketPos even when start is -1.
		if (start > 0 && end > start) {
			// Skip the character following the create string.
			parsedName = noCmmSrc.substring(start + 1, end + 1);
			// Remove whitespace.
			parsedName = parsedName.trim();
			// Remove any formatting type characters.
			parsedName = StrHelper.removeFormatting(parsedName);
			// Remove any quotes.
			parsedName = parsedName.replaceAll("\"", "");
		}

		return parsedName;

	} // ..end parseByItemNm()

	private String parseForPsql() {
		return parseByItemNm("Function".toLowerCase());
	}

	private String parseForMySql() {

		String parsedNm = null;

		parsedNm = parseByItemNm("Procedure".toLowerCase());

		// Try the function if procedure failed.
		if (parsedNm == null) {
			// This result is discarded, so a source with a function but no procedure still yields
			// null here.
			parseByItemNm("Function".toLowerCase());
		}

		return parsedNm;

	}

	private String parseForSqlSvrMySql() {
		String parsedName = null;

		// Firstly process the src to remove all comments.
		String noCmmSrc = StrHelper.removeComments(getSrc());
		// Remove (
		noCmmSrc = noCmmSrc.replaceAll("\\(", " ");

		String lcText = noCmmSrc.toLowerCase();

		String createText = "create procedure";
		int createStart = getIndexOf(lcText, createText);

		// Try again with proc
		if (createStart < 0) {
			createText = "create proc";
			createStart = getIndexOf(lcText, createText);
		}

		// The start of the name is either 1 character past
		// the create string, or not found.
		int start = -1;
		if (createStart >= 0) {
			start = createStart + createText.length();
		}

		// Now see when we hit a/some space/return
		int spaceIdx = lcText.indexOf(" ", start + 1);
		if (spaceIdx < 0) {
			spaceIdx = lcText.length();
		}
		int returnIdx = lcText.indexOf("\n", start + 1);
		if (returnIdx < 0) {
			returnIdx = lcText.length();
		}
		int end = Math.min(spaceIdx, returnIdx);

		// When no create term is found, start is -1 and this test makes the method return null.
		if (start > 0 && end > start) {
			// Skip the character following the create string.
			parsedName = noCmmSrc.substring(start + 1, end);
		}

		return parsedName;
	}

	private String parseForOracle() {

		// Search the src.
		String nm = parseByItemNm("Procedure".toLowerCase());
		if (nm != null) {
			// Now that we've found the raw procedure string, we remove
			// the arguments.
			nm = removeArgs(nm);
			// Then remove the schema - we don't need it anymore.
			nm = removeSchemaNm(nm);
		}

		return nm;
	}

	public String parseMySqlCmm() {
		String demarc = "comment '";
		String cmm = "";
		String srcLC = getSrc().toLowerCase();
		int demarcIdx = srcLC.indexOf(demarc);
		// A "comment '" at offset 0 is ignored, and the comment ends at the first following quote,
		// so an escaped quote cuts it short; an empty comment gives "".
		if (demarcIdx > 0) {
			int demarcLn = demarc.length();
			int cmmStart = demarcIdx + demarcLn;
			// Now find the matching quote for the final delim.
			int cmmEnd = srcLC.indexOf("'", cmmStart);
			if (cmmEnd > cmmStart) {
				cmm = getSrc().substring(cmmStart, cmmEnd);
			}
		}

		return cmm;
	}

	/**
	 * Only a space or newline after the term counts, so a tab or "(" right after it is not a
	 * match.
	 */
	private int getIndexOf(String srcStr, String findStr) {
		// Now we need to find the first instance of the procedure create
		// where it is followed by a newline or a space (as there
		// may be strings that contain create procedure)
		int startIdx = srcStr.indexOf(findStr + " ");
		if (startIdx == -1) {
			startIdx = srcStr.indexOf(findStr + "\n");
		}
		return startIdx;
	}

	@Override
	public boolean getConfirmRemove() {
		return false;
	}

	// Map IDentifiable.
	@Override
	public String getMapName() {
		return this.getClassName();
	}

	@Override
	public String getName() {
		return name_;
	}

	@Override
	public void setName(String newName) {
		// Not allowed to change procedure names (change the src).
	}

	public static String getClassName() {
		return "Proc";
	}

	@Override
	public String getDisplayClzNm() {
		// The name of the IDentifiable class to be displayed by any means
		// (eg when error occurs)
		return this.getMapName();
	}

	@Override
	public String getDisplayClzPlural() {
		// The name of the IDentifiable class to be displayed by any means
		// (eg when error occurs)
		return this.getDisplayClzNm() + "s";
	}

	@Override
	public String getDotNote() {
		// A name that already contains a dot is used as is, so a schema-qualified name is not
		// qualified again by the base object.
		String dotNote = getName().indexOf(".") >= 0 ? getName() : baseSchemeObj_.getDotNote(this);
		return dotNote;
	}

	@Override
	public String toString() {
		return getClassName() + ": " + getName() + "\nCmm: " + getComment() + "\nSrc:\n" + getSrc();
	}

	@Override
	public String getComment() {
		return comment_;
	}

	@Override
	public Schema getSchema() {
		return baseSchemeObj_.getSchema();
	}

	@Override
	public void setSchema(Schema schema) {
		baseSchemeObj_.setSchema(schema);
		checkSchemaMatches();
	}

	@Override
	public String getForEngNm(String itemNm, boolean dbmsSupportsSchemas, boolean dblEnquoteOn) {
		return baseSchemeObj_.getForEngNm(itemNm, dbmsSupportsSchemas, dblEnquoteOn);
	}

	@Override
	public ISchemaObj getDupSchemaNull() {
		// The current name is the default, kept only if no parser finds a name in the source.
		Proc dup = new Proc(this.getSrc(), this.getComment(), this.getName());
		return dup;
	}

	@Override
	public String getUniqueNm() {
		return this.getClassName() + "." + this.getDotNote();
	}

	private String removeArgs(String nm) {
		String argLess = nm;
		// Find the first ( as this denotes the beginning of the arguments.
		int start = nm.indexOf("(");
		// A "(" at index 0 is left in place, since only a positive index is cut.
		if (start > 0) {
			int end = nm.length();
			argLess = nm.substring(0, start).trim();
		}

		return argLess;
	}

	private String removeSchemaNm(String fullNm) {
		String schLess = fullNm;
		int start = fullNm.indexOf(".");
		// Everything up to the first dot is dropped, e.g. "s.p" gives "p".
		if (start > 0) {
			schLess = fullNm.substring(start + 1).trim();
		}

		return schLess;
	}

} // ..end class Proc
