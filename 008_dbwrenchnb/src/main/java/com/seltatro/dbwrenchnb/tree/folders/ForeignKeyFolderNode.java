/*
 * Tree folder that groups a table's foreign keys. ForeignKeysChildren supplies its children, and
 * its lookup holds a CollectorMapNm for the table. It observes the table and rebuilds its label
 * from the plural name and the current foreign-key collection on each notification. Its add action
 * needs a database as well as the table, and it takes that database from the central lookup at
 * construction.
 */
package com.seltatro.dbwrenchnb.tree.folders;

import com.seltatro.coreclasses.element.CollectorMapNm;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionAdd;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchgui.panel.ForeignKeyPanel;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.dbwrenchnb.tree.children.ForeignKeysChildren;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.util.lookup.Lookups;

public class ForeignKeyFolderNode extends AbstractNode implements IObserver
{
	private Table table_;
	private static final String CLZ_NM = ForeignKey.getClassName();
	private Database db_;
	private String displayNm_;

	public ForeignKeyFolderNode(Table table)
	{
		super(new ForeignKeysChildren(table)
			, Lookups.singleton(new CollectorMapNm(table, ForeignKey.getClassName())));

		 this.table_ = table;
		 // If no Database is registered in CentralLookup, a new Database named "emptyDb" is used
		 // instead. This means db_ is never null when the add editor is built.
		 this.db_ = CentralLookup.getDefault().lookup(Database.class);
		 if(this.db_ == null)
			 this.db_ = new Database("emptyDb");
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
		ForeignKeyPanel dataEditor
			= new ForeignKeyPanel(null, this.db_);
		// The editor is told which table the new foreign key is for; the command then adds into
		// this table's ForeignKey map.
		dataEditor.setParentTable(this.table_);
		return new PromptCollectionAdd(this.table_
			, CLZ_NM, dataEditor);
	}

	public void update(UpdateChain uc)
	{
		this.updateDisplayName();
	}
}
