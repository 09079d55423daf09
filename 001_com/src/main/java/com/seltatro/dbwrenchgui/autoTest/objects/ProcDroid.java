/*
 * Fills the procedure edit dialog from a Proc. The panel, its comment field, source text panel and
 * save button are looked up from the first showing dialog. The comment and source are then set
 * directly, the save button is enabled, and Ctrl+S and Ctrl+C are sent with pauses between them.
 */
package com.seltatro.dbwrenchgui.autoTest.objects;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.text.TextPanel;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.panel.ProcEditPanel;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JTextField;

public class ProcDroid extends BasicDroid
{

    private ProcEditPanel editPanel_ = null;
    private JTextField txtName_;
    private JTextField txtComment_;
    private JButton btnSave_;
    private TextPanel srcTextPanel_;

    /**
     * Requires a procedure dialog to be showing. findPanel runs on every call, so fields bound for
     * an earlier dialog are replaced before use. Always returns DataEntryResult(true).
     */
    public ITestResult addProc(Proc proc)
    {
        this.findPanel();
        txtComment_.setText(proc.getComment());
        srcTextPanel_.setText(proc.getSrc());
        btnSave_.setEnabled(true);
        this.delayRobot(500);
        this.pressKey(KeyEvent.VK_S, true, false); // control + s
        this.delayRobot(1200);
        this.pressKey(KeyEvent.VK_C, true, false); // control + c
        return new DataEntryResult(true);
    }

    private void findPanel()
    {
        this.editPanel_ = (ProcEditPanel)this.findComponent(super.getShowingDialog(0), "ProcEditPanel");
        this.findComponents();
    }

    private void findComponents()
    {
        this.txtName_ = (JTextField)this.findComponent(this.editPanel_, "txtName");
        this.txtComment_ = (JTextField)this.findComponent(this.editPanel_, "txtComment");
        this.srcTextPanel_ = (TextPanel)this.findComponent(this.editPanel_, "srcTextPanel");
        this.btnSave_ = (JButton)this.findComponent(this.editPanel_, "btnSave");
    }

}
