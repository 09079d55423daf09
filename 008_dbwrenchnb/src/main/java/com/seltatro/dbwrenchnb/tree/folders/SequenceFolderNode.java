/*
 * Tree folder that groups a schema's sequences. SequencesChildren supplies the entries, and the
 * lookup holds a CollectorMapNm for the schema and the Sequence map name. It observes the schema
 * and rebuilds its label from the plural name and the current sequence collection on each
 * notification. SchemaChildren lists this folder only when the schema has sequences or its show
 * option is on.
 */
package com.seltatro.dbwrenchnb.tree.folders;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.element.CollectorMapNm;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionAdd;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.dbwrenchgui.panel.SequenceEditPanel;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.dbwrenchnb.tree.children.SequencesChildren;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.util.lookup.Lookups;

public class SequenceFolderNode extends AbstractNode implements IObserver
{
	private Schema schema_;
	private String displayNm_;
	public static final String CLZ_NM = Sequence.getClassName();

	public SequenceFolderNode(Schema schema)
	{
		super(new SequencesChildren(schema)
			, Lookups.singleton(new CollectorMapNm(schema, Sequence.getClassName())));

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

	private Command getAddCmd()
	{
		// The add command targets the schema's Sequence map, using a SequenceEditPanel editor that
		// is built fresh on every getActions call.
		DataEditor dataEditor
			= new SequenceEditPanel(this.schema_);
		return new PromptCollectionAdd(this.schema_, CLZ_NM, dataEditor);
	}

	public void update(UpdateChain uc)
	{
		this.updateDisplayName();
	}
}
