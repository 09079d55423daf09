/*
 * Tree folder that groups a database's diagrams. DiagramsChildren supplies the entries, and the
 * lookup holds a CollectorMapNm for the database and the Diagram map name. Its plural label is
 * passed in by the caller, and the collection part of the label comes from db.getDiagrams(). It
 * observes the database and rebuilds its label on each notification. Its single context action
 * prompts for a new diagram.
 */
package com.seltatro.dbwrenchnb.tree.folders;

import com.seltatro.coreclasses.element.CollectorMapNm;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionAdd;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.diagram.DiagramEditPanel;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.dbwrenchnb.tree.children.DiagramsChildren;
import com.seltatro.sketch.core.Diagram;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.util.lookup.Lookups;

public class DiagramFolderNode extends AbstractNode implements IObserver
{
	private Database db_;
	private String displayNm_;

	public DiagramFolderNode(Database db, String displayNm)
	{
		super(new DiagramsChildren(db), Lookups.singleton(new CollectorMapNm(db
			, Diagram.getClassName())));

		this.db_ = db;
		this.displayNm_ = displayNm;

		this.db_.addObserver(this);
		this.updateDisplayName();

		this.setIconBaseWithExtension(NbUtil.getFolderClosedImgPath());
	}

	private void updateDisplayName()
	{
		this.setDisplayName(StrHelper.getDisplayWithCount(displayNm_, this.db_.getDiagrams()));
	}

	public Action[] getActions(boolean popup)
	{
		return new Action[] {this.getAddCmd()};
	}

	private Command getAddCmd()
	{
		// The diagram editor is given the current user's diagram option manager before the add
		// command wraps it. A new editor is built each time getActions runs.
		DiagramEditPanel dataEditor = new DiagramEditPanel(null, this.db_);
		DbUser user = App.getUser();
		IOptionMgr optMgr = user.getOptionMgr("diagram.option.mgr");
		dataEditor.setOptionMgr(optMgr);

		String clzNm = Diagram.getClassName();
		return new PromptCollectionAdd(this.db_, clzNm, dataEditor);
	}

	public void update(UpdateChain uc)
	{
		this.updateDisplayName();
	}
}
