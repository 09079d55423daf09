/*
 * Round-trip tests for TableXmlCtrl that write the generated Car table to an element and rebuild
 * it with fromXml. beforeEach adds a new schema schTwo to the database and moves Car into it
 * before each test. The tests cover plain fields, manual column sort, schema transfer history and
 * a table without a primary key. Columns, indexes, triggers and history are compared by count, not
 * by content.
 */
package com.seltatro.obdadex.file.xml;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

import com.seltatro.obdadex.db.SchemaTransferHistory;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.testData.DataGen;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TableXmlCtrlTest {

  private TableXmlCtrl xmlCtrl;
  private Document doc;
  private Table tblCar;

  @BeforeEach
  public void beforeEach() {
    Database db = DataGen.getDatabaseData();
    Schema schema = db.getSchema("schemaA");
    tblCar = schema.getTable("Car");

    Schema schTwo = new Schema("schTwo");
    db.add(schTwo);
    // toFromXml asserts a transfer count above zero, so it relies on the table having a non-empty
    // transfer history after this setup.
    tblCar.setSchema(schTwo);
    doc = XmlHelper.getNewDocument();
    xmlCtrl = new TableXmlCtrl();
  }

  @Test
  public void toFromXml() {
    Element element = xmlCtrl.asXmlElement(doc, tblCar);
    // fromXml builds a new Table from the element alone and takes no database, so which schema
    // holds the table is not part of the comparison.
    Table tblOut = xmlCtrl.fromXml(element);

    assertAll(
      () -> assertThat("Name", tblOut.getName(), is( tblCar.getName() )),
      () -> assertThat("Comment", tblOut.getComment(), is( tblCar.getComment())),
      () -> assertThat("TableOptions", tblOut.getTableOptions(), is( tblCar.getTableOptions())),
      () -> assertThat("PrimayKey", tblOut.getPrimaryKeyOpt().isPresent(), is(true)),
      () -> assertThat("UseManualSort", tblOut.getUseManualSort(), is(tblCar.getUseManualSort())),
      () -> assertThat("Schema Transfer History Present",
                       tblOut.getSchemaTransferHistory().getTransferCount() > 0, is(true)),
      () -> assertThat("Schema Transfer History Count",
                       tblOut.getSchemaTransferHistory().getTransferCount(),
                       is(tblCar.getSchemaTransferHistory().getTransferCount() ))
    );

    // Only emptiness and size are checked here, so a round trip that kept the counts but changed
    // the items would still pass.
    assertThat( tblOut.getColumns().isEmpty(), is(false) );
    assertThat( tblOut.getColumns().size(), is(tblCar.getColumns().size()));

    assertThat( tblOut.getIndexes().isEmpty(), is(false) );
    assertThat( tblOut.getIndexes().size(), is( tblCar.getIndexes().size()) );

    assertThat( tblOut.getTriggers().isEmpty(), is(false) );
    assertThat( tblOut.getTriggers().size(), is( tblCar.getTriggers().size()) );
  }

  @Test
  public void toFromXmlUserSortOn() {
    // With manual sort on, the column names are joined into one CSV string on each side, so any
    // change in column order makes the strings differ.
    tblCar.setUseManualSort(true);
    Element element = xmlCtrl.asXmlElement(doc, tblCar);
    Table tblOut = xmlCtrl.fromXml(element);
    assertThat(tblOut.getUseManualSort(), is(true));

    List<String> colNmsIn = tblCar.getColumns()
                                  .stream()
                                  .map(Column::getName)
                                  .collect(Collectors.toList());

    List<String> colNmsOut = tblOut.getColumns()
                                   .stream()
                                   .map(Column::getName)
                                   .collect(Collectors.toList());

    String colNmsCsvIn = StrHelper.getCsvList(colNmsIn);
    String colNmsCsvOut = StrHelper.getCsvList(colNmsOut);

    assertThat( colNmsCsvOut , is( colNmsCsvIn ) );
  }

  @Test
  public void testToFromXml_schemaTransferHistory() {
    Table tableIn = tblCar;
    // The history built here from tblCar gets one transfer to schTwo; the assertion reads both
    // counts through getSchemaTransferHistory on the tables.
    SchemaTransferHistory schemaTransferHistory = new SchemaTransferHistory(tblCar);
    schemaTransferHistory.addSchemaTransfer("schTwo");

    Element element = xmlCtrl.asXmlElement(doc, tableIn);
    Table tblOut = xmlCtrl.fromXml(element);

    // we only compare counts here, not contents of history.
    assertThat( tblOut.getSchemaTransferHistory().getTransferCount(),
                is(tableIn.getSchemaTransferHistory().getTransferCount() ));
  }

  @Test
  public void testPk_null() {
    Table tableIn = tblCar;
    // a table with no pk defined must persist too.
    tableIn.setPrimaryKey(null);

    // asXmlElement adds a Pk child only inside ifPresent, so the test expects fromXml to find no
    // Pk element and to leave the key absent.
    Element element = xmlCtrl.asXmlElement(doc, tableIn);
    Table tblOut = xmlCtrl.fromXml(element);
    assertThat(tblOut.getPrimaryKeyOpt().isPresent(), is(false));
  }
}
