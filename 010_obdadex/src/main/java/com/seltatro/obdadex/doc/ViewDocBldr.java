/*
 * Generates HTML documentation for database views: an index page of all views sorted by name, one
 * detail page per view, and a summary grid for a given list of views that other pages can embed.
 * writePages drives a run through BasicDocBldr, which owns the output subfolder, the enabled
 * switch and progress reporting. addSummaryRows serves both the index and the embedded grid. Its
 * allViews flag decides whether rows get a Schema column and whether links stay local or point
 * into ../views/. Detail file names and row links come from the same dot note conversion.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.doc.IDocBldr;
import com.seltatro.coreclasses.doc.IDocCtrl;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.View;
import com.seltatro.util.FileHelper;
import com.seltatro.util.HtmlHelper;
import com.seltatro.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ViewDocBldr implements IDocBldr
{
	private Database db_;
	private File baseFolder_;
	private BasicDocBldr basicBldr_;
	private HtmlHelper hh_;

	public final static String CSS_URL = "../css/doc.css";

	public ViewDocBldr(Database db, File baseFolder)
	{
		this.db_ = db;
		this.baseFolder_ = baseFolder;
		this.basicBldr_ = new BasicDocBldr(this.baseFolder_, "views", "doc.views");
		this.hh_ = new HtmlHelper();
	}

	/**
	 * Success unless a page throws; the exception becomes a failed result holding only its
	 * message, and nothing is logged here. The subfolder is cleared even when documentation is
	 * disabled, and a failure in the index skips all detail pages.
	 */
	public ITestResult writePages()
	{
		DataEntryResult ier = new DataEntryResult(true);

		this.basicBldr_.clearSubFolder();

		if (this.basicBldr_.getDocEnabled())
		{
			try
			{
				this.basicBldr_.setMileStone("Writing view HTML files...");
				this.writeIndexPage();
				this.writePagesDisp();
			}
			catch (Exception e)
			{
				ier = new DataEntryResult(false, "Document Generation Error", e.getMessage());
			}
		}

		return ier;
	}

	public void setDocCtrl(IDocCtrl docCtrl)
	{
		this.basicBldr_.setDocCtrl(docCtrl);
	}

	public boolean getDocEnabled()
	{
		return this.basicBldr_.getDocEnabled();
	}

	/**
	 * addSchema appends a third Schema heading, matching the extra cell addSummaryRows adds when
	 * allViews is true.
	 */
	private List getHeaderItems(boolean addSchema)
	{
		List headerItems = new ArrayList<>();

		headerItems.add("Name");
		headerItems.add("SQL");
		if (addSchema)
		{
			headerItems.add("Schema");
		}

		return headerItems;
	}

	private void writeIndexPage() throws Exception
	{
		File subFolder = this.basicBldr_.getSubFolder();
		File file = FileHelper.getFile(subFolder, "index.html");
		this.setMileStone(file);

		Document document = this.basicBldr_.getHtmlDoc(CSS_URL, db_, View.getClassName());
		this.hh_.setDoc(document);

		Element body = HtmlHelper.getBodyElement(document);
		MiscDocBldr.addPageHeader(document, 1, db_.getName());
		Element table = document.createElement("table");
		body.appendChild(table);
		table.setAttribute("class", "flat");

		List headerItems = this.getHeaderItems(true);
		Element row = this.hh_.getBannerRow("Views", headerItems.size());
		table.appendChild(row);

		row = this.hh_.getRowElement(headerItems, "Header");
		table.appendChild(row);

		headerItems.clear();

		// The list is sorted with BasicCollector.sortByNames before rows are built, and its size
		// drives row alternation.
		List views = this.db_.getAllViews();
		BasicCollector.sortByNames(views);
		this.hh_.setRowAltProps(true, views.size());

		// allViews is true, so rows carry a Schema cell and link to pages in this same folder.
		this.addSummaryRows(table, views, true);

		XmlHelper.writeElement(document.getDocumentElement(), file);
	}

	/**
	 * Writes one page per view; step runs from 1 to views.size() for the status messages.
	 */
	private void writePagesDisp() throws Exception
	{
		List views = this.db_.getAllViews();

		int size = views.size();
		int step = 0;

		for (View current : (List<View>) views)
		{
			Schema schema = current.getSchema();
			String name = current.getName();
			// The file name uses the getDotNoteAsUnderScore form of the dot note, the same form
			// addSummaryRows links to.
			String fnName = current.getDotNote();
			fnName = StrHelper.getDotNoteAsUnderScore(fnName);
			File file = FileHelper.getFile(basicBldr_.getSubFolder(), fnName + ".html");
			step++;
			this.setStatus(file, step, size);

			Document document = this.basicBldr_.getHtmlDoc(CSS_URL, db_, current);
			this.hh_.setDoc(document);

			Element body = HtmlHelper.getBodyElement(document);
			MiscDocBldr.addPageHeader(document, 1, db_.getName());

			Element table = document.createElement("table");
			body.appendChild(table);
			table.setAttribute("class", "flat");

			// The banner adds the schema prefix from getPrefixIfMany before the view name.
			Element title = hh_.getBannerRow(schema.getPrefixIfMany() + name, "View");
			table.appendChild(title);

			title = hh_.getKeyValueRowElm("Name", current.getName());
			table.appendChild(title);

			// If getSql returns null, replaceAll throws and writePages reports a generation error;
			// CRLF pairs become single LF characters inside the pre element.
			String statementText = current.getSql();
			statementText = statementText.replaceAll("\r\n", "\n");
			Element html = this.hh_.getPreElm(statementText);
			Element cell = this.hh_.getKeyValueRowElm("SQL", html);
			table.appendChild(cell);

			XmlHelper.writeElement(document.getDocumentElement(), file);
		}
	}

	/**
	 * Example: a view with dot note sales.v_orders gets a link of its getDotNoteAsUnderScore form
	 * plus .html on the index; with allViews false the link gains the ../views/ prefix and the
	 * Schema cell is left out. The cell count must match getHeaderItems called with the same flag.
	 */
	private void addSummaryRows(Element table, List views, boolean allViews)
	{
		List rowElms = new ArrayList<>();

		for (View view : (List<View>) views)
		{
			Schema schema = view.getSchema();
			rowElms.clear();

			String name = view.getName();
			String path = view.getDotNote();
			path = StrHelper.getDotNoteAsUnderScore(path);
			// Pages outside the views folder link back into it
			if (allViews == false)
			{
				path = "../views/" + path;
			}
			path += ".html";
			Element link = this.hh_.getAnchor(name, path, null);
			rowElms.add(link);

			// The summary shows getSqlMaxLength(40); the full statement appears only on the detail
			// page.
			String statementText = view.getSqlMaxLength(40);
			rowElms.add(statementText);

			if (allViews)
			{
				rowElms.add(schema.getName());
			}

			Element rowElem = this.hh_.getRowElement(rowElms, null);
			table.appendChild(rowElem);
		}
	}

	/**
	 * An empty list returns the none grid. Otherwise headings come from getHeaderItems(false),
	 * matching the two cells addSummaryRows writes with allViews false.
	 */
	public Element getSummaryGrid(Document document, List views)
	{
		if (views.isEmpty())
		{
			return this.hh_.getNoneGrid(document, "Views");
		}

		Element table = document.createElement("table");
		table.setAttribute("class", "flat");
		this.hh_.setDoc(document);
		Element row = null;

		List headerItems = this.getHeaderItems(false);
		row = this.hh_.getBannerRow("Views", headerItems.size());
		table.appendChild(row);

		row = this.hh_.getRowElement(headerItems, "header");
		table.appendChild(row);

		this.hh_.setRowAltProps(true, views.size());

		this.addSummaryRows(table, views, false);

		return table;
	}

	private void setMileStone(File file)
	{
		this.basicBldr_.setMileStone(file);
	}

	/**
	 * Reports progress with the label View and the running index out of the total view count.
	 */
	private void setStatus(File file, int index, int totalSteps)
	{
		this.basicBldr_.setStatus(file, "View", index, totalSteps);
	}
}
