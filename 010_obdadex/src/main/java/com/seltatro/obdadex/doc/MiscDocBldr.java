package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.doc.IDocCtrl;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.util.FileHelper;
import com.seltatro.util.HtmlHelper;
import com.seltatro.util.XmlHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Block of HTML file generation routines.
 */
public class MiscDocBldr {

	private IDocCtrl docCtrl_;
	/**
	 * This is static and shared, so the level set by one addPageHeader call governs getUrl for
	 * every later call until the next one.
	 */
	private static int folderLevel__ = 0;
	
	/**
	 * Default constructor.
	 */
	public MiscDocBldr() {
	}

	/**
	 * Add page header.
	 * @param doc HTML document.
	 * @param folderLevel Number of sub-folders .
	 */
	public static void addPageHeader(Document doc, int folderLevel, String dbName) {
		HtmlHelper hh = new HtmlHelper();
		hh.setDoc(doc);
		
		// The level must be stored before the menu links are built, because getUrl reads it.
		folderLevel__ = folderLevel;
		
		List  aryList = new ArrayList();

		Element bodyElm = HtmlHelper.getBodyElement(doc);

		// Add logo table
		Element table  = doc.createElement("table");
		bodyElm.appendChild(table);		
		table.setAttribute("class", "logo");
				
		// Add row
		aryList.clear();
		// The logo text comes from the database found by LookupUtil; where none stands there (the
		// JavaFX program), the dbName argument is shown.
		aryList.add(LookupUtil.findDb() != null ? LookupUtil.findDb().getDisplayTitle() : dbName);
		table.appendChild(hh.getRowElement(aryList, "logo"));		
		
		// Add menu table
		table  = doc.createElement("table");
		bodyElm.appendChild(table);		
		
		String css = "horzMenu";
		table.setAttribute("class", css);
		aryList.clear();
		
		// Add menu links
		String sep = "|";

		Element elm = hh.getAnchor(" Home", MiscDocBldr.getUrl("index.html"), css);
		aryList.add(elm);
		
		aryList.add(sep);
		elm = hh.getAnchor("Tables", MiscDocBldr.getUrl("tables/index.html"), css);
		aryList.add(elm);
		
		// Schemas
		aryList.add(sep);
		elm = hh.getAnchor("Schemas", MiscDocBldr.getUrl("schemas/index.html"), css);
		aryList.add(elm);

		// Diagrams
		aryList.add(sep);
		elm = hh.getAnchor("Diagrams", MiscDocBldr.getUrl("diagrams/index.html"), css);
		aryList.add(elm);

		// Foreign keys
		aryList.add(sep);
		elm = hh.getAnchor("Foreign Keys", MiscDocBldr.getUrl("foreignKeys/index.html"), css);
		aryList.add(elm);

		// Indexes
		aryList.add(sep);
		elm = hh.getAnchor("Indexes", MiscDocBldr.getUrl("indexes/index.html"), css);
		aryList.add(elm);

		// Table with filler
		Element fil  = XmlHelper.createElementSimple(doc, "td","");
		fil.setAttribute("class", "horzMenuFiller");
		
		// Add row
		Element row = hh.getRowElement(aryList, "horzMenu");
		row.appendChild(fil);

		table.appendChild(row);		

		// Add separator line
		elm = doc.createElement("hr"); 
		bodyElm.appendChild(elm);

		return;
	}

	/**
	 * Set document control.
	 * @param docCtrl Doc control.
	 */
	public void setDocCtrl(IDocCtrl docCtrl) { docCtrl_ = docCtrl; }

	/**
	 * Check or write support files.
	 * @param docPath Document path.
	 * @return Test result.
	 */
	public ITestResult checkSupportFiles(File docPath) {
		ITestResult testResult = new DataEntryResult(true);
		StringBuffer sb = new StringBuffer();
		File file;
	
		// Check gifs
		file = FileHelper.getFile(docPath, "images/ok12d.gif");
		String rsrc = "ok12d.gif";
		// Each result is overwritten, so failures are gathered in sb and reported together at the
		// end.
		testResult = checkSupportFileDisp(file, rsrc, false);
		if (!testResult.getPassed())
			sb.append(testResult.getDetail() + "\n");

		file = FileHelper.getFile(docPath, "images/pkb16.gif");
		rsrc = "pkb16.gif";
		testResult = checkSupportFileDisp(file, rsrc, false);
		if (!testResult.getPassed())
			sb.append(testResult.getDetail() + "\n");

		// Check gifs
		for (int idx = 0; idx < 8; idx++) {
			String name = "pkb" + (idx + 1) + "_16.gif";
			rsrc = "pkIcons/" + name;
			file = FileHelper.getFile(docPath, "images/" + rsrc);
			testResult = checkSupportFileDisp(file, rsrc, false);
			if (!testResult.getPassed())
				sb.append(testResult.getDetail() + "\n");
		}
		
		// Check CSS
		file = FileHelper.getFile(docPath, "css/doc.css");
		// The stylesheet is overwritten by default; the doc.overwrite.css option can turn this off
		// only when a doc control is set.
		boolean ovr = true;
		if (docCtrl_ != null)
			ovr = docCtrl_.getDocOptionMgr().getBoolValue("doc.overwrite.css");
		rsrc = "doc.css";
		testResult = checkSupportFileDisp(file, rsrc, ovr);
		if (!testResult.getPassed())
				sb.append(testResult.getDetail() + "\n");

		// Any collected failure makes the whole check fail, with one line of detail per file.
		if (sb.length() > 0)
			testResult = new DataEntryResult(false, sb.toString());
		
		return testResult;
	}

	/**
	 * Check support file.
	 * @param file Output file.
	 * @param rsrc Resource name.
	 * @param ovr true to overwrite existing file.
	 * @return Test result.
	 */
	private ITestResult checkSupportFileDisp(File file, String rsrc, boolean ovr){
		ITestResult testResult = new DataEntryResult(true);
		
		// A file that already exists is kept unless overwrite is requested, so user edits to
		// images survive.
		if (!file.exists() || ovr) {
			try {
				// The resource name resolves relative to this class's package.
				InputStream is = this.getClass().getResourceAsStream(rsrc);
				FileHelper.copy(is, file);
			}
			catch(Exception ex) {
				testResult = new DataEntryResult(false, "Writing HTML Support Files Failed", "ERROR: " + ex.getMessage());
			}
		}
		
		return testResult;
	}

	private static String getUrl(String root) {
		StringBuffer sb = new StringBuffer();
		// Each level adds one "../"; for example, level 1 turns "tables/index.html" into
		// "../tables/index.html".
		for (int idx = 0; idx < folderLevel__; idx++) sb.append("../");
		sb.append(root);
		return sb.toString();
	}

}
