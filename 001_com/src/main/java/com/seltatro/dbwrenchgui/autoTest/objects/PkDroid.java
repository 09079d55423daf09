/*
 * Brings a table's primary-key flags in line with a PrimaryKey by toggling cells in the column
 * grid. setParentPanel supplies the root. findPanel walks from it through the table details panel
 * and its tab pane to the column container and its JTable. addPk then compares each row against
 * the key's column names.
 */
package com.seltatro.dbwrenchgui.autoTest.objects;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.AddRemoveContainer;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.dbwrenchgui.autoTest.BasicDroid;
import com.seltatro.dbwrenchgui.panel.TableDetailsPanel;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

public class PkDroid extends BasicDroid
{
    private AddRemoveContainer editPanel_ = null;
    private JPanel parentPanel_;
    private JTable table_;

    /**
     * setParentPanel must be called first, since the component search starts from parentPanel_.
     * The PK and name column positions are looked up by GuiHelper from the table on each call.
     * Always returns DataEntryResult(true).
     */
    public ITestResult addPk(PrimaryKey primaryKey)
    {
        this.findPanel();
        List colNames = primaryKey.getKeyColumnNames();
        int pkCol = GuiHelper.getColumnIndex(table_, PrimaryKey.getClassAbbr());
        int nameCol = GuiHelper.getColumnIndex(table_, "Name");
        int tableRows = table_.getRowCount();

        table_.requestFocus();
        this.delayRobot(700);
        for(int i = 0; i < tableRows; i++)
        {
            String colName = (String)table_.getValueAt(i, nameCol);
            // For key columns [id]: a row named id whose cell is false gets toggled, a row named
            // note whose cell is true gets toggled, and a row named id that is already true is
            // left alone.
            boolean pkValue = (Boolean)table_.getValueAt(i, pkCol);
            // toggle the PK cell only where it disagrees with the key's columns
            if(pkValue != colNames.contains(colName))
            {
                table_.setRowSelectionInterval(i, i);
                table_.setColumnSelectionInterval(pkCol, pkCol);
                this.pressKey(KeyEvent.VK_LEFT);
                this.pressKey(KeyEvent.VK_LEFT);
                this.pressKey(KeyEvent.VK_SPACE);
                this.delayRobot(700);
            }
        }
        this.delayRobot(500);
        return new DataEntryResult(true);
    }

    public void setParentPanel(final JPanel parentPanel)
    {
        this.parentPanel_ = parentPanel;
    }

    private void findPanel()
    {
        this.editPanel_ = (AddRemoveContainer)findComponent((JTabbedPane)findComponent((TableDetailsPanel)findComponent(parentPanel_, "tableDetailsPanel"), "tabPane"), "columnContainer");
        this.findComponents();
    }

    private void findComponents()
    {
        this.table_ = (JTable)findComponent(editPanel_, "table");
    }
}
