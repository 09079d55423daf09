/*
 * Creates a table through the add-table dialog. addTable locates the TableAddPanel in the first
 * showing dialog and sets the name and comment. It then visits the dialog's tabs in turn. On tab 1
 * it toggles the first check-list entry on and back off. On tab 2 it picks the sort mode by key
 * letter. On tab 0 it presses Enter and answers a follow-up dialog with Space if one is still
 * showing.
 */
package com.seltatro.dbwrenchgui.autoTest.objects;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.list.CheckList;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.panel.TableAddPanel;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class TableAddDroid extends BasicDroid
{
    private TableAddPanel editPanel_;
    private JTextField txtName_;
    private JTextField txtComment_;
    private JButton btnAdvanced_;
    private JTabbedPane tabPane_;
    private CheckList checkList_;

    private void findPanel()
    {
        this.editPanel_ = (TableAddPanel)findComponent(this.getShowingDialog(0), "TableAddPanel");
        this.findComponents();
    }

    public ITestResult addTable(Table table)
    {
        this.findPanel();
        txtName_.setText(table.getName());
        this.pressKey(9);
        this.pressKey(9);
        txtComment_.setText(table.getComment());
        this.delayFoxTrot(700);

        this.tabPane_.setSelectedIndex(1);
        // Toggling the first entry twice leaves its checked state as it was, so this step ends
        // without changing that entry.
        checkList_.setSelectedIndex(0);
        this.pressKey(KeyEvent.VK_SPACE); // toggle 1st item in list
        this.delayFoxTrot(700);
        this.delayFoxTrot(700);
        this.pressKey(KeyEvent.VK_SPACE); // toggle it back
        this.delayFoxTrot(700);

        this.tabPane_.setSelectedIndex(2);
        this.pressKey(9);
        // One press of key code 9 comes first on the tab at index 2. The letter sent is then U
        // when the table uses manual sort and A otherwise.
        if(table.getUseManualSort())
            this.pressKey(KeyEvent.VK_U);
        else
            this.pressKey(KeyEvent.VK_A);
        this.delayRobot(500);
        this.delayFoxTrot(700);

        this.tabPane_.setSelectedIndex(0);
        this.delayRobot(500);
        this.pressKey(KeyEvent.VK_ENTER); // press ok
        this.delayRobot(1200);
        if(this.getShowingDialogCount() >= 1)
            this.pressKey(KeyEvent.VK_SPACE); // confirm the dialog if one is still showing
        this.delayRobot(1200);
        // Always returns DataEntryResult(true), whether or not a second dialog appeared.
        return new DataEntryResult(true);
    }

    private void findComponents()
    {
        this.txtName_ = (JTextField)this.findComponent(this.editPanel_, "txtTableName");
        this.txtComment_ = (JTextField)this.findComponent(this.editPanel_, "txtComment");
        this.btnAdvanced_ = (JButton)this.findComponent(this.editPanel_, "btnAdvanced");
        this.tabPane_ = (JTabbedPane)this.findComponent(this.editPanel_, "tabPane");
        this.checkList_ = (CheckList)this.findComponent(this.editPanel_, "checkList");
    }
}
