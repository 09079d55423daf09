/*
 * Round-trips three triggers of the sample Car table through TriggerXmlCtrl. Each test writes one
 * trigger to a DOM element with asXmlElement, reads it back with fromXml, and compares the copy's
 * name and flag getters with the source. setUp runs before every test, so each test gets a new
 * document and a new controller.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.testData.DataGen;
import com.seltatro.obdadex.util.XmlHelper;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TriggerXmlCtrlTest {

    /**
     * Controller under test; asXmlElement and fromXml are used as an inverse pair on the same
     * instance.
     */
    private TriggerXmlCtrl xmlCtrl_;
    private Document doc_;

    /**
     * Source triggers looked up by name in schemaA's Car table; each test checks one of them.
     */
    private Trigger trgA_;
    private Trigger trgB_;
    private Trigger trgC_;

    /**
     * Sets up the test environment
     */
    @BeforeEach
    public void setUp() {
        Database db = DataGen.getDatabaseData();
        Schema sch = db.getSchema("schemaA");
        Table tblCar = sch.getTable("Car");

        trgA_ = tblCar.getTrigger("trgInsCar");
        trgB_ = tblCar.getTrigger("trgInsUpdCar");
        trgC_ = tblCar.getTrigger("trgUpdDelCar");

        // A fresh document per test. asXmlElement only creates its element from this document and
        // never appends it, so elements from different calls do not affect each other.
        doc_ = XmlHelper.getNewDocument();
        xmlCtrl_ = new TriggerXmlCtrl();
    }

    @Test
    public void toFromXmlTrgA() {
        Element element = xmlCtrl_.asXmlElement(doc_, trgA_);
        // fromXml catches any exception from the Trigger constructor, logs it and returns null;
        // every assertion below would then fail on the null copy.
        Trigger trgOut = xmlCtrl_.fromXml(element);

        // assertAll runs every lambda and reports all mismatches together, so one differing value
        // does not hide another; the name and the insert, update, before and per-row flags are
        // compared.
        Assertions.assertAll(new Executable[]{
                () -> MatcherAssert.assertThat(trgOut.getName(), CoreMatchers.is(trgA_.getName())),
                () -> MatcherAssert.assertThat(trgOut.getFireOnInsertFlag(), CoreMatchers.is(trgA_.getFireOnInsertFlag())),
                () -> MatcherAssert.assertThat(trgOut.getFireOnUpdateFlag(), CoreMatchers.is(trgA_.getFireOnUpdateFlag())),
                () -> MatcherAssert.assertThat(trgOut.getExecBefore(), CoreMatchers.is(trgA_.getExecBefore())),
                () -> MatcherAssert.assertThat(trgOut.getForEachRow(), CoreMatchers.is(trgA_.getForEachRow()))
        });
    }

    @Test
    public void toFromXmlTrgB() {
        Element element = xmlCtrl_.asXmlElement(doc_, trgB_);
        Trigger trgOut = xmlCtrl_.fromXml(element);

        // Besides the values checked in the first test, the delete flag is compared as well.
        Assertions.assertAll(new Executable[]{
                () -> MatcherAssert.assertThat(trgOut.getName(), CoreMatchers.is(trgB_.getName())),
                () -> MatcherAssert.assertThat(trgOut.getFireOnDeleteFlag(), CoreMatchers.is(trgB_.getFireOnDeleteFlag())),
                () -> MatcherAssert.assertThat(trgOut.getFireOnInsertFlag(), CoreMatchers.is(trgB_.getFireOnInsertFlag())),
                () -> MatcherAssert.assertThat(trgOut.getFireOnUpdateFlag(), CoreMatchers.is(trgB_.getFireOnUpdateFlag())),
                () -> MatcherAssert.assertThat(trgOut.getExecBefore(), CoreMatchers.is(trgB_.getExecBefore())),
                () -> MatcherAssert.assertThat(trgOut.getForEachRow(), CoreMatchers.is(trgB_.getForEachRow()))
        });
    }

    @Test
    public void toFromXmlTrgC() {
        Element element = xmlCtrl_.asXmlElement(doc_, trgC_);
        Trigger trgOut = xmlCtrl_.fromXml(element);

        // Checks the same six values as the previous test for the third trigger.
        Assertions.assertAll(new Executable[]{
                () -> MatcherAssert.assertThat(trgOut.getName(), CoreMatchers.is(trgC_.getName())),
                () -> MatcherAssert.assertThat(trgOut.getFireOnDeleteFlag(), CoreMatchers.is(trgC_.getFireOnDeleteFlag())),
                () -> MatcherAssert.assertThat(trgOut.getFireOnInsertFlag(), CoreMatchers.is(trgC_.getFireOnInsertFlag())),
                () -> MatcherAssert.assertThat(trgOut.getFireOnUpdateFlag(), CoreMatchers.is(trgC_.getFireOnUpdateFlag())),
                () -> MatcherAssert.assertThat(trgOut.getExecBefore(), CoreMatchers.is(trgC_.getExecBefore())),
                () -> MatcherAssert.assertThat(trgOut.getForEachRow(), CoreMatchers.is(trgC_.getForEachRow()))
        });
    }
}
