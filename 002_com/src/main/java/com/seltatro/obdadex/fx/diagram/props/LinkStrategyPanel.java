/*
 * Lets the user pick how diagram links are drawn, from a combo box of display strings, and turns
 * the chosen string back into a LinkStrategy. At construction and on setSelectedLinkStrategy, the
 * given strategy's name picks the selection. When no strategy is given, the user's
 * "diagram.default.strategy" option chooses it by strategy id. On either path the text area below
 * then shows a one-line description of the selection. getStrategy builds a new strategy object on
 * each call and passes the stored Database only to the key-to-key strategy.
 */
package com.seltatro.obdadex.fx.diagram.props;

import com.seltatro.obdadex.diagram.KeyToKeyStrategy;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.sketch.linkStrategies.LinkStrategy;
import com.seltatro.obdadex.sketch.linkStrategies.OffsetDirect;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.RightAngleStrategy;
import com.seltatro.obdadex.system.UserLookup;

import java.util.Arrays;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.layout.VBox;

public class LinkStrategyPanel extends VBox {

	// *******************************************************************
	// * VARIABLES
	// *******************************************************************

	private ComboBox cboStrategy;
	private TextArea txtStrategyDesc = new TextArea();
	/**
	 * Used only when getStrategy builds a KeyToKeyStrategy.
	 */
	private final Database db;
	/**
	 * The strategy to display; null makes loadData fall back to the user's saved default.
	 */
	private LinkStrategy strategy;

	// *******************************************************************
	// * CONSTRUCTORS
	// *******************************************************************

	public LinkStrategyPanel(Database db, LinkStrategy strategy) {
		this.db = db;
		this.strategy = strategy;
		setupGui();
	}

	// *******************************************************************
	// * ACCESSORS
	// *******************************************************************

	public void setSelectedLinkStrategy(LinkStrategy linkStrategy) {
		strategy = linkStrategy;
		loadData();
	}

	// *******************************************************************
	// * INITIALIZATION
	// *******************************************************************

	private void setupGui() {
		buildComponents(); // must be above loadData(); and layoutComponents();
		// Runs before the box is added to the panel, so the first selection and its description
		// are in place before the panel is laid out.
		loadData();
		layoutComponents();
		setCosmetics();
		addListeners();
	}

	private void loadOptMgrSettings() {
		DbUser user = UserLookup.getUser();
		OptionMgr optMgr = user.getOptionMgr("diagram.option.mgr");
		int strategyId = optMgr.getIntValue("diagram.default.strategy");
		String strategyStr = "Table Direct";
		// These are separate ifs, not else-ifs, so a later match overwrites an earlier one. An id
		// that matches none of them keeps "Table Direct".
		if (strategyId == KeyToKeyStrategy.STRATEGY_ID) {
			strategyStr = "Primary Key to Foreign Key Column";
		} if (strategyId == RightAngleStrategy.STRATEGY_ID) {
			strategyStr = "Right Angle Connecting Lines";
		} if (strategyId == OffsetDirect.STRATEGY_ID) {
			strategyStr = "Single Line";
		} 
		// Selection is by value, so the string is matched against the combo box items.
		cboStrategy.getSelectionModel().select(strategyStr);
	}

	private void buildComponents() {
		// These exact strings are the keys every other method compares against. Renaming an entry
		// means changing the same literal in loadData, loadOptMgrSettings, getStrategy and
		// updateStrategyDesc.
		List<Object> objs = Arrays.asList("Right Angle Connecting Lines", "Table Direct", "Primary Key to Foreign Key Column");
		cboStrategy = new ComboBox(FXCollections.observableList(objs));
	}

	private void loadData() {
		if (strategy != null) {
			String strategyDisplay = "Table Direct";
			String strategyName = strategy.getName();
			// Matching is on the strategy's name string. For example, "RightAngleStrategy" gives
			// "Right Angle Connecting Lines", and any name other than the two tested leaves "Table
			// Direct".
			if (strategyName.equals("RightAngleStrategy")) {
				strategyDisplay = "Right Angle Connecting Lines";
			} 
			if (strategyName.equals("KeyToKeyStrategy")){
				strategyDisplay = "Primary Key to Foreign Key Column";
			}
			cboStrategy.getSelectionModel().select(strategyDisplay);
		} else {
			loadOptMgrSettings();
		}
		// Called after both branches, so the description always matches whichever selection was
		// just made.
		updateStrategyDesc();
	}

	private void layoutComponents() {
		getChildren().add(cboStrategy);
		getChildren().add(txtStrategyDesc);
	}

	private void addListeners() {
	}

	private void setCosmetics() {
		txtStrategyDesc.setPrefRowCount(3);
		txtStrategyDesc.setWrapText(true);
	}

	/**
	 * Maps display text back to a strategy. "Primary Key to Foreign Key Column" gives a
	 * KeyToKeyStrategy over db, "Right Angle Connecting Lines" gives a RightAngleStrategy, and any
	 * other text, "Table Direct" included, gives an OffsetDirect. A fresh instance is returned on
	 * every call.
	 */
	public LinkStrategy getStrategy() {
		String strategyDisplay = getSelected();
		LinkStrategy strategySelected = null;
		if (strategyDisplay.equals("Primary Key to Foreign Key Column")) {
			strategySelected = new KeyToKeyStrategy(db);
		} else if (strategyDisplay.equals("Right Angle Connecting Lines")) {
			strategySelected = new RightAngleStrategy();
		} else { 
			strategySelected = new OffsetDirect();
		}
		return strategySelected;
	}
	
	/**
	 * @return the text of the user's selected link strategy
	 */
	private String getSelected() {
		// The items put in by buildComponents are all Strings, which is what the cast relies on.
		return (String) cboStrategy.getSelectionModel().getSelectedItem();
	}
	
	/**
	 * Show the hint for the corresponding link strategy
	 */
	private void updateStrategyDesc() {
		String desc = "";
		String display = getSelected();
		// Only the key-to-key choice has its own wording; every other selection shares the
		// single-line description.
		if (display.equals("Primary Key to Foreign Key Column")) {
			desc = "Uses right angle lines to connect from the primary key of one table to the foreign key of the other.";
		} else {
			desc = "Uses a single straight or angled line to connect directly from one table to another table.";
		}
		txtStrategyDesc.setText(desc);
	}
}
