/*
 * Drives the foreign key dialog to enter a ForeignKey. It picks the parent and child tables and
 * adds each column pair. It names the key, then sets the comment, cardinalities and link column on
 * one tab and the delete and update actions on another. It confirms with Enter. findPanel takes
 * the first showing dialog and finds the ForeignKeyPanel in it by simple class name; setEditPanel
 * then resolves every control, some nested inside sub-panels found first. Fixed waits of 500 to
 * 2000 ms separate the steps so the dialog can react to each change.
 */
package com.seltatro.dbwrenchgui.autoTest.objects;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.list.ComboListPanel;
import com.seltatro.coregui.panel.AddRemovePanel;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.panel.ForeignKeyPanel;
import com.seltatro.dbwrenchgui.sub.FkPairLinkPanel;
import com.seltatro.sketch.panel.CardinalityPanel;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class FkDroid extends BasicDroid
{
	public FkDroid()
	{
	}

	private void findPanel()
	{
		int index = 0;

		JDialog dialog = this.getShowingDialog(index);
		String nm = ForeignKeyPanel.class.getSimpleName();
		// The panel goes through setEditPanel, so the control lookups are redone for each new
		// panel.
		setEditPanel((ForeignKeyPanel)findComponent(dialog, nm));
	}

	private void setEditPanel(JPanel pnl)
	{
		editPanel_ = (ForeignKeyPanel)pnl;
		findComponents();
	}

	public ITestResult addFk(ForeignKey fk)
	{
		findPanel();

		Table parTbl = fk.getParTbl();
		Table chdTbl = fk.getChdTbl();
		// Tables are chosen by name, and each choice is followed by a 1200 ms wait before the
		// column lists below are used.
		cboParentTables_.setSelectedItem(parTbl.getName());
		delayRobot(1200);
		cboChildTables_.setSelectedItem(chdTbl.getName());
		delayRobot(1200);

		List pairs = fk.getColumns();
		for (int i = 0; i < pairs.size(); i++)
		{
			// In each pair, strA names the parent column and strB the child column.
			// setSelectedValue with true also scrolls each list to the chosen entry.
			StringPair pair = (StringPair)pairs.get(i);
			String prntColNm = pair.getStrA();
			String chdColNm = pair.getStrB();
			parentColList_.setSelectedValue(prntColNm, true);
			childColList_.setSelectedValue(chdColNm, true);
			delayRobot(1200);
			
			// Add is pushed on the event thread through invokeLater, and this thread then waits
			// 2400 ms before checking for new dialogs.
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					pushButton(btnAdd_);
				}
			};
			
			SwingUtilities.invokeLater(runnable);
			delayRobot(1200);
			delayRobot(1200);
			// More than one showing dialog after a pair is added means another window opened, and
			// Space is pressed to answer it. With a single dialog, nothing extra is sent.
			int count = this.getShowingDialogCount();
			if(count > 1)
				pressKey(KeyEvent.VK_SPACE);

			delayRobot(1200);
		}

		// Auto-naming runs first, so the key's own name set below replaces the generated one.
		pushButton(btnAutoName_);
		delayRobot(500);
		
		txtName_.setText(fk.getName());
		delayRobot(500);
		
		// The tab at index 1 is shown and given 2000 ms before its comment, cardinality and
		// link-column controls are set.
		tabPane_.setSelectedIndex(1);
		delayRobot(2000);
		
		txtComment_.setText(fk.getComment());
		cboParentCardi_.setSelectedItem(fk.getParentCardinality());
		cboChildCardi_.setSelectedItem(fk.getChildCardinality());
		pairLinkPanel_.setSelectedParentLinkColNm(fk.getParentLinkColNm());
		delayRobot(500);
		
		// The tab at index 2 holds the action radio buttons. Each switch below selects the button
		// matching the action id.
		tabPane_.setSelectedIndex(2);
		delayRobot(2000);

		switch(fk.getDeleteActionId())
		{
			case ForeignKey.CASCADE:
				rdoDelCascade_.setSelected(true);
				break;

			case ForeignKey.RESTRICT:
				rdoDelRestrict_.setSelected(true);
				break;

			case ForeignKey.SET_NULL:
				rdoDelSetNull_.setSelected(true);
				break;

			case ForeignKey.NO_ACTION:
				rdoDelNoAction_.setSelected(true);
				break;

			case ForeignKey.SET_DEFAULT:
				rdoDelSetDefault_.setSelected(true);
				break;

			// An unmatched delete action id changes no button and keeps the dialog's current
			// choice.
			default:
				break;
		}

		switch(fk.getUpdateActionId())
		{
			case ForeignKey.CASCADE:
				rdoUpdCascade_.setSelected(true);
				break;

			case ForeignKey.RESTRICT:
				rdoUpdRestrict_.setSelected(true);
				break;

			case ForeignKey.SET_NULL:
				rdoUpdSetNull_.setSelected(true);
				break;

			case ForeignKey.NO_ACTION:
				rdoUpdNoAction_.setSelected(true);
				break;

			case ForeignKey.SET_DEFAULT:
				rdoUpdSetDefault_.setSelected(true);
				break;

			// The same holds for update actions: an unmatched id keeps the current update button.
			default:
				break;
		}

		delayRobot(500);
		pressKey(KeyEvent.VK_ENTER);
		return(new DataEntryResult(true));
	}

//	End Methods
//------------------------------------------------------------------------------------------------------------
//	Begin Instance Data-Members

	private ForeignKeyPanel editPanel_ = null;
	private JTabbedPane tabPane_ = null;
	private JTextField txtName_ = null;
	private AddRemovePanel addRemovePanel_ = null;
	private JList columnPairList_ = null;
	private JList childColList_ = null;
	private JList parentColList_ = null;
	private JButton btnAutoName_;
	private JTextField txtComment_ = null;
	private ComboListPanel cboListChild_ = null;
	private ComboListPanel cboListParent_ = null;
	private JComboBox cboParentCardi_;
	private JComboBox cboChildCardi_;
	private JComboBox cboParentLinkCol_;
	private FkPairLinkPanel pairLinkPanel_;
	private JButton btnAdd_ = null;
	private JButton btnRemove_ = null;
	private JComboBox cboChildTables_ = null;
	private JComboBox cboParentTables_ = null;
	private JRadioButton rdoDelNoAction_;
	private JRadioButton rdoDelRestrict_;
	private JRadioButton rdoDelCascade_;
	private JRadioButton rdoDelSetNull_;
	private JRadioButton rdoDelSetDefault_;
	private JRadioButton rdoUpdNoAction_;
	private JRadioButton rdoUpdRestrict_;
	private JRadioButton rdoUpdCascade_;
	private JRadioButton rdoUpdSetNull_;
	private JRadioButton rdoUpdSetDefault_;

	/**
	 * Order matters here. The combo-list, cardinality and pair-link panels are found before the
	 * combos and lists nested in them, and those inner controls are then searched by name within
	 * their own panel only.
	 */
	private void findComponents()
	{
		tabPane_ = (JTabbedPane)findComponent(editPanel_, "tabbedPane");
		txtName_ = (JTextField)findComponent(editPanel_, "txtName");
		btnAutoName_ = (JButton)findComponent(editPanel_, "btnAutoName");
		txtComment_ = (JTextField)findComponent(editPanel_, "txtComment");

		cboListChild_ = (ComboListPanel)findComponent(editPanel_, "childPanel");
		cboListParent_ = (ComboListPanel)findComponent(editPanel_, "parentPanel");

		addRemovePanel_ = (AddRemovePanel)findComponent(editPanel_, "addRemovePanel");
		columnPairList_ = (JList)findComponent(editPanel_, "columnPairList");
		btnAdd_ = (JButton)findComponent(editPanel_, "btnAdd");
		btnRemove_ = (JButton)findComponent(editPanel_, "btnRemove");
		
		rdoDelNoAction_ = (JRadioButton)findComponent(editPanel_, "rdoDelNoAction");
		rdoDelCascade_ = (JRadioButton)findComponent(editPanel_, "rdoDelCascade");
		rdoDelSetDefault_ = (JRadioButton)findComponent(editPanel_, "rdoDelSetDefault");
		rdoDelRestrict_ = (JRadioButton)findComponent(editPanel_, "rdoDelRestrict");
		rdoDelSetNull_ = (JRadioButton)findComponent(editPanel_, "rdoDelSetNull");
		
		rdoUpdNoAction_ = (JRadioButton)findComponent(editPanel_, "rdoUpdNoAction");
		rdoUpdCascade_ = (JRadioButton)findComponent(editPanel_, "rdoUpdCascade");
		rdoUpdSetDefault_ = (JRadioButton)findComponent(editPanel_, "rdoUpdSetDefault");
		rdoUpdRestrict_ = (JRadioButton)findComponent(editPanel_, "rdoUpdRestrict");
		rdoUpdSetNull_ = (JRadioButton)findComponent(editPanel_, "rdoUpdSetNull");

		cboChildTables_ = (JComboBox)findComponent(cboListChild_, "combo");
		childColList_ = (JList)findComponent(cboListChild_, "list");

		cboParentTables_ = (JComboBox)findComponent(cboListParent_, "combo");
		parentColList_ = (JList)findComponent(cboListParent_, "list");
		
		CardinalityPanel parentPanel = (CardinalityPanel)findComponent(editPanel_, "parentCardiPanel");
		CardinalityPanel childPanel = (CardinalityPanel)findComponent(editPanel_, "childCardiPanel");
		
		cboParentCardi_ = (JComboBox)findComponent(parentPanel, "cboCardinality");
		cboChildCardi_ = (JComboBox)findComponent(childPanel, "cboCardinality");
		
		pairLinkPanel_ = (FkPairLinkPanel)findComponent(editPanel_, "FkPairLinkPanel");
		cboParentLinkCol_ = (JComboBox)findComponent(pairLinkPanel_, "cboLinkPair");
	}

//	End Instance Data-Members
//------------------------------------------------------------------------------------------------------------
}

//	End Class
//========================================================================================================
//	End File
