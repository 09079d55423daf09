/*
 * Generates HTML documentation for database triggers: an index page listing every trigger of every
 * table, one detail page per trigger, and a summary grid for a single table that other pages can
 * embed. writePages drives a run through the shared BasicDocBldr, which owns the output subfolder,
 * the enabled switch and progress reporting. writeIndexPage and writePagesDisp both walk
 * db_.getAllTables() and each table's Trigger values. Row links from getAsRowElement and file
 * names from writePagesDisp are built from the same dot note plus trigger name, so the two must
 * stay in step. The single HtmlHelper hh_ gets setDoc with each new Document before rows are built
 * for it.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.doc.IDocBldr;
import com.seltatro.coreclasses.doc.IDocCtrl;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.util.FileHelper;
import com.seltatro.util.HtmlHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TriggerDocBldr implements IDocBldr
{
	/**
	 * Source of every table walked and of the database-wide trigger total used for row alternation
	 * and progress.
	 */
	private Database db_;
	/**
	 * Current table; getSummaryGrid and each outer iteration of writePagesDisp overwrite it, so
	 * after either call it holds the last table visited.
	 */
	private Table table_;
	private File baseFolder_;
	/**
	 * Owns the output subfolder, the enabled flag and milestone and status reporting for every
	 * page this class writes.
	 */
	private BasicDocBldr basicBldr_;
	private HtmlHelper hh_;

	public final static String CSS_URL = "../css/doc.css";
	/**
	 * Row style passed to getRowElement for the column heading row in both the summary grid and
	 * the index page.
	 */
	public final static String HEADER = "Header";


	public TriggerDocBldr(Database db, Table table, File baseFolder)
	{
		this.db_ = db;
		this.setTable(table);
		this.baseFolder_ = baseFolder;
		this.basicBldr_ = new BasicDocBldr(this.baseFolder_, "triggers", "doc.triggers");
		this.hh_ = new HtmlHelper();
	}

	public void setDocCtrl(IDocCtrl docCtrl)
	{
		this.basicBldr_.setDocCtrl(docCtrl);
	}

	public boolean getDocEnabled()
	{
		return this.basicBldr_.getDocEnabled();
	}

	public void setTable(Table table)
	{
		this.table_ = table;
	}

	/**
	 * Starts as a success result and is replaced by a failure carrying the exception message if
	 * any page fails. The subfolder is cleared before the enabled check, so a disabled run still
	 * empties it. The index is written before the detail pages, so an exception there means no
	 * detail page is written.
	 */
	public ITestResult writePages()
	{
		DataEntryResult ier = new DataEntryResult(true);

		this.basicBldr_.clearSubFolder();

		if (this.basicBldr_.getDocEnabled())
		{
			try
			{
				this.basicBldr_.setMileStone("Writing trigger HTML files...");
				this.writeIndexPage();
				this.writePagesDisp();
			}
			catch (Exception e)
			{
				// The stack trace is only logged here; the caller receives just the message in the
				// failed result.
				LogUtil.printStackTrace(e);

				ier = new DataEntryResult(false, "Document Generation Error", e.getMessage());
			}
		}

		return ier;
	}

	/**
	 * Builds the trigger grid for one table and also stores that table as table_. A table without
	 * triggers gets the helper's none grid instead of an empty table.
	 */
	public Element getSummaryGrid(Document document, Table table)
	{
		this.setTable(table);

		if (table.hasTriggers() == false)
		{
			return this.hh_.getNoneGrid(document, "Triggers");
		}

		// This local element shadows the table_ field inside this method; the field was already
		// set through setTable above.
		Element table_ = document.createElement("table");
		Element row = null;

		table_.setAttribute("class", "flat");
		this.hh_.setDoc(document);
		List headerItems = this.getHeaderItems();

		// The banner spans one column per heading, eight with the current list.
		row = this.hh_.getBannerRow("Triggers", headerItems.size());
		table_.appendChild(row);

		row = this.hh_.getRowElement(headerItems, TriggerDocBldr.HEADER);
		table_.appendChild(row);

		this.hh_.setRowAltProps(true, table.size(Trigger.getClassName()));

		for (Trigger current : (List<Trigger>) table.values(Trigger.getClassName()))
		{
			row = this.getAsRowElement(document, table, current);
			table_.appendChild(row);
		}

		return table_;
	}

	/**
	 * Column headings shared by the summary grid and the index page; the cells built in
	 * getAsRowElement must keep this order and count.
	 */
	private List getHeaderItems()
	{
		List headerItems = new ArrayList<>();

		headerItems.add("Name");
		headerItems.add(Table.getClassName());
		headerItems.add("On Delete");
		headerItems.add("On Insert");
		headerItems.add("On Update");
		headerItems.add("Execute");
		headerItems.add("For Each");
		headerItems.add("SQL");

		return headerItems;
	}

	/**
	 * Builds one row of eight cells matching getHeaderItems. Example: table dot note sales.orders
	 * and trigger audit_trg give ../triggers/ plus the getDotNoteAsUnderScore form of
	 * sales.orders.audit_trg plus .html, the same name writePagesDisp uses for that trigger's
	 * file.
	 */
	private Element getAsRowElement(Document document, Table table, Trigger trigger)
	{
		this.hh_.setDoc(document);
		List rowItems = new ArrayList<>();
		String name = trigger.getName();
		String fnName = table.getDotNote() + "." + name;
		fnName = StrHelper.getDotNoteAsUnderScore(fnName);
		String href = "../triggers/" + fnName + ".html";
		Element link = this.hh_.getAnchor(name, href, null);
		rowItems.add(link);
		href = "../tables/" + StrHelper.getDotNoteAsUnderScore(table.getDotNote()) + ".html";
		// The table label carries the schema prefix from getPrefixIfMany, while the link target
		// always uses the full dot note.
		name = table.getSchema().getPrefixIfMany() + table.getName();
		link = this.hh_.getAnchor(name, href, null);
		rowItems.add(link);
		// Each of the three fire flags becomes the ok12d image through getBooleanImageElm, in
		// delete, insert, update order.
		Element img = this.hh_.getBooleanImageElm("../images/ok12d.gif", trigger.getFireOnDeleteFlag());
		rowItems.add(img);
		img = this.hh_.getBooleanImageElm("../images/ok12d.gif", trigger.getFireOnInsertFlag());
		rowItems.add(img);
		img = this.hh_.getBooleanImageElm("../images/ok12d.gif", trigger.getFireOnUpdateFlag());
		rowItems.add(img);
		rowItems.add(trigger.getExecWhenStr());
		rowItems.add(trigger.getForEachStr());
		// The grid shows getSqlMaxLength(20); the full statement appears only on the detail page.
		rowItems.add(trigger.getSqlMaxLength(20));

		return this.hh_.getRowElement(rowItems, null);
	}

	/**
	 * Writes index.html with one row per trigger, tables in getAllTables order, each row from
	 * getAsRowElement.
	 */
	private void writeIndexPage() throws Exception
	{
		File subFolder = this.basicBldr_.getSubFolder();
		File file = FileHelper.getFile(subFolder, "index.html");
		this.setMileStone(file);

		String title = db_.getName() + " " + "Triggers";
		Document document = HtmlHelper.getHtmlDoc(CSS_URL, title);
		this.hh_.setDoc(document);

		Element body = HtmlHelper.getBodyElement(document);
		MiscDocBldr.addPageHeader(document, 1, db_.getName());
		Element table = document.createElement("table");
		body.appendChild(table);
		table.setAttribute("class", "flat");

		List headerItems = this.getHeaderItems();
		Element row = this.hh_.getBannerRow("Triggers", headerItems.size());
		table.appendChild(row);

		row = this.hh_.getRowElement(headerItems, HEADER);
		table.appendChild(row);
		headerItems.clear();

		// Row alternation is set up with the trigger total for the whole database, not a per-table
		// count.
		int total = db_.getTotalTableItems(Trigger.getClassName());
		this.hh_.setRowAltProps(true, total);

		TreeMap<String, Trigger> mapFns = new TreeMap<String, Trigger>();

		for (Table table_ : (List<Table>) db_.getAllTables())
		{
			for (Trigger trigger : (List<Trigger>) table_.values(Trigger.getClassName()))
			{
				row = this.getAsRowElement(document, table_, trigger);
				table.appendChild(row);
			}
		}

		XmlHelper.writeElement(document.getDocumentElement(), file);
	}

	/**
	 * Writes one page per trigger. step runs across all tables, so status reports progress against
	 * the database total, e.g. the third trigger of five reports 3 of 5.
	 */
	private void writePagesDisp() throws Exception
	{
		List rowElms = new ArrayList<>();

		Element title = null;
		String name = null;

		int totalSteps = this.db_.getTotalTableItems(Trigger.getClassName());

		int step = 0;
		for (Table table : (List<Table>) this.db_.getAllTables())
		{
			// Reassigns table_ for every table, replacing whatever an earlier getSummaryGrid call
			// stored.
			setTable(table);
			Schema schema = this.table_.getSchema();

			for (Trigger trigger : (List<Trigger>) this.table_.values(Trigger.getClassName()))
			{
				rowElms.clear();
				name = trigger.getName();
				String fnName = this.table_.getDotNote() + "." + name;
				fnName = StrHelper.getDotNoteAsUnderScore(fnName);
				// Built the same way as the href in getAsRowElement, so index and grid links
				// resolve to this file.
				File file = FileHelper.getFile(basicBldr_.getSubFolder(), fnName + ".html");
				step++;
				this.setStatus(file, step, totalSteps);

				Document document = this.basicBldr_.getHtmlDoc(CSS_URL, this.table_, trigger);
				this.hh_.setDoc(document);

				Element body = HtmlHelper.getBodyElement(document);
				MiscDocBldr.addPageHeader(document, 1, db_.getName());
				Element elmTable = document.createElement("table");
				body.appendChild(elmTable);
				elmTable.setAttribute("class", "flat");

				// The banner shows the trigger name with the label Trigger.
				title = this.hh_.getBannerRow(name, "Trigger");
				elmTable.appendChild(title);

				title = this.hh_.getKeyValueRowElm("Name", trigger.getName());
				elmTable.appendChild(title);

				String name_ = schema.getPrefixIfMany() + this.table_.getName();
				String href = "../tables/" + StrHelper.getDotNoteAsUnderScore(this.table_.getDotNote()) + ".html";
				Element link = this.hh_.getAnchor(name_, href, null);

				title = this.hh_.getKeyValueRowElm("Table", link);
				elmTable.appendChild(title);

				// Detail pages use getBoolImgHorzElm for the flags, not the getBooleanImageElm
				// used in grid rows.
				link = this.hh_.getBoolImgHorzElm("../images/ok12d.gif", trigger.getFireOnDeleteFlag());
				title = this.hh_.getKeyValueRowElm("On Delete", link);
				elmTable.appendChild(title);

				link = this.hh_.getBoolImgHorzElm("../images/ok12d.gif", trigger.getFireOnInsertFlag());
				title = this.hh_.getKeyValueRowElm("On Insert", link);
				elmTable.appendChild(title);

				link = this.hh_.getBoolImgHorzElm("../images/ok12d.gif", trigger.getFireOnUpdateFlag());
				title = this.hh_.getKeyValueRowElm("On Update", link);
				elmTable.appendChild(title);

				title = this.hh_.getKeyValueRowElm("Execute", trigger.getExecWhenStr());
				elmTable.appendChild(title);

				title = this.hh_.getKeyValueRowElm("For Each", trigger.getForEachStr());
				elmTable.appendChild(title);

				// If getSql returns null, replaceAll throws and writePages turns it into a
				// generation error. CRLF pairs become single LF characters before the text goes
				// into the pre element.
				String statementText = trigger.getSql();
				statementText = statementText.replaceAll("\r\n", "\n");
				link = this.hh_.getPreElm(statementText);
				title = this.hh_.getKeyValueRowElm("SQL", link);
				elmTable.appendChild(title);

				XmlHelper.writeElement(document.getDocumentElement(), file);
			}
		}
	}

	private void setMileStone(File file)
	{
		this.basicBldr_.setMileStone(file);
	}

	private void setStatus(File file, int step, int totalSteps)
	{
		this.basicBldr_.setStatus(file, "Trigger", step, totalSteps);
	}
}
