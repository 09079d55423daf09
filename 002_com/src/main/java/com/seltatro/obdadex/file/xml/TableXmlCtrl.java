/*
 * Converts a Table to a Tbl element and back. asXmlElement writes the name and manual-sort flag as
 * attributes and adds the comment and table options. It then delegates each part to its own
 * controller in a fixed order: primary key, columns, foreign keys, indexes, triggers, a
 * UniqueConstraints group and the schema transfer history. fromXml reads columns first, then
 * indexes, triggers, the primary key, unique constraints and history. The index and constraint
 * readers receive the partly built table.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.db.SchemaTransferHistory;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.element.naming.UniqueConstraintNameBldr;
import com.seltatro.obdadex.file.xml.transfer.SchemaTransferHistoryXmlCtrl;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.XmlHelper;
import com.seltatro.obdadex.xml.table.UniqueConstraintXmlCtrl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TableXmlCtrl implements IXmlCtrl {

  /**
   * Child controllers are created once per instance and reused by every asXmlElement call; fromXml
   * creates its own.
   */
  private final ColumnXmlCtrl colCtrl = new ColumnXmlCtrl();
  private final PkXmlCtrl pkCtrl = new PkXmlCtrl();
  private final FkXmlCtrl fkCtrl = new FkXmlCtrl();
  private final IndexXmlCtrl idxCtrl = new IndexXmlCtrl();
  private final TriggerXmlCtrl trgCtrl = new TriggerXmlCtrl();
  private final UniqueConstraintXmlCtrl ucCtrl = new UniqueConstraintXmlCtrl();

  /**
   * Holds the name of the table most recently written or read by this instance.
   */
  private String tableName;

  static final String TBL = "Tbl";
  private static final String USER_SORT = "UsSo";
  private static final String TBL_OPTS = "TblOpts";
  private static final String UNIQUE_CONSTRAINTS_NM = "UniqueConstraints";
  private static final String HISTORY = "history";
  /**
   * These labels are passed only to the debug start and completion calls and never appear in the
   * XML.
   */
  private static final String UNIQUE_CONSTRAINTS = "unique constraints";
  private static final String TRIGGER = "triggers";
  private static final String INDEX = "indexes";
  private static final String FOREIGN_KEY = "foreign keys";
  private static final String COLUMN = "columns";
  private static final String PRIMARY_KEY = "primary keys";
  private static final String TABLE_OPTIONS = "table options";


  /**
   * Creates new xml element for one table.
   * @param doc the document
   * @param table the table object
   * @return new table xml
   */
  public Element asXmlElement(Document doc, Table table) {
    Element elmTbl = doc.createElement(TBL);
    tableName = table.getName();
    elmTbl.setAttribute("nm", tableName);
    // The boolean is stored as an integer attribute, and fromXml reads it back with
    // getAttrBoolFromInt.
    XmlHelper.setAttrBoolAsInt(elmTbl, USER_SORT, table.getUseManualSort());
    XmlHelper.addConditionCommentElm(doc, elmTbl, table.getComment());

    debugWritingStarted(TABLE_OPTIONS);
    String tblOptsStr = table.getTableOptions();
    // The options element is skipped when the options are null. fromXml then sets "" in its place,
    // so null options come back as an empty string.
    if (tblOptsStr != null) {
      XmlHelper.addElementSimple(doc, elmTbl, TBL_OPTS, tblOptsStr);
    }
    debugWritingCompleted(TABLE_OPTIONS);

    debugWritingStarted(PRIMARY_KEY);
    // A table without a primary key gets no Pk child, and fromXml then leaves the key unset.
    table.getPrimaryKeyOpt().ifPresent(pk -> elmTbl.appendChild(pkCtrl.asXmlElement(doc, pk)));
    debugWritingCompleted(PRIMARY_KEY);

    debugWritingStarted(COLUMN);
    table.getColumns().stream().forEach(column ->
      elmTbl.appendChild(colCtrl.asXmlElement(doc, column)));
    debugWritingCompleted(COLUMN);

    debugWritingStarted(FOREIGN_KEY);
    table.getForeignKeys().stream().forEach(foreignKey ->
      elmTbl.appendChild(fkCtrl.asXmlElement(doc, foreignKey)));
    debugWritingCompleted(FOREIGN_KEY);

    debugWritingStarted(INDEX);
    // The index controller also receives the table, unlike the column, key and trigger
    // controllers.
    table.getIndexes().stream().forEach(index ->
      elmTbl.appendChild(idxCtrl.asXmlElement(doc, table, index)));
    debugWritingCompleted(INDEX);

    debugWritingStarted(TRIGGER);
    table.getTriggers().stream().forEach(trigger ->
      elmTbl.appendChild(trgCtrl.asXmlElement(doc, trigger)));
    debugWritingCompleted(TRIGGER);

    debugWritingStarted(UNIQUE_CONSTRAINTS);
    // The group element is always written, even with no constraints, and each constraint element
    // is nested under it instead of directly under Tbl.
    Element elmUCs = XmlHelper.createElementSimple(doc, UNIQUE_CONSTRAINTS_NM,"");
    elmTbl.appendChild(elmUCs);
    table.getUniqueConstraints().stream().forEach(uniqueConstraint ->
      elmUCs.appendChild(ucCtrl.asXmlElement(doc, uniqueConstraint)));
    debugWritingCompleted(UNIQUE_CONSTRAINTS);

    debugWritingStarted(HISTORY);
    SchemaTransferHistoryXmlCtrl historyCtrl = new SchemaTransferHistoryXmlCtrl();
    SchemaTransferHistory history = table.getSchemaTransferHistory();
    Element elmTransHistory = historyCtrl.asXmlElement(doc, history);
    debugWritingCompleted(HISTORY);
    // The history element is appended last, after its debug completion call, so it follows the
    // UniqueConstraints group.
    XmlHelper.appendChildSafe(elmTbl, elmTransHistory);

    return elmTbl;
  }


  /**
   * Extracts table from the given xml.
   * @param element the xml element
   * @return new table object
   */
  public Table fromXml(Element element) {
    // The name attribute nm must match what asXmlElement writes, since the new Table is built from
    // it.
    Table newTbl = new Table(element.getAttribute("nm"));
    tableName = newTbl.getName();

    boolean userSort = XmlHelper.getAttrBoolFromInt(element, USER_SORT);
    newTbl.setUseManualSort(userSort);

    String comment = XmlHelper.getConditionComment(element);
    newTbl.setComment(comment);

    debugReadingStarted(TABLE_OPTIONS);
    Element elmTableOpts = XmlHelper.getFirstElementByTagName(element, TBL_OPTS);
    String tableOpts = (elmTableOpts != null) ? XmlHelper.getElementValue(elmTableOpts) : "";
    newTbl.setTableOptions(tableOpts);
    debugReadingCompleted(TABLE_OPTIONS);

    debugReadingStarted(COLUMN);
    ColumnXmlCtrl columnXmlCtrl = new ColumnXmlCtrl();
    // Columns are added before the indexes and unique constraints are read, so those readers get
    // newTbl with its columns already present. The tag names Cl, Idx and Trg must match what the
    // child controllers write.
    XmlHelper.getAsElementList(element, "Cl").stream().forEach(childElement ->
      newTbl.add(columnXmlCtrl.fromXml(childElement)));
    debugReadingCompleted(COLUMN);

    debugReadingStarted(INDEX);
    IndexXmlCtrl indexXmlCtrl = new IndexXmlCtrl();
    XmlHelper.getAsElementList(element, "Idx").stream().forEach(childElement ->
      newTbl.add(indexXmlCtrl.fromXml(newTbl, childElement)));
    debugReadingCompleted(INDEX);

    debugReadingStarted(TRIGGER);
    TriggerXmlCtrl triggerXmlCtrl = new TriggerXmlCtrl();
    XmlHelper.getAsElementList(element, "Trg").stream().forEach(childElement ->
      newTbl.add(triggerXmlCtrl.fromXml(childElement)));
    debugReadingCompleted(TRIGGER);

    debugReadingStarted(PRIMARY_KEY);
    // Only the first Pk element is used; when there is none, the table keeps no primary key.
    XmlHelper.getAsElementList(element, "Pk").stream().findFirst()
      .ifPresent(childElement -> {
        newTbl.setPrimaryKey(PkXmlCtrl.fromXml(childElement));
      });
    debugReadingCompleted(PRIMARY_KEY);

    debugReadingStarted(UNIQUE_CONSTRAINTS);
    Element groupElm = XmlHelper.getFirstElementByTagName(element, UNIQUE_CONSTRAINTS_NM);
    if (groupElm != null) {
      String tagName = "UnCon";
      // getElementsByTagName returns every UnCon element below the group at any depth, in document
      // order.
      NodeList list = groupElm.getElementsByTagName(tagName);
      UniqueConstraintXmlCtrl uniqueConstraintXmlCtrl = new UniqueConstraintXmlCtrl();
      for (int i = 0; i < list.getLength(); i++) {
        Element itemElm = (Element) list.item( i );
        newTbl.add(uniqueConstraintXmlCtrl.fromXml(itemElm, newTbl));
      }
    }
    debugReadingCompleted(UNIQUE_CONSTRAINTS);

    debugReadingStarted(HISTORY);
    // History is optional. Without a SchTrHis element, setSchemaTransferHistory is not called and
    // the table keeps what its constructor set up.
    Element elmHistory = XmlHelper.getFirstElementByTagName(element, "SchTrHis");
    if (elmHistory != null) {
      SchemaTransferHistoryXmlCtrl historyCtrl = new SchemaTransferHistoryXmlCtrl();
      SchemaTransferHistory history = historyCtrl.fromXml(elmHistory, newTbl);
      newTbl.setSchemaTransferHistory(history);
    }
    debugReadingCompleted(HISTORY);

    return newTbl;
  }

  /**
   * Turns unique columns into single-column unique constraints,
   * unless a unique constraint on the same columns already exists.
   */
  @Deprecated
  private void convertColumnUCs(Table tbl) {
    UniqueConstraintNameBldr nmBldr =
            (UniqueConstraintNameBldr) DbwNameBldrSvr.instance().getNameBldr("UniqueConstraintNameBldr");

    for (Column col : tbl.getColumns()) {
      if (col.getUnique()) {
        List<Column> cols = new ArrayList<>();
        cols.add(col);
        // The placeholder name is needed to build the constraint, and it is then replaced by the
        // name formed from that constraint.
        UniqueConstraint attemptUC = new UniqueConstraint(tbl, cols, "tempNm");
        String builtNm = nmBldr.getFormedName(attemptUC);
        attemptUC.setName(builtNm);

        boolean alreadyExists = false;
        for (UniqueConstraint ucAlready : tbl.getUniqueConstraints()) {
          // don't want to create uq con with same cols
          String attemptColStr = StrHelper.getCsvNamed(cols);
          String alreadyColStr = StrHelper.getCsvNamed(ucAlready.getColumns());

          boolean sameCols = attemptColStr.equalsIgnoreCase(alreadyColStr);
          if (sameCols) {
            alreadyExists = true;
          }
        } // end for each existing uc

        if (!alreadyExists) {
          tbl.add(attemptUC);
          col.setUnique(false);
        }
      } // end if unique col
    } // end for each col
  } // end method
}
