/*
 * Round-trip test for ColumnXmlCtrl: each of four sample columns is written to an XML element and
 * read straight back. The copy's name, type id, length, scale, default, comment, flags and enum
 * list must match the source. setUp takes three columns from the generated database plus one enum
 * column, and marks the Make column unique and array so that those two flags round-trip with a
 * true value. The elements are created in one shared document but never attached to it.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.testData.DataGen;
import com.seltatro.obdadex.util.XmlHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Tests for converting columns to/from XML.
 */
public class ColumnXmlCtrlTest {

    /**
     * Controller under test; it holds only static constants and no instance state, so one instance
     * serves all four round trips.
     */
    private ColumnXmlCtrl xmlCtrl;
    private Column colBore;
    private Column colEnum;
    private Column colYear;
    private Column colMake;
    private Document doc;


    @BeforeEach
    public void setUp() {

        Database db = DataGen.getDatabaseData();

        Schema schDef = db.getSchema("schemaA");

        Table tblCar = schDef.getTable("Car");
        Table tblEngine = schDef.getTable("Engine");

        colBore = tblEngine.getColumn("Bore");
        colEnum = DataGen.getEnumCol();
        colYear = tblCar.getColumn("Year");

        colMake = tblCar.getColumn("Make");
        // Changes the shared sample column before it is written, so the Make round trip covers
        // unique and isArray set to true.
        colMake.setUnique(true);
        colMake.setIsArray(true);

        // Document used only to create elements; nothing is appended to it, so the round trips do
        // not affect each other.
        doc = XmlHelper.getNewDocument();
        xmlCtrl = new ColumnXmlCtrl();

    }

    @Test
    public void testToFromXml() {
        Element element = xmlCtrl.asXmlElement(doc,colBore);
        Column colOut = xmlCtrl.fromXml(element);
        assertEquals(colBore.getName(), colOut.getName());
        assertEquals(colBore.getDataTypeId(), colOut.getDataTypeId());
        // Length and scale are read back only when the resolved data type uses them, so these
        // checks also cover that rule for each column's type.
        assertEquals(colBore.getLengthStr(), colOut.getLengthStr());
        assertEquals(colBore.getScaleStr(), colOut.getScaleStr());
        assertEquals(colBore.getDefault(), colOut.getDefault());
        assertEquals(colBore.getComment(), colOut.getComment());

        assertEquals(colBore.getSignedFlag(), colOut.getSignedFlag());
        assertEquals(colBore.getAutoNumber(), colOut.getAutoNumber());
        assertEquals(colBore.getIsNullable(), colOut.getIsNullable());
        assertEquals(colBore.getUnique(), colOut.getUnique());

        assertEquals(colBore.getEnumCsv(), colOut.getEnumCsv());

        // Enum Col test
        element = xmlCtrl.asXmlElement(doc,colEnum);
        // The enum column check leaves out the unique flag; its enum list is compared below.
        colOut = xmlCtrl.fromXml(element);
        assertEquals(colEnum.getName(), colOut.getName());
        assertEquals(colEnum.getDataTypeId(), colOut.getDataTypeId());
        assertEquals(colEnum.getLengthStr(), colOut.getLengthStr());
        assertEquals(colEnum.getScaleStr(), colOut.getScaleStr());
        assertEquals(colEnum.getDefault(), colOut.getDefault());
        assertEquals(colEnum.getComment(), colOut.getComment());

        assertEquals(colEnum.getSignedFlag(), colOut.getSignedFlag());
        assertEquals(colEnum.getAutoNumber(), colOut.getAutoNumber());
        assertEquals(colEnum.getIsNullable(), colOut.getIsNullable());

        assertEquals(colEnum.getEnumCsv(), colOut.getEnumCsv());

        // Year test
        element = xmlCtrl.asXmlElement(doc,colYear);
        // The Year column runs the same checks, again without the unique flag.
        colOut = xmlCtrl.fromXml(element);
        assertEquals(colYear.getName(), colOut.getName());
        assertEquals(colYear.getDataTypeId(), colOut.getDataTypeId());
        assertEquals(colYear.getLengthStr(), colOut.getLengthStr());
        assertEquals(colYear.getScaleStr(), colOut.getScaleStr());
        assertEquals(colYear.getDefault(), colOut.getDefault());
        assertEquals(colYear.getComment(), colOut.getComment());

        assertEquals(colYear.getSignedFlag(), colOut.getSignedFlag());
        assertEquals(colYear.getAutoNumber(), colOut.getAutoNumber());
        assertEquals(colYear.getIsNullable(), colOut.getIsNullable());

        assertEquals(colYear.getEnumCsv(), colOut.getEnumCsv());

        // Make

        element = xmlCtrl.asXmlElement(doc,colMake);
        colOut = xmlCtrl.fromXml(element);
        assertEquals(colMake.getName(), colOut.getName());
        assertEquals(colMake.getDataTypeId(), colOut.getDataTypeId());
        assertEquals(colMake.getLengthStr(), colOut.getLengthStr());
        assertEquals(colMake.getScaleStr(), colOut.getScaleStr());
        assertEquals(colMake.getDefault(), colOut.getDefault());
        assertEquals(colMake.getComment(), colOut.getComment());

        assertEquals(colMake.getSignedFlag(), colOut.getSignedFlag());
        assertEquals(colMake.getAutoNumber(), colOut.getAutoNumber());
        assertEquals(colMake.getIsNullable(), colOut.getIsNullable());
        assertEquals(colMake.getUnique(), colOut.getUnique());
        // Only the Make column checks the array flag, because setUp set it to true on that column.
        assertEquals(colMake.getIsArray(), colOut.getIsArray());

        assertEquals(colMake.getEnumCsv(), colOut.getEnumCsv());
    }

}
