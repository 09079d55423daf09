package com.seltatro.obdadex.sketch.command.clickAction.bldr;

import com.seltatro.obdadex.sketch.command.clickAction.action.ClickActionSizeCalc;
import com.seltatro.obdadex.sketch.command.clickAction.action.IClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionMouseCalc;

import java.util.Map;

/** composite class which provides a set of IClickActionS for a certain glyph type, storing by click action name */
public interface IClickActionBldr {
    void setSizeCalc(ClickActionSizeCalc sizeCalc_);
    
    void setMouseCalc(ClickActionMouseCalc mouseCalc_);

	/**
	 * Map keys are the click action names, so two actions with the same name keep only the last
	 * one.
	 */
	Map<String, IClickAction> getClickActionsMap();

	/**
	 * Drops cached actions so the next map request builds fresh ones.
	 */
	void clear();
}
