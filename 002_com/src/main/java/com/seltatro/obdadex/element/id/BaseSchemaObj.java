package com.seltatro.obdadex.element.id;

import com.seltatro.obdadex.element.db.ISchemaObj;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.naming.INamed;
import com.seltatro.obdadex.ui.text.IStrEscapeCtrl;

/**
 * Holds an optional schema and builds names that may be prefixed with that schema, escaped or
 * plain. Objects that sit in a schema keep one of these and pass their calls on to it.
 */
public class BaseSchemaObj {
    /**
     * Null means no schema: getForEngNm then adds no prefix, and getDotNote starts with a bare
     * dot.
     */
    private Schema schema_ = null;

    public Schema getSchema() {
        return schema_;
    }

    public void setSchema(Schema schema) {
        schema_ = schema;
    }

    /**
     * The schema prefix is added only when a schema is set and the DBMS supports schemas. The
     * schema name is escaped only when the item name is.
     */
    public String getForEngNm(String itemNm, boolean dbmsSupportsSchemas, boolean doDblQuote,
                              IStrEscapeCtrl strEscapeCtrl) {
        // strEscapeCtrl is used only when doDblQuote is true, so it may be null otherwise.
        String fullNm = doDblQuote ? strEscapeCtrl.escapeStr(itemNm) : itemNm;
        if (schema_ != null && dbmsSupportsSchemas) {
            String schNm = doDblQuote ? strEscapeCtrl.escapeStr(schema_.getName()) : schema_.getName();
            // For example, item "Orders" in schema "sales", with schemas supported and no quoting,
            // gives "sales.Orders".
            fullNm = schNm + "." + fullNm;
        }
        return fullNm;
    }

    /**
     * This uses this object's schema but the name of the argument. A missing schema gives ".name",
     * and an argument that is not INamed gives "schema.".
     */
    public String getDotNote(ISchemaObj schemaObj) {
        String schNm = (schema_ != null) ? schema_.getName() : "";
        String nm = (schemaObj instanceof INamed) ? ((INamed) schemaObj).getName() : "";
        return schNm + "." + nm;
    }
}
