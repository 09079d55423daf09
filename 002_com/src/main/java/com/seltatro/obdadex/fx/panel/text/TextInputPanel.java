/*
 * A vertical layout box that owns a prompt label and a single-line text field. The constructor
 * puts the prompt on the label and the initial text in the field, then runs its build, naming,
 * styling and listener steps in that order. setText and getText read and write the field directly,
 * and the ISized bounds are a fixed rectangle.
 */
package com.seltatro.obdadex.fx.panel.text;

import com.seltatro.obdadex.dataentry.ISized;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.obdadex.element.geo.Rectangle;

import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

public final class TextInputPanel extends VBox implements ISized {
	private final Label promptLabel_ = new Label("");
	private final TextField mainText_ = new TextField("");

	private SwingThemeCtrl themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
	
	public TextInputPanel(String prompt, String currentText) {
		super();
		promptLabel_.setText(prompt);
		setText(currentText);
		buildPanel();
		setNames();
		setCosmetics();
		addListeners();
	}

	private void buildPanel() {
	}

	private void setNames() {
	}

	private void setCosmetics() {
	}

	private void addListeners() {

	}

	public void setText(String text) {
		mainText_.setText(text);
	}

	public String getText() {
		return this.mainText_.getText();
	}

	@Override
	public Rectangle getPreferredBounds() {
		// The same bounds come back on every call, whatever the prompt or text length.
		return new Rectangle(500, 50, 325, 165);
	}
}
