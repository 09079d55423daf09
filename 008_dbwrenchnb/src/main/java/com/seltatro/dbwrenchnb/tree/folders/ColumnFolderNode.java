/*
 * Tree folder that groups a table's columns. Its children come from ColumnsChildren, and its
 * lookup carries a CollectorMapNm that pairs the table with the Column map name. The folder
 * observes the table and rebuilds its label from the plural name and the current column collection
 * on each update. Its context menu offers one action, which prompts for a new column through
 * ColumnEditPanel.
 */
package com.seltatro.dbwrenchnb.tree.folders;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.element.CollectorMapNm;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionAdd;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchgui.panel.ColumnEditPanel;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.dbwrenchnb.tree.children.ColumnsChildren;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.util.lookup.Lookups;

public class ColumnFolderNode extends AbstractNode implements IObserver
{
	private Table table_;
	private String displayNm_;
	private static final String CLZ_NM = Column.getClassName();

	public ColumnFolderNode(Table table)
	{
		super(new ColumnsChildren(table)
			, Lookups.singleton(new CollectorMapNm(table, Column.getClassName())));

		 this.table_ = table;
		 // The plural name is read once here; each update re-reads only the column collection.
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
		// A new editor and command are built every time getActions runs.
		DataEditor dataEditor
			= new ColumnEditPanel(null, this.table_);
		return new PromptCollectionAdd(this.table_, CLZ_NM, dataEditor);
	}

	public void update(UpdateChain uc)
	{
		this.updateDisplayName();
	}
}
