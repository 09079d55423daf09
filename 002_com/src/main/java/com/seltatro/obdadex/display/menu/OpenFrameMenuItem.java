/*
 * Menu item that holds a window and shows its position and title.
 */
package com.seltatro.obdadex.display.menu;

import javafx.scene.control.MenuItem;
import javafx.stage.Stage;

public final class OpenFrameMenuItem extends MenuItem {
	private Stage frame_;

	public OpenFrameMenuItem(Stage frame, int position){
		super();
		frame_ = frame;
		// Position 3 with title "Main" gives the label "3 - Main".
		setText(position + " - " + frame.getTitle());
		addListener();
	}

	private void addListener(){
		setOnAction(evt -> {
		});
	}

}
