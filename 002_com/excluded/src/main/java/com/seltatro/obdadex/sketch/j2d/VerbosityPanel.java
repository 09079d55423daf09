/*
 * Edits a private copy of a VerbosityConfig as a vertical stack of JavaFX check boxes, one per
 * show key. setVerbosityConfig copies the config and reloads the box states. buildPanel creates
 * the boxes and adds them to the panel. validateData and getDataObject write the box states back
 * into the copy, which getDataObject then returns.
 */
package com.seltatro.obdadex.sketch.j2d;

import com.seltatro.obdadex.dataentry.DataEditor;
import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.sketch.core.VerbosityConfig;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;

public final class VerbosityPanel extends VBox implements DataEditor {

	private VerbosityConfig verbosity_;
	/**
	 * Sorted by key, so boxes are added in key order. It is initialised before the constructor
	 * body runs, so the first refresh from setVerbosityConfig sees an empty map.
	 */
	private Map showBoxes_ = new TreeMap();
	private String title_;

	public VerbosityPanel(VerbosityConfig verbosity) {
		setVerbosityConfig(verbosity);
		title_ = "Verbosity Config";
		buildPanel();
	}

	private void buildPanel(){
		buildListeners();
		layoutComponents();
		setCosmetics();
		setNames();
		refresh();
		
	}

	/**
	 * setShowBoxes must run before addShowBoxes, because addShowBoxes adds the boxes held in the
	 * map to this VBox.
	 */
	private void layoutComponents() {
		setShowBoxes();

		int columnCount = 3;
		int chkBoxCount = showBoxes_.size() - 2;
		int rows = chkBoxCount / columnCount;
		if (chkBoxCount % columnCount == 0)
			rows++;
		rows++;

		addShowBoxes();

		
	}

	private void setMnemonics() {
		CheckBox chkBox;
		for (Iterator it = showBoxes_.values().iterator(); it.hasNext();) {
			chkBox = (CheckBox) it.next();
			chkBox.getText();
		}

	}

	/**
	 * Rebuilds the map from scratch. A repeated key would replace the earlier box, and each box's
	 * id equals its key.
	 */
	private void setShowBoxes() {
		showBoxes_.clear();


		CheckBox box;
		for (Iterator it = verbosity_.getShowKeys().iterator(); it.hasNext();) {
			String key = (String) it.next();
			box = new CheckBox(key);
			box.setSelected(verbosity_.getShowFlag(key));
			box.setId(key);
			
			showBoxes_.put(key, box);
		}
	}

	/**
	 * Hidden boxes stay in the map, so syncData still writes their flags back.
	 */
	private void addShowBoxes() {
		for (Iterator it = showBoxes_.values().iterator(); it.hasNext();) {

			CheckBox chk = (CheckBox) it.next();
			// boxes whose label ends with "Check" are not shown
			if (!chk.getText().endsWith("Check")) {
				getChildren().add(chk);
			}
		}
	}

	/**
	 * Overwrites each box's state from the config, which drops any unsaved edits.
	 */
	private void refresh() {


		String key;
		CheckBox box;
		for (Iterator it = showBoxes_.keySet().iterator(); it.hasNext();) {
			key = (String) it.next();
			box = (CheckBox) showBoxes_.get(key);
			box.setSelected(verbosity_.getShowFlag(key));

		}

	}


	private void setCosmetics() {

	}

	private void setNames() {

	}

	private void buildListeners() {
	}

	/**
	 * On any exception the copy is discarded, so getDataObject returns null until
	 * setVerbosityConfig supplies a new config.
	 */
	@Override
	public ITestResult validateData() {
		ITestResult result;
        
		try { syncData();
			
			 result = new DataEntryResult(true);
			 
		 } catch (Exception e) {
          	result = new DataEntryResult(false,
                    e.getMessage());
			verbosity_ = null;
			 
		 }
		return result;	
	}

	private void syncData() throws Exception {

		CheckBox keyBox;
		for (Iterator it = showBoxes_.keySet().iterator(); it.hasNext();) {

			String key = (String) it.next();
			keyBox = (CheckBox) showBoxes_.get(key);
			verbosity_.setShowFlag(key, keyBox.isSelected());

		}


	}

	 /**
	  * Stores verbosity.duplicate() and reloads the boxes from it; a null argument fails on the
	  * duplicate call.
	  */
	 public void setVerbosityConfig(VerbosityConfig verbosity){
		 verbosity_ = verbosity.duplicate();

		 refresh();
	 }

	/**
	 * Syncs the boxes first, so the returned config matches what is on screen, or is null after a
	 * failed sync.
	 */
	@Override
    public Identifiable getDataObject() {
	    validateData();
	    return verbosity_;
    }
	

	

	@Override
    public Rectangle getPreferredBounds() {
	    return new Rectangle(500, 50, 170, 250);
    }

	@Override
    public void setSyncOnEdit(boolean syncOnEdit) {
    }

	@Override
    public String getTitle() {
	    return title_;
    }

	@Override
    public Collector getCollector() {
		return null;
    }




}
