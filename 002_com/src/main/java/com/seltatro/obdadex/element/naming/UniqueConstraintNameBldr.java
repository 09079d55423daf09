/*
 * Forms unique constraint names from a constraint's table name and its column names, through one
 * held DbNameProps that stores the prefix, separator, suffix and use flags. Every IDbNameProps
 * getter and setter forwards to that object, so a change here shows in the next formed name.
 * asXmlElement wraps the settings in a "UniqueConstraintNameBldr" element, and fromXml reads it
 * back.
 */
package com.seltatro.obdadex.element.naming;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.testData.NamingTestData;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.List;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Forms unique constraint names from the table name and the names of the constrained columns.
 */
public final class UniqueConstraintNameBldr implements INameBldr, IDbNameProps {
    public static final String XML_NM = "UniqueConstraintNameBldr";

    private final DbNameProps nameProps;

    public UniqueConstraintNameBldr(String prefix, String separator, String suffix, boolean useTableName,
            boolean useColumnNames) {
        this.nameProps = new DbNameProps(prefix, separator, suffix, useTableName, useColumnNames);
    }

    /**
     * With the defaults "", "_" and "UC", table "Orders" and column "code", the name is
     * "Orders_code_UC".
     */
    public String getFormedName(UniqueConstraint uniqueConstraint) {
        // The names keep the order of getColumns, so that order decides the order of the column
        // parts. For example, columns "a" then "b" on table "Orders" give "Orders_a_b_UC" with the
        // defaults.
        List<String> colNames = uniqueConstraint.getColumns().stream().map(Column::getName)
                .collect(Collectors.toList());
        // The table name comes from the constraint's own table. This method takes no separate
        // Table argument.
        return this.nameProps.getTableColumnsName(uniqueConstraint.getTable().getName(), colNames);
    }

    /**
     * Builds a preview name from the fixed naming test database.
     */
    public String getSampleName() {
        // The sample uses a test constraint, not a test table, because getFormedName needs the
        // constraint's columns.
        return getFormedName(NamingTestData.getTestUniqueConstraint());
    }

    /**
     * Reads the nested DbNameProps element written by asXmlElement.
     */
    public static UniqueConstraintNameBldr fromXml(Element elem) {
        // Reads the first DbNameProps child, with its flag attributes and its nested NameProps,
        // and copies the values into a new builder.
        DbNameProps props = DbNameProps.fromXml(XmlHelper.getFirstElementByTagName(elem, DbNameProps.XML_NM));
        return new UniqueConstraintNameBldr(props.getPrefix(), props.getSeparator(), props.getSuffix(),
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
        // DbwNameBldrSvr.UNIQUE_CONSTRAINT_NM_BLDR is this constant, so the registry key and the
        // XML tag stay the same.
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
     * On the registry's shared instance, this and the other setters change the names that every
     * later caller gets.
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
