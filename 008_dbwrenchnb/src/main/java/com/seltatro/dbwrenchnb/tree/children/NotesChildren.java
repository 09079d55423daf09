package com.seltatro.dbwrenchnb.tree.children;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.sketch.object.Note;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.dbwrenchnb.tree.node.NoteNbNode;

import java.util.ArrayList;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * Note children of a diagram, rebuilt whenever the diagram notifies its observers.
 */
public class NotesChildren extends Children.Keys<Note> implements IObserver
{
	private Diagram diagram_;

	public NotesChildren(Diagram diagram)
	{
		super();
		this.diagram_ = diagram;
		// Registers before the first key load so that a change made after construction is not
		// missed.
		this.diagram_.addObserver(this);
		this.refreshKeys();
	}

	private void refreshKeys()
	{
		// Copies the diagram's notes into a new list. setKeys reuses the nodes of notes still
		// present.
		ArrayList<Note> keys = new ArrayList<Note>(diagram_.values(Note.getClassName()));
		this.setKeys(keys);
	}

	protected Node[] createNodes(Note key)
	{
		// The diagram is passed so the note node can remove the note from it.
		return new Node[] {new NoteNbNode(this.diagram_, key)};
	}

	/**
	 * Any notification from the diagram reloads every key, whatever changed.
	 */
	public void update(UpdateChain uc)
	{
		this.refreshKeys();
	}
}
