/*
 * Tree folder that groups a database's schemas. SchemasChildren supplies the entries, and the
 * lookup holds a CollectorMapNm for the database and the Schema map name. It observes the database
 * and rebuilds its label from the plural name and the current schema collection on each
 * notification. Its one context action prompts for a new schema through SchemaEditPanel.
 */
package com.seltatro.dbwrenchnb.tree.folders;

import com.seltatro.coreclasses.element.CollectorMapNm;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionAdd;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.dbwrenchgui.panel.SchemaEditPanel;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.dbwrenchnb.tree.children.SchemasChildren;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.util.lookup.Lookups;

public class SchemaFolderNode extends AbstractNode implements IObserver
{
	private Database db_;
	private String displayNm_;
	public static final String CLZ_NM = Schema.getClassName();

	public SchemaFolderNode(Database db, String displayNm)
	{
		super(new SchemasChildren(db)
			, Lookups.singleton(new CollectorMapNm(db, Schema.getClassName())));

		this.db_ = db;
		// The name part of the label comes from the database's display plural for Schema and is
		// read once, here.
		this.displayNm_ = this.db_.getDisplayPlural(CLZ_NM);

		this.db_.addObserver(this);
		this.updateDisplayName();

		this.setIconBaseWithExtension(NbUtil.getFolderClosedImgPath());
	}

	private void updateDisplayName()
	{
		this.setDisplayName(StrHelper.getDisplayWithCount(displayNm_, this.db_.values(CLZ_NM)));
	}

	public Action[] getActions(boolean popup)
	{
		return new Action[] {this.getAddCmd()};
	}

	private Command getAddCmd()
	{
		// A new editor and command are built on each getActions call.
		SchemaEditPanel dataEditor
			= new SchemaEditPanel(this.db_);
                
                String clzNm = Schema.getClassName();
		return new PromptCollectionAdd(this.db_, clzNm, dataEditor);
	}

	public void update(UpdateChain uc)
	{
		this.updateDisplayName();
	}
}
