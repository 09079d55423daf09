package com.seltatro.obdadex.element.db;

import com.obdadex.coregui.image.ImageKey;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.ui.IConfirmRemove;
import com.seltatro.obdadex.fx.render.FxImageStore;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;

import java.util.Iterator;

import javafx.scene.image.Image;

/**
 * Descriptor class for a database trigger set on a table.
 */
final public class Trigger implements com.seltatro.obdadex.element.id.Identifiable, ITableObj, IConfirmRemove {

    /**
     * The column display names.
     */
    final public static String HD_NAME = "Name";
    final public static String HD_ID = "ID";
    final public static String HD_SQL = "SQL";
    final public static String HD_ON_DELETE = "On Delete";
    final public static String HD_ON_INSERT = "On Insert";
    final public static String HD_ON_UPDATE = "On Update";
    final public static String HD_EXEC_DESC = "Execute";
    final public static String HD_FOR_EACH_DESC = "For Each";
    final public static String HD_EXEC_VALUE = "ExecuteValue";
    final public static String HD_FOR_EACH_VALUE = "ForEachValue";
    // packed headers
    final public static String HD_ON_DELETE_PACKED = "OnDelete";
    final public static String HD_ON_INSERT_PACKED = "OnInsert";
    final public static String HD_ON_UPDATE_PACKED = "OnUpdate";
    final public static String XML_EXEC_BEFORE = "ExecBefore";
    final public static String XML_FOR_EACH_ROW = "ForEachRow";
    
    /**
     * equals dereferences name and sql directly, so both must be non-null before triggers are
     * compared.
     */
    private String name;
    /**
     * This is only set by the name/table constructor or setTable. It is not compared by equals and
     * not copied by clone or getDup.
     */
    private Table table = null;

    private boolean fireOnDeleteFlag;
    private boolean fireOnInsertFlag;
    private boolean fireOnUpdateFlag;

    private boolean execBefore = false; // the default
    private boolean forEachRow = false;

    private String sql; // the actual SQL that should be used to fire the trigger

    /**
     * Glass-box constructor for a trigger.
     *
     * @param name The trigger name.
     * @param fireOnDeleteFlag TRUE if trigger will fire after delete.
     * @param fireOnInsertFlag TRUE if trigger will fire after insert.
     * @param fireOnUpdateFlag TRUE if trigger will fire after update.
     * @param sql The SQL to execute.
     * @param execBefore Whether to execute before (vs. after).
     * @param forEachRow Whether definition is for each row (vs statement level).
     */
    public Trigger(final String name, final boolean fireOnDeleteFlag,
            final boolean fireOnInsertFlag,
            final boolean fireOnUpdateFlag,
            final String sql,
            final boolean execBefore,
            final boolean forEachRow) {

        // The table reference is not set here, so a trigger built this way has no collector until
        // setTable is called.
        this.name = name;
        this.fireOnDeleteFlag = fireOnDeleteFlag;
        this.fireOnInsertFlag = fireOnInsertFlag;
        this.fireOnUpdateFlag = fireOnUpdateFlag;
        this.execBefore = execBefore;
        this.forEachRow = forEachRow;
        this.sql = sql;
    }

    /**
     * Constructor. Sets name and table. Assumes after. Assumes for each row.
     * Assumes on update.
     *
     * @param name The name.
     * @param table the table the trigger is on.
     */
    public Trigger(final String name, final Table table) {
        super();
        this.setName(name);
        this.setTable(table); // store reference to table for later updates and removal
        // Delete and insert stay false, so the trigger fires only on update until changed.
        this.setFireOnUpdateFlag(true); // default
        this.setExecBefore(false); // default to after
        this.setForEachRow(true); // default true
    }

    /**
     * True constructor that copies an object.
     *
     * @return the cloned trigger
     */
    @Override
    public Trigger clone() {

        Trigger trigger = null;

        try {
            // The copy gets the same flags, name and SQL but no table reference.
            trigger = new Trigger(this.name,
                    this.fireOnDeleteFlag,
                    this.fireOnInsertFlag,
                    this.fireOnUpdateFlag,
                    this.sql,
                    this.execBefore,
                    this.forEachRow);
        } catch (final Exception ex) {
            LogUtil.logErr("Could not clone trigger: " + trigger);
        }

        return trigger;
    }

    /**
     * Compare 2 triggers for equality.
     *
     * @param o The other trigger.
     * @return Whether the triggers are equal.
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

        if (!(o instanceof Trigger)) {
            return false;
        }

        // cast it
        final Trigger other = (Trigger) o;

        // compare fields
        if (!other.getName().equals(this.getName())) {
            return false;
        }

        // compare trigger type flags
        if (other.getFireOnDeleteFlag() != this.getFireOnDeleteFlag()) {
            return false;
        }

        if (other.getFireOnInsertFlag() != this.getFireOnInsertFlag()) {
            return false;
        }

        if (other.getFireOnUpdateFlag() != this.getFireOnUpdateFlag()) {
            return false;
        }

        // compare execute before setting
        if (other.getExecBefore() != this.getExecBefore()) {
            return false;
        }

        // compare for each row
        if (other.getForEachRow() != this.getForEachRow()) {
            return false;
        }

        // compare sql
        if (!other.getSql().equals(this.getSql())) {
            return false;
        }

        // exhausted comparisons - therefore return equality
        return true;
    }

    /**
     * Get the image for delete.
     *
     * @return The ticked or null if no image.
     */
    public Image getOnDeleteImage() {
        return getBooleanImage(getFireOnDeleteFlag());
    }

    /**
     * Get the image for insert.
     *
     * @return The ticked or null if no image.
     */
    public Image getOnInsertImage() {
        return getBooleanImage(getFireOnInsertFlag());
    }

    /**
     * Get the image for update.
     *
     * @return The ticked or null if no image.
     */
    public Image getOnUpdateImage() {
        return getBooleanImage(getFireOnUpdateFlag());
    }

    /**
     * Get the image for Execute Before.
     *
     * @return The ticked or null if no image.
     */
    public Image getExecBeforeImage() {
        return getBooleanImage(getExecBefore());
    }

    /**
     * Get the image for For Each Row.
     *
     * @return The ticked or null if no image.
     */
    public Image getForEachRowImage() {
        return getBooleanImage(getForEachRow());
    }

    /**
     * Get the image.
     *
     * @param bool The boolean value.
     * @return the ticked or null if no image.
     */
    private Image getBooleanImage(final boolean bool) {
        // False maps to no image, so the table cell shows blank rather than a cross.
        return bool ? FxImageStore.getInstance().getImage(ImageKey.OK) : null;
    }

    /**
     * Set the on-delete property.
     *
     * @param fireOnDeleteFlag Whether to fire on delete.
     * @return This for builder pattern.
     */
    public Trigger setFireOnDeleteFlag(final boolean fireOnDeleteFlag) {
        this.fireOnDeleteFlag = fireOnDeleteFlag;
        return this;
    }

    /**
     * Set the on-insert property.
     *
     * @param fireOnInsertFlag Whether to fire on insert.
     * @return This for builder pattern.
     */
    public Trigger setFireOnInsertFlag(final boolean fireOnInsertFlag) {
        this.fireOnInsertFlag = fireOnInsertFlag;
        return this;
    }

    /**
     * Set whether to fire on update.
     *
     * @param fireOnUpdateFlag Whether to fire on update.
     * @return This for builder pattern.
     */
    public Trigger setFireOnUpdateFlag(final boolean fireOnUpdateFlag) {
        this.fireOnUpdateFlag = fireOnUpdateFlag;
        return this;
    }

    /**
     * Set whether to execute before.
     *
     * @param execBefore Whether to execute before.
     * @return This for builder pattern.
     */
    public Trigger setExecBefore(final boolean execBefore) {
        this.execBefore = execBefore;
        return this;
    }

    /**
     * Set whether each row.
     *
     * @param forEachRow Whether for each row.
     * @return This for builder pattern.
     */
    public Trigger setForEachRow(final boolean forEachRow) {
        this.forEachRow = forEachRow;
        return this;
    }

    /**
     * Set the SQL.
     *
     * @param sql The SQL.
     * @return This for builder pattern.
     */
    public Trigger setSql(final String sql) {
        this.sql = sql;
        return this;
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
     * Get the class name for triggers.
     *
     * @return The class.
     */
    public static String getClassName() {
        return "Trigger";
    }

    /**
     * Get the packed class name for triggers.
     *
     * @return The packed class name.
     */
    public static String getClassNamePack() {
        return "Trigger";
    }

    /**
     * Get the abbreviation for the trigger
     *
     * @return The abbreviation.
     */
    public static String getClassAbbr() {
        return "trg";
    }

    /**
     * Get the name of any element that refers to this trigger.
     *
     * @return The name.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Set the name of the trigger.
     *
     * @param newName The name of the trigger.
     */
    @Override
    public void setName(final String newName) {
        name = newName;
    }

    /**
     * Get the container holding this item.
     *
     * @return the table.
     */
    @Override
    public Collector getCollector() {
        return table;
    }

    /**
     * Get the map name.
     *
     * @return The map name.
     */
    @Override
    public String getMapName() {
        return getClassName();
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
     * Get the SQL for the trigger.
     *
     * @return The SQL for the trigger.
     */
    public String getSql() {
        return sql;
    }

    /**
     * Get the On Delete Flag.
     *
     * @return True if flag for trigger firing on delete.
     */
    public boolean getFireOnDeleteFlag() {
        return fireOnDeleteFlag;
    }

    /**
     * Get the fire on insert flag.
     *
     * @return Whether to fire on insert.
     */
    public boolean getFireOnInsertFlag() {
        return fireOnInsertFlag;
    }

    /**
     * Get the fire on update flag.
     *
     * @return Whether to fire on update.
     */
    public boolean getFireOnUpdateFlag() {
        return fireOnUpdateFlag;
    }

    /**
     * Get the execute before setting
     *
     * @return whether trigger execute before SQL statement that fired it.
     */
    public boolean getExecBefore() {
        return execBefore;
    }

    /**
     * Get whether it is for each row (vs statement level)
     *
     * @return whether the trigger fires for every row that the SQL statement
     * affects
     */
    public boolean getForEachRow() {
        return forEachRow;
    }

    /**
     * Retrieve the table column headings.
     *
     * @return a string containing the columns.
     */
    public static String[] getTableHeaders() {

        // The trailing index comments give the column positions that table code relies on.
        // Reordering these changes which value lands in each column. A new array is built on every
        // call, so callers may modify it.
        final String[] headers = {HD_NAME, // 0
            HD_ON_DELETE, // 1
            HD_ON_INSERT, // 2
            HD_ON_UPDATE, // 3
            HD_EXEC_DESC, // 4
            HD_EXEC_VALUE, // 5
            HD_FOR_EACH_DESC, // 6
            HD_FOR_EACH_VALUE, // 7
            HD_SQL, // 8
            HD_ID}; // 9

        return headers;
    }

    /**
     * Retrieve the number of table columns.
     *
     * @return the number of table columns.
     */
    public static int getTableHeaderCount() {
        return getTableHeaders().length;
    }

    /**
     * Retrieve the SQL up to a certain string length.
     *
     * @param maxLength the maximum acceptable string length of the SQL.
     * @return the truncated SQL text.
     */
    public String getSqlMaxLength(final int maxLength) {

        // A null SQL throws here. Otherwise the text is returned whole when it fits.
        String limitedSql = new String(this.getSql());

        if (limitedSql.length() > maxLength) {
            // maxLength must be at least 4 or substring throws. For example, a 15-char SQL with
            // maxLength 10 keeps 6 chars plus " ...", giving 10 chars.
            limitedSql = limitedSql.substring(0, maxLength - 4);
            limitedSql = limitedSql.concat(" ...");
        }

        return limitedSql;
    }

    /**
     * Get a description of the trigger.
     *
     * @return The class name, trigger name, flags and SQL.
     */
    @Override
    public String toString() {
        final String desc = new String(getClassName() + ": " + this.name + " "
                + Boolean.toString(this.fireOnDeleteFlag) + " "
                + Boolean.toString(this.fireOnInsertFlag) + " "
                + Boolean.toString(this.fireOnUpdateFlag) + " "
                + Boolean.toString(this.execBefore) + " "
                + Boolean.toString(this.forEachRow) + " "
                + this.sql);

        return desc;
    }

    /**
     * Retrieve the table reference.
     *
     * @return a table reference.
     */
    @Override
    public Table getTable() {
        return table;
    }

    /**
     * Set a table reference.
     *
     * @param tbl the table reference.
     */
    @Override
    public void setTable(final Table tbl) {
        this.table = tbl;
    }

    /**
     * Get a copy.
     *
     * @return A copy.
     */
    @Override
    public ITableObj getDup() {
        try {
            return new Trigger(this.getName(), this.getFireOnDeleteFlag(),
                    this.getFireOnInsertFlag(), this.getFireOnUpdateFlag(),
                    this.getSql(), this.getExecBefore(),
                    this.getForEachRow());
        } catch (final Exception e) {
            LogUtil.logErr("Trigger.dup.err: " + this.getDup());
            return null;
        }
    }

    /**
     * For export and reports
     *
     * @return comma-separated string with names of triggers checked for true
     */
    public String getFlagsCsv() {

        // Flags are appended in the fixed order DELETE, INSERT, UPDATE. The result is empty when
        // no flag is set.
        final StringBuffer sb = new StringBuffer();

        if (this.getFireOnDeleteFlag()) {
            sb.append("DELETE");
        }

        if (this.getFireOnInsertFlag()) {
            sb
                    .append(StrHelper.checkComma(sb.toString()))
                    .append("INSERT");
        }

        if (this.getFireOnUpdateFlag()) {
            sb
                    .append(StrHelper.checkComma(sb.toString()))
                    .append("UPDATE");
        }

        return sb.toString();
    }

    /**
     * For export and reports
     *
     * @return Flags as title (e.g., FlagX OR FlagY)
     */
    public String getFlagsAsOrString() {

        final StringBuffer sb = new StringBuffer();

        if (this.getFireOnDeleteFlag()) {
            sb.append("DELETE");
        }

        if (this.getFireOnInsertFlag()) {

            // The separator goes in only after an earlier flag. Delete plus update gives "DELETE
            // OR UPDATE".
            if (sb.length() > 0) {
                sb.append(" OR ");
            }

            sb.append("INSERT");
        }

        if (this.getFireOnUpdateFlag()) {

            if (sb.length() > 0) {
                sb.append(" OR ");
            }

            sb.append("UPDATE");
        }

        return sb.toString();
    }

    /**
     * For export and reporting
     *
     * @return The string for executing before statement.
     */
    public String getExecWhenStr() {
        return getExecBefore() ? "BEFORE" : "AFTER";
    }

    /**
     * For export and reports
     *
     * @return Whether executing for each row vs for each statement
     */
    public String getForEachStr() {
        return this.getForEachRow() ? "FOR EACH ROW" : "FOR EACH STATEMENT";
    }

    /**
     * Get the total number of triggers across all tables for the
     * database.
     *
     * @param db The database.
     * @return The number of triggers in the database.
     */
    public static int getTotalDbCount(final Database db) {

        int count = 0;

        final Iterator itTable = db.getAllTables().iterator();

        while (itTable.hasNext()) {
            final Table table = (Table) itTable.next();
            // Each table counts its own triggers under the trigger class name key. The total is
            // the sum over all tables, and 0 for a database with no tables.
            count += table.size(Trigger.getClassName());
        }

        return count;
    }
}
