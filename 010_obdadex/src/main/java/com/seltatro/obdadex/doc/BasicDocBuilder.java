package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.util.FileHelper;
import com.seltatro.util.HtmlHelper;

import java.io.File;

import org.w3c.dom.Document;

/**
 * Shared helper for the per-object doc builders of the JavaFX model (the Swing model uses
 * BasicDocBldr): owns one output subfolder under the database doc folder, an optional
 * enabling option name, and status reporting to the doc controller.
 */
public class BasicDocBuilder
{
	/**
	 * May stay null. Docs are then always enabled and milestones are dropped.
	 */
	private IDocCtrl docCtrl_;
	private final String optionName_;
	private final File subFolder_;

	public BasicDocBuilder(File dbFolder, String subFolderName, String optionName)
	{
		subFolder_ = FileHelper.getFile(dbFolder, subFolderName);
		optionName_ = optionName;
	}

	public void setDocCtrl(IDocCtrl value)
	{
		docCtrl_ = value;
	}

	/**
	 * Returns true unless both an option name and a doc controller are set; only then does the
	 * named boolean option decide.
	 */
	public boolean getDocEnabled()
	{
		if (optionName_ != null && docCtrl_ != null)
		{
			OptionMgr optionMgr = docCtrl_.getDocOptionMgr();
			// The option is read on every call, so changes take effect at once.
			return optionMgr.getBoolValue(optionName_);
		}
		return true;
	}

	public File getSubFolder()
	{
		return subFolder_;
	}

	/**
	 * Removes old generated pages and images (html and png files) before regenerating.
	 * A missing folder is a no-op.
	 */
	public void clearSubFolder()
	{
		// listFiles gives null when the folder is missing or is not a directory.
		File[] files = subFolder_.listFiles();
		if (files == null)
		{
			return;
		}
		for (File file : files)
		{
			String fileNameLc = file.getName().toLowerCase();
			// Matches the extension anywhere after the first character, ignoring case. E.g.
			// "a.html.bak" and "B.PNG" are deleted, but a file named ".png" is not.
			if (fileNameLc.indexOf(".html") > 0 || fileNameLc.indexOf(".png") > 0)
			{
				file.delete();
			}
		}
	}

	public void setMileStone(String value)
	{
		if (docCtrl_ != null)
		{
			docCtrl_.setMileStone(value);
		}
	}

	/** Page titled with the item name and the collector's display name for the item's map. */
	public Document getHtmlDoc(String cssHref, Collector col, Identifiable item)
	{
		return HtmlHelper.getHtmlDoc(cssHref,
			item.getName() + " - " + col.getDisplayName(item.getMapName()));
	}

	/** Page titled with the collector name and the display plural of the map name. */
	public Document getHtmlDoc(String cssHref, Collector col, String mapName)
	{
		return HtmlHelper.getHtmlDoc(cssHref,
			col.getName() + " " + col.getDisplayPlural(mapName));
	}
}
