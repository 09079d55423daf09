package com.seltatro.obdadex.element.db;

import java.util.Objects;

import com.obdadex.core.util.StringUtils;
import com.seltatro.obdadex.element.id.BaseSchemaObj;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.coreclasses.element.IUniqueNm;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.ui.IConfirmRemove;
import com.seltatro.obdadex.ui.text.IStrEscapeCtrl;

/**
 * Descriptor class for a view.
 */
final public class View
        implements com.seltatro.obdadex.element.id.Identifiable, ISchemaObj, IUniqueNm, IConfirmRemove {

    private String name;
    private String sql;
    /**
     * This holds the owning schema. It drives the collector, dot note, unique name and engineering
     * name.
     */
    final private BaseSchemaObj baseSchemeObj = new BaseSchemaObj();
    /**
     * The column display names.
     */
    final public static String HD_NAME = "Name";
    final public static String HD_SQL = "SQL";

    /**
     * Glass box constructor.
     *
     * @param name The name.
     * @param sql The SQL.
     */
    public View(final String name, final String sql) {
        super();
        this.setName(name);
        this.setSql(sql);
    }

    /**
     * Check equality.
     *
     * @param o The other object.
     * @return Whether it is equals.
     */
    @Override
    public boolean equals(final Object o) {
        // handle obvious comparisons
        if (o == null) {
            return false;
        }

        if (o == this) {
            return true;
        }

        if (!(o instanceof View)) {
            return false;
        }

        // cast it
        final View other = (View) o;

        // compare fields
        if (!other.getName().equals(this.getName())) {
            return false;
        }

        // compare SQL
        if (!other.getSql().equals(this.getSql())) {
            return false;
        }

        // exhausted comparisons - therefore return equality
        return true;
    }

    /**
     * Get the hash code, consistent with equals.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.getName(), this.getSql());
    }

    /**
     * Get the collector.
     *
     * @return The schema.
     */
    @Override
    public Collector getCollector() {
        return baseSchemeObj.getSchema();
    }

    /**
     * Set the SQL.
     *
     * @param sql The SQL.
     */
    public void setSql(final String sql) {
        this.sql = sql;
    }

    /**
     * Get the SQL.
     *
     * @return The SQL.
     */
    public String getSql() {
        return sql;
    }

    /**
     * Get whether this confirms before removal.
     *
     * @return false.
     */
    @Override
    public boolean getConfirmRemove() {
        return false;
    }

    /**
     * Get the class name.
     *
     * @return The class name.
     */
    public static String getClassName() {
        return "View";
    }

    /**
     * Get the name of the element and any element that refers to this view.
     *
     * @return The name.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Get the display class name.
     *
     * @return The display class name.
     */
    @Override
    public String getDisplayClzNm() {
        return getMapName();
    }

    /**
     * Get the plural of the display class name.
     *
     * @return The plural of the display class name.
     */
    @Override
    public String getDisplayClzPlural() {
        return getDisplayClzNm() + "s";
    }

    /**
     * Get the map name.
     *
     * @return The map name.
     */
    @Override
    public String getMapName() {
        return View.getClassName();
    }

    /**
     * Get the view name and a truncated SQL.
     *
     * @return The view description.
     */
    @Override
    public String toString() {
        // Only the first 30 characters of the SQL are shown, to keep log and debug text short.
        return View.getClassName() + ": " + this.name + ", sql: " + StringUtils.truncateSafe(this.getSql(), 30);
    }

    /**
     * Retrieve the SQL up to a certain string length.
     *
     * @param maxLength The maximum acceptable string length of the SQL.
     * @return The truncated SQL text.
     */
    public String getSqlMaxLength(final int maxLength) {

        String limitedSql = this.getSql();

        if (limitedSql.length() > maxLength) {
            // maxLength must be at least 4 or substring throws. For example, a 40-char SQL with
            // maxLength 20 keeps 16 chars plus " ...", giving 20 chars.
            limitedSql = limitedSql.substring(0, maxLength - 4);
            limitedSql = limitedSql.concat(" ...");
        }

        return limitedSql;
    }

    public String getDotNote() {
        return baseSchemeObj.getDotNote(this);
    }

    @Override
    public Schema getSchema() {
        return baseSchemeObj.getSchema();
    }

    @Override
    public void setSchema(final Schema schema) {
        baseSchemeObj.setSchema(schema);
    }

    /**
     * Get engineering name.
     *
     * @param itemNm The item name to check.
     * @param dbmsSupportsSchemas Whether the DBMS supports schemas.
     * @param dblEnquoteOn Whether to surround in double quotes.
     * @param strEscapeCtrl Apply escape controls to name string. Null if none
     * to apply.
     * @return The engineering name.
     */
    @Override
    public String getForEngNm(final String itemNm, final boolean dbmsSupportsSchemas, final boolean dblEnquoteOn, final IStrEscapeCtrl strEscapeCtrl) {
        return baseSchemeObj.getForEngNm(itemNm, dbmsSupportsSchemas, dblEnquoteOn, strEscapeCtrl);
    }

    /**
     * Get a duplicate of the view with the schema not set.
     *
     * @return The duplicate view.
     */
    @Override
    public ISchemaObj getDupSchemaNull() {
        try {
            // The duplicate carries only name and SQL. Its schema is left unset, so the caller
            // must assign one.
            final View dupView = new View(this.getName(), this.getSql());
            return dupView;
        } catch (final Exception e) {
            return null;
        }
    }

    @Override
    public String getUniqueNm() {
        // The class name prefix keeps a view's unique name apart from other schema objects with
        // the same dotted name.
        return getClassName() + "." + this.getDotNote();
    }

}
