package com.seltatro.coregui.query;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.element.IId;
import com.seltatro.coreclasses.element.IdGroup;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.query.IQueryParameterCtrl;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.button.IdCheckBox;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.util.FileHelper;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * GUI which presents check boxes for query parameter.
 * 
 */
public final class QueryParameterPanel extends JPanel implements ITitled,ISized {

	private IQueryParameterCtrl queryParameterCtrl_; //This variable stores query parameters.	
	private JPanel mainPanel_; 
	@SuppressWarnings("rawtypes")
	private Map groupPanelsMap = new HashMap(); 
	/**
	 * The map is keyed by id name; ids with the same name replace each other's check box, so the
	 * last one added wins.
	 */
	private Map checkBoxesMap_ = new HashMap();	
	private SwingThemeCtrl themeCtrl_;
	private boolean displayIdFlag_ = false;
	
	/**
	 * Query parameter panel, requires the query parameter controller.
	 * @param testParamSet_ contains all valid test params.
	 */
	public QueryParameterPanel(IQueryParameterCtrl testParamSet_) {
		this.queryParameterCtrl_ = testParamSet_;
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		setupGui();
	}
	
	/**
	 * Returns the group list populated with just the Ids checked 
	 * in the panel.
	 * @return List the group list.
	 * Note unlike selected names, this method returns the ids in groups for only the displayed
	 * 	param set.
	 */
	public List getValuesSelectedInGroups() {
		List groups = new ArrayList();
		// Groups come from the controller rather than the map, so an id that has no check box
		// would cause a NullPointerException here.
		for (Iterator groupIter = queryParameterCtrl_.getIdGroups().iterator();groupIter.hasNext();) {
			IdGroup nextTestGroup = (IdGroup) groupIter.next();
			List ids = new ArrayList();
			for (Iterator idIter = nextTestGroup.getIds().iterator(); idIter.hasNext();) {
				IId nextId = (IId) idIter.next();
				IdCheckBox nextCheckBox = (IdCheckBox) checkBoxesMap_.get(nextId.getName());
				if (nextCheckBox.isSelected()== true) {
					ids.add(nextId);
				}
				//check box without text is always counted as selected
				if (nextCheckBox.isSelected() == false && nextCheckBox.getText().equals("") == true) {
					ids.add(nextId);
				}
			}
			groups.add(new IdGroup(nextTestGroup.getName(),nextTestGroup.getAbbr(),nextTestGroup.getDisplayName(),ids));
		}
		return groups;
	}
	
	/**
	 * Sets the flag if display of names or ids.
	 */
	public void setDisplayIdFlag(boolean flag) {
		displayIdFlag_ = flag;
	}
	
	private void setupGui() {
		layoutPanel();
	}
			
	private void layoutPanel() {
		mainPanel_ = new JPanel(new FlowLayout());
		add(mainPanel_);
		themeCtrl_.process(mainPanel_);
		//make titled panels/border		
		addGroupPanels();
	}

	private void addGroupPanels() {
		for (Iterator iter = queryParameterCtrl_.getIdGroups().iterator(); iter.hasNext();) {
			IdGroup nextGroupSet = (IdGroup) iter.next();
			addGroupPanel(nextGroupSet);
		}
	}
	
	private void addGroupPanel(IdGroup nextGroupSet) {
		int numParams = nextGroupSet.getIdCount();
		//GUI panel for one group
		JPanel groupPanel;
		groupPanel = new JPanel();
		// The grid gets one row fewer than the number of ids, which matches the single unnamed id
		// being skipped below. With a single id the row count is 0, so GridLayout sizes the grid
		// by column count instead.
		groupPanel.setLayout(new GridLayout(numParams - 1,1));
		for (Iterator setIter = nextGroupSet.getIds().iterator(); setIter.hasNext(); ) {
			IId nextId = (IId) setIter.next();
			IdCheckBox checkBox = new IdCheckBox(nextId);
			// Check boxes for unnamed ids are still stored and themed, so select-all and
			// selected-name lookups include them even though they are never shown.
			checkBoxesMap_.put(nextId.getName(),checkBox);
			//only display check boxes with a name
			if (nextId.getName().equals("") == false) {
				groupPanel.add(checkBox);
			}
			themeCtrl_.process(checkBox);
		}
		Border aBorder = BorderFactory.createTitledBorder(nextGroupSet.getDisplayName());
		groupPanel.setBorder(aBorder);
		themeCtrl_.process(groupPanel);
		mainPanel_.add(groupPanel);		
	}
	
	/**
	 * Returns the list of selected name in all the check boxes 
	 * of this panel.
	 * @return List of Strings of selected names.
	 */
	public List getSelectedNames() {
		List selectedNames = new ArrayList();
		// Order follows HashMap iteration, not the order of groups or ids.
		for (Iterator iter = checkBoxesMap_.values().iterator();iter.hasNext(); ) {
			IdCheckBox nextBox = (IdCheckBox) iter.next();
			if (nextBox.isSelected()) {
				selectedNames.add(nextBox.getId().getName());
			}
		}
		return selectedNames;
	}

	/**
	 * Select the check boxes of all identifiers in the given groups.
	 * @param groups the list groups to have identifiers selected/unselected.
	 * @param selected true indicate groups/identifiers to be selected.
	 */
	public void selectCheckBoxes(List groups, boolean selected) {
		Iterator groupIter = groups.iterator();
		while (groupIter.hasNext()) {
			IdGroup nextTestGroup = (IdGroup) groupIter.next();
			for (Iterator setIter = nextTestGroup.getIds().iterator(); setIter.hasNext(); ) {
				IId nextId = (IId) setIter.next();
				selectCheckBox(nextId.getName(), selected);
			}				
		}
	}

	/**
	 * Select all identifiers in the check box panel. 
	 * @param selected boolean if true select else deselect.
	 */
	public void selectAllCheckBoxes(boolean selected) {
		for (Iterator iter = checkBoxesMap_.values().iterator(); iter.hasNext(); ) {
			IdCheckBox nxtBox = (IdCheckBox) iter.next();
			nxtBox.setSelected(selected);
		}			
	}
	
	/**
	 * Select the check box using it's name.
	 * @param names list of names for check boxes.
	 * @param selectFlag set check box selected or not.
	 */
	public void selectCheckBoxesByName(List names, boolean selectFlag) {
		for (Iterator iter = names.iterator(); iter.hasNext();) {
			String nxtValue = (String) iter.next();
			selectCheckBox(nxtValue, selectFlag);
		}
	}
	
	private void selectCheckBox(String value,boolean selectFlag) {
		//find the box by its name
		Object nxtObj = checkBoxesMap_.get(value);
		if (nxtObj != null) {
			JCheckBox nxtBox = (JCheckBox)nxtObj;
			nxtBox.setSelected(selectFlag);
		} else {
			// An unknown name raises a programming exception instead of being skipped, so every
			// name passed in must already have a check box.
			StrHelper.throwProgExcept("Map does not contain check box: " + value);
		}
	}

	@Override
	public Rectangle getPreferredBounds() {
		return new Rectangle(50,50,650,500);
	}

	@Override
	public ImageIcon getIcon() {
		return Icons.TABLE;
	}

	@Override
	public String getToolTip() {
		return getTitle();
	}

	@Override
	public String getTitle() {
		return FileHelper.getRes("query.parameter.set.title");
	}

}
