/*
 * An immutable database view schema object. Its name and SQL text are checked when it is built and
 * compared in equals and hashCode. Schema membership, the dot-note name and forward-engineering
 * names are handed to a BaseSchemaObj that each View creates for itself. The unique name joins the
 * class name and the dot note. A duplicate copies only the name and SQL.
 */
package com.seltatro.obdadex.object;

import com.seltatro.coreclasses.element.IUniqueNm;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IConfirmRemove;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.element.BaseSchemaObj;
import com.seltatro.obdadex.element.ISchemaObj;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

public final class View implements Identifiable, ISchemaObj, IUniqueNm, IConfirmRemove {
    private String name_;
    private String sql_;
    
    /**
     * Holds this view's schema link. getSchema, setSchema, getDotNote and getForEngNm all go
     * through it.
     */
    private BaseSchemaObj baseSchemeObj_;
    
    /**
     * Validation runs before the fields are set, so a View is never built with a name or SQL that
     * fails Validator.isStringValid; the exception goes to the caller.
     */
    public View(String name, String sql) throws Exception {
        baseSchemeObj_ = new BaseSchemaObj();
        validateInput(name, sql);
        name_ = name;
        sql_ = sql;
    }

    /**
     * Only name and SQL are compared, so two views with the same text in different schemas are
     * equal.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o == this) {
            return true;
        }
        
        if (!(o instanceof View)) {
            return false;
        }
        
        View other = (View)o;
        if (!other.getName().equals(getName())) {
            return false;
        } else if (!other.getSql().equals(getSql())) {
            return false;
        }
        return true;
    }
    
    public boolean getConfirmRemove() { return false; }

    /**
     * Built from name and SQL text, the same fields that equals compares.
     */
    public int hashCode() {
        return 31 * getName().hashCode() + getSql().hashCode();
    }

    
    public static String getClassName() {
        return "View";
    }
    
    @Override
    public String getName() {
        return name_;
    }
    @Override
    public void setName(final String newName) {
        // name_ is assigned only in the constructor; renaming is routed to
        // StrHelper.throwProgExcept with a not-implemented message.
        StrHelper.throwProgExcept("View.setName() not implemented.");
    }

    /**
     * Both the display name and the map name come from getClassName, so the display name is "View"
     * and its plural is "Views".
     */
    public String getDisplayClzNm() {
        return getMapName();
    }

    public String getDisplayClzPlural() {
        return getDisplayClzNm() + "s";
    }

    public String getMapName() {
        return getClassName();
    }
    
    public String getSql() {
        return sql_;
    }

    public String toString() {
        return new String(getClassName() + ": " + getName());
    }
    
    /**
     * Text longer than maxLength is cut so that the result is exactly maxLength long. For example,
     * 30 chars with maxLength 20 gives the first 16 chars plus " ...". Shorter text is returned
     * unchanged; truncation needs maxLength of at least 4 for substring to accept the end index.
     */
    public String getSqlMaxLength(int maxLength) {
        String limitedSql = new String(getSql());
        if (limitedSql.length() > maxLength) {
            limitedSql = limitedSql.substring(0, maxLength - 4) + " ...";
        }
        return limitedSql;
    }

    public String getDotNote() { 
        return baseSchemeObj_.getDotNote(this);
    }
    
    /**
     * The name is checked first, so when both inputs are invalid only the name error is reported.
     */
    static public void validateInput(String name, String sql) throws IllegalArgumentException {
        if (!Validator.isStringValid(name)) {
            throw new IllegalArgumentException(App.getResource("err.view.invalid.name"));
        } else if (!Validator.isStringValid(sql)) {
            throw new IllegalArgumentException(App.getResource("err.view.sql.empty.msg"));
        }
    }
    
    /**************************************************************************
     * ISchemaObj methods - methods required for schema object classes ====*
     ************************************************************************/

    public Schema getSchema() {
        return baseSchemeObj_.getSchema();
    }
    public void setSchema(Schema schema) {
        baseSchemeObj_.setSchema(schema);
    }

    public String getForEngNm(String itemNm, boolean dbmsSupportsSchemas,
        boolean dblEnquoteOn) {
        return baseSchemeObj_.getForEngNm(itemNm, dbmsSupportsSchemas, dblEnquoteOn);
    }
    /**
     * The copy is built through the constructor and gets its own BaseSchemaObj whose schema is not
     * set here. If validation fails, the error is logged and null is returned.
     */
    public ISchemaObj getDupSchemaNull() {
        try {
            return new View(getName(), getSql());
        } catch (Exception e) {
            LogUtil.logErr("ViewDup err: " + e.getMessage());
            return null;
        }
    
    }
    @Override
    public String getUniqueNm() {
        return getClassName() + "." + getDotNote();
    }
    
    public static final String HD_NAME = "Name";
    public static final String HD_SQL = "SQL";
    

}
