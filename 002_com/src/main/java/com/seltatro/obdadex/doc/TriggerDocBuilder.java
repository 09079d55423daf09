/*
 * Builds HTML documentation for triggers in the "triggers" subfolder: an index page that lists
 * every trigger of every table, and one detail page per trigger. getAsRowElement produces the grid
 * row that is shared by the index page and by getSummaryGrid, which TableDocBuilder calls to embed
 * a table's triggers in that table's page. The row links and writePagesDisp derive each trigger
 * page's name the same way, from the file-safe form of the table's dot notation plus the trigger
 * name. writePages clears the subfolder, returns early when documentation is disabled, and writes
 * the index before the detail pages. setTable replaces the current table for each summary grid and
 * for each table in writePagesDisp.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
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
* Contains logic for writing trigger Html files 
*/

public class TriggerDocBuilder implements DocBuilder
{
	//──────────────────────────────────────────────────────
	private final Database db;
	/**
	 * Table last passed to setTable. writePagesDisp reads the current table's triggers and names
	 * through it, and each getSummaryGrid call overwrites it.
	 */
	private Table table_;
	private final File baseFolder;
	private final BasicDocBuilder basicBldr;
	private final HtmlHelper hh;
	//──────────────────────────────────────────────────────
	public static final String CSS_URL = "../css/docstyle.css";
	//──────────────────────────────────────────────────────
	

		/////////////////////////////////////////////////////
		public TriggerDocBuilder (Database db, Table table, File baseFolder) 
		{
			this.db = db;
			// The table may be null, as when TableDocBuilder creates this builder before any table
			// is known.
			setTable (table);
			this.baseFolder = baseFolder;
			this.basicBldr = new BasicDocBuilder (this.baseFolder,
				"triggers", "doc.triggers");
			hh = new HtmlHelper();
		}
		
		/////////////////////////////////////////////////////
		@Override
		public ITestResult writePages() 
		{
			ITestResult result = new DataEntryResult (true);
			// The subfolder is cleared before the enabled check, so old trigger pages are handled
			// even when documentation is off.
			basicBldr.clearSubFolder();

			if (basicBldr.getDocEnabled()==false) return result;

			try {
					basicBldr.setMileStone ("Writing trigger HTML files...");
					writeIndexPage();
					writePagesDisp();
			}
			catch (Exception e) {
					// The stack trace is logged and the exception message goes into a failed
					// result; pages after the failing one are not attempted.
					LogUtil.printStackTrace (e);
					result = new DataEntryResult (false,
						"Document Generation Error", e.getMessage());
			}
		
			return result;
		}
		
		/**
		* Get the summary grid for triggers for the table
		*
		* @param doc The document
		* @param table The table
		* @return The element
		*/
		/////////////////////////////////////////////////////
		public Element getSummaryGrid (Document doc, Table table)
		{	
			setTable(table);
			// A table without triggers gets hh's "none" grid instead of an empty table.
			if (table.hasTriggers()==false) return hh.getNoneGrid (doc, "Triggers");
			Element elmGrid = doc.createElement ("table");										
			elmGrid.setAttribute ("class", "flat");

			hh.setDoc(doc);	
		
			List<Object> items = getHeaderItems();
			Element elmHeader = hh.getRowElement (items, "header");
			elmGrid.appendChild (elmHeader);

			// The alternating-row count is this table's trigger count, matching the rows the loop
			// adds.
			hh.setRowAltProps (true, table.getTriggers().size());
			
			for (Trigger trigger : table.getTriggers()) {
					// row
					Element elmRow = getAsRowElement (doc, table, trigger);
					elmGrid.appendChild (elmRow);
			}

			return elmGrid;
		}					

		/////////////////////////////////////////////////////
		private List<Object> getHeaderItems()
		{
			// The eight header cells must stay in the same order as the eight cells that
			// getAsRowElement adds.
			List<Object> items = new ArrayList();			
			items.add ("Name");
			items.add (Table.getClassName());
			items.add ("On Delete");
			items.add ("On Insert");
			items.add ("On Update");
			items.add ("Execute");
			items.add ("For Each");
			items.add ("SQL");
			return items;
		}
			
		/////////////////////////////////////////////////////
		private Element getAsRowElement (Document doc, Table tbl, Trigger trigger)
		{	
			hh.setDoc(doc);	

			List<Object> items = new ArrayList();	
					
			String name = trigger.getName();
			// For example, a trigger "trg1" on a table with dot notation T links to the file-safe
			// form of "T.trg1" plus ".html" under "../triggers/". That path works both from the
			// triggers folder and from a sibling such as tables.
			String dotNote = tbl.getDotNote() + "." + name; 			
			String fileNm = FileHelper.getFileSafeName (dotNote);
			String url = "../triggers/" + fileNm + ".html";
			Element anchor = hh.getAnchor (name, url, null);
			items.add (anchor);

			// The table label is the schema's getPrefixIfMany text followed by the table name.
			String tblText = tbl.getSchema().getPrefixIfMany() + tbl.getName();

			dotNote = tbl.getDotNote();
			// The table link points into the sibling tables folder, and its file name is converted
			// from the dot notation by StrHelper.
			fileNm = StrHelper.getDotNoteAsUnderScore (dotNote);
			url = "../tables/" + fileNm + ".html";
			anchor = hh.getAnchor (tblText, url, null);			
			items.add (anchor);
				
			// Each of the three firing flags becomes a cell drawn with the check image by
			// getBooleanImageElm.
			items.add (hh.getBooleanImageElm ("../images/ok12d.gif", 
				trigger.getFireOnDeleteFlag()));				
				
			items.add (hh.getBooleanImageElm ("../images/ok12d.gif", 
				trigger.getFireOnInsertFlag()));				

			items.add (hh.getBooleanImageElm ("../images/ok12d.gif", 
				trigger.getFireOnUpdateFlag()));				

			items.add (trigger.getExecWhenStr());
			items.add (trigger.getForEachStr());

			// The SQL is cut by getSqlMaxLength(20) to keep grid rows short; the full text appears
			// on the trigger's own page.
			items.add (trigger.getSqlMaxLength(20));
				
			return hh.getRowElement (items, null);
		}		
			
		/////////////////////////////////////////////////////
		private void writeIndexPage () throws Exception
		{
			File file = FileHelper.getFile (basicBldr.getSubFolder(), "index.html");
			
			// The index page gets its document straight from HtmlHelper with the database name
			// plus " Triggers" as the title, whereas the detail pages go through basicBldr.
			Document doc = HtmlHelper.getHtmlDoc (CSS_URL, db.getName() + " Triggers");
			hh.setDoc(doc);	

			Element elmBody = HtmlHelper.getBodyElement(doc);						
			MiscDocBldr.addPageHeader (doc, 1, db.getName());

			// H1
			elmBody.appendChild (HtmlHelper.getH1 (doc, "Triggers"));					
			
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
			// The count is the database-wide trigger total, because rows from every table go into
			// this one grid.
			hh.setRowAltProps (true, db.getTotalTableItems (Trigger.getClassName()));
			for (Table table : db.getAllTables()) {
					for (Trigger trigger : table.getTriggers()) {
							elmGrid.appendChild (getAsRowElement (doc, table, trigger));
					}					
			}					

			XmlHelper.writeElement (doc.getDocumentElement(), file);
		}

		/////////////////////////////////////////////////////
		private void writePagesDisp () throws Exception
		{	
			for (Table table : db.getAllTables()) {

				// table_ must be set first, since the loop body reads the table only through the
				// field.
				setTable (table);
				Schema schema = table_.getSchema();
				
				for (Trigger trigger : table_.getTriggers()) {

					String trgName = trigger.getName();
					String dotNote = table_.getDotNote() + "." + trgName;
					String fileNm = FileHelper.getFileSafeName (dotNote);
					
					File file = FileHelper.getFile (basicBldr.getSubFolder(), 
						fileNm + ".html");

					Document doc = basicBldr.getHtmlDoc (CSS_URL, table_, trigger);
					hh.setDoc(doc);
					Element elmBody = HtmlHelper.getBodyElement(doc);
						
					MiscDocBldr.addPageHeader (doc, 1, db.getName());
					
					// H1
					elmBody.appendChild (HtmlHelper.getH1(doc, "Trigger: " + trgName));						
					
					// Grid
					Element elmGrid = doc.createElement ("table");										
					elmBody.appendChild (elmGrid);			
					elmGrid.setAttribute ("class", "flat");			
					
					// Name
					elmGrid.appendChild (hh.getKeyValueRowElm ("Name", trigger.getName()));

					// Table
					String tblText = schema.getPrefixIfMany() + table_.getName();

					dotNote = table_.getDotNote();
					String urlFileNm = StrHelper.getDotNoteAsUnderScore (dotNote);
					String url = "../tables/" + urlFileNm + ".html";
					Element tblAnchor = hh.getAnchor (tblText, url, null);
					elmGrid.appendChild (hh.getKeyValueRowElm ("Table", tblAnchor ));
	
					// On Delete
					Element elmBool = hh.getBoolImgHorzElm ("../images/ok12d.gif", 
						trigger.getFireOnDeleteFlag());
					elmGrid.appendChild (hh.getKeyValueRowElm ("On Delete", elmBool));				
						
					// On Insert
					elmBool = hh.getBoolImgHorzElm ("../images/ok12d.gif", 
						trigger.getFireOnInsertFlag());
					elmGrid.appendChild (hh.getKeyValueRowElm ("On Insert", elmBool));				
					
					// On Update
					elmBool = hh.getBoolImgHorzElm ("../images/ok12d.gif", 
						trigger.getFireOnUpdateFlag());
					elmGrid.appendChild (hh.getKeyValueRowElm ("On Update", elmBool));				
					
					// Execute
					elmGrid.appendChild (hh.getKeyValueRowElm ("Execute", 
						trigger.getExecWhenStr()));
						
					// For Each
					elmGrid.appendChild (hh.getKeyValueRowElm ("For Each", 
						trigger.getForEachStr()));
						
					// SQL
					String sql = trigger.getSql();
					// Windows line endings become single newlines before the SQL is put in a pre
					// element, so no carriage returns end up in the preformatted text. A null SQL
					// would throw here and fail the whole run through the catch in writePages.
					sql = sql.replaceAll ("\r\n", "\n");
					elmGrid.appendChild (hh.getKeyValueRowElm ("SQL", hh.getPreElm(sql)));
					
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
			// TableDocBuilder reads this to decide whether a table page gets a Triggers section.
			return basicBldr.getDocEnabled();
		}
		
		/////////////////////////////////////////////////////
		public void setTable (Table table)
		{	
			table_ = table;
		}		
}
