/*
 * Round-trips a BasicColumnTemplate through its XML element and checks that each property
 * survives, once with every flag true and once with every flag false, and checks the text form of
 * a template that has no data type. The fixture values are set through chained setters, which
 * return the template.
 */
package com.seltatro.obdadex.option.template;

import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.util.XmlHelper;

import java.sql.Types;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

public class BasicColumnTemplateTest {

    private static final String COMMENT = "A comment";
    /**
     * A decimal default with two places matches the DECIMAL type and scale of 2 used below.
     */
    private static final String DEFAULT = "0.00";
    private static final int SCALE = 2;
    private static final int LENGTH = 255;
    /**
     * The type is resolved from the java.sql.Types code; the equality check later needs fromXml to
     * resolve the same IDataType.
     */
    private static final IDataType DATA_TYPE = DataTypeSvr.getDataType(Types.DECIMAL);
    private static final String COLUMN_NAME = "columnName";

    @Test
    public void toFromXml(){
        // Every flag is true here, so this test alone cannot tell a written true from a defaulted
        // true; the next test covers false.
        BasicColumnTemplate templateIn = createBasicColumnTemplate();

        // A fresh document is used; the element is read back directly without being attached to
        // it.
        Element element = templateIn.asXmlElement(XmlHelper.getNewDocument());
        BasicColumnTemplate templateOut = BasicColumnTemplate.fromXml(element);

        Assertions.assertAll(
                () -> assertThat("Column name", templateOut.getName(), is(COLUMN_NAME)),
                () -> assertThat("Auto number", templateOut.getAutoNumber(), is(true)),
                () -> assertThat("Use template", templateOut.getUseTemplate(), is(true)),
                () -> assertThat("Primary key", templateOut.getIsPrimaryKey(), is(true)),
                () -> assertThat("Data type", templateOut.getDataType(), is(DATA_TYPE)),
                () -> assertThat("Length", templateOut.getLength(), is(LENGTH)),
                () -> assertThat("Scale", templateOut.getScale(), is(SCALE)),
                () -> assertThat("Nullable", templateOut.getIsNullable(), is(true)),
                () -> assertThat("Signed", templateOut.getSigned(), is(true)),
                () -> assertThat("Default", templateOut.getDefault(), is(DEFAULT)),
                () -> assertThat("Comment", templateOut.getComment(), is(COMMENT))
        );
    }

    @Test
    public void toFromXml_falseValues(){
        BasicColumnTemplate templateIn = createBasicColumnTemplate();

        // Flips all five flags to false after the all-true fixture, so a reader that defaulted
        // them to true would fail.
        templateIn.setAutoNumber(false).setUseTemplate(false).setIsPrimaryKey(false).setIsNullable(false).setSigned(false);

        Element element = templateIn.asXmlElement(XmlHelper.getNewDocument());
        BasicColumnTemplate templateOut = BasicColumnTemplate.fromXml(element);

        Assertions.assertAll(
                () -> assertThat("Auto number", templateOut.getAutoNumber(), is(false)),
                () -> assertThat("Use template", templateOut.getUseTemplate(), is(false)),
                () -> assertThat("Primary key", templateOut.getIsPrimaryKey(), is(false)),
                () -> assertThat("Nullable", templateOut.getIsNullable(), is(false)),
                () -> assertThat("Signed", templateOut.getSigned(), is(false))
        );
    }

    @Test
    public void displayText_withoutDataType(){
        // No data type is set, so the text between the colon and the comma is empty.
        BasicColumnTemplate template = new BasicColumnTemplate().setColumnName("id").setAutoNumber(true).setIsPrimaryKey(true);

        assertThat(template.toString(), is("id: , Auto (Primary Key)"));
    }

    private BasicColumnTemplate createBasicColumnTemplate() {
        BasicColumnTemplate basicColumnTemplate = new BasicColumnTemplate();

        basicColumnTemplate.setColumnName(COLUMN_NAME)
                .setAutoNumber(true)
                .setUseTemplate(true)
                .setIsPrimaryKey(true)
                .setDataType(DATA_TYPE)
                .setLength(LENGTH)
                .setScale(SCALE)
                .setIsNullable(true)
                .setSigned(true)
                .setDefault(DEFAULT)
                .setComment(COMMENT)
        ;

        return basicColumnTemplate;
    }
}
