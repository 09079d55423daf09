/*
 * Builds index names from a table and an index, and saves and loads its settings as XML. The
 * shared prefix, separator, suffix and table and column flags live in a DbNameProps. This class
 * adds three marker strings chosen by the index's unique and clustered flags. getFormedName
 * gathers the parts in a fixed order, prefix, table, columns, unique marker, clustered marker and
 * suffix, then passes them to DbNameProps.buildName. fromXml rebuilds the DbNameProps first and
 * reads the marker strings from attributes.
 */
package com.seltatro.obdadex.element.naming;

import com.google.common.base.Strings;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.testData.NamingTestData;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class IndexNameBldr implements INameBldr {
    private final DbNameProps nameProps;

    /**
     * The markers start empty, and getFormedName skips a null or empty marker, so by default no
     * marker part is added.
     */
    private String uniqueStr = "";
    private String nonUniqueStr = "";
    private String clusteredStr = "";

    // XML Constants
    static final String NAME_TAG = "IndexNameBldr";
    private static final String UNIQUE_TAG = "UniqueStr";
    private static final String NON_UNIQUE_TAG = "NonUniqueStr";
    private static final String CLUSTER_TAG = "ClusteredStr";

    public IndexNameBldr(String prefix, String separator, String suffix, boolean useTableName, boolean useColumnNames) {
        this.nameProps = new DbNameProps(prefix, separator, suffix, useTableName, useColumnNames);
    }

    /**
     * Example with prefix "pre", suffix "end", both flags on, table "Orders", one index column
     * whose custom text is "Id", a unique non-clustered index and uniqueStr "UQ": the list passed
     * on is ["pre", "Orders", "Id", "UQ", "end"].
     */
    public String getFormedName(Table table, Index idx) {
        var names =  new ArrayList<String>();

        names.add(this.getPrefix());

        if (this.getUseTableName()) {
            names.add(table.getName());
        }

        if (this.getUseColumnNames()) {
            // Each index column adds its custom text, not its column name, in the order
            // getIndexColumns returns them.
            idx.getIndexColumns().forEach(indexColumn -> names.add(indexColumn.getCustomText()));
        }

        // At most one of the unique and non-unique markers is added, chosen by the index's unique
        // flag; an empty marker for that branch adds nothing.
        if (idx.getUnique()) { if (!Strings.isNullOrEmpty(this.getUniqueStr())) { names.add(this.getUniqueStr()); } }
        else if (!Strings.isNullOrEmpty(this.getNonUniqueStr())) { names.add(this.getNonUniqueStr()); }

        // The clustered marker is added only for a clustered index, after the uniqueness marker
        // and before the suffix.
        if (idx.getClusteredFlag() && !Strings.isNullOrEmpty(this.getClusteredStr())) { names.add(this.getClusteredStr()); }

        names.add(this.getSuffix());

        return DbNameProps.buildName(names, this.getSeparator());
    }

    public String getSampleName() {
        var testTable = NamingTestData.getTestElementDb().getSchema("schemaA").getTable("TableName");
        var testIndex = testTable.getIndex("TestIndex");
        return this.getFormedName(testTable, testIndex);
    }

    public static IndexNameBldr fromXml(Element element) {
        // Get the name properties first...
        Element elmNameProps = XmlHelper.getFirstElementByTagName(element, "DbNameProps");

        DbNameProps nameProps = DbNameProps.fromXml(elmNameProps);

        IndexNameBldr newBldr = new IndexNameBldr(nameProps.getPrefix(),
                nameProps.getSeparator(),
                nameProps.getSuffix(),
                nameProps.getUseTableName(),
                nameProps.getUseColumnNames()
        );

        // A missing attribute gives an empty string in DOM, which leaves that marker off formed
        // names.
        newBldr.setUniqueStr(element.getAttribute(UNIQUE_TAG));
        newBldr.setNonUniqueStr(element.getAttribute(NON_UNIQUE_TAG));
        newBldr.setClusterdStr(element.getAttribute(CLUSTER_TAG));

        return newBldr;
    }

    @Override
    public Element asXmlElement(Document doc) {
        Element elmParent = doc.createElement(NAME_TAG);

        // The markers go out as attributes of the builder element, which is where fromXml reads
        // them back.
        elmParent.setAttribute(UNIQUE_TAG, this.getUniqueStr());
        elmParent.setAttribute(NON_UNIQUE_TAG, this.getNonUniqueStr());
        elmParent.setAttribute(CLUSTER_TAG, this.getClusteredStr());

        Element elmNameProps = this.nameProps.asXmlElement(doc);
        XmlHelper.addForeignElement(doc, elmParent, elmNameProps);
        return elmParent;
    }

    @Override
    public String getName() {
        return NAME_TAG;
    }

    public void setUniqueStr(String str) { this.uniqueStr = str; }

    public void setNonUniqueStr(String str) { this.nonUniqueStr = str; }

    public void setClusterdStr(String str) { this.clusteredStr = str; }

    public String getUniqueStr() { return this.uniqueStr; }

    public String getNonUniqueStr() {
        return this.nonUniqueStr;
    }

    public String getClusteredStr() {
        return this.clusteredStr;
    }

    public String getPrefix() {
        return this.nameProps.getPrefix();
    }

    public String getSeparator() {
        return this.nameProps.getSeparator();
    }

    public String getSuffix() {
        return this.nameProps.getSuffix();
    }

    public boolean getUseColumnNames() {
        return this.nameProps.getUseColumnNames();
    }

    public boolean getUseTableName() {
        return this.nameProps.getUseTableName();
    }

    public void setPrefix(String prefix) {
        this.nameProps.setPrefix(prefix);
    }

    public void setSeparator(String separator) {
        this.nameProps.setSeparator(separator);
    }

    public void setSuffix(String suffix) {
        this.nameProps.setSuffix(suffix);
    }

    public void setUseColumnNames(boolean use) {
        this.nameProps.setUseColumnNames(use);
    }

    public void setUseTableName(boolean use) {
        this.nameProps.setUseTableName(use);
    }
}
