/*
 * Exercises the table properties panel by typing throwaway values into the name, comment and
 * options fields, then typing the original values back. setParentPanel must supply the root first.
 * findPanel goes from it to the table details panel and its TablePropPanel, and findComponents
 * binds the three fields. Focus moves between the fields with Tab, so both passes rely on name,
 * comment and options following each other in tab order.
 */
package com.seltatro.dbwrenchgui.autoTest.objects;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.panel.TableDetailsPanel;
import com.seltatro.dbwrenchgui.panel.TablePropPanel;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class TablePropDroid extends BasicDroid
{

    private TablePropPanel editPanel_ = null;
    private JPanel parentPanel_;
    private JTextField txtName_;
    private JTextField txtComment_;
    private JTextField txtTableOpts_;

    public ITestResult testTableProps()
    {
        this.findPanel();
        // The current texts are read before any typing, so the second pass can type them back.
        String
            curName = new String(txtName_.getText()),
            curComment = new String(txtComment_.getText()),
            curOpts = new String(txtTableOpts_.getText());

        // type new values into the fields
        this.txtName_.requestFocus();
        pressKeys("newName");
        this.pressKey(KeyEvent.VK_TAB);
        this.delayFoxTrot(700);
        pressKeys("newComment");
        this.pressKey(KeyEvent.VK_TAB);
        this.delayFoxTrot(700);
        pressKeys("new Opts");
        this.pressKey(KeyEvent.VK_TAB);
        this.delayRobot(500);

        // type the original values back in
        this.txtName_.requestFocus();
        this.delayFoxTrot(700);
        pressKeys(curName);
        this.pressKey(KeyEvent.VK_TAB);
        this.delayFoxTrot(700);
        pressKeys(curComment);
        this.pressKey(KeyEvent.VK_TAB);
        this.delayFoxTrot(700);
        pressKeys(curOpts);
        this.pressKey(KeyEvent.VK_TAB);
        // Always returns DataEntryResult(true); the field contents are not compared afterwards.
        return new DataEntryResult(true);
    }

    public void setParentPanel(final JPanel parentPanel)
    {
        this.parentPanel_ = parentPanel;
    }

    private void findPanel()
    {
        this.editPanel_ = (TablePropPanel)findComponent((TableDetailsPanel)findComponent(parentPanel_, "tableDetailsPanel"), "TablePropPanel");
        this.findComponents();
    }

    private void findComponents()
    {
        this.txtName_ = (JTextField)this.findComponent(this.editPanel_, "txtName");
        this.txtComment_ = (JTextField)this.findComponent(this.editPanel_, "txtComment");
        this.txtTableOpts_ = (JTextField)this.findComponent(editPanel_, "txtTableOpts");
    }
}
