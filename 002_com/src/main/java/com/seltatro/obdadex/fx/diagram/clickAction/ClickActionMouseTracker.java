/*
 * Forwards JavaFX mouse events to the click actions that the controller holds at the time of the
 * event, after converting each event to a click point. A move reaches every action, and a press
 * stops at the first action that handles it. Release and exit events are ignored.
 */
package com.seltatro.obdadex.fx.diagram.clickAction;

import com.seltatro.obdadex.fx.mouse.JavaFxMouseUtils;
import com.seltatro.obdadex.sketch.command.clickAction.action.IClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.ctrl.IClickActionCtrl;
import com.seltatro.obdadex.sketch.core.IMouseTracker;

import java.util.Collection;

import javafx.scene.input.MouseEvent;

public final class ClickActionMouseTracker implements IMouseTracker{

	private final IClickActionCtrl clickActionCtrl;

	public ClickActionMouseTracker(IClickActionCtrl clickActionCtrl) {
		this.clickActionCtrl = clickActionCtrl;
	}

	@Override
	public void mouseMoved(final MouseEvent e) {
		for(IClickAction clickAction : getClickActions()) {
			clickAction.mouseMoved(JavaFxMouseUtils.getClickPoint(e));
		}
	}

	@Override
	public boolean mouseDown(final MouseEvent e) {
		boolean clickProcessed = false;
		// The loop returns as soon as one action takes the press, so actions later in the
		// controller's collection order never see that press.
		for (IClickAction clickAction : getClickActions()) {
			clickProcessed = clickAction.mouseClicked(JavaFxMouseUtils.getClickPoint(e));
            if (clickProcessed == true) {
                return clickProcessed;
            }
        }
        return clickProcessed;
    }

	@Override
	public void mouseUp(final MouseEvent e) {

	}

	@Override
	public void mouseExited(final MouseEvent e) {

	}

	private Collection<IClickAction> getClickActions() {
		return this.clickActionCtrl.getClickActions();
	}
}
