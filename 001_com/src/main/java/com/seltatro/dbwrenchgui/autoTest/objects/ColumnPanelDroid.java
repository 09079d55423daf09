/*
 * Fills the column edit dialog from a Column object and confirms it with Enter. It takes the first
 * showing dialog, finds the ColumnEditPanel in it by its simple class name, then finds each field
 * by component name. addColumn copies name, data type, length, scale, flags, default, comment and
 * enum text into those fields. After Enter, a dialog still showing is dismissed with one more
 * Enter.
 */
package com.seltatro.dbwrenchgui.autoTest.objects;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.object.Column;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.panel.ColumnEditPanel;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class ColumnPanelDroid extends BasicDroid
{
	public ColumnPanelDroid()
	{
	}

	public ITestResult addColumn(Column col)
	{
		findPanel();
		txtName_.setText(col.getName());

		// The data type is chosen through DataType.instance of the column's type id rather than by
		// typed text.
		cboDataType_.setSelectedItem(DataType.instance(col.getDataTypeId()));
		
		// A null length or scale becomes an empty field. For example, a length of 20 is entered as
		// 20, and a missing scale leaves that field blank.
		String lengthStr = col.getLength() != null ? col.getLength().toString() : "";
		txtLength_.setText(lengthStr);
		
		lengthStr = col.getScale() != null ? col.getScale().toString() : "";
		txtScale_.setText(lengthStr);

		chkNullable_.setSelected(col.getIsNullable());
		chkAutoNumber_.setSelected(col.getAutoNumber());
		// This checkbox is the inverse of the signed flag, so a signed column leaves Unsigned
		// cleared.
		chkUnsigned_.setSelected(!col.getSignedFlag());
		
		String defaultVal = col.getDefault();
		txtDefault_.setText(defaultVal);

		defaultVal = col.getComment();
		txtComment_.setText(defaultVal);
		
		defaultVal = col.getEnumCsv();
		txtEnum_.setText(defaultVal);
		// Two 500 ms waits separate the field updates from the Enter press.
		delayRobot(500);

		delayRobot(500);
		pressKey(KeyEvent.VK_ENTER);

		checkWarningMsgs();
		return(new DataEntryResult(true));
	}

//	End Methods
//------------------------------------------------------------------------------------------------------------
//	Begin Instance Data-Members

	private ColumnEditPanel editPanel_;
	private JTextField txtName_;
	private JTextField txtDefault_;
	private JComboBox cboDataType_;
	private JTextField txtLength_;
	private JTextField txtScale_;
	private JTextField txtComment_;
	private JTextField txtEnum_;
	private JCheckBox chkNullable_;
	private JCheckBox chkAutoNumber_;
	private JCheckBox chkUnsigned_;


	private void findPanel()
	{
		int index = 0;
		JDialog dialog = this.getShowingDialog(index);
		String nm = ColumnEditPanel.class.getSimpleName();

		editPanel_ = (ColumnEditPanel)findComponent(dialog, nm);
		findComponents();
	}

	/**
	 * Runs after Enter. If the count of showing dialogs is above zero, it waits, presses Enter and
	 * waits again. It handles at most one dialog per call.
	 */
	private void checkWarningMsgs()
	{
		int count = this.getShowingDialogCount();
		if(count > 0)
		{
			// dismiss the warning dialog with Enter
			JDialog dialog = this.getShowingDialog(0);
			delayRobot(500);
			pressKey(KeyEvent.VK_ENTER);
			delayRobot(500);
		}
	}

	private void findComponents()
	{
		txtName_ = (JTextField)findComponent(editPanel_, "txtName");
		cboDataType_ = (JComboBox)findComponent(editPanel_, "cboDataType");
		txtLength_ = (JTextField)findComponent(editPanel_, "txtLength");
		txtDefault_ = (JTextField)findComponent(editPanel_, "txtDefault");
		txtScale_ = (JTextField)findComponent(editPanel_, "txtScale");
		txtComment_ = (JTextField)findComponent(editPanel_, "txtComment");
		txtEnum_ = (JTextField)findComponent(editPanel_, "txtEnum");
		chkNullable_ = (JCheckBox)findComponent(editPanel_, "chkNullable");
		chkAutoNumber_ = (JCheckBox)findComponent(editPanel_, "chkAutoNumber");
		chkUnsigned_ = (JCheckBox)findComponent(editPanel_, "chkUnsigned");
	}

//	End Instance Data-Members
//------------------------------------------------------------------------------------------------------------
}

//	End Class
//========================================================================================================
//	End File
