/*
 * Creates a view through the view edit dialog. findPanel locates the ViewEditPanel in the first
 * showing dialog and binds its name field and SQL text panel. addView sets both from the View,
 * then presses Enter, Ctrl+S and Ctrl+C with pauses between.
 */
package com.seltatro.dbwrenchgui.autoTest.objects;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.text.TextPanel;
import com.seltatro.obdadex.object.View;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.panel.ViewEditPanel;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class ViewDroid extends BasicDroid
{

    private ViewEditPanel editPanel_ = null;
    private JTextField txtName_;
    private TextPanel sqlTextPanel_;

    /**
     * Requires a view dialog to be showing; the component lookup runs again on every call. Always
     * returns DataEntryResult(true), with no check of what the dialog did.
     */
    public ITestResult addView(View view)
    {
        this.findPanel();
        txtName_.setText(view.getName());
        sqlTextPanel_.setText(view.getSql());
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
        this.editPanel_ = (ViewEditPanel)this.findComponent(super.getShowingDialog(0), "ViewEditPanel");
        this.findComponents();
    }

    private void findComponents()
    {
        this.txtName_ = (JTextField)this.findComponent(this.editPanel_, "txtName");
        this.sqlTextPanel_ = (TextPanel)this.findComponent(this.editPanel_, "sqlTextPanel");
    }

}
