/*
 * Tree folder that groups a table's indexes. IndexesChildren supplies the entries, and the lookup
 * holds a CollectorMapNm for the table and the Index map name. This folder and its IndexesChildren
 * both observe the same table: the children refresh their keys, and the folder refreshes its label
 * from the plural name and the current index collection. Its one context action prompts for a new
 * index through IndexEditPanel.
 */
package com.seltatro.dbwrenchnb.tree.folders;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.element.CollectorMapNm;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionAdd;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchgui.panel.IndexEditPanel;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.dbwrenchnb.tree.children.IndexesChildren;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.util.lookup.Lookups;

public class IndexFolderNode extends AbstractNode implements IObserver
{
	private Table table_;
	private String displayNm_;
	public static final String CLZ_NM = Index.getClassName();

	public IndexFolderNode(Table table)
	{
		super(new IndexesChildren(table)
			, Lookups.singleton(new CollectorMapNm(table, Index.getClassName())));

		 this.table_ = table;
		 // The plural name is read once; each update re-reads only the index collection.
		 this.displayNm_ = this.table_.getDisplayPlural(CLZ_NM);

		 this.table_.addObserver(this);
		 this.updateDisplayName();

		 this.setIconBaseWithExtension(NbUtil.getFolderClosedImgPath());
	}

	private void updateDisplayName()
	{
		this.setDisplayName(StrHelper.getDisplayWithCount(displayNm_
			, this.table_.values(CLZ_NM)));
	}

	public Action[] getActions(boolean popup)
	{
		return new Action[] {this.getAddCmd()};
	}

	private Command getAddCmd()
	{
		DataEditor dataEditor
			= new IndexEditPanel(null, this.table_);
		return new PromptCollectionAdd(this.table_, CLZ_NM, dataEditor);
	}

	public void update(UpdateChain uc)
	{
		this.updateDisplayName();
	}
}
