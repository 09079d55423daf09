/*
 * Keeps an optional schema for a database object and builds names for SQL text from it.
 * getForEngNm may quote the item name, then adds the schema name in front, quoted the same way. It
 * does this only when a schema is set, the caller says the DBMS supports schemas, and either the
 * database has many schemas or the current JDBC config is SQL Server. getDotNote always returns
 * "schema.name", putting empty strings where a part is missing.
 */
package com.seltatro.obdadex.element;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Schema;

public class BaseSchemaObj implements ISchemaObj {
    private Schema schema_ = null;

    public BaseSchemaObj() {
        super();
    }

    public Schema getSchema() {
        return schema_;
    }

    public void setSchema(Schema schema) {
        schema_ = schema;
    }

    /**
     * With no schema set this returns 0 instead of failing.
     */
    public int getDbSchemaCount() {
        if (isSchemaSet()) {
            return schema_.getDbSchemaCount();
        } else {
            return 0;
        }

    }

    private boolean isSchemaSet() {

        return (schema_ != null);

    }

    public String getForEngNm(String itemNm, boolean dbmsSupportsSchemas, boolean doDblQuote) {

        String fullNm;

        //fullNm is the full name of the item.

        if (doDblQuote) {
            fullNm = dblEnquote(itemNm);
        } else {
            fullNm = itemNm;
        }

        // Example without quoting: item "emp", schema "hr" in a database with many schemas gives
        // "hr.emp"; with a single schema on a non-SQL Server config it stays "emp".
        if (isSchemaSet() && dbmsSupportsSchemas) {

            if (getDbHasManySchemas() || isAlwaysDotNoteConfig()) {

                //Prepend the schema.
                fullNm = buildDotNote(doDblQuote, fullNm);

            }
        }

        return fullNm;
    }

    private boolean getDbHasManySchemas() {

        if (isSchemaSet()) {

            return schema_.getDbHasManySchemas();

        } else {

            return false;

        }
    }

    private String buildDotNote(boolean doDblQuote, String fullNm) {


        String schNmRaw = getSchema().getName();
        String schNm;

        if (doDblQuote) {
            schNm = dblEnquote(schNmRaw);
        } else {
            schNm = schNmRaw;
        }


        String dotNote = schNm + "." + fullNm;

        return dotNote;

    }

    private String dblEnquote(String inStr) {
        return StrHelper.encloseDblQuotes(inStr);
    }

    /**
     * Takes the schema from this object but the name from the argument. A null schema gives
     * ".emp", and a non-INamed argument gives "hr.".
     */
    public String getDotNote(ISchemaObj schemaObj) {

        Schema schema = getSchema();
        String schNm;

        if (schema != null) {
            //Name of this object's schema.
            schNm = schema.getName();
        } else {
            schNm = "";
        }

        String nm;

        if (schemaObj instanceof INamed) {
            nm = ((INamed) schemaObj).getName();
        } else {
            nm = "";
        }

        return schNm + "." + nm;

    }

    /**
     * Returns a new object with no schema set.
     */
    public ISchemaObj getDupSchemaNull() {
        return new BaseSchemaObj();
    }

    private boolean isAlwaysDotNoteConfig() {

        //Microsoft SQL server, in particular will always need the dot note config.
        JdbcConfig cfg = ConnMgr.getInstance().getCurrentCfg();

        // Reads the connection manager's current config on every call; a null config counts as not
        // SQL Server.
        if (cfg != null && cfg.isSqlSvr()) {
            return true;
        } else {
            return false;
        }

    }

}
