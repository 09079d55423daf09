/*
 * Wraps a column template whose name comes from a BasicNameBuilder, made of a prefix, an optional
 * base name and a suffix, instead of a stored name. The constructor copies every column property
 * from a given template, and each name-part setter updates the builder and then pushes the
 * regenerated name into the column name, so the two stay in step. getName returns the builder's
 * generated name, setName is ignored, and equals and hashCode compare only the name builder. In
 * XML it wraps the builder and the basic template in its own element, but reading it back yields a
 * plain BasicColumnTemplate.
 */
package com.seltatro.obdadex.option.template;

import com.google.common.base.Strings;
import com.seltatro.coreclasses.dataEntry.BasicNameBuilder;
import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Deprecated
public final class GeneratedColumnTemplate extends BasicColumnTemplate {

    private final BasicNameBuilder nameBuilder;

    public static final String CLASS_TAG = "GeneratedColumnTemplate";
    public static final String NAME_TAG = "nm";

    static final String DEFAULT_TABLE_NAME = "(TableName)";

    public GeneratedColumnTemplate(BasicColumnTemplate basicTemplate, BasicNameBuilder nameBuilder){
        // The name passed here is stored by the base class but hidden, since getName is overridden
        // to return the builder's generated name.
        super(basicTemplate.getUseTemplate(), basicTemplate.getName(), basicTemplate.getDataType(),
                basicTemplate.getLength());

        setScale(basicTemplate.getScale());
        setDefault(basicTemplate.getDefault());
        setIsNullable(basicTemplate.getIsNullable());
        setAutoNumber(basicTemplate.getAutoNumber());
        setSigned(basicTemplate.getSigned());
        setComment(basicTemplate.getComment());
        setIsPrimaryKey(basicTemplate.getIsPrimaryKey());

        // The builder is kept by reference, not copied, so changes made to it elsewhere also
        // change this template's name.
        this.nameBuilder = nameBuilder;
    }

    public BasicNameBuilder getNameBuilder(){ return nameBuilder; }

    public ITestResult validateNameBldr(){
        ITestResult result = new DataEntryResult(true);

        // Null and empty strings both count as missing; one non-empty part is enough, so prefix
        // "Fk" with an empty suffix passes.
        boolean hasPrefix = !Strings.isNullOrEmpty(nameBuilder.getPrefix());
        boolean hasSuffix = !Strings.isNullOrEmpty(nameBuilder.getSuffix());

        if(!hasPrefix && !hasSuffix){
            result = new DataEntryResult(false, "Generated names can not have both prefix and suffix empty");
        }

        return result;
    }

    @Override
    public Element asXmlElement(Document doc) {
        Element elmGeneratedTemplate = doc.createElement(CLASS_TAG);

        // importNode makes a deep copy owned by doc, because DOM does not allow appending a node
        // that belongs to a different document.
        Element elmBuilder = (Element) doc.importNode(nameBuilder.asXmlElement(), true);
        Element elmBasicTemplate = super.asXmlElement(doc);

        // The nm attribute records the generated name; fromXmlSpecific does not read it and
        // rebuilds the name from the builder instead.
        elmGeneratedTemplate.setAttribute(NAME_TAG, getName());
        XmlHelper.appendChildSafe(elmGeneratedTemplate, elmBuilder);
        XmlHelper.appendChildSafe(elmGeneratedTemplate, elmBasicTemplate);

        return elmGeneratedTemplate;
    }

    public static BasicColumnTemplate fromXmlSpecific(Element elmGeneratedTemplate) {
        Element elmBasicTemplate = XmlHelper.getFirstElementByTagName(elmGeneratedTemplate, "BasicColumnTemplate");
        // Looks up the nested elements by the tag names BasicColumnTemplate and BasicNameBuilder.
        BasicColumnTemplate basicTemplate = BasicColumnTemplate.fromXml(elmBasicTemplate);

        Element elmBuilder = XmlHelper.getFirstElementByTagName(elmGeneratedTemplate, "BasicNameBuilder");
        BasicNameBuilder nameBuilder = BasicNameBuilder.fromXml(elmBuilder);

        // The base name is left out: prefix "Fk" and suffix "Id" give "FkId" even when the builder
        // uses a base name; a null part counts as empty.
        String combinedName = Strings.nullToEmpty(nameBuilder.getPrefix())
                + Strings.nullToEmpty(nameBuilder.getSuffix());

        basicTemplate.setName(combinedName);

        return basicTemplate;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Only the name builder feeds the hash, matching equals, so two generated templates with
        // equal builders but different column settings are equal.
        hash = 41 * hash + Objects.hashCode(this.nameBuilder);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final GeneratedColumnTemplate other = (GeneratedColumnTemplate) obj;
        if (!Objects.equals(this.nameBuilder, other.nameBuilder)) {
            return false;
        }
        return true;
    }

    private void refreshColumnName(){
        // Called after each name-part setter so the stored column name matches the builder.
        String generatedName = nameBuilder.getGeneratedName();
        setColumnName(generatedName);
    }

    // -------------------- Getters ----------------------------------------------

    public String getBaseName(){
        return nameBuilder.getBaseName();
    }

    public String getGeneratedName(){
        return nameBuilder.getGeneratedName();
    }

    @Override
    public String getName(){
        return getGeneratedName();
    }

    public String getDisplayName(){
        // * marks where the base name goes
        return getPrefix() + "*" + getSuffix();
    }

    public String getPrefix(){
        return nameBuilder.getPrefix();
    }

    public String getSuffix(){
        return nameBuilder.getSuffix();
    }

    public boolean getUseBaseName(){
        return nameBuilder.getUseBaseName();
    }

    // -------------------- Setters ----------------------------------------------

    
    public void setBaseName(String baseName){
        nameBuilder.setBaseName(baseName);
        // The builder changes first and the refresh follows, so the column name picks up the new
        // part; each name-part setter below keeps the same order.
        refreshColumnName();
    }

    @Override
    public void setName(String newName) {
        /*
        The name is derived from the name builder, so setting it has no effect
         */
    }

    public void setPrefix(String prefix){
        nameBuilder.setPrefix(prefix);
        refreshColumnName();
    }

    public void setSuffix(String suffix){
        nameBuilder.setSuffix(suffix);
        refreshColumnName();
    }

    public void setUseBaseName(boolean use){
        nameBuilder.setUseBaseName(use);
        refreshColumnName();
    }

    @Override
    public String getMapName() {
        return "GeneratedColumnTemplate";
    }

    @Override
    public String getDisplayClzNm() {
        return "Generated Column Template";
    }

    @Override
    public String getDisplayClzPlural() {
        return getDisplayClzNm() + "s";
    }

    @Override
    public String getColumName(){
        // With prefix "Fk", base name "Customer" and suffix "Id" this gives "FkCustomerId", or
        // "FkId" when the base name is turned off.
        String baseNm = getUseBaseName() ? getBaseName() : "";
        return getPrefix() + baseNm + getSuffix();
    }
}
