package com.seltatro.obdadex.sketch.command.clickAction.action;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionMouseCalc;

/** composite class which provides its IClickActionS depending on the situation (click mode etc) */
@Deprecated
public interface IClickActionProvider {
	/**
	 * Returns one click action built with the given size and mouse calculators.
	 */
	IClickAction getClickAction(ClickActionSizeCalc sizeCalc, ClickActionMouseCalc mouseCalc);

    /**
     * Gives the click action name used for the given identifiable.
     */
    String getClickActionNm(Identifiable identifiable);
}
