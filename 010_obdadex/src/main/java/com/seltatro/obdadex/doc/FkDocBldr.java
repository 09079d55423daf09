/*
 * Builds the foreign-key part of the HTML documentation in the "foreignKeys" subfolder of the base
 * folder, and supplies foreign-key grids that table pages embed. writePages clears the subfolder
 * and, when the DOC_FOREIGN_KEYS option is on, writes index.html followed by one page per key. Any
 * exception ends generation and is returned as a failed result. The shared HtmlHelper must be
 * pointed at the document being built before it creates rows. Grid cells and header labels share
 * one five-column order, and page file names and links both use StrHelper's underscore form of the
 * key's dot note.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.doc.IDocBldr;
import com.seltatro.coreclasses.doc.IDocCtrl;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.FileHelper;
import com.seltatro.util.HtmlHelper;
import com.seltatro.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the HTML documentation pages for foreign keys.
 */
public class FkDocBldr implements IDocBldr {
  private Database db_;
  private File baseFolder_;
  /**
   * Owns the subfolder, the option check, progress reporting and the HTML page shells; every page
   * written here is created through it.
   */
  private BasicDocBldr basicBldr_;
  /**
   * One helper is reused across documents, and its target document and row alternation are state
   * changed by setDoc and setRowAltProps, so each method resets them for its own document.
   */
  private HtmlHelper hh_;

  /**
   * Resolved relative to a page inside the foreignKeys subfolder, so it points at a css folder
   * beside that subfolder under the base folder.
   */
  public static final String CSS_URL = "../css/doc.css";

  public FkDocBldr(Database db, File baseFolder) {
    db_= db;
    baseFolder_= baseFolder;
    // The subfolder name must stay equal to the "../foreignKeys/" prefix used when linking to key
    // pages.
    basicBldr_= new BasicDocBldr(
      baseFolder_, "foreignKeys", DbDocOptionMgr.DOC_FOREIGN_KEYS);
    hh_= new HtmlHelper();
  }

  /* Writes: [a] Index page, [b] individual record pages */
  public ITestResult writePages() {
    ITestResult result= new DataEntryResult(true);
    // The subfolder is cleared before the enabled check, so a disabled option still removes pages
    // from an earlier run while the result stays successful.
    basicBldr_.clearSubFolder();
    if (basicBldr_.getDocEnabled() == false) return result;
    try {
      basicBldr_.setMileStone("Writing foreign key HTML files...");
      // The index is written before the individual pages; a failure in either skips everything
      // after it, and only the exception message reaches the failed result.
      writeIndexPage();
      writePagesDisp();
    }
    catch (Exception e) {
      result= new DataEntryResult(
        false, "Document Generation Error", e.getMessage());
    }
    return result;
  }

  public void setDocCtrl(IDocCtrl docCtrl) {
		basicBldr_.setDocCtrl(docCtrl);
	}

  public boolean getDocEnabled() {
    return basicBldr_.getDocEnabled();
  }


  /**************************** WRITE PAGES *************************/
  /**
   * gets the foreign key grid for a table page, using the foreign
   * key utility.
   * @param doc - document object to which element is appended
   * @param table - table whose foreign keys are listed
   * @param parOrChdInd - 0 for parent relations, otherwise foreign keys
   * @return Element of some description
   */
  public Element getSummaryGrid(Document doc, Table table, int parOrChdInd) {
      // - no entries?
      List fkUtilList= db_.getFkUtil().getFksForTable(table, parOrChdInd);
      // Any indicator other than ForeignKey.PARENT_ID gets the "Foreign Keys" banner, not only one
      // particular child value.
      String banner= (parOrChdInd == ForeignKey.PARENT_ID)
        ? "Parent Relations" : "Foreign Keys";
      // An empty list yields a none grid carrying the same banner, instead of a table with headers
      // and no rows.
      if (fkUtilList.isEmpty()) {
        // - none grid line
        Element ngEl= hh_.getNoneGrid(doc, banner);
        return ngEl;
      }

      Element tableEl= doc.createElement("table");
      Element rowEl;
      tableEl.setAttribute("class", "flat");

      hh_.setDoc(doc);
      // ********************** header row **********************
      List headerItems= getHeaderItems();
      // The banner spans headerItems.size() columns, five, so it stretches across every column of
      // the rows below it.
      rowEl= hh_.getBannerRow(banner, headerItems.size());
      tableEl.appendChild(rowEl);
      rowEl= hh_.getRowElement(headerItems, "header");
      tableEl.appendChild(rowEl);

      // ******************** walk thru foreign keys ************************
      hh_.setRowAltProps(true, fkUtilList.size());
      // Rows come in the order the fk util returns them for this table and indicator.
      Iterator fkIt= fkUtilList.iterator();
      while (fkIt.hasNext()) {
        ForeignKey fk= (ForeignKey) fkIt.next();
        Element el= getAsRowElement(doc, fk);
        tableEl.appendChild(el);
      }

      return tableEl;
    }

    private Element getAsRowElement(Document doc, ForeignKey fk) {
      // Rows are built both for the index page and for a caller's table page, so the helper is
      // re-pointed at doc before any element is created.
      hh_.setDoc(doc);
      List itemList= new ArrayList();

      // [name]
      String fkName= fk.getName();
      String fkDotNote= fk.getDotNote();
      Schema schema= fk.getParTbl().getSchema();

      // The file name comes from the same StrHelper conversion that writePagesDisp applies, so the
      // link lands on this key's own page.
      String url= "../foreignKeys/" + StrHelper.getDotNoteAsUnderScore(fkDotNote) + ".html";
      Element linkEl= hh_.getAnchor(fkName, url, null);
      itemList.add(linkEl);
      // [parent table]
      String fullName= fk.getParTbl().getName();
      String parDotNote= fk.getParTbl().getDotNote();
      // The parent table's label takes its prefix from the parent table's schema; the child label
      // below uses the child table's own schema.
      fullName= schema.getPrefixIfMany() + fullName;
      url= "../tables/" + StrHelper.getDotNoteAsUnderScore(parDotNote) + ".html";
      linkEl= hh_.getAnchor(fullName, url, null);
      // [child table]
      Table chdTbl= fk.getChdTbl();
      fullName= chdTbl.getName();
      String chdDotNote= chdTbl.getDotNote();
      fullName= chdTbl.getSchema().getPrefixIfMany() + fullName;
      url= "../tables/" + StrHelper.getDotNoteAsUnderScore(chdDotNote) + ".html";
      Element linkEl2= hh_.getAnchor(fullName, url, null);
      // Both table links are added only here, parent first, to match the "Parent Table" then
      // "Child Table" header order.
      itemList.add(linkEl);
      itemList.add(linkEl2);
      // [parent colms | child colms]
      itemList.add(fk.getParentColumnsCsv());
      itemList.add(fk.getChildColumnsCsv());
      return hh_.getRowElement(itemList, null);
    }

    /**
     * The order must match the cell order in getAsRowElement, and the list size sets the banner
     * span in both grids.
     */
    private List getHeaderItems() {
      List itemList= new ArrayList();
      itemList.add("Name");
      itemList.add("Parent Table");
      itemList.add("Child Table");
      itemList.add("Parent Columns");
      itemList.add("Child Columns");
      return itemList;
    }

    /**
     * Create index HTML file for foreign key objects in database object
     * and write it to the current sub folder.
     * @throws Exception - problem with writing index page
     */
    private void writeIndexPage() throws Exception {
      File subFolder= basicBldr_.getSubFolder();
      File toFile= FileHelper.getFile(subFolder, "index.html");
      setMileStone(toFile);
      Document doc= basicBldr_.getHtmlDoc(CSS_URL, db_, ForeignKey.getClassName());
      hh_.setDoc(doc);

      Element body= HtmlHelper.getBodyElement(doc);
      // page header
      MiscDocBldr.addPageHeader(doc, 1, db_.getName());
      // create table page
      Element tableEl= doc.createElement("table");
      body.appendChild(tableEl);
      tableEl.setAttribute("class", "flat");

      Element rowEl;
      List headerItems;
      // ********************** header row **********************
      headerItems= getHeaderItems();
      rowEl= hh_.getBannerRow("Foreign Keys", headerItems.size());
      tableEl.appendChild(rowEl);
      rowEl= hh_.getRowElement(headerItems, "Header");
      tableEl.appendChild(rowEl);
      // Cleared only after the banner and header rows have been built from it.
      headerItems.clear();

      // ******************** walk thru schemas ************************
      hh_.setRowAltProps(true, db_.getTotalTableItems(ForeignKey.getClassName()));

      // Keys are gathered by walking each schema's tables and then each table's own foreign keys,
      // so index rows are grouped by schema and then by table.
      List schemas= db_.values(Schema.getClassName());
      Iterator sit= schemas.iterator();
      while (sit.hasNext()) {
        Schema schema= (Schema) sit.next();
        List tables= schema.values(Table.getClassName());
        Iterator tit= tables.iterator();
        while (tit.hasNext()) {
          Table table= (Table) tit.next();
          // ******************** walk thru foreign keys ***********************
          List foreignKeys= table.values(ForeignKey.getClassName());
          Iterator fit= foreignKeys.iterator();
          while (fit.hasNext()) {
            ForeignKey fk= (ForeignKey) fit.next();
            rowEl= getAsRowElement(doc, fk);
            tableEl.appendChild(rowEl);

          }
        }
      }

      XmlHelper.writeElement(doc.getDocumentElement(), toFile);
    }

    /**
     * write individual record pages
     * @throws Exception - issue when writing pages
     */
  	private void writePagesDisp() throws Exception {
      // reusable list
      List itemList= new ArrayList();

      // Individual pages come from the fk util's full list, not from the schema walk used for the
      // index.
      List fks= db_.getFkUtil().getAllFks();
      int total= fks.size();
      int counter= 0;
      Iterator it= fks.iterator();
      while (it.hasNext()) {
        ForeignKey fk= (ForeignKey) it.next();
        Table parTable= fk.getParTbl();
        Table chdTable= fk.getChdTbl();
        // The child table's schema supplies the prefix for the child table link further down.
        Schema schema= chdTable.getSchema();

        // build the individual page
        itemList.clear();
        // [heading] file name and title
        String fkName= fk.getName();
        String baseName= StrHelper.getDotNoteAsUnderScore(fk.getDotNote());
        File toFile= FileHelper.getFile(basicBldr_.getSubFolder(), baseName + ".html");
        // The pre-increment makes status run from 1 to total; for example, the third of eight keys
        // reports 3 of 8.
        setStatus(toFile, ++counter, total);

        // The shell is built from the key object itself, whereas the index page passes the class
        // name.
        Document doc= basicBldr_.getHtmlDoc(CSS_URL, db_, fk);
        MiscDocBldr.addPageHeader(doc, 1, db_.getName());
        hh_.setDoc(doc);

        Element body= HtmlHelper.getBodyElement(doc);
        // ********************* page title table ********************
        Element tableEl= doc.createElement("table");
        body.appendChild(tableEl);
        tableEl.setAttribute("class", "flat");
        Element rowEl= hh_.getBannerRow(fkName, "Foreign Key");
        tableEl.appendChild(rowEl);

        // [name]
        rowEl= hh_.getKeyValueRowElm("Name", fk.getName());
        tableEl.appendChild(rowEl);

        // [comment]
        rowEl= hh_.getKeyValueRowElm("Comment", fk.getComment());
        tableEl.appendChild(rowEl);

        // [parent table]
        Element parTableLinkEl;
        // Uses the same "../tables/" naming as the grid rows, so the link resolves to the parent
        // table's page in the tables subfolder.
        parTableLinkEl= hh_.getAnchor(
          parTable.getSchema().getPrefixIfMany() + parTable.getName(),
          "../tables/" + StrHelper.getDotNoteAsUnderScore(parTable.getDotNote()) + ".html",
          null);
        rowEl= hh_.getKeyValueRowElm("Parent Table", parTableLinkEl);
        tableEl.appendChild(rowEl);

        // [child table]
        Element childTableEl;
        childTableEl= hh_.getAnchor(
          schema.getPrefixIfMany() + chdTable.getName(),
          "../tables/" + StrHelper.getDotNoteAsUnderScore(chdTable.getDotNote()) + ".html",
          null);
        rowEl= hh_.getKeyValueRowElm("Child Table", childTableEl);
        tableEl.appendChild(rowEl);

        // [parent columns]
        rowEl= hh_.getKeyValueRowElm(
          "Parent Columns", fk.getParentColumnsCsv());
        tableEl.appendChild(rowEl);

        // [child columns]
        rowEl= hh_.getKeyValueRowElm(
          "Child Columns", fk.getChildColumnsCsv());
        tableEl.appendChild(rowEl);

        // [parent cardinality]
        rowEl= hh_.getKeyValueRowElm(
          "Parent Cardinality", fk.getParentCardinality().toString());
        tableEl.appendChild(rowEl);

        // [child cardinality]
        rowEl= hh_.getKeyValueRowElm(
          "Child Cardinality", fk.getChildCardinality().toString());
        tableEl.appendChild(rowEl);

        // [delete action]
        rowEl= hh_.getKeyValueRowElm(
          "Delete Action", fk.getDeleteActionStr());
        tableEl.appendChild(rowEl);

        // [update action]
        rowEl= hh_.getKeyValueRowElm(
          "Update Action", fk.getUpdateActionStr());
        tableEl.appendChild(rowEl);

        // write individual page
        XmlHelper.writeElement(doc.getDocumentElement(), toFile);
      }
  	}

  /***************************************************************/
  private void setMileStone(File toFile) {
    // File overload; writePages uses the String overload for the milestone that covers the whole
    // section.
    basicBldr_.setMileStone(toFile);
  }

  private void setStatus(File toFile, int current, int total) {
    // "Foreign Key" names the kind of item in status messages, shown alongside the current count
    // and the total.
    basicBldr_.setStatus(toFile, "Foreign Key", current, total);
  }
}
