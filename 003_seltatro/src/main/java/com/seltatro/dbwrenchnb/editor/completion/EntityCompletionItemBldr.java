/*
 * Builds SQL completion entries from the object names in the lookup database. Each call resets
 * per-call state on a shared singleton, then walks schemas, tables, procedures, views, sequences,
 * columns, indexes, triggers and foreign keys in that order. Only names whose lowercase form
 * starts with the lowercase filter are kept. A name is skipped when an existing item's sort text
 * equals it, so the first kind to supply a name decides its icon.
 */
package com.seltatro.dbwrenchnb.editor.completion;

import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coregui.Icons;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * The fields hold the state of the current call and are shared by every add method.
 */
public class EntityCompletionItemBldr 
{	
	private static EntityCompletionItemBldr instance__ = null;
	List<SqlCompletionItem> items_ = new ArrayList<SqlCompletionItem>();
	private Database db_;
	private int caretOffset_;
	private String filter_;
	private int startOffset_;
	private String filterLC_;
	
	public static EntityCompletionItemBldr getInstance()
	{
		if (instance__ == null)
		{
			instance__ = new EntityCompletionItemBldr();
		}
		
		return instance__;
	}
	
	/**
	 * The filter must not be null. With no lookup database the result is empty. A copy is returned
	 * because the next call replaces items_.
	 */
	public List<SqlCompletionItem> getCompletionItems(String filter_, int caretOffset_, int startOffset_)
	{
		items_ = new ArrayList<SqlCompletionItem>();
		db_ = LookupUtil.getLookupDb();
		this.filter_ = filter_;
		this.filterLC_ = filter_.toLowerCase();
		this.caretOffset_ = caretOffset_;
		this.startOffset_ = startOffset_;
		
		if (db_ != null)
		{
			addSchemaNms();
			addTblNms();
			addProcNms();
			addViewNms();
			addSeqNms();
			addColNms();
			addIdxNms();
			addTrgNms();
			addFkNms();
		}
		
		return new ArrayList<SqlCompletionItem>(items_);
	}
	
	/**
	 * Matching is a case-insensitive prefix test. With filter "ACC", "Account" is added and
	 * "user_acc" is not; an empty filter accepts every name.
	 */
	private void addCompletionItem(String name_, ImageIcon icon_)
	{
		String nameLC_ = name_.toLowerCase();
		
		if (nameLC_.startsWith(this.filterLC_))
		{
			boolean isDup_ = isDuplicateEntry(name_);
			if (! isDup_)
			{
				SqlCompletionItem item_ = new SqlCompletionItem(name_, this.startOffset_, this.caretOffset_);
				item_.setIcon(icon_);
				items_.add(item_);
			}
		}
	}
	
	private void addTblNms()
	{
		for (Table tbl_ : db_.getAllTablesGen())
		{
			addCompletionItem(tbl_.getName(), Icons.TABLE);
		}
	}
	
	private void addSchemaNms()
	{
		for (Schema sch_ : db_.getSchemas())
		{
			addCompletionItem(sch_.getName(), Icons.SCHEMA);
		}
	}
	
	/**
	 * Procedures arrive as plain Objects and are cast to INamed; an element that is not INamed
	 * throws ClassCastException.
	 */
	private void addProcNms()
	{
		for (Object obj_ : db_.getAllProcs())
		{
			addCompletionItem(((INamed) obj_).getName(), Icons.PROC);
		}
	}
	
	private void addViewNms()
	{
		for (View view_ : db_.getAllViewsGen())
		{
			addCompletionItem(view_.getName(), Icons.VIEW);
		}
	}
	
	private void addSeqNms()
	{
		for (Object obj_ : db_.getAllSeqs())
		{
			addCompletionItem(((INamed) obj_).getName(), Icons.SEQUENCE);
		}
	}
	
	private void addColNms()
	{
		for (Column col_ : db_.getAllColumns())
		{
			addCompletionItem(col_.getName(), Icons.COLUMN);
		}
	}
	
	private void addIdxNms()
	{
		for (Index idx_ : db_.getAllIndexes())
		{
			addCompletionItem(idx_.getName(), Icons.INDEX);
		}
	}
	
	private void addTrgNms()
	{
		for (Trigger trg_ : db_.getAllTriggers())
		{
			addCompletionItem(trg_.getName(), Icons.TRIGGER);
		}
	}
	
	private void addFkNms()
	{
		for (ForeignKey fk_ : db_.getAllFKs())
		{
			addCompletionItem(fk_.getName(), Icons.FOREIGN_KEY);
		}
	}
	
    /**
     * A linear scan using a case-sensitive comparison, so "Account" and "account" both survive.
     */
    private boolean isDuplicateEntry(String name_)
    {
    	boolean isDup_ = false;
    	
    	for (SqlCompletionItem item_ : items_)
    	{    		
    		if (item_.getSortText().toString().equals(name_))
    		{
    			isDup_ = true;
    			break;
    		}
    	}
    	
    	return isDup_;
    }
}
