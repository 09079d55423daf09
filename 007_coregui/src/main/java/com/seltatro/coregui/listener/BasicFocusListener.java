/*
 * Selects the whole text of the one given text field each time that field gains keyboard focus, so
 * typing replaces what it held.
 */
package com.seltatro.coregui.listener;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

public class BasicFocusListener extends FocusAdapter {

	private JTextField txtField_;

	public BasicFocusListener(JTextField _txtField) {

		txtField_ = _txtField;
	}

	public void focusGained(FocusEvent event) {
		
		txtField_.selectAll();
	}
}
