/*
 * Round-trips one unique constraint from the generated sample database through XML and back. The
 * test checks that the name, the owning table and the column list come back unchanged. beforeEach
 * builds fresh sample data, a new DOM document and a new controller before each test, so no state
 * carries over between tests.
 */
package com.seltatro.obdadex.xml.table;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.testData.DataGen;
import com.seltatro.obdadex.util.XmlHelper;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UniqueConstraintXmlCtrlTest {

    private Document doc;
    private Table tblEngine;
    private UniqueConstraintXmlCtrl xmlCtrl;


    @BeforeEach
    public void beforeEach() {
        Database db = DataGen.getDatabaseData();
        Schema schema = db.getSchema("schemaA");
        tblEngine = schema.getTable("Engine");
        doc = XmlHelper.getNewDocument();
        xmlCtrl = new UniqueConstraintXmlCtrl();
    }

    @Test
    public void testToFromXml_uniqueConstraints() {

        // started with ucIn
        UniqueConstraint ucIn = tblEngine.getUniqueConstraint("bore_stroke_uc");
        // The element is created from doc but never attached to it; fromXml reads it directly, so
        // no XML text is written or parsed.
        Element element = xmlCtrl.asXmlElement(doc, ucIn);
        UniqueConstraint ucOut = xmlCtrl.fromXml(element, tblEngine);

        // ended with ucOut.
        MatcherAssert.assertThat(ucOut.getName(), CoreMatchers.is(ucIn.getName()));
        // fromXml is given the same table, so this checks that the rebuilt constraint is bound to
        // the table it was read against.
        MatcherAssert.assertThat(ucOut.getTable().getName(), CoreMatchers.is(tblEngine.getName()));
        MatcherAssert.assertThat(ucOut.getColumnsCsv(), CoreMatchers.is(ucIn.getColumnsCsv()));
    }


}
