/*
 * Writes the root index.html of the documentation folder: a single table with a banner, an
 * "Objects"/"Count" header and one row per object kind linking to that kind's index page with its
 * count, followed by a line with the generation timestamp. Each row is written only if its
 * document option is on when a controller is set; without a controller every row appears.
 * writePages builds the page with getIndexPage and turns any exception into a failed result.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.doc.IDocBldr;
import com.seltatro.coreclasses.doc.IDocCtrl;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.util.FileHelper;
import com.seltatro.util.HtmlHelper;
import com.seltatro.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DatabaseDocBldr implements IDocBldr
{
	private Database db_;
	private File baseFolder_;
	
	/**
	 * Scratch list for one row's cells, cleared and refilled by addStatRow for each row.
	 */
	private List items_ = new ArrayList();
	
	private HtmlHelper hh_;
	
	private IDocCtrl docCtrl_ = null;
	
	// Constants
	public static final String CSS_URL = "css/doc.css";
	public static final String FLAT_NM = "flat";

	// ============================================================================
	// Constructor Logic
	// ============================================================================
	
	public DatabaseDocBldr(Database db, File baseFolder)
	{
		db_ = db;
		baseFolder_ = baseFolder;
		
		hh_ = new HtmlHelper();
	} // DatabaseDocBldr
	
	// ============================================================================
	// Methods
	// ============================================================================
	
	// ============================================================================
	public ITestResult writePages()
	{
		DataEntryResult rv = new DataEntryResult(true);
		
		try
		{
			Element docRoot = getIndexPage();
			File file = FileHelper.getFile(baseFolder_, "index.html");
			XmlHelper.writeElement(docRoot, file);
		} // try
		catch (Exception ex)
		{
			// Only the exception message reaches the result detail; the stack trace is not logged
			// here.
			rv = new DataEntryResult(false, "Document Generation Error", ex.getMessage());
		} // catch
		
		return rv;
	} // writePages
	
	// ============================================================================
	// Maintenance Logic
	// ============================================================================
	
	// ============================================================================
	public void setDocCtrl(IDocCtrl value)
	{
		docCtrl_ = value;
	}
	
	// ============================================================================
	// Document Helpers
	// ============================================================================
	
	// ============================================================================
	private Element getIndexPage()
	{
		Element rv;
		
		// CSS_URL has no "../" because index.html is written at the root of baseFolder_.
		Document doc = HtmlHelper.getHtmlDoc(CSS_URL, db_.getName() + " " + "Documentation");
		hh_.setDoc(doc);

		// add to the document: body, table, etc...
		Element body = HtmlHelper.getBodyElement(doc);
		
		// add the standard page header
		MiscDocBldr.addPageHeader(doc, 0, db_.getName());
		
		Element tab = doc.createElement("table");
		body.appendChild(tab);
		tab.setAttribute("class", FLAT_NM);
		
		// create banner
		Element row = hh_.getBannerRow(db_.getName(), "Database");
		tab.appendChild(row);
		
		// add header row
		String rowClassNm = "header";
		List propList;
		String str;
		
		// create a list and add the table header
		propList = new ArrayList();
		propList.add("Objects");
		propList.add("Count");
		row = hh_.getRowElement(propList, rowClassNm);
		tab.appendChild(row);
		
		// create row for tables
		propList.clear();
		// Data rows use an empty class name rather than the "header" class.
		rowClassNm = "";
		
		str = Table.getClassName();
		// Rows appear in this order; each option name such as "doc.tables" is looked up in the
		// controller's option manager.
		addStatRow(tab, "Tables", str, rowClassNm, "doc.tables");
		
		str = Diagram.getClassName();
		addStatRow(tab, "Diagrams", str, rowClassNm, "doc.diagrams");
		
		str = Schema.getClassName();
		addStatRow(tab, "Schemas", str, rowClassNm, "doc.schemas");

		str = Index.getClassName();
		addStatRow(tab, "Indexes", str, rowClassNm, "doc.indexes");

		str = ForeignKey.getClassName();
		addStatRow(tab, "Foreign Keys", str, rowClassNm, "doc.fks");

		str = Trigger.getClassName();
		addStatRow(tab, "Triggers", str, rowClassNm, "doc.triggers");
		
		str = Proc.getClassName();
		addStatRow(tab, "Procedures", str, rowClassNm, "doc.procs");

		str = View.getClassName();
		addStatRow(tab, "Views", str, rowClassNm, "doc.views");

		str = Sequence.getClassName();
		addStatRow(tab, "Sequences", str, rowClassNm, "doc.sequences");
		
		// get date str
		Date date = new Date();
		// Generation timestamp, formatted with the shared default formatter.
		str = StrHelper.defaultDateTimeFormatter_.format(date);
		
		// create the links paragraph
		Element p = XmlHelper.createElementSimple(doc, "p", "");
		Element b = XmlHelper.createElementSimple(doc, "b", "Documented with ObdaDex  ");
		
		Element k = XmlHelper.createElementSimple(doc, "k", str);
		
		body.appendChild(XmlHelper.createElementSimple(doc, "br", ""));
		body.appendChild(p);
		p.appendChild(b);
		p.appendChild(k);
		
		rv = doc.getDocumentElement();
		
		return rv;
	} // getIndexPage
	
	// ============================================================================
	private void addStatRow(Element tab, String title, String className, String rowClassNm, String optionName)
	{
		boolean docIt;
		docIt = true;
		String str;
		
		// check if documented, if docCtrl is set
		if (docCtrl_ != null)
		{
			IOptionMgr optionMgr = docCtrl_.getDocOptionMgr();
			// With a controller set, the option value alone decides whether the row is written.
			docIt = optionMgr.getBoolValue(optionName);
		} // if
		
		// create if enabled
		if (docIt == true)
		{
			// The link folder is the lowercased title, e.g. "Tables" gives "tables/index.html";
			// foreign keys use "foreignKeys" instead of the lowercased "foreign keys".
			String fileName = title.toLowerCase();
			if (className.equals(ForeignKey.getClassName()))
			{
				fileName = "foreignKeys";
			} // if
			
			String relHref = fileName + "/index.html";
			Element rowElm;
			rowElm = hh_.getAnchor(title, relHref, null);
			
			items_.clear();
			items_.add(rowElm);
			
			// get db count
			int count = 0;
			
			// Each known kind takes its count from its own source; any other class name, such as
			// the diagram class, falls back to db_.size(className).
			if (className.equals(Trigger.getClassName()) == true)
			{
				count = Trigger.getTotalDbCount(db_);
			} // if
			else if (className.equals(Index.getClassName()) == true)
			{
				count = Index.getTotalDbCount(db_);
			} // else if
			else if (className.equals(ForeignKey.getClassName()) == true)
			{
				count = db_.getFkUtil().getAllFks().size();
			} // else if
			else if (className.equals(Table.getClassName()) == true)
			{
				count = db_.getAllTables().size();
			} // else if
			else if (className.equals(Sequence.getClassName()) == true)
			{
				count = db_.getAllSeqs().size();
			} // else if
			else if (className.equals(Proc.getClassName()) == true)
			{
				count = db_.getAllProcs().size();
			} // else if
			else if (className.equals(View.getClassName()) == true)
			{
				count = db_.getAllViews().size();
			} // else if
			else if (className.equals(Schema.getClassName()) == true)
			{
				count = db_.size(Schema.getClassName());
			} // else if
			else
			{	
				count = db_.size(className);
			} // else
			str = Integer.toString(count);
			items_.add(str);
			
			// The anchor and the count string become the two cells under the "Objects" and "Count"
			// header.
			Element row = hh_.getRowElement(items_, rowClassNm);
			tab.appendChild(row);
		} // if
	} // addStatRow
	
	// ============================================================================
	public boolean getDocEnabled()
	{
		// Always enabled; the per-kind options only filter rows in addStatRow.
		return true;
	} // getDocEnabled
	
}
