/*
 * Tree folder that groups a diagram's notes. NotesChildren supplies the entries, and the lookup
 * holds a CollectorMapNm for the diagram and the Note map name. It observes the diagram and
 * rebuilds its label from the plural name and the current note collection on each notification.
 * Its one context action wraps a NoteEditPanel in a PromptCollectionAdd that targets the diagram's
 * Note map.
 */
package com.seltatro.dbwrenchnb.tree.folders;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.element.CollectorMapNm;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionAdd;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.dbwrenchnb.tree.children.NotesChildren;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.object.Note;
import com.seltatro.sketch.panel.NoteEditPanel;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.util.lookup.Lookups;

public class NoteFolderNode extends AbstractNode implements IObserver
{
    private Diagram diagram_;
    private String displayNm_;
    public static final String CLZ_NM = Note.getClassName();

    public NoteFolderNode(Diagram diagram)
    {
	super(new NotesChildren(diagram)
	, Lookups.singleton(new CollectorMapNm(diagram, Note.getClassName())));

	this.diagram_ = diagram;
	// The plural name is fixed at construction; only the collection part of the label is refreshed
	// later.
	this.displayNm_ = this.diagram_.getDisplayPlural(CLZ_NM);

	this.diagram_.addObserver(this);
	this.updateDisplayName();

	this.setIconBaseWithExtension(NbUtil.getFolderClosedImgPath());
    }

    private void updateDisplayName()
    {
	this.setDisplayName(StrHelper.getDisplayWithCount(displayNm_
	, this.diagram_.values(CLZ_NM)));
    }

    public Action[] getActions(boolean popup)
    {
	return new Action[] {this.getAddCmd()};
    }

    private Command getAddCmd()
    {
	// The editor and the command are new objects on every getActions call.
	DataEditor dataEditor = new NoteEditPanel(null, this.diagram_);
	return new PromptCollectionAdd(this.diagram_, CLZ_NM, dataEditor);
    }

    public void update(UpdateChain uc)
    {
        this.updateDisplayName();
    }
}
