/*
 * Enters a Sequence into the sequence edit dialog by setting its name, comment and increment
 * fields and pressing Enter. findPanel locates the panel in the first showing dialog, and
 * findComponents binds the three text fields. addSequence must therefore begin with findPanel,
 * because the fields start unset.
 */
package com.seltatro.dbwrenchgui.autoTest.objects;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.panel.SequenceEditPanel;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class SequenceDroid extends BasicDroid
{
    private SequenceEditPanel editPanel_ = null;
    private JTextField txtName_;
    private JTextField txtComment_;
    private JTextField txtIncrement_;

    public ITestResult addSequence(Sequence sequence)
    {
        this.findPanel();
        txtName_.setText(sequence.getName());
        this.delayRobot(500);
        txtComment_.setText(sequence.getComment());
        // The increment is an int turned into text for the field, so an increment of 5 is written
        // as "5" and a negative increment keeps its minus sign.
        txtIncrement_.setText(Integer.toString(sequence.getIncrement()));
        this.delayRobot(500);
        this.pressKey(KeyEvent.VK_ENTER);
        return new DataEntryResult(true);
    }

    private void findPanel()
    {
        this.editPanel_ = (SequenceEditPanel)this.findComponent(this.getShowingDialog(0), "SequenceEditPanel");
        this.findComponents();
    }

    private void findComponents()
    {
        this.txtName_ = (JTextField)this.findComponent(this.editPanel_, "txtName");
        this.txtComment_ = (JTextField)this.findComponent(this.editPanel_, "txtComment");
        this.txtIncrement_ = (JTextField)this.findComponent(this.editPanel_, "txtIncrement");
    }
}
