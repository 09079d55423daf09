package com.seltatro.obdadex.sketch.command.clickAction.action;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionMouseCalc;

/**  a rectangle and action on the glyph to be performed on mouse click */
@Deprecated
public class OldIconClickAction extends BaseClickAction {
	/**
	 * Icon action with no action of its own; a click does something only when a command is set.
	 */
	public OldIconClickAction(ClickActionSizeCalc sizeCalc_, ClickActionMouseCalc mouseCalc_){
		super(sizeCalc_, mouseCalc_);
	}

	/*===============================================================
		OVERRIDES
	===============================================================*/
	/** {@inheritDoc} */
	@Override
	public void doAction(){
	}

	@Override
	public void setCommand(Command cmd_){
		// Adds nothing over the base, so it behaves the same as BaseClickAction.setCommand.
		super.setCommand(cmd_);
	}
}
