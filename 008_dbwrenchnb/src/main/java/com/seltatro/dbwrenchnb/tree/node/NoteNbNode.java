/*
 * Shows one note of a diagram as a childless explorer node. Its lookup carries a CollectorIdf
 * built from the diagram and the note, and its popup offers only a remove command aimed at the
 * diagram.
 */
package com.seltatro.dbwrenchnb.tree.node;

import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionRemove;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.object.Note;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;

/**
 * Leaf node for a note of a diagram.
 */
public class NoteNbNode extends AbstractNode
{
    private Note note_;
    private Diagram diagram_;

    public NoteNbNode(Diagram diagram, Note note)
    {
        // Children.LEAF gives the node no expand handle. The lookup is fixed here, so the node
        // keeps the same diagram and note for its whole life.
        super(Children.LEAF, Lookups.singleton(new CollectorIdf(diagram, note)));
        this.note_ = note;
        this.diagram_ = diagram;

        // The name is read once; nothing in this class updates it if the note is renamed later.
        this.setDisplayName(note.getName());
        this.setIconBaseWithExtension("com/seltatro/coregui/images/comment16.gif");
    }

    @Override
    public Action[] getActions(boolean popup)
    {
        return new Action[]{this.getRemoveCmd()};
    }

    private Command getRemoveCmd()
    {
        // A new command is made on each popup call, so it takes the note's name as it is at that
        // moment.
        return new PromptCollectionRemove(this.diagram_, Note.getClassName(), this.note_.getName());
    }
}
