package com.seltatro.obdadex.element.naming;

import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds the naming settings shared by the primary-key, index, sequence and unique constraint
 * builders: prefix, separator and suffix, plus flags for whether the table name and the column
 * names become parts of a formed name.
 */
public final class DbNameProps implements IDbNameProps {
    /**
     * fromXml reads these same names back, so changing one stops files written with the old name
     * from loading the same way.
     */
    public static final String XML_NM = "DbNameProps";
    public static final String XML_USE_TABLE_NM = "UseTableName";
    public static final String XML_USE_COLUMN_NM = "UseColumnNames";

    /**
     * The reference is final, but the setters below change the NameProps it holds.
     */
    private final INameProps nameProps;
    private boolean useTableName;
    private boolean useColumnNames;

    public DbNameProps(String prefix, String separator, String suffix, boolean useTableName,
                       boolean useColumnNames) {
        this.nameProps = new NameProps(prefix, separator, suffix);
        this.useTableName = useTableName;
        this.useColumnNames = useColumnNames;
    }

    /**
     * Builds prefix, the table name if enabled, each column name if enabled, then suffix. For
     * example prefix "pk", separator "_", suffix "", table "Orders" and columns "id" give
     * "pk_Orders_id".
     */
    public String getTableColumnsName(String tableName, List<String> columnNames) {
        List<String> nameComponents = new ArrayList<>();
        nameComponents.add(getPrefix());
        if (getUseTableName()) {
            nameComponents.add(tableName);
        }
        if (getUseColumnNames()) {
            // Column names keep the order given, with no sorting or removal of duplicates; the
            // list is read only when column names are on.
            nameComponents.addAll(columnNames);
        }
        nameComponents.add(getSuffix());
        // With the table flag off, prefix "pk", separator "_" and columns "a" and "b" give
        // "pk_a_b".
        return buildName(nameComponents, getSeparator());
    }

    /**
     * Joins the parts with joinChar but skips the separator before an empty part and before the
     * first non-empty part, so an empty prefix or suffix leaves no stray separator. For example
     * "", "T", "a", "" with "_" gives "T_a".
     */
    public static String buildName(List<String> nameComponents, String joinChar) {
        StringBuilder name = new StringBuilder();
        for (String val : nameComponents) {
            // Every part, prefix and suffix included, must be non-null, because length() is called
            // on each.
            if (name.length() > 0 && val.length() > 0) {
                // joinChar may be empty or several characters long; it is added as it stands.
                name.append(joinChar);
            }
            name.append(val);
        }
        return name.toString();
    }

    /**
     * The element is expected to hold a NameProps child and the two flag attributes that
     * asXmlElement writes.
     */
    public static DbNameProps fromXml(Element elem) {
        // The affixes come from the child element; the two flags come from attributes on elem
        // itself.
        Element elmNameProps = XmlHelper.getFirstElementByTagName(elem, NameProps.NM_TAG);
        NameProps props = NameProps.fromXml(elmNameProps);
        return new DbNameProps(props.getPrefix(), props.getSeparator(), props.getSuffix(),
                XmlHelper.getAttrBool(elem, XML_USE_TABLE_NM),
                XmlHelper.getAttrBool(elem, XML_USE_COLUMN_NM));
    }

    @Override
    public Element asXmlElement(Document doc) {
        // The attribute names written here must match the ones fromXml reads, or the flags do not
        // survive a round trip.
        Element elem = doc.createElement(XML_NM);
        XmlHelper.setAttr(elem, XML_USE_TABLE_NM, getUseTableName());
        XmlHelper.setAttr(elem, XML_USE_COLUMN_NM, getUseColumnNames());
        elem.appendChild(this.nameProps.asXmlElement(doc));
        return elem;
    }

    @Override
    public boolean getUseColumnNames() {
        return this.useColumnNames;
    }

    @Override
    public boolean getUseTableName() {
        return this.useTableName;
    }

    @Override
    public void setUseColumnNames(boolean use) {
        this.useColumnNames = use;
    }

    @Override
    public void setUseTableName(boolean use) {
        this.useTableName = use;
    }

    @Override
    public String getPrefix() {
        return this.nameProps.getPrefix();
    }

    @Override
    public String getSeparator() {
        return this.nameProps.getSeparator();
    }

    @Override
    public String getSuffix() {
        return this.nameProps.getSuffix();
    }

    @Override
    public void setPrefix(String prefix) {
        // The setters change the settings in place, so every name built afterwards uses the new
        // value.
        this.nameProps.setPrefix(prefix);
    }

    @Override
    public void setSeparator(String separator) {
        this.nameProps.setSeparator(separator);
    }

    @Override
    public void setSuffix(String suffix) {
        this.nameProps.setSuffix(suffix);
    }
}
