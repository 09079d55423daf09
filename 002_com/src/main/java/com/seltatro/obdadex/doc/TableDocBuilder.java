/*
 * Builds the HTML documentation for tables. It writes an index page that lists every table with
 * its comment and schema, and one page per table whose sections come from the column, index,
 * foreign key, trigger, unique constraint and diagram builders created in the constructor.
 * writePages clears the "tables" subfolder, stops early when documentation is off, and then writes
 * the index page before the per-table pages. setDocCtrl hands one control object to every helper
 * builder, and their getDocEnabled answers decide which sections each table page gets. The
 * itemsField list and the HtmlHelper are shared by every page and row, so each row element is
 * built before the list is cleared for the next one.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.implementation.BasicCollector;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.HtmlHelper;
import com.seltatro.obdadex.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/////////////////////////////////////////////////////////
/**
* Contains logic for writing table Html files 
*/

public class TableDocBuilder implements DocBuilder
{
	//──────────────────────────────────────────────────────
	private final Database db;
	private final File baseFolder;
	private final BasicDocBuilder basicBuilder;
	/**
	 * Scratch list of cell values for the index header and for every table row.
	 * addTableCommentRows clears it at the start of each row, so no caller can rely on its
	 * contents after a grid is built.
	 */
	private List<Object> itemsField = new ArrayList<>();
	private final HtmlHelper hh;
	private final ColumnDocBuilder columnBuilder;
	private final IndexDocBuilder indexBuilder;
	private final TriggerDocBuilder trgBuilder;		
	private final UniqueConstaintDocBuilder ucBuilder;		
	private final ForeignKeyDocBuilder fkBuilder;		
	private final DiagramDocBuilder diagramBuilder;
	//──────────────────────────────────────────────────────
	public static final String CSS_URL = "../css/docstyle.css";
	//──────────────────────────────────────────────────────
	
		/////////////////////////////////////////////////////
		public TableDocBuilder (Database db, File baseFolder) 
		{
			this.db = db;
			this.baseFolder = baseFolder;
			// Every page file of this builder goes into the subfolder this helper manages, and its
			// enabled setting gates writePages.
			this.basicBuilder = new BasicDocBuilder (this.baseFolder,
				"tables", "doc.tables");
			this.hh = new HtmlHelper();
			
			// The column, index and trigger builders start with no table; writePagesDisp passes
			// the table to each getSummaryGrid call instead.
			columnBuilder = new ColumnDocBuilder (this.db, null, this.baseFolder);
			indexBuilder = new IndexDocBuilder (this.db, null, this.baseFolder);
			trgBuilder = new TriggerDocBuilder (this.db, null, this.baseFolder);
			ucBuilder = new UniqueConstaintDocBuilder (this.db, this.baseFolder);
			fkBuilder = new ForeignKeyDocBuilder (this.db, this.baseFolder);
			diagramBuilder = new DiagramDocBuilder (this.db, this.baseFolder);
		}
		
		/////////////////////////////////////////////////////
		@Override
		public ITestResult writePages() 
		{
			ITestResult result = new DataEntryResult (true);
			// The subfolder is cleared before the enabled check, so this step runs even when no
			// pages are written afterwards.
			basicBuilder.clearSubFolder();

			if (basicBuilder.getDocEnabled()==false) return result;

			try {
					basicBuilder.setMileStone ("Writing table HTML files...");
					writeIndexPage();
					writePagesDisp();
			}
			catch (Exception e) {
					result = new DataEntryResult (false,
						"Document Generation Error", e.getMessage());
			}
		
			return result;
		}
		
		/////////////////////////////////////////////////////
		@Override
		public void setDocCtrl(IDocCtrl docCtrl) 
		{
			basicBuilder.setDocCtrl(docCtrl);
			columnBuilder.setDocCtrl(docCtrl);
			indexBuilder.setDocCtrl(docCtrl);
			trgBuilder.setDocCtrl(docCtrl);
			fkBuilder.setDocCtrl(docCtrl);
			ucBuilder.setDocCtrl(docCtrl);
			diagramBuilder.setDocCtrl(docCtrl);
		}
			
		/////////////////////////////////////////////////////
		@Override
		public boolean getDocEnabled() 
		{
			return basicBuilder.getDocEnabled();
		}
			
		/////////////////////////////////////////////////////
		private void writeIndexPage () throws Exception
		{
			File file = FileHelper.getFile (basicBuilder.getSubFolder(), "index.html");
			
			Document doc = basicBuilder.getHtmlDoc (CSS_URL, db, Table.getClassName());
			hh.setDoc(doc);
		
			Element elmBody = HtmlHelper.getBodyElement(doc);
			MiscDocBldr.addPageHeader (doc, 1, db.getName());
			
			// H1
			elmBody.appendChild (HtmlHelper.getH1 (doc, "Tables"));					
			
			Element elmTable = doc.createElement ("table");
			elmBody.appendChild (elmTable);			
			elmTable.setAttribute ("class", "flat");			

			// The reassignment that follows replaces the cleared list with the three-column header
			// list, which addTableCommentRows clears again before its first row.
			itemsField.clear();			
			itemsField = getHeaderItems(true);
			elmTable.appendChild (hh.getRowElement (itemsField, "header"));			
				
			List tables = db.getAllTables();
			// Sorting makes the index list tables alphabetically by name.
			BasicCollector.sortByNames (tables);			
			
			// Gives hh the number of body rows, with alternating row properties on, before any row
			// is added.
			hh.setRowAltProps(true, tables.size());
			addTableCommentRows (elmTable, tables, true);
							
			XmlHelper.writeElement (doc.getDocumentElement(), file);
		}

		/////////////////////////////////////////////////////
		private List<Object> getHeaderItems (boolean showSchema)
		{
			List<Object> headerItems = new ArrayList();			
			headerItems.add("Table Name");
			headerItems.add("Comment");			
			// The optional "Schema" header must match the extra schema cell that
			// addTableCommentRows adds for the same flag, or the columns would not line up.
			if (showSchema) headerItems.add("Schema");
			return headerItems;
		}
			
		/////////////////////////////////////////////////////
		private void addTableCommentRows (Element elmTable, List<Table> tables, 
			boolean showSchema)
		{	
			// Each row links the table name to its page; the file name is the file-safe form of
			// the table's dot notation plus ".html", the same name writePagesDisp writes, so the
			// links resolve.
			for (Table table : tables) {
					itemsField.clear();
					String tblName = table.getName();
					String dotNote = table.getDotNote();
					String url = FileHelper.getFileSafeName (dotNote) + ".html";
					// With showSchema false the grid is embedded in a page from another subfolder,
					// so the link climbs out through "../tables/". The index page lives in the
					// tables folder and needs only the bare name: a page "X.html" is linked as
					// "X.html" from the index and as "../tables/X.html" from an embedded grid.
					if (showSchema==false) url = "../tables/" + url;
					Element anchor = hh.getAnchor (tblName, url, null);
					itemsField.add (anchor);
					itemsField.add (table.getComment());
					if (showSchema) {
							itemsField.add (table.getSchema().getName());
					}
					// row
					Element elmRow = hh.getRowElement (itemsField, null);
					elmTable.appendChild (elmRow);
			}					
		}					

		/////////////////////////////////////////////////////
		private void writePagesDisp () throws Exception
		{	
			// Writes one page per table, in getAllTables order, naming each file exactly as
			// addTableCommentRows builds its links.
			for (Table table : db.getAllTables()) {

					String dotNote = table.getDotNote();
					String fileNm = FileHelper.getFileSafeName (dotNote);
					File file = FileHelper.getFile (basicBuilder.getSubFolder(), fileNm + ".html");
					itemsField.clear();

					Document doc = basicBuilder.getHtmlDoc (CSS_URL, db, table);				
					Element elmBody = HtmlHelper.getBodyElement(doc);
					hh.setDoc(doc);
				
					MiscDocBldr.addPageHeader (doc, 1, db.getName());
					
					// H1
					Element h1 = XmlHelper.createElementSimple(doc, "h1", "Table: " + table.getName());
					elmBody.appendChild (h1);

					// Comment
					String tableCmm = table.getComment();
					// The table comment goes in a paragraph inside hh's paragraph div, directly
					// under the heading.
					Element elmDiv = hh.getParagraphDiv ();
					Element elmCmm = XmlHelper.createElementSimple(doc, "p", tableCmm);
					elmDiv.appendChild (elmCmm);
					elmBody.appendChild (elmDiv);					
					
					// Columns
					elmBody.appendChild (XmlHelper.createElementSimple(doc, "h2", "Columns"));					
					elmBody.appendChild (columnBuilder.getSummaryGrid (doc, table));										

					// Indexes
					if (indexBuilder.getDocEnabled()) {
							elmBody.appendChild (doc.createElement("br"));
							elmBody.appendChild (XmlHelper.createElementSimple(doc, "h2", "Indexes"));										
							elmBody.appendChild (indexBuilder.getSummaryGrid (doc, table));							
					}

					// Foreign Keys
					if (fkBuilder.getDocEnabled()) {
							elmBody.appendChild (doc.createElement("br"));
							elmBody.appendChild (XmlHelper.createElementSimple(doc, "h2", "Foreign Keys"));										
							elmBody.appendChild (fkBuilder.getSummaryGrid (doc, table, 1));							
					}

					// Triggers 
					if (trgBuilder.getDocEnabled()) {
							elmBody.appendChild (doc.createElement("br"));
							elmBody.appendChild (XmlHelper.createElementSimple(doc, "h2", "Triggers"));										
							elmBody.appendChild (trgBuilder.getSummaryGrid (doc, table));							
					}					
					
					// Unique Constraints
					if (table.getUniqueConstraints().isEmpty()==false) {
							elmBody.appendChild (doc.createElement("br"));
							elmBody.appendChild (XmlHelper.createElementSimple(doc, "h2", "Unique Constraints"));										
							elmBody.appendChild (ucBuilder.getSummaryGrid (doc, table));																		
					}					
					
					// Diagrams
					if (diagramBuilder.getDocEnabled()) {
							elmBody.appendChild (doc.createElement("br"));
							elmBody.appendChild (XmlHelper.createElementSimple(doc, "h2", "Used in Diagrams"));										
							elmBody.appendChild (diagramBuilder.getSummaryGrid (doc, table));																		
					}					

					XmlHelper.writeElement (doc.getDocumentElement(), file);					
			}					
		}

		/**
		* Get the summary grid for a list of tables
		*
		* @param doc The document
		* @param tables The tables
		* @return The element
		*/
		/////////////////////////////////////////////////////
		public Element getSummaryGrid (Document doc, List<Table> tables)
		{	
			// An empty list returns hh's "none" grid instead of a table with only a header.
			if (tables.isEmpty()) return hh.getNoneGrid (doc, "Tables");
			Element elmGrid = doc.createElement ("table");										
			elmGrid.setAttribute ("class", "flat");

			// hh must be bound to the caller's document before it creates the header and row
			// elements.
			hh.setDoc(doc);	
		
			// Leaves out the schema column to match the rows built below with showSchema false.
			List<Object> headerItems = getHeaderItems (false);
			Element elmHeader = hh.getRowElement (headerItems, "header");
			elmGrid.appendChild (elmHeader);

			hh.setRowAltProps (true, tables.size());			
			addTableCommentRows (elmGrid, tables, false);
			return elmGrid;
		}					
}
