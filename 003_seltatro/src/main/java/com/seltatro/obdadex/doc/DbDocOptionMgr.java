/*
 * Holds the documentation option switches for a database by wrapping a BasicOptionMgr named NAME
 * and passing every option call through to it. A new manager starts with the default boolean
 * options, all true. One loaded from XML keeps the stored values and adds any default it lacks.
 * asXmlElement and fromXml work as a pair: the basic manager's element is nested inside an element
 * named by clazz(), and fromXml looks up the first element with the basic manager's tag within the
 * element it is given.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.option.BooleanOption;
import com.seltatro.coreclasses.option.IOption;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coregui.option.BasicOptionMgr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DbDocOptionMgr 
implements IOptionMgr
{
	private BasicOptionMgr basicMgr_;
	private Database db_;
	
	public final static String NAME = "db.doc.option.mgr";
	public final static String DOC_TABLES = "doc.tables";
	public final static String DOC_DIAGRAMS = "doc.diagrams";
	public final static String DOC_FOREIGN_KEYS = "doc.fks";
	public final static String DOC_INDEXES = "doc.indexes";
	public final static String DOC_PROCS = "doc.procs";
	public final static String DOC_TRIGGERS = "doc.triggers";
	public final static String DOC_SCHEMAS = "doc.schemas";
	public final static String DOC_SEQUENCES = "doc.sequences";
	public final static String DOC_VIEWS = "doc.views";
	public final static String DOC_OVERWRITE_CSS = "doc.overwrite.css";
	
	public DbDocOptionMgr(Database db)
	{
		db_ = db;
		List defaultOptions = getDefaultOptions();
		basicMgr_ = new BasicOptionMgr(NAME, defaultOptions);
	}
	
	/**
	 * The given list is handed to the basic manager as is, with no defaults added; fromXml does
	 * that merge before calling here.
	 */
	public DbDocOptionMgr(Database db, List options)
	{
		db_ = db;
		basicMgr_ = new BasicOptionMgr(NAME, options);
	}
	
	/**
	 * A fresh list is built on each call, so a caller can add to or change it without affecting
	 * later defaults.
	 */
	private static List getDefaultOptions()
	{
		List options = new ArrayList();
		options.add(new BooleanOption(DOC_TABLES, true));
		options.add(new BooleanOption(DOC_SCHEMAS, true));
		options.add(new BooleanOption(DOC_DIAGRAMS, true));
		options.add(new BooleanOption(DOC_FOREIGN_KEYS, true));
		options.add(new BooleanOption(DOC_INDEXES, true));
		options.add(new BooleanOption(DOC_PROCS, true));
		options.add(new BooleanOption(DOC_TRIGGERS, true));
		options.add(new BooleanOption(DOC_SEQUENCES, true));
		options.add(new BooleanOption(DOC_VIEWS, true));
		options.add(new BooleanOption(DOC_OVERWRITE_CSS, true));
		
		return options;
	}
	
	public static String clazz()
	{
		return "DbDocOptionMgr";
	}
	
	public Element asXmlElement()
	{
		Document doc = XmlHelper.getNewDocument();
		Element elmDbDoc = doc.createElement(clazz());
		Element elmBasicOptMgr = basicMgr_.asXmlElement();
		XmlHelper.addForeignElement(doc, elmDbDoc, elmBasicOptMgr);
		return elmDbDoc;
	}
	
	public static DbDocOptionMgr fromXml(Element element, Database db)
	{
		Element elmBasicMgr = XmlHelper.getFirstElementByTagName(element, BasicOptionMgr.clazz());
		BasicOptionMgr basicMgr = BasicOptionMgr.fromXml(elmBasicMgr);
		List options = basicMgr.getAllOptions();
		// add any default options missing from the stored ones
		Iterator it = getDefaultOptions().iterator();
		while(it.hasNext()) {
			BooleanOption defaultOpt = (BooleanOption)it.next();
			if (basicMgr.containsBoolOption(defaultOpt.getName()) == false) {
				options.add(defaultOpt);
			}
		}
		
		// Built through the list constructor, so the loaded manager is named NAME whatever name
		// was stored.
		return new DbDocOptionMgr(db, options);
	}
	
	public void addOption(IOption option)
	{
		basicMgr_.addOption(option);
	}
	
	public boolean getBoolValue(String key)
	{
		return basicMgr_.getBoolValue(key);
	}
	
	public int getIntValue(String key)
	{
		return basicMgr_.getIntValue(key);
	}
	
	public IOption getOption(String mapName, String key)
	{
		return basicMgr_.getOption(mapName, key);
	}
	
	public List getOptions(String mapName)
	{
		return basicMgr_.getOptions(mapName);
	}
	
	public List getAllOptions()
	{
		return basicMgr_.getAllOptions();
	}
	
	public List getAllOptionNames()
	{
		return basicMgr_.getAllOptionNames();
	}
	
	public void setBoolValue(String key, boolean value)
	{
		basicMgr_.setBoolValue(key, value);
	}
	
	public void setIntValue(String key, int value)
	{
		basicMgr_.setIntValue(key, value);
	}
	
	public int size(String mapName)
	{
		return basicMgr_.size(mapName);
	}
	
	public ImageIcon getIcon()
	{
		return basicMgr_.getIcon();
	}
	
	public String getTitle()
	{
		return basicMgr_.getTitle();
	}
	
	public String getToolTip()
	{
		return basicMgr_.getToolTip();
	}
	
	public String getName()
	{
		return basicMgr_.getName();
	}
	
	public void setName(String newName)
	{
		// The name stays fixed at NAME; a rename request is passed to StrHelper.throwProgExcept
		// instead of being applied.
		StrHelper.throwProgExcept(clazz() + " does not implement setName().");
	}
}
