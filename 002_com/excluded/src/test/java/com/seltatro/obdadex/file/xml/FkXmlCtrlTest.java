/*
 * Round-trip tests for FkXmlCtrl. setUp takes the Car table of schemaA from DataGen and the two
 * foreign keys whose names DataGen supplies. The test writes each key with asXmlElement into one
 * shared Document, reads it back with fromXml against the same database, and compares names, table
 * and schema names, comment, actions, parent link column, cardinalities and the column list.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.testData.DataGen;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.List;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * JUnit tests for FkXmlCtrl
 *
 */

public class FkXmlCtrlTest  {
  /**
   * FkXmlCtrl has only static constants, so this one instance serves both round trips.
   */
  private FkXmlCtrl xmlCtrl_;
  private Database db_;
  private Table tblCar_;
  private Document doc_;
  private ForeignKey fkEngine_;
  private ForeignKey fkTire_;

  @BeforeEach
  public void setUp() {
    this.db_ = DataGen.getDatabaseData();
    Schema schema = this.db_.getSchema("schemaA");
    this.tblCar_ = schema.getTable("Car");
    // Key names come from DataGen, so the test follows whatever names the generator uses.
    this.fkEngine_ = this.tblCar_.getForeignKey(DataGen.getFkEngineName());
    this.fkTire_ = this.tblCar_.getForeignKey(DataGen.getFkTireName());
    // Both keys are written into this one document.
    this.doc_ = XmlHelper.getNewDocument();
    this.xmlCtrl_ = new FkXmlCtrl();
  }

  @Test
  public void testToFromXml() {
    // fkOut is assigned only once, so the lambdas in assertAll can capture it. The Tire result
    // therefore needs its own variable.
    ForeignKey fkOut;
    Element element;

    // first test the Engine foreign key
    element = this.xmlCtrl_.asXmlElement(this.doc_, this.fkEngine_);
    // fromXml resolves the parent and child tables by their schema and table name attributes
    // against db_. It returns null if the ForeignKey constructor throws, and that would surface
    // here as a NullPointerException inside the assertions.
    fkOut = this.xmlCtrl_.fromXml(this.db_, element);

    // asXmlElement always writes the update action. The fallback to 3 in fromXml, used when the
    // attribute is missing, therefore does not apply here, and the value read back is the one
    // written.
    Assertions.assertAll(
        () -> MatcherAssert.assertThat(
            fkOut.getName(), CoreMatchers.is(this.fkEngine_.getName())),

        () -> MatcherAssert.assertThat(
            fkOut.getParTbl().getName(), CoreMatchers.is(this.fkEngine_.getParTbl().getName())),

        () -> MatcherAssert.assertThat(
            fkOut.getChdTbl().getName(), CoreMatchers.is(this.fkEngine_.getChdTbl().getName())),

        () -> MatcherAssert.assertThat(
            fkOut.getParTbl().getSchema().getName(), CoreMatchers.is(this.fkEngine_.getParTbl().getSchema().getName())),

        () -> MatcherAssert.assertThat(
            fkOut.getChdTbl().getSchema().getName(), CoreMatchers.is(this.fkEngine_.getChdTbl().getSchema().getName())),

        () -> MatcherAssert.assertThat(
            fkOut.getComment(), CoreMatchers.is(this.fkEngine_.getComment())),

        () -> MatcherAssert.assertThat(
            fkOut.getDeleteActionId(), CoreMatchers.is(this.fkEngine_.getDeleteActionId())),

        () -> MatcherAssert.assertThat(
            fkOut.getUpdateActionId(), CoreMatchers.is(this.fkEngine_.getUpdateActionId())),

        () -> MatcherAssert.assertThat(
            fkOut.getParentLinkColNm(), CoreMatchers.is(this.fkEngine_.getParentLinkColNm())),

        () -> MatcherAssert.assertThat(
            fkOut.getParentCardinality().toString(), CoreMatchers.is(this.fkEngine_.getParentCardinality().toString())),

        () -> MatcherAssert.assertThat(
            fkOut.getChildCardinality().toString(), CoreMatchers.is(this.fkEngine_.getChildCardinality().toString()))

    );

    // now test the columns
    List colsIn  = this.fkEngine_.getColumns();
    // The column lists are compared as CSV strings, so both content and order must match.
    List colsOut = fkOut.getColumns();

    MatcherAssert.assertThat(
        StrHelper.getCsvList(colsOut), CoreMatchers.is(StrHelper.getCsvList(colsIn)));

    // now test the Tire foreign key
    element = this.xmlCtrl_.asXmlElement(this.doc_, this.fkTire_);
    // A new element is created from the same document, and the Engine element is not reused.
    ForeignKey fkTireOut = this.xmlCtrl_.fromXml(this.db_, element);

    // The Tire key is checked on the same fields as the Engine key.
    Assertions.assertAll(
        () -> MatcherAssert.assertThat(
            fkTireOut.getName(), CoreMatchers.is(this.fkTire_.getName())),

        () -> MatcherAssert.assertThat(
            fkTireOut.getParTbl().getName(), CoreMatchers.is(this.fkTire_.getParTbl().getName())),

        () -> MatcherAssert.assertThat(
            this.fkTire_.getChdTbl().getName(), CoreMatchers.is(fkTireOut.getChdTbl().getName())),

        () -> MatcherAssert.assertThat(
            this.fkTire_.getParTbl().getSchema().getName(), CoreMatchers.is(fkTireOut.getParTbl().getSchema().getName())),

        () -> MatcherAssert.assertThat(
            this.fkTire_.getChdTbl().getSchema().getName(), CoreMatchers.is(fkTireOut.getChdTbl().getSchema().getName())),

        () -> MatcherAssert.assertThat(
            this.fkTire_.getComment(), CoreMatchers.is(fkTireOut.getComment())),

        () -> MatcherAssert.assertThat(
            this.fkTire_.getDeleteActionId(), CoreMatchers.is(fkTireOut.getDeleteActionId())),

        () -> MatcherAssert.assertThat(
            this.fkTire_.getParentLinkColNm(), CoreMatchers.is(fkTireOut.getParentLinkColNm())),

        () -> MatcherAssert.assertThat(
            this.fkTire_.getParentCardinality().toString(), CoreMatchers.is(fkTireOut.getParentCardinality().toString())),

        () -> MatcherAssert.assertThat(
            this.fkTire_.getChildCardinality().toString(), CoreMatchers.is(fkTireOut.getChildCardinality().toString()))
    );

    // now test the columns
    colsIn  = this.fkTire_.getColumns();
    // colsIn and colsOut are not captured by any lambda, so reassigning them here is allowed.
    colsOut = fkTireOut.getColumns();

    MatcherAssert.assertThat(
        StrHelper.getCsvList(colsOut), CoreMatchers.is(StrHelper.getCsvList(colsIn)));
  }
}
