package com.seltatro.obdadex.element.db;

import com.seltatro.coreclasses.interfaces.ICommentReadable;
import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.id.BaseSchemaObj;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.element.ui.IConfirmRemove;
import com.seltatro.obdadex.ui.text.IStrEscapeCtrl;
import com.seltatro.obdadex.util.LogUtil;

import java.util.Objects;

/**
 * An object to represent a sequence.
 **/
final public class Sequence implements com.seltatro.obdadex.element.id.Identifiable, ICommentReadable, ISchemaObj, IConfirmRemove {

    /**
     * The column display names.
     */
    final public static String HD_NAME = "Name";
    final public static String HD_INCREMENT = "Increment";
    final public static String HD_START = "Start";

    private String name;
    private int increment;
    private String comment;
    /**
     * Boxed so that it can be null. equals and hashCode compare it null-safely through Objects.
     */
    private Long start = 1L; // default when creating a sequence
    /**
     * This holds the schema the sequence belongs to. The schema name, dot note and engineering
     * name all come from here.
     */
    private final BaseSchemaObj baseSchemeObj_ = new BaseSchemaObj();

    /**
     * Create a sequence with name, and default attributes: increment 1, no comment.
     *
     * @param name The name of the sequence.
     */
    public Sequence(final String name) {
        // The start value is not a constructor argument, so it stays at the field default of 1.
        this(name, 1, null);
    }

    /**
     * Create a sequence with name, increment, and comment.
     *
     * @param name The name of the sequence.
     * @param increment The increment.
     * @param comment The comment.
     */
    public Sequence(final String name, final int increment, final String comment) {
        this.name = name;
        this.increment = increment;
        this.comment = comment;
    }

    /**
     * Get the increment.
     *
     * @return The increment.
     */
    public int getIncrement() {
        return increment;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }

        if (o == this) {
            return true;
        }

        // instanceof is false for null, so the null check above is only a shortcut.
        if (!(o instanceof Sequence)) {
            return false;
        }

        final Sequence other = (Sequence) o;

        // check name
        if (!Objects.equals(other.getName(), this.getName())) {
            return false;
        }
        // check comment
        if (!Objects.equals(other.getComment(), this.getComment())) {

            return false;
        }

        // check increment
        if (!Objects.equals(other.getIncrement(), this.getIncrement())) {
            return false;
        }

        // check start
        if (!Objects.equals(other.getStart(), this.getStart())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 19 * hash + Objects.hashCode(this.name);
        hash = 19 * hash + increment;
        hash = 19 * hash + Objects.hashCode(this.comment);
        hash = 19 * hash + Objects.hashCode(this.start);
        return hash;
    }

    /**
     * Check name, increment, and start.
     *
     * @param name The name.
     * @param increment The increment.
     * @param start the start number
     * @return Whether the data is valid.
     * @deprecated Use replacement.
     */
    @Deprecated
    public static ITestResult checkValues(final String name, final int increment, final long start) {
        LogUtil.logMsg("Sequence.checkValues is deprecated. Use replacement.");
        boolean passed = true;

        final ITestResult result = new DataEntryResult(passed);

        return result;
    }

    /**
     * Set the comment.
     *
     * @param comment The comment.
     */
    public void setComment(final String comment) {
        this.comment = comment;
    }

    /**
     * Set the name of the sequence.
     *
     * @param name The name.
     */
    @Override
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Set the increment.
     *
     * @param increment The increment.
     */
    public void setIncrement(final Integer increment) {
        this.increment = increment;
    }

    /**
     * Get the container holding this item.
     *
     * @return the schema.
     */
    @Override
    public Collector getCollector() {
        return getSchema();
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
     * Get the map name for the database.
     *
     * @return The map name for the database.
     */
    @Override
    public String getMapName() {
        return getClassName();
    }

    /**
     * Get the name of the sequence.
     *
     * @return The name of the sequence.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Get the class name.
     *
     * @return The class name.
     */
    public static String getClassName() {
        return "Sequence";
    }

    /**
     * Get the singular name of the class.
     *
     * @return The singular name of the class.
     */
    @Override
    public String getDisplayClzNm() {
        return getMapName();
    }

    /**
     * Get the plural name of the class.
     *
     * @return The plural name of the class.
     */
    @Override
    public String getDisplayClzPlural() {
        // Plural is formed by appending "s", giving "Sequences".
        return getDisplayClzNm() + "s";
    }

    /**
     * The sequence name and increment.
     *
     * @return the name and increment.
     */
    @Override
    public String toString() {
        return getName() + " incr: " + getIncrement();
    }

    /**
     * Get the dot note.
     *
     * @return The dot note.
     */
    public String getDotNote() {
        return baseSchemeObj_.getDotNote(this);
    }

    /**
     * Get the comment.
     *
     * @return The comment.
     */
    @Override
    public String getComment() {
        return comment;
    }

    /**
     * Get the start value.
     *
     * @return The start value
     */
    public Long getStart() {
        return start;
    }

    /**
     * Set the start value.
     *
     * @param start The start value
     */
    public void setStart(final Long start) {
        this.start = start;
    }

    /**
     * Get the schema.
     *
     * @return The schema.
     */
    @Override
    public Schema getSchema() {
        return baseSchemeObj_.getSchema();
    }

    @Override
    public void setSchema(final Schema schema) {
        baseSchemeObj_.setSchema(schema);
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
        return baseSchemeObj_.getForEngNm(itemNm, dbmsSupportsSchemas, dblEnquoteOn, strEscapeCtrl);
    }

    @Override
    public ISchemaObj getDupSchemaNull() {
        final Sequence seqDup = new Sequence(getName(), getIncrement(), getComment());
        seqDup.setStart(getStart());
        return seqDup;
    }
}
