/*
 * Fills the trigger edit dialog from a Trigger and saves it. addTrigger locates the
 * TriggerEditPanel in the first showing dialog and binds its name field, three event check boxes,
 * two pairs of radio buttons and SQL text panel. It sets each of these from the trigger, then
 * presses Enter, Ctrl+S and Ctrl+C with pauses between.
 */
package com.seltatro.dbwrenchgui.autoTest.objects;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.text.TextPanel;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.panel.TriggerEditPanel;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class TriggerDroid extends BasicDroid
{

    private TriggerEditPanel editPanel_ = null;
    private JTextField txtName_;
    private JCheckBox
            chkDelete_,
            chkInsert_,
            chkUpdate_;
    private JRadioButton
            rdoBefore_,
            rdoAfter_,
            rdoRow_,
            rdoStatement_;
    private TextPanel sqlTextPanel_;

    /**
     * Requires a trigger dialog to be showing when called. The event boxes map one to one to the
     * delete, insert and update flags, so a trigger firing on insert only leaves the other two
     * boxes unchecked. Always returns DataEntryResult(true).
     */
    public ITestResult addTrigger(Trigger trigger)
    {
        this.findPanel();
        txtName_.setText(trigger.getName());
        chkDelete_.setSelected(trigger.getFireOnDeleteFlag());
        chkInsert_.setSelected(trigger.getFireOnInsertFlag());
        chkUpdate_.setSelected(trigger.getFireOnUpdateFlag());
        this.delayRobot(500);

        // Each radio pair is set as complements: the second button gets the opposite of the first
        // button's state as read back. So getExecBefore false gives Before off and After on, and
        // getForEachRow true gives Row on and Statement off.
        rdoBefore_.setSelected(trigger.getExecBefore());
        rdoAfter_.setSelected(!rdoBefore_.isSelected());
        rdoRow_.setSelected(trigger.getForEachRow());
        rdoStatement_.setSelected(!rdoRow_.isSelected());

        this.delayRobot(500);
        sqlTextPanel_.setText(trigger.getSql());
        this.delayRobot(500);
        this.pressKey(KeyEvent.VK_ENTER); // press ok
        this.delayRobot(500);
        this.pressKey(KeyEvent.VK_S, true, false); // control + s
        this.delayRobot(1200);
        this.pressKey(KeyEvent.VK_C, true, false); // control + c
        return new DataEntryResult(true);
    }

    private void findPanel()
    {
        this.editPanel_ = (TriggerEditPanel)this.findComponent(super.getShowingDialog(0), "TriggerEditPanel");
        this.findComponents();
    }

    private void findComponents()
    {
        this.txtName_ = (JTextField)this.findComponent(this.editPanel_, "txtName");
        this.chkDelete_ = (JCheckBox)this.findComponent(this.editPanel_, "chkOnDelete");
        this.chkInsert_ = (JCheckBox)this.findComponent(this.editPanel_, "chkOnInsert");
        this.chkUpdate_ = (JCheckBox)this.findComponent(this.editPanel_, "chkOnUpdate");
        this.sqlTextPanel_ = (TextPanel)this.findComponent(this.editPanel_, "sqlTextPanel");
        this.rdoBefore_ = (JRadioButton)this.findComponent(this.editPanel_, "rdoBefore");
        this.rdoAfter_ = (JRadioButton)this.findComponent(this.editPanel_, "rdoAfter");
        this.rdoRow_ = (JRadioButton)this.findComponent(this.editPanel_, "rdoRow");
        this.rdoStatement_ = (JRadioButton)this.findComponent(this.editPanel_, "rdoStatement");
    }

}
