/*
 * Builds foreign key names and saves and loads the settings that shape them as XML. getFormedName
 * starts a list with the prefix, adds the child block and the parent block in the order set by
 * childItemsFirst, ends with the suffix, and hands the list and separator to
 * DbNameProps.buildName. getTableColumnNames fills each block, putting in only the table and
 * column names whose flags are on. asXmlElement and fromXml share the tag constants, so a builder
 * written out and read back keeps its text settings and all five flags.
 */
package com.seltatro.obdadex.element.naming;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.testData.NamingTestData;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Name formatter that creates a FK name based off the templates ...
 */
public final class FkNameBldr implements INameBldr {
    /**
     * Holds the prefix, separator and suffix; the text setters and getters below pass through to
     * it, so a change shows in the next formed name and in the next XML written.
     */
    private final INameProps nameProps;

    /**
     * Default flags: table names are used and column names are not, until a setter or fromXml
     * changes them.
     */
    private boolean useParentTableName = true;
    private boolean useChildTableName = true;
    private boolean useParentColumnNames = false;
    private boolean useChildColumnNames = false;
    /**
     * Chooses which block follows the prefix; getFormedName reads it on every call.
     */
    private boolean childItemsFirst = true; // True: Child table name , parent table name.. false, opposite

    // XML Constants
    static public final String NAME_TAG = "FkNameBldr";
    /**
     * ChildItemsFirst is written as an attribute of the builder element, while the four Use tags
     * below are written as child elements with boolean values.
     */
    private static final String CHILD_ITEMS_TAG = "ChildItemsFirst";
    private static final String USE_PARENT_TABLE_TAG = "UseParentTableName";
    private static final String USE_CHILD_TABLE_TAG = "UseChildTableName";
    private static final String USE_PARENT_COLUMN_TAG = "UseParentColumnNames";
    private static final String USE_CHILD_COLUMN_NMS_TAG = "UseChildColumnNames";

    public FkNameBldr(String prefix, String separator, String suffix) {
        this.nameProps = new NameProps(prefix, separator, suffix);
    }

    /**
     * Example with prefix "pre", suffix "end", default flags, child table "ChildTable" and parent
     * table "ParentTable": the list passed on is ["pre", "ChildTable", "ParentTable", "end"]; with
     * childItemsFirst false the two table names swap places.
     */
    public String getFormedName(ForeignKey fk) {
        var names = new ArrayList<String>();
        names.add(this.getPrefix());
        if (this.childItemsFirst) {
            // The argument 1 asks for the child block and 0 for the parent block, as
            // getTableColumnNames reads them.
            names.addAll(this.getTableColumnNames(fk, 1));
            names.addAll(this.getTableColumnNames(fk, 0));

        } else {
            names.addAll(this.getTableColumnNames(fk, 0));
            names.addAll(this.getTableColumnNames(fk, 1));
        }

        // The prefix and suffix are added on every call, whatever the flags are.
        names.add(this.getSuffix());

        return DbNameProps.buildName(names, this.getSeparator());
    }

    /**
     * Forms a name from the fixed test database with the current settings, so the result follows
     * the flags and text set on this builder.
     */
    public String getSampleName() {
        Database testDb = NamingTestData.getTestElementDb();

        Table tblChd = testDb.getSchema("schemaA").getTable("ChildTable");
        ForeignKey testFk = tblChd.getForeignKey("TestFk");

        return this.getFormedName(testFk);
    }

    /**
     * Extract list of string/component names from the table and column information.
     * @param fk Foreign key
     * @param relationId Child (1) or parent (0) table
     * @return Sequence of names. Excludes any items not required by the user (e.g no column names etc)
     */
    private List<String> getTableColumnNames(ForeignKey fk, int relationId) {
        var names = new ArrayList<String>();

        // Only 1 selects the child side; any other value, not just 0, falls through to the parent
        // side.
        if (relationId == 1) {
            if (this.getUseChildTableName()) {
                names.add(fk.getChildTable().getName());
            }

            if (this.getUseChildColumnNames()) {
                // Child column names are added after the child table name, in the order the
                // foreign key returns them.
                names.addAll(fk.getChildColumnNames());
            }
        } else {
            if (this.getUseParentTableName()) {
                names.add(fk.getParentTable().getName());
            }

            if (this.getUseParentColumnNames()) {
                names.addAll(fk.getParentColumnNames());
            }
        }

        return names;
    }

    /**
     * Reads the name properties child first, because the constructor needs the prefix, separator
     * and suffix; each flag then overwrites its field default with the value stored in the XML.
     */
    public static FkNameBldr fromXml(Element element) {
        // Get the name elements...
        Element elmNameProps = XmlHelper.getFirstElementByTagName(element, NameProps.NM_TAG);
        NameProps nameProps = NameProps.fromXml(elmNameProps);

        FkNameBldr newBldr = new FkNameBldr(nameProps.getPrefix(), nameProps.getSeparator(), nameProps.getSuffix());

        // Read from an attribute of the builder element, matching where asXmlElement stores it.
        newBldr.setChildItemsFirst(XmlHelper.getAttrBool(element, CHILD_ITEMS_TAG));

        Element useElm = XmlHelper.getFirstElementByTagName(element,USE_CHILD_TABLE_TAG);
        newBldr.setUseChildTableName(XmlHelper.getElementValueBoolean(useElm));

        useElm = XmlHelper.getFirstElementByTagName(element,USE_PARENT_TABLE_TAG);
        newBldr.setUseParentTableName(XmlHelper.getElementValueBoolean(useElm));

        useElm = XmlHelper.getFirstElementByTagName(element,USE_CHILD_COLUMN_NMS_TAG);
        newBldr.setUseChildColumnNames(XmlHelper.getElementValueBoolean(useElm));

        useElm = XmlHelper.getFirstElementByTagName(element,USE_PARENT_COLUMN_TAG);
        newBldr.setUseParentColumnNames(XmlHelper.getElementValueBoolean(useElm));

        return newBldr;
    }

    /**
     * Writes the flags first and the name properties child last; fromXml finds each child by tag,
     * so their order does not matter when reading.
     */
    @Override
    public Element asXmlElement(Document doc) {
        Element elmParent = doc.createElement(NAME_TAG);

        XmlHelper.setAttr(elmParent, CHILD_ITEMS_TAG, this.getChildItemsFirst());
        XmlHelper.addElementSimple(doc, elmParent, USE_PARENT_TABLE_TAG ,this.getUseParentTableName());
        XmlHelper.addElementSimple(doc, elmParent, USE_CHILD_TABLE_TAG ,this.getUseChildTableName());
        XmlHelper.addElementSimple(doc, elmParent, USE_PARENT_COLUMN_TAG ,this.getUseParentColumnNames());
        XmlHelper.addElementSimple(doc, elmParent, USE_CHILD_COLUMN_NMS_TAG ,this.getUseChildColumnNames());

        Element elmNameProps = this.nameProps.asXmlElement(doc);
        XmlHelper.addForeignElement(doc, elmParent, elmNameProps);

        return elmParent;
    }

    @Override  public String getName() { return NAME_TAG; }

    public String getPrefix() {
        return this.nameProps.getPrefix();
    }

    public String getSeparator() {
        return this.nameProps.getSeparator();
    }

    public String getSuffix() {
        return this.nameProps.getSuffix();
    }

    public boolean getUseParentTableName() { return this.useParentTableName; }

    public boolean getUseChildTableName() { return this.useChildTableName; }

    public boolean getUseParentColumnNames() { return this.useParentColumnNames; }

    public boolean getUseChildColumnNames() { return this.useChildColumnNames; }

    public boolean getChildItemsFirst() { return this.childItemsFirst; }

    public void setPrefix(String prefix) { this.nameProps.setPrefix(prefix); }

    public void setSeparator(String separator) { this.nameProps.setSeparator(separator); }

    public void setSuffix(String suffix) { this.nameProps.setSuffix(suffix); }

    public void setUseParentTableName(boolean use) { this.useParentTableName = use; }

    public void setUseChildTableName(boolean use) { this.useChildTableName = use; }

    public void setUseParentColumnNames(boolean use) { this.useParentColumnNames = use; }

    public void setUseChildColumnNames(boolean use) { this.useChildColumnNames = use; }

    public void setChildItemsFirst(boolean childFirst) { this.childItemsFirst = childFirst; }
}
