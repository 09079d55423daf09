/*
 * Tree folder that groups a schema's procedures. ProcsChildren supplies the entries, and the
 * lookup holds a CollectorMapNm for the schema and the Proc map name. It observes the schema and
 * rebuilds its label from the plural name and the current procedure collection on each
 * notification.
 */
package com.seltatro.dbwrenchnb.tree.folders;

import com.seltatro.coreclasses.element.CollectorMapNm;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.dbwrenchgui.panel.ProcEditPanel;
import com.seltatro.dbwrenchnb.action.edit.ShowEditor;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.dbwrenchnb.tree.children.ProcsChildren;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.util.lookup.Lookups;

public class ProcFolderNode extends AbstractNode implements IObserver
{
	private Schema schema_;
	private String displayNm_;
	public static final String CLZ_NM = Proc.getClassName();

	public ProcFolderNode(Schema schema)
	{
		super(new ProcsChildren(schema)
			, Lookups.singleton(new CollectorMapNm(schema, Proc.getClassName())));

		this.schema_ = schema;
		this.displayNm_ = this.schema_.getDisplayPlural(CLZ_NM);

		this.schema_.addObserver(this);
		this.updateDisplayName();

		this.setIconBaseWithExtension(NbUtil.getFolderClosedImgPath());
	}

	private void updateDisplayName()
	{
		this.setDisplayName(StrHelper.getDisplayWithCount(displayNm_
			, this.schema_.values(CLZ_NM)));
	}

	public Action[] getActions(boolean popup)
	{
		return new Action[] {this.getAddCmd()};
	}

	/**
	 * The add action here is a ShowEditor titled "Add Procedure" that wraps a ProcEditPanel, not a
	 * PromptCollectionAdd, so the method returns a plain Action.
	 */
	private Action getAddCmd()
	{
		ProcEditPanel dataEditor = new ProcEditPanel(this.schema_);
		return new ShowEditor(dataEditor, "Add Procedure");
	}

	public void update(UpdateChain uc)
	{
		this.updateDisplayName();
	}
}
