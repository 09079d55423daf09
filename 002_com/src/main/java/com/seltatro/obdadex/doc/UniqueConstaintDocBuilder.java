/*
 * Builds HTML documentation for unique constraints in the "uniqueconstraints" subfolder: an index
 * page of every constraint across all tables, one detail page per constraint, and a summary grid
 * that TableDocBuilder embeds in a table's page. getAsRowElement builds the row that the index and
 * the summary grid share, linking to the constraint page and to the owning table page. The row
 * links and writePagesDisp derive constraint page names the same way, from the file-safe form of
 * the table's dot notation plus the constraint name. writePages clears the subfolder, returns
 * early when the basic builder reports documentation disabled, and writes the index before the
 * detail pages.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.HtmlHelper;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/////////////////////////////////////////////////////////
/**
* Contains logic for writing unique Constraint Html files 
*/

public class UniqueConstaintDocBuilder implements DocBuilder
{
	//──────────────────────────────────────────────────────
	private final Database db;
	private final BasicDocBuilder basicBldr;
	private final HtmlHelper hh = new HtmlHelper();
	/**
	 * The type name serves as the index page's title argument and as the key for counting
	 * constraints on one table or across the database.
	 */
	public static final String CLASS_NAME = UniqueConstraint.getClassName();
	public static final String PLURAL_STR = "Unique Constraints";
	private static final String SINGULAR_STR = "Unique Constraint";
	/**
	 * Matches the subfolder given to BasicDocBuilder and the "../uniqueconstraints/" prefix in the
	 * row links.
	 */
	public static final String FOLDER_NAME = "uniqueconstraints";
	//──────────────────────────────────────────────────────
	public static final String CSS_URL = "../css/docstyle.css";
	//──────────────────────────────────────────────────────
	

		/////////////////////////////////////////////////////
		public UniqueConstaintDocBuilder (Database db, File baseFolder) 
		{
			this.db = db;
			// Passes null where the other builders pass a setting name such as "doc.triggers".
			basicBldr = new BasicDocBuilder (baseFolder, 
				"uniqueconstraints", null);
		}
		
		/////////////////////////////////////////////////////
		@Override
		public ITestResult writePages() 
		{
			ITestResult result = new DataEntryResult (true);
			// Clearing happens before the enabled check, so it runs even when no pages follow.
			basicBldr.clearSubFolder();

			if (basicBldr.getDocEnabled()==false) return result;

			try {
					basicBldr.setMileStone ("Writing unique constaint HTML files...");
					writeIndexPage();
					writePagesDisp();
			}
			catch (Exception e) {
					// The stack trace is logged and the exception message is returned in a failed
					// result; the remaining pages are skipped.
					LogUtil.printStackTrace (e);
					result = new DataEntryResult (false,
						"Document Generation Error", e.getMessage());
			}
		
			return result;
		}
		
		/**
		* Get the summary grid for unique constraints for the table
		*
		* @param doc The document
		* @param table The table
		* @return The element
		*/
		/////////////////////////////////////////////////////
		public Element getSummaryGrid (Document doc, Table table)
		{	
			// A table without unique constraints gets hh's "none" grid instead of an empty table.
			if (table.hasUniqueConstraints() == false) {
					return hh.getNoneGrid (doc, PLURAL_STR);
			}
			Element elmGrid = doc.createElement ("table");										
			elmGrid.setAttribute ("class", "flat");
			hh.setDoc(doc);	
		
			// Header Items
			List<Object> items = getHeaderItems();
			Element elmHeader = hh.getRowElement (items, "header");
			elmGrid.appendChild (elmHeader);

			// Body (Items)
			hh.setRowAltProps (true, table.size(CLASS_NAME));			
			for (UniqueConstraint uc : table.getUniqueConstraints()) {
					// row
					Element elmRow = getAsRowElement (doc, table, uc);
					elmGrid.appendChild (elmRow);
			}
			return elmGrid;
		}					

		/////////////////////////////////////////////////////
		private List<Object> getHeaderItems()
		{
			// The three header cells line up with the name link, table link and column list added
			// in getAsRowElement.
			List<Object> items = new ArrayList();			
			items.add ("Name");
			items.add (Table.getClassName());
			items.add ("Columns");
			return items;
		}
			
		/////////////////////////////////////////////////////
		private Element getAsRowElement (Document doc, Table tbl,
			UniqueConstraint uc)
		{	
			hh.setDoc(doc);	

			List<Object> items = new ArrayList();	

			String name = uc.getName();
			
			// For example, constraint "uq1" on a table with dot notation T links to the file-safe
			// form of "T.uq1" plus ".html", the same name writePagesDisp writes.
			String dotNote = tbl.getDotNote() + "." + name; 			
			String fileNm = FileHelper.getFileSafeName (dotNote);
			String url = "../uniqueconstraints/" + fileNm + ".html";
			Element anchor = hh.getAnchor (name, url, null);
			items.add (anchor);
			
			String tblText = tbl.getSchema().getPrefixIfMany() + tbl.getName();

			dotNote = tbl.getDotNote();
			fileNm = StrHelper.getDotNoteAsUnderScore (dotNote);
			url = "../tables/" + fileNm + ".html";
			anchor = hh.getAnchor (tblText, url, null);			
			items.add (anchor);
			
			// Lists the constrained columns as the comma-separated text from getColumnsCsv.
			items.add (uc.getColumnsCsv());
	
			return hh.getRowElement (items, null);
		}		
			
		/////////////////////////////////////////////////////
		private void writeIndexPage () throws Exception
		{
			File file = FileHelper.getFile (basicBldr.getSubFolder(), "index.html");
			
			Document doc = basicBldr.getHtmlDoc (CSS_URL, db, CLASS_NAME);
			hh.setDoc(doc);	

			Element elmBody = HtmlHelper.getBodyElement(doc);						
			MiscDocBldr.addPageHeader (doc, 1, db.getName());

			// H1
			elmBody.appendChild (HtmlHelper.getH1 (doc, PLURAL_STR));					
			
			// Grid
			Element elmGrid = doc.createElement ("table");										
			elmBody.appendChild (elmGrid);			
			elmGrid.setAttribute ("class", "flat");			
		
			// Header
			List<Object> items = getHeaderItems();
			Element elmHeader = hh.getRowElement (items, "header");
			elmGrid.appendChild (elmHeader);

			//Body
			items.clear();	
			// The count is the database-wide constraint total, because every table's rows share
			// this one grid.
			hh.setRowAltProps (true, db.getTotalTableItems (CLASS_NAME));
			for (Table table : db.getAllTables()) {
					for (UniqueConstraint uc : table.getUniqueConstraints()) {
							elmGrid.appendChild (getAsRowElement (doc, table, uc));
					}					
			}					

			XmlHelper.writeElement (doc.getDocumentElement(), file);
		}

		/////////////////////////////////////////////////////
		private void writePagesDisp () throws Exception
		{	
			List<Object> items = new ArrayList();
		
			for (Table table : db.getAllTables()) {

				Schema schema = table.getSchema();
				
				// Writes one detail page per constraint, with its name, a link to its table and
				// its column list.
				for (UniqueConstraint uc : table.getUniqueConstraints()) {

					String dotNote = table.getDotNote() + "." + uc.getName();
					String fileNm = FileHelper.getFileSafeName (dotNote);
					
					File file = FileHelper.getFile (basicBldr.getSubFolder(), 
						fileNm + ".html");

					items.clear();					
						
					String ucName = uc.getName();
					
					Document doc = basicBldr.getHtmlDoc (CSS_URL, table, uc);
					hh.setDoc(doc);	

					Element elmBody = HtmlHelper.getBodyElement(doc);
						
					MiscDocBldr.addPageHeader (doc, 1, db.getName());
					
					// H1
					elmBody.appendChild (HtmlHelper.getH1 (doc, SINGULAR_STR + ": "
						+ ucName));					
					
					// Grid
					Element elmGrid = doc.createElement ("table");										
					elmBody.appendChild (elmGrid);			
					elmGrid.setAttribute ("class", "flat");			
					
					// Name
					elmGrid.appendChild (hh.getKeyValueRowElm ("Name", uc.getName()));

					// Table
					String tblText = schema.getPrefixIfMany() + table.getName();

					dotNote = table.getDotNote();
					String urlFileNm = StrHelper.getDotNoteAsUnderScore (dotNote);
					String url = "../tables/" + urlFileNm + ".html";
					Element tblAnchor = hh.getAnchor (tblText, url, null);
					elmGrid.appendChild (hh.getKeyValueRowElm ("Table", tblAnchor ));
					
					// Columns
					elmGrid.appendChild (hh.getKeyValueRowElm ("Columns", uc.getColumnsCsv()));
					
					XmlHelper.writeElement (doc.getDocumentElement(), file);
				}	
			}					
		}
		
		/////////////////////////////////////////////////////
		@Override
		public void setDocCtrl (IDocCtrl docCtrl) 
		{
			basicBldr.setDocCtrl (docCtrl);
		}
		
		/////////////////////////////////////////////////////
		@Override
		public boolean getDocEnabled() 
		{
			// Always returns true, whatever control was passed to setDocCtrl. writePages gates on
			// the basic builder instead, and TableDocBuilder picks its constraint section by
			// whether the table has any constraints.
			return true;
		}		
}
