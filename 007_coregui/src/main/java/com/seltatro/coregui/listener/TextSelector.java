/*
 * Selects all text in an editable text component when it becomes the focus owner anywhere in the
 * application, by listening to the keyboard focus manager's focusOwner property. install and
 * uninstall manage one static listener, so a second install registers nothing more and uninstall
 * with none installed does nothing.
 */
package com.seltatro.coregui.listener;

import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

public class TextSelector {
	
	private static FocusHandler installedInstance = null;

	public static void install() {

		if(installedInstance != null) 
			return;
		
		installedInstance = new FocusHandler();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner", installedInstance);
	}
	
	public static void uninstall() {

		if(installedInstance != null) {
			
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("focusOwner", installedInstance);
			installedInstance = null;
		}
	}
	
	private static class FocusHandler 
			implements PropertyChangeListener {
			
		public void propertyChange(PropertyChangeEvent evt) {
			
			JTextComponent editor = null;
			boolean visible = true;
			if (evt.getNewValue() instanceof JTextComponent) {
			
		    	editor = ((JTextComponent) evt.getNewValue());
			    visible = !(editor instanceof JTextPane); 
			    // Selects only when the caret is at the end of the document, and never in text
			    // panes or read-only components: a field holding "abc" with its caret at 3 is
			    // selected, while one with its caret at 1 keeps it.
			    if (editor.isEditable() && (visible && editor.getDocument().getLength() == editor.getCaretPosition())) {
					
				    editor.selectAll();
			    }
			}
		}
	}
}
