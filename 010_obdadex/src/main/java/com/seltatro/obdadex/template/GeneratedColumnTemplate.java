package com.seltatro.obdadex.template;

import com.seltatro.coreclasses.dataEntry.BasicNameBuilder;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.dataEntry.INameBuilder;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.util.Validator;
import com.seltatro.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Generated Column Template<br>
 * <p>
 *     This class handles the mappings of a system generated column name<br>
 *     using the INameBuilder interface to ensure that NamingStandards are adhered.<br>
 * </p>
 * @see INameBuilder
 * @see BasicNameBuilder
 */
public final class GeneratedColumnTemplate extends BasicColumnTemplate implements INameBuilder {

    private INameBuilder nameBuilder_;

    public static final String
            BASE_NAME_TBL_NM = "(TableName)";

    /**
     * Every column property is copied from source; a change to the source afterwards does not
     * reach this template.
     */
    public GeneratedColumnTemplate(BasicColumnTemplate source, INameBuilder nameBuilder){

        // The source name passed here is discarded by the no-op setColumnName; the column name
        // comes from the name builder.
        super(source.getUseTemplate(), source.getName(), source.getDataType(), source.getLength());
        setScale(source.getScale());
        setDefault(source.getDefault());
        setIsNullable(source.getIsNullable());
        setAutoNumber(source.getAutoNumber());
        setSigned(source.getSigned());
        setComment(source.getComment());
        setIsPrimaryKey(source.getIsPrimaryKey());

        nameBuilder_ = nameBuilder;
    }

    public INameBuilder getNameBuilder(){
        return nameBuilder_;
    }

    /**
     * Validates whether or not the modified NameBuilder is valid.<br>
     * <p>A NameBuilder is valid unless both its prefix and suffix are not valid strings.</p>
     * @return whether or not the builder is valid
     */
    public ITestResult validateNameBldr(){
        // Fails only when both parts are invalid, so a prefix alone or a suffix alone is enough.
        ITestResult result = new DataEntryResult(true);

        boolean prefValid = Validator.isStringValid(nameBuilder_.getPrefix());
        boolean sufValid = Validator.isStringValid(nameBuilder_.getSuffix());


        if(!prefValid && !sufValid){
            result =  new DataEntryResult(false, "Generated names can not have both prefix and suffix empty");
        }

        return result;
    }

    /**
     * Returns a new Generated columnTemplate to match the xml element
     * @param ele the xml element to parse
     * @return a new Generated columnTemplate to match the xml element
     */
    public static GeneratedColumnTemplate fromXmlSpecific(Element ele){

        // The element types are looked up by tag name, so the order of the children does not
        // matter when reading.
        Element basicColEle = XmlHelper.getFirstElementByTagName(ele, BasicColumnTemplate.XML_CLASS);
        BasicColumnTemplate basicCol = BasicColumnTemplate.fromXml(basicColEle);

        Element nameBldrEle = XmlHelper.getFirstElementByTagName(ele, "BasicNameBuilder");
        INameBuilder nameBuilder = BasicNameBuilder.fromXml(nameBldrEle);

        // the base name is always restored as the BASE_NAME_TBL_NM placeholder
        nameBuilder.setBaseName(BASE_NAME_TBL_NM);
        nameBuilder.setUseBaseName(true);

        return new GeneratedColumnTemplate(basicCol, nameBuilder);

    }

    /************************************************************
     * XM Porting
     ************************************************************/

    public static final String XML_CLASS = "GeneratedColumnTemplate";

    @Override
    public Element asXmlElement(){

        Document xmlDoc = XmlHelper.getNewDocument();
        Element ele = xmlDoc.createElement(XML_CLASS);

        Element nameBldrEle = nameBuilder_.asXmlElement();
        // The name builder is written before the column; fromXmlSpecific looks both up by tag, so
        // the order does not matter when reading.
        Element colEle = super.asXmlElement();

        XmlHelper.addForeignElement(xmlDoc, ele, nameBldrEle);
        XmlHelper.addForeignElement(xmlDoc, ele, colEle);

        return ele;
    }

    /************************************************************
     * END :: XML Porting
     ************************************************************/

    private void refreshColumnName(){

        // This has no effect, because the setColumnName override here does nothing; the name is
        // always computed in getColumName.
        setColumnName(nameBuilder_.getGeneratedName());
    }

    /************************************************************
     * INameable implementation
     ************************************************************/

    public String getBaseName() {
        return nameBuilder_.getBaseName();
    }

    public String getGeneratedName() {
        return nameBuilder_.getGeneratedName();
    }

    /**
     * The display and lookup name is a pattern, for example prefix "" and suffix "Id" give "*Id".
     * Duplicate checks and lookups in the server compare this value.
     */
    public String getName(){ return this.getPrefix() + "*" + this.getSuffix(); }

    public String getPrefix() {
        return nameBuilder_.getPrefix();
    }

    public String getSuffix() {
        return nameBuilder_.getSuffix();
    }

    public boolean getUseBaseName() {
        return nameBuilder_.getUseBaseName();
    }

    public void setBaseName(String name) {
        nameBuilder_.setBaseName(name);
        refreshColumnName();
    }

    public void setName(String name){}

    public void setPrefix(String prefix) {
        nameBuilder_.setPrefix(prefix);
        refreshColumnName();
    }

    public void setSuffix(String suffix) {
        nameBuilder_.setSuffix(suffix);
        refreshColumnName();
    }

    public void setUseBaseName(boolean use) {
        nameBuilder_.setUseBaseName(use);
        refreshColumnName();
    }

    /************************************************************
     * END :: INameable implementation
     ************************************************************/


    /******************************************************************************
     *
     * IColumnTemplate Implementation
     *
     *****************************************************************************/

    // getters
    public String getColumName(){
        // A dropped base name becomes "" rather than null, so prefix "" and suffix "Id" give "Id"
        // when the base name is not used.
        String baseName = getUseBaseName() ? getBaseName() : "";
        return getPrefix() + baseName + getSuffix();
    }

    // setters
    public void setColumnName(String name) {
        // null implementation, as column names for generated columns
        // will always be a composition of NameBuilder attributes.
    }

    /******************************************************************************
     *
     * END :: IColumnTemplate Implementation
     *
     *****************************************************************************/


    /******************************************************************************
     *
     * IIdentifiable Implementation
     *
     *****************************************************************************/


    public String getMapName() {
        return XML_CLASS;
    }

    @Override
    public String getDisplayClzNm() {
        return "Generated Column Template";
    }

    @Override
    public String getDisplayClzPlural() {
        return getDisplayClzNm() + "s";
    }

    /******************************************************************************
     *
     * END :: IIdentifiable Implementation
     *
     *****************************************************************************/

}
