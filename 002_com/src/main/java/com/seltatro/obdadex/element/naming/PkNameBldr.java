/*
 * Forms primary-key names by passing every setting and every name request to one held DbNameProps,
 * so a setter called here changes the names this builder forms next. A Table is reduced to its
 * name and its key column names, which DbNameProps.getTableColumnsName joins with the prefix,
 * separator and suffix. asXmlElement wraps the DbNameProps element in a "PkNameBldr" element, and
 * fromXml reads that back into a new builder.
 */
package com.seltatro.obdadex.element.naming;

import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.testData.NamingTestData;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Forms primary-key names from a table name and its key column names.
 */
public final class PkNameBldr implements INameBldr, IDbNameProps {
    public static final String XML_NM = "PkNameBldr";

    private final DbNameProps nameProps;

    public PkNameBldr(String prefix, String separator, String suffix, boolean useTableName,
            boolean useColumnNames) {
        this.nameProps = new DbNameProps(prefix, separator, suffix, useTableName, useColumnNames);
    }

    /**
     * A table without a primary key gives a name of the prefix, the table name and the suffix
     * only. For example the defaults give "pkOrders".
     */
    public String getFormedName(Table table) {
        PrimaryKey pk = table.getPrimaryKey();
        // An empty list makes getTableColumnsName add no column parts. With prefix "pk", separator
        // "_", suffix "", both flags on, table "Orders" and key columns "id" and "code", the parts
        // are "pk", "Orders", "id", "code", "" and the name is "pk_Orders_id_code".
        List<String> colNames = (pk != null) ? pk.getKeyColumnNames() : new ArrayList<>();
        return getFormedName(table.getName(), colNames);
    }

    /**
     * pkColNms is read only when useColumnNames is on, and then it and each of its names must be
     * non-null: ArrayList.addAll and the length check in buildName would throw on null.
     */
    public String getFormedName(String tableName, List<String> pkColNms) {
        return this.nameProps.getTableColumnsName(tableName, pkColNms);
    }

    /**
     * Builds a preview name from the fixed naming test database.
     */
    public String getSampleName() {
        return getFormedName(NamingTestData.getTestTable());
    }

    /**
     * Reads the nested DbNameProps element written by asXmlElement.
     */
    public static PkNameBldr fromXml(Element elem) {
        // The flags are attributes of the DbNameProps element, and the prefix, separator and
        // suffix come from its nested NameProps element.
        DbNameProps props = DbNameProps.fromXml(XmlHelper.getFirstElementByTagName(elem, DbNameProps.XML_NM));
        // The constructor builds its own DbNameProps, so the parsed props object is not kept.
        return new PkNameBldr(props.getPrefix(), props.getSeparator(), props.getSuffix(),
                props.getUseTableName(), props.getUseColumnNames());
    }

    @Override
    public Element asXmlElement(Document doc) {
        Element elem = doc.createElement(XML_NM);
        // The outer element has no attributes of its own, so every setting is written inside the
        // nested element.
        elem.appendChild(this.nameProps.asXmlElement(doc));
        return elem;
    }

    @Override
    public String getName() {
        // DbwNameBldrSvr.PK_NM_BLDR is this same constant and is the registry key, so the XML tag
        // and the lookup key change together.
        return XML_NM;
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
    public boolean getUseColumnNames() {
        return this.nameProps.getUseColumnNames();
    }

    @Override
    public boolean getUseTableName() {
        return this.nameProps.getUseTableName();
    }

    /**
     * The instance held by the DbwNameBldrSvr singleton is shared, so a setter called on it
     * changes the names that any caller gets from it afterwards.
     */
    @Override
    public void setPrefix(String prefix) {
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

    @Override
    public void setUseColumnNames(boolean use) {
        this.nameProps.setUseColumnNames(use);
    }

    @Override
    public void setUseTableName(boolean use) {
        this.nameProps.setUseTableName(use);
    }
}
