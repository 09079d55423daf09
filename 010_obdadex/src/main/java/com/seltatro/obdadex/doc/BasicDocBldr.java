/*
 * Shared helper for the doc builders: it owns one output subfolder under the database doc folder,
 * decides whether that output is enabled from a document option, forwards progress messages to an
 * IDocCtrl when one is set, and builds HTML documents titled from a collector. Every progress call
 * does nothing until setDocCtrl is called.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.doc.IDocCtrl;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.util.FileHelper;
import com.seltatro.util.HtmlHelper;

import java.io.File;

import org.w3c.dom.Document;

public class BasicDocBldr
{
	private IDocCtrl docCtrl_;
	private String optionName_;
	private File subFolder_;
	
	// ============================================================================
	// Constructor Logic
	// ============================================================================
	
	public BasicDocBldr(File dbFolder, String subFolderName, String optionName)
	{
		super();
		subFolder_ = FileHelper.getFile(dbFolder, subFolderName);
		optionName_ = optionName;
	} // ctor
	
	// ============================================================================
	// Property Logic
	// ============================================================================
	
	public IDocCtrl getDocCtrl()
	{
		return docCtrl_;
	}
	
	public void setDocCtrl(IDocCtrl value)
	{
		docCtrl_ = value;
	}
	
	public boolean getDocEnabled()
	{
		// Defaults to enabled; the option is read only when both an option name and a controller
		// are present, so a null option name always yields true.
		boolean rv = true;
		
		if (optionName_ != null)
		{
			if (docCtrl_ != null)
			{
				IOptionMgr optionMgr = docCtrl_.getDocOptionMgr();
				rv = optionMgr.getBoolValue(optionName_);
			} // if
		} // if
		
		return rv;
	} // getDocEnabled
	
	// ============================================================================
	// Methods
	// ============================================================================
	
	public File getSubFolder()
	{
		return subFolder_;
	}
	
	public void clearSubFolder()
	{
		// if the folder exists, then delete its html and png files
		File folder = subFolder_;
		String fileName;
		String fileNameLc;

		// A missing folder is skipped and nothing is deleted.
		if (folder.exists() == true)
		{
			File[] files = folder.listFiles();
			File file;
			
			for (int i = 0; i < files.length; i++)
			{
				file = files[i];
				fileName = file.getName();
				fileNameLc = fileName.toLowerCase();
				// Matching is case-insensitive and accepts the extension anywhere after the first
				// character, e.g. "Orders.HTML" and "a.html.bak" are deleted while a file named
				// just ".html" is kept.
				if (fileNameLc.indexOf(".html") > 0)
				{
					file.delete();
				} // if
				
				if (fileNameLc.indexOf(".png") > 0)
				{
					file.delete();
				} // if
			} // for i
		} // if

	} // clearSubFolder
	
	public void setMileStone(String value)
	{
		if (docCtrl_ != null)
		{
			docCtrl_.setMileStone(value);
		} // if
	} // setMileStone
	
	public void setMileStone(File file)
	{
		if (docCtrl_ != null)
		{
			docCtrl_.setWriteMileStone(file);
		} // if
	} // setMileStone
	
	public void setStatus(String value)
	{
		if (docCtrl_ != null)
		{
			docCtrl_.setStatus(value);
		} // if
	} // setStatus
	
	public void setStatus(File file, String type, int pos, int total)
	{
		String msg = "Writing " + type; 
		// For type "Column", pos 3, total 40 and file "x.html" the message is "Writing Column
		// (3/40): x.html...".
		msg += " (" + pos + "/" + total + "): " + file.getName() + "...";
		setStatus(msg);
	} // setStatus
	
	// ============================================================================
	// Document Helpers
	// ============================================================================
	
	// ============================================================================
	public Document getHtmlDoc(String cssHref, Collector col, Identifiable item)
	{
		// The title is the item name, " - ", then the collector's display name for the item's map
		// name.
		return HtmlHelper.getHtmlDoc(cssHref,
			item.getName() + " - " + col.getDisplayName(item.getMapName()));
	} // getHtmlDoc - Identifiable
	
	// ============================================================================
	public Document getHtmlDoc(String cssHref, Collector col, String mapName)
	{
		// The title is the collector's name followed by the plural display name for the given map
		// name.
		return HtmlHelper.getHtmlDoc(cssHref,
			col.getName() + " " + col.getDisplayPlural(mapName));
	} // getHtmlDoc - mapName
	
} // class BasicDocBldr
