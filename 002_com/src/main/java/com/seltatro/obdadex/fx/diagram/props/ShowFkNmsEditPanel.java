/*
 * Holds one check box whose state is the show-foreign-key-names flag. The constructor sets it from
 * its argument, loadOptMgrSettings may overwrite it from the current user's "diagram.show.fk.nms"
 * boolean option, and getShowFkNmsFlag reads it back.
 */
package com.seltatro.obdadex.fx.diagram.props;

import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.UserLookup;

import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;

/**
 * Panel for choosing whether foreign key names are displayed.
 *
 */
public class ShowFkNmsEditPanel extends VBox {
	
	// *************************************************************************
	// * VARIABLES                                                             *
	// *************************************************************************
	
	private CheckBox chkShowNms = new CheckBox("Display Foreign Key Names");
	
	// *************************************************************************
	// * CONSTRUCTORS                                                          *
	// *************************************************************************
	
	public ShowFkNmsEditPanel(boolean showFkNmsFlag) {
		// The check box exists before this line because field initialisers run ahead of the
		// constructor body.
		chkShowNms.setSelected(showFkNmsFlag);
		init();
	}
	
	// *************************************************************************
	// * ACCESSORS                                                             *
	// *************************************************************************

	public boolean getShowFkNmsFlag() {
		// Reads the live check box state, so a user's change counts without any listener.
		return chkShowNms.isSelected();
	}
	
	// *************************************************************************
	// * INITIALIZATION                                                        *
	// *************************************************************************
	
	private void init() {
		setupGui();
	}
	
	private void setupGui() {
		layoutComponents();
		setCosmetics();
	}
	
	private void layoutComponents() {

	}
	
	private void setCosmetics() {

	}
	
	public void loadOptMgrSettings() {
		DbUser user = UserLookup.getUser();
		// The option manager is looked up by name under the user current at call time, so each
		// call reflects that user's settings.
		OptionMgr optMgr = user.getOptionMgr("diagram.option.mgr");
		// Overwrites whatever value the constructor set.
		chkShowNms.setSelected(optMgr.getBoolValue("diagram.show.fk.nms"));
	}
}
