/*
 * Holds a JavaFX panel and a prompt string; the prompt, after the getDoPrefix text, becomes the
 * command's name and both descriptions.
 */
package com.seltatro.obdadex.command.prompt;

import com.seltatro.obdadex.command.core.Command;

import javafx.scene.Node;

public class PromptShowDlg extends Command {
	private Node panel_;
	private String prompt_;

	public PromptShowDlg(Node panel, String prompt) {
		panel_ = panel;
		prompt_ = prompt;

		setProps();
	}

	@Override
	public Command duplicate() {
		// The copy shares the same panel node rather than a new one.
		Command cmdNew = new PromptShowDlg(panel_, prompt_);
		cloneCommon(cmdNew);

		return cmdNew;
	}

	@Override
	public void execute() {

	}

	@Override
	protected void setProps() {
		String display = getDoPrefix() + prompt_;
		putValue(Command.NAME, display);
		putValue(Command.SHORT_DESCRIPTION, display);
		putValue(Command.LONG_DESCRIPTION, display);
	}

	@Override
	protected void undo() {

	}

}
