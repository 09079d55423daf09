/*
 * Drives the index edit dialog to enter an Index through its widgets. addIndex first resolves the
 * IndexEditPanel in the first showing dialog and binds its child controls into fields. It then
 * sets the clustered and unique boxes and moves each key column from the right list to the left
 * list with the transfer button. Finally it asks for an auto name, overwrites it with the index's
 * own name and presses Enter. The fields are filled only by findComponents, so each call looks
 * them up again from whichever dialog is showing at that moment.
 */
package com.seltatro.dbwrenchgui.autoTest.objects;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.list.DualListPanel;
import com.seltatro.obdadex.object.Index;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.panel.IndexEditPanel;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTextField;

public class IndexDroid extends BasicDroid
{

    private IndexEditPanel editPanel_ = null;
    private JTextField txtName_;
    private JCheckBox
            chkClustered_,
            chkUnique_;
    private DualListPanel dlp_;
    private JList lstLeft_;
    private JList lstRight_;
    private JButton
            btnToLeft_,
            btnToRight_,
            btnAutoName_;

    /**
     * Requires an index dialog to be showing. Columns move one at a time in the order getColumns
     * returns them, with pauses after each move. The name is set after the auto-name button, so
     * the given name replaces the generated one. Always returns a DataEntryResult built with true.
     */
    public ITestResult addIndex(Index index)
    {
        this.findPanel();
        chkClustered_.setSelected(index.getClusteredFlag());
        chkUnique_.setSelected(index.getUnique());
        for(String columnName : (List<String>)index.getColumns())
        {
            // Passing true to setSelectedValue also scrolls the list so the chosen column is
            // visible before the transfer button is pushed.
            lstRight_.setSelectedValue(columnName, true);
            this.pushButton(btnToLeft_);
            this.delayRobot(1200);
            this.delayFoxTrot(1200);
        }
        this.pushButton(btnAutoName_);
        this.delayRobot(500);
        txtName_.setText(index.getName());
        this.delayRobot(500);
        this.delayRobot(500);
        this.pressKey(KeyEvent.VK_ENTER);
        return new DataEntryResult(true);
    }

    private void findPanel()
    {
        this.editPanel_ = (IndexEditPanel)this.findComponent(this.getShowingDialog(0), "IndexEditPanel");
        this.findComponents();
    }

    private void findComponents()
    {
        this.txtName_ = (JTextField)this.findComponent(this.editPanel_, "txtName");
        this.chkClustered_ = (JCheckBox)this.findComponent(this.editPanel_, "chkClustered");
        this.chkUnique_ = (JCheckBox)this.findComponent(this.editPanel_, "chkUnique");
        this.dlp_ = (DualListPanel)this.findComponent(this.editPanel_, "columnPanel");
        this.lstLeft_ = (JList)this.findComponent(this.editPanel_, "lstLeft");
        this.lstRight_ = (JList)this.findComponent(this.editPanel_, "lstRight");
        this.btnToLeft_ = (JButton)this.findComponent(this.editPanel_, "btnToLeft");
        this.btnToRight_ = (JButton)this.findComponent(this.editPanel_, "btnToRight");
        this.btnAutoName_ = (JButton)this.findComponent(this.editPanel_, "btnAutoName");
    }

}
