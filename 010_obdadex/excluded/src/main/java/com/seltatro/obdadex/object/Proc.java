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
import java.util.Objects;

/**
 * Instance to hold a database proc. The name, comment, and src are stored. The
 * entire name with the schema is stored. The src is the db specific source.
 */
public final class Proc
        implements Identifiable, ICommentReadable, ISchemaObj, IDotNotable,
        IUniqueNm, IConfirmRemove {

    /**
     * Full name of the proc.
     */
    private String name_;
    /** The source script.
     */
    private String src_;
    /** The comment. Can be blank.
     */
    private String comment_;

    /**
     * To decouple the Schema implementation from the Proc element, a
     * BaseSchemaObj instance is used for SchemaObj methods.
     */
    private BaseSchemaObj baseSchemeObj_ = new BaseSchemaObj();

    //---- table rendering
    /** Table header. */
    public static final String HD_NAME = "Name";
    /** Table header. */
    public static final String HD_SRC = "Src";


    /**
     * Create with the proc attributes.
     */
    public Proc(String src, String comment, String name) {
        // The name is set before parseName, so it stays as given when the source has no name that
        // can be parsed.
        src_ = src;
        name_ = name;
        if(comment != null) {
            comment_ = comment;
        } else {
            comment_= "";
        }
        // A name parsed from the source replaces the name passed in; a null src throws
        // NullPointerException here.
        parseName();
    }

    /**
     * Return the source.
     */
    public String getSrc() {
        return src_;
    }

    /**
     * Test if equal based on the Proc properties equal
     * (name, comment, src).
     *
     * @param obj another proc instance.
     * @return true if equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {  // if instance, then equals.
            return true;
        }
        if (!(obj instanceof Proc)) {
            return false;
        }
        Proc oth;
        oth = (Proc) obj;
        if (!oth.getName().equals(getName())) {
            return false;
        }

        if (!oth.getComment().equals(getComment())) {
            return false;
        }
        if (!oth.getSrc().equals(getSrc())) {
            return false;
        }
        return true;
    }

    /**
     * Hash code based on the same Proc properties as equals
     * (name, comment, src).
     *
     * @return the hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getName(), getComment(), getSrc());
    }

    /**
     * Compare the schema in the proc name against the registered schema, if
     * any. If they do not match a warning is logged.
     */
    private void checkSchemaMatches() {
        String schemaNmInTbl = extractSchemaNm();
        if (schemaNmInTbl != null) {
            // This assumes a schema has been set; setSchema sets it just before calling this
            // method.
            String registeredschemaNm = getSchema().getName();
            if (!schemaNmInTbl.equalsIgnoreCase(registeredschemaNm)) {
                LogUtil.logMsg("proc.schNm: " + registeredschemaNm 
                        + ", extractSchNm: " + schemaNmInTbl);
                String thisProcName = "("+registeredschemaNm+") '" 
                        + getName()+"'";
                LogUtil.logErr("Warning: The schema specified in the procedure source does "
                        + "\n\tnot match the schema to which the procedure was added."
                        + "\n\t" + thisProcName);
            }
        }
    }

    /**
     * Return the Schema name based on the name. If a schema name is not
     * specified, return null.
     *
     * @return the schema name from the name.
     */
    private String extractSchemaNm() {
        String schemaNm = null;
        // For example, "\"dbo\".p1" splits into "\"dbo\"" and "p1", and the quotes are removed to
        // give "dbo".
        String[] names = name_.split("\\.");
        if (names.length <= 1) {
            // If just the proc name given, it belongs to the
            // default schema.
            schemaNm = null;
        } else {
            schemaNm = names[0].replaceAll("\"", "");
        }
        return schemaNm;
    }
    /** Parse the name from the src. Depending on the engine, parse the
     * source to find the exact name of the Proc for the engine.
     * If cannot find, do not write into name.
     */
    private void parseName() {
        String name = null;
        // The PostgreSQL form is tried first; the SQL Server form is tried only if that finds no
        // name.
        name = parseForPsql();
        if (name == null) {
            name = parseForSqlSvr();
        }
        if (name != null) {
            name_ = name;
        }
    }

    /**
     * Parse the name from the source.
     * If psql, the name is taken up to the closing bracket of the parameters.
     * <br>Do no validate.
     * @return the parsed name or null if not psql format.
     */
    private String parseForPsql() {
        String name = null;
        int nmBgngIndx;
        String src = StrHelper.removeComments(getSrc());
        String srcLc = src.toLowerCase();
        // create function.
        String cFunctionStr = "create function";
        String rFunctionStr = "replace function";
        int cFnIndx = getIndexOf(srcLc, cFunctionStr);
        if (cFnIndx < 0) {
            cFnIndx = getIndexOf(srcLc, rFunctionStr);
            // When "create function" is absent, "replace function" also matches "create or replace
            // function".
            nmBgngIndx = cFnIndx >= 0
                    ? cFnIndx + rFunctionStr.length() : -1;
        } else {
            nmBgngIndx = cFnIndx >= 0
                    ? cFnIndx + cFunctionStr.length() : -1;
        }
        int brktEndIndx = StrHelper.getClosingBracketPos(srcLc, nmBgngIndx);
        // A match at position 0 is rejected, so the source must have at least one character before
        // the keyword.
        if (nmBgngIndx > 0 && brktEndIndx > nmBgngIndx) {
            // The name starts after the space that follows the keyword and includes the closing
            // bracket, for example "f(a int)".
            name = src.substring(nmBgngIndx + 1, brktEndIndx + 1).trim();
            name = StrHelper.removeFormatting(name);
            name = name.replaceAll("\"", "");
        }

        return name;
    }

    /**
     * Parse the name from the source. If SQL Server, the name is taken
     * up to the next space or newline.
     * <br>Brackets not supported.
     * <br>Do no validate.
     * @return the parsed name or null if not SQL Server format.
     */
    private String parseForSqlSvr() {
        String name = null;
        int nmBgngIndx;
        String src = StrHelper.removeComments(getSrc());
        String srcLc = src.toLowerCase();
        // create procedure.
        String cProcStr = "create procedure";
        // "create proc" is tried only after "create procedure"; the index search needs a space or
        // newline after the keyword.
        String cProcAltStr = "create proc";
        int cProcIndx = getIndexOf(srcLc, cProcStr);
        if (cProcIndx < 0) {
            cProcIndx = getIndexOf(srcLc, cProcAltStr);
            nmBgngIndx = cProcIndx >= 0
                    ? cProcIndx + cProcAltStr.length() : -1;
        } else {
            nmBgngIndx = cProcIndx >= 0 ? cProcIndx + cProcStr.length() : -1;
        }

        
        // If no keyword was found, nmBgngIndx is -1 and the search starts at 0, but the check
        // below rejects the result.
        int indxA = srcLc.indexOf(" ", nmBgngIndx+1);
        if(indxA <0) {
            indxA = srcLc.length();
        }
        int indxB = srcLc.indexOf("\n", nmBgngIndx+1);
        if(indxB <0) {
            indxB = srcLc.length();
        }
        int indxC = Math.min(indxA, indxB);

        if (nmBgngIndx > 0 && indxC > nmBgngIndx) {
            // The name ends at the first space or newline, so a name containing spaces is cut
            // short there.
            name = src.substring(nmBgngIndx + 1, indxC);
        }

        return name;
    }

        
    /**
     * Get the index of the search string followed by a space or newline.
     * If not found, return -1, else >= 0.
     */
    private int getIndexOf(String src, String searchStr) {
        // search whitespace.
        int indx = src.indexOf(searchStr+" ");
        // Only a following space or newline counts, so a tab after the keyword does not match.
        if(indx == -1) {
            indx = src.indexOf(searchStr+"\n");
        }
        return indx;
        
    }
    /**
     * Returns true if there should be attempt to confirm a remove. An example
     * would be a schema which is always remove without confirm.
     * @return true if usually confirm a remove - false - no confirm needed.
     */
    @Override
    public boolean getConfirmRemove() {
        return false;
    }

    @Override
    public String getMapName() {
        return getClassName();
    }
    @Override
    public String getName() {
        return name_;
    }

    /**
     * Renaming is silently ignored.
     */
    @Override
    public void setName(String dupName) {
           }

    /**
     * Get the class name for the element. This is supposed to be used
     * for messages, program elements that do not require the exact name in the
     * engine or exact case for the engine.
     * If needed the name is packed. 
     * @return the class name for the element.
     */
    public static String getClassName() {
        return "Proc";
    }

    /**
     * Get the displayed name of a class instance.
     * @return a display name for the instance. It might be pluralized or not.
     */
    @Override
    public String getDisplayClzNm() {
        return getMapName();
    }
    /**
     * Get the class name of the object as pluralized.
     * This should be the pluralization of the object which is displayed.
     * @return the class name of the object.
     */

    @Override
    public String getDisplayClzPlural() {
        return getDisplayClzNm() + "s";
    }

    /**
     * Get the dot name. If the name already has a dot, then return it as is.
     * Otherwise, get the dot from the SchemObj.
     *
     * @return the dot notation.
     */
    @Override
    public String getDotNote() {
        // if the name has already been converted
        return getName().indexOf(".") >=0
                ? getName() : baseSchemeObj_.getDotNote(this);
    }

    @Override
    public String toString() {
        String str = getClassName() + ": " + getName()
                + "\nCmm: " + getComment()
                + "\nSrc:\n"
                + getSrc();
        return str;
    }


    @Override
    public String getComment() {
        return comment_;
    }

    /**
     * Get the schema to which the procedure belongs.
     *
     * @return the schema to which the procedure belongs.
     */
    @Override
    public Schema getSchema() {
        return baseSchemeObj_.getSchema();
    }

    /**
     * Set the schema to which the object belongs and warn if the schema
     * in the name does not match.
     *
     * @param schema the schema which to place the procedure.
     */
    @Override
    public void setSchema(Schema schema) {
        baseSchemeObj_.setSchema(schema);
        // The schema is stored before the check, because the check reads it back.
        checkSchemaMatches();
    }

    public String getForEngNm(String nm, boolean bUseDot, boolean rtStripNm) {
        return baseSchemeObj_.getForEngNm(nm, bUseDot, rtStripNm);
    }

    /** Return the dup schema instance without schema. The comment and source
     * are the same.
     *
     * @return the other instance without schema.
     */
    @Override
    public ISchemaObj getDupSchemaNull() {
        // The empty name is replaced whenever the source contains a name that can be parsed.
        Proc dup = new Proc(getSrc(), getComment(), "");
        return dup;

    }
    /**
     * Get the name of the element across the product: the class name and
     * the dot notation name.
     *
     * @return the unique name.
     */
    public String getUniqueNm() {
        return getClassName()+"."+getDotNote();
    }
}
