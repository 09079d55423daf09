package com.seltatro.dbwrenchgui.sub.editor.key;

import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.text.scanner.SqlKeywordScanner;
import com.seltatro.coregui.keyStroke.IKeyStrokeActionMapper;
import com.seltatro.coregui.text.style.BasicTextStyleCtrl;
import com.seltatro.dbwrenchgui.text.undo.UndoableEditListenerImpl;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;

/**
 * Key handling of the editor: each key pressed goes to the key stroke mappers, which run the
 * action it stands for, the text around an edit is colour coded again, and the editor's observers
 * are told when a key changed the text.
 */
public final class DbwEditorKeyListener implements KeyListener {
	private final JEditorPane editorPane;
	private final UndoableEditListenerImpl undoableEditListener;
	private final IObservable observable;
	private final BasicTextStyleCtrl styleCtrl;
	private final List<IKeyStrokeActionMapper> mappers = new ArrayList<IKeyStrokeActionMapper>();
	private boolean colorCodingEnabled = true;
	private String textBeforeKey = "";

	public DbwEditorKeyListener(final JEditorPane editorPane,
			final UndoableEditListenerImpl undoableEditListener, final IObservable observable) {
		this.editorPane = editorPane;
		this.undoableEditListener = undoableEditListener;
		this.observable = observable;
		// The pane must be a JTextPane; any other editor pane throws ClassCastException here.
		styleCtrl = new BasicTextStyleCtrl((JTextPane) editorPane, null, SqlKeywordScanner.instance());
		// Constructing registers the listener, so a second one on the same pane handles each key
		// twice.
		editorPane.addKeyListener(this);
	}

	public void addKeyStrokeActionMapper(final IKeyStrokeActionMapper mapper) {
		mappers.add(mapper);
	}

	/**
	 * Long texts are not colour coded while typing.
	 */
	public void setColorCodingEnabled(final boolean enabled) {
		colorCodingEnabled = enabled;
	}

	@Override
	public void keyPressed(final KeyEvent event) {
		// The snapshot is taken before the mappers run, so a mapped action such as undo that
		// changes the text also counts as a change.
		textBeforeKey = editorPane.getText();
		if (colorCodingEnabled) {
			styleCtrl.preProcess(event);
		}
		for (IKeyStrokeActionMapper mapper : mappers) {
			mapper.checkInvokeAction(event);
		}
	}

	@Override
	public void keyReleased(final KeyEvent event) {
		if (colorCodingEnabled) {
			styleCtrl.process(event);
		}
		// Called on every release so the undo and redo actions follow the latest edit.
		undoableEditListener.getUndoCtrl().updateActions();
		// No notice when the text is unchanged, as for a style-only change or a redo with nothing
		// left.
		if (!editorPane.getText().equals(textBeforeKey)) {
			observable.notifyObservers(new UpdateChain(editorPane));
		}
	}

	@Override
	public void keyTyped(final KeyEvent event) {
	}
}
