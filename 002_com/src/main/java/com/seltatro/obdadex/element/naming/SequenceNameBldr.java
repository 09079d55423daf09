/*
 * Forms sequence names from a table's name and its auto-number column names through one held
 * DbNameProps. That object holds the prefix, separator, suffix and the two use flags, and every
 * getter and setter here forwards to it. asXmlElement wraps its element in a "SequenceNameBldr"
 * element, and fromXml reads that back into a new builder.
 */
package com.seltatro.obdadex.element.naming;

import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.testData.NamingTestData;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Forms sequence names from a table name and its auto-number column names.
 */
public final class SequenceNameBldr implements INameBldr, IDbNameProps {
    public static final String XML_NM = "SequenceNameBldr";

    private final DbNameProps nameProps;

    public SequenceNameBldr(String prefix, String separator, String suffix, boolean useTableName,
            boolean useColumnNames) {
        this.nameProps = new DbNameProps(prefix, separator, suffix, useTableName, useColumnNames);
    }

    public String getFormedName(Table table) {
        // With the defaults "", "_", "seq" and both flags on, table "Orders" with auto-number
        // column "id" gives "Orders_id_seq". If the list is empty, buildName skips the separator
        // before the empty parts and the name is "Orders_seq".
        return this.nameProps.getTableColumnsName(table.getName(), table.getAutoNumberColumnNames());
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
    public static SequenceNameBldr fromXml(Element elem) {
        // Only the first DbNameProps child is read. The values are copied into a fresh builder,
        // and that builder makes its own DbNameProps.
        DbNameProps props = DbNameProps.fromXml(XmlHelper.getFirstElementByTagName(elem, DbNameProps.XML_NM));
        return new SequenceNameBldr(props.getPrefix(), props.getSeparator(), props.getSuffix(),
                props.getUseTableName(), props.getUseColumnNames());
    }

    @Override
    public Element asXmlElement(Document doc) {
        Element elem = doc.createElement(XML_NM);
        elem.appendChild(this.nameProps.asXmlElement(doc));
        return elem;
    }

    @Override
    public String getName() {
        // This value is the key under which DbwNameBldrSvr stores and finds this builder, and it
        // is also the outer XML tag.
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
