/*
 * Round-trip test for CustomTypeXmlCtrl. A one-item list holding DataGen's custom type A is
 * written to a single element with asXmlElement and read back with fromXml. The first type read
 * back must match the input's name and notes. The document and list are rebuilt before each test.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.testData.DataGen;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CustomTypeXmlCtrlTest {

    private Document doc;
    private final CustomTypeXmlCtrl ctrl = new CustomTypeXmlCtrl();
    private CustomType typeIn;
    private List<CustomType> types;

    @BeforeEach
    public void setUp(){
        this.doc = XmlHelper.getNewDocument();
        this.typeIn = DataGen.getCustomTypeA();
        // Wrapped in a list because the controller writes and reads whole lists of types, not
        // single ones.
        this.types = new ArrayList<>();
        this.types.add(typeIn);
    }

    @Test
    public void testToFromXml(){
        Element elmCustomTypes = ctrl.asXmlElement(doc, types);
        List<CustomType> typesOut = ctrl.fromXml(elmCustomTypes);
        // Index 0 is the only entry, since the input list holds exactly one type.
        CustomType typeOut = typesOut.get(0);

        Assertions.assertEquals(typeIn.getName(), typeOut.getName());
        Assertions.assertEquals(typeIn.getNotes(), typeOut.getNotes());
    }

}
