package com.seltatro.obdadex.template;

import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.object.Column;

/**
 * Column Template Interface<br>
 * <p>
 *     This class is used to represent the base definition of how a<br>
 *         Column should be generated dependent on the implemented class.<br>
 * </p>
 *
 * @see BasicColumnTemplate
 * @see GeneratedColumnTemplate
 */
public interface IColumnTemplate extends IXmlable {

    /**
     * The class key passed to the server; getTemplate uses it, though the server ignores it.
     */
    String CLZ = "ColumnTemplate";

    boolean getUseTemplate();
    void setUseTemplate(boolean use);

    // validateColumn is designed to be used to highlight invalid templates.

    /**
     * Returns an ITestResult based on whether the Column Template is valid or not.
     * @return the result based on whether the Column Template is valid or not.
     *         DataEntryResult contains TRUE if result is passed. When false, the <br>
     *         Data Entry Result will have a message describing the errors produced.
     */
    ITestResult validateColumn();

    /**
     * Returns a Column based on the current Column Template
     * @return the column based on the current Column Template
     */
    Column getColumn();

    boolean getIsPrimaryKey();

    /**
     * The spelling differs from setColumnName; implementers override both by these exact names.
     */
    String getColumName();
    DataType getDataType();
    Integer getLength();
    Integer getScale();
    boolean getIsNullable();
    boolean getAutoNumber();
    boolean getSigned();
    String getDefault();
    String getComment();

    void setIsPrimaryKey(boolean isPrimKey);

    /**
     * Implementations may ignore this, as GeneratedColumnTemplate does, so do not expect
     * getColumName to return the value set here.
     */
    void setColumnName(String name);
    void setDataType(DataType dataType);
    void setLength(Integer length);
    void setScale(Integer scale);
    void setIsNullable(boolean nullable);
    void setAutoNumber(boolean autoNumber);
    void setSigned(boolean signed);
    void setDefault(String _default);
    void setComment(String _comment);

}
