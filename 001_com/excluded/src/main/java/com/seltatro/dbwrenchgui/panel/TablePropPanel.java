/*
 * Lets the user edit a Table's name, comment and table options in three text fields and writes the
 * changes back to that table. The constructor fills the fields with loadData, creates one action
 * listener and one input verifier, and attaches both to every field; syncData then compares each
 * field with the table and writes only the values that differ. A name change must pass a
 * duplicate-name check in the schema and is applied by a RenameIdf command, while the comment and
 * options are set on the table directly. The panel observes its table and reloads the fields on
 * each notification, except those raised while syncData is writing.
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.command.idf.RenameIdf;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.listener.DataEditorVerifier;
import com.seltatro.coregui.listener.EditSyncActionListener;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.db.SqlReservedWordGui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TablePropPanel extends JPanel implements DataEditor, IObserver, ITitled  {

    /**
     * May be replaced by setTable; the panel is registered as an observer of whichever table is
     * current.
     */
    private Table table_;
    private JLabel lblName_;
    private JTextField txtName_ = new JTextField("");
    private JLabel lblComment_;
    private JTextField txtComment_ = new JTextField("");
    private JLabel lblTableOpts_;
    private JTextField txtTableOpts_ = new JTextField("");
    /**
     * Records whether the verifier and listener are attached; syncData reads it so it can restore
     * the previous state after detaching them for a while.
     */
    private boolean syncOnEdit_ = false;
    /**
     * True only while syncData is writing to the table, so that update skips loadData. Reloading
     * partway through would overwrite the comment and options fields with the table's old values
     * before they are compared.
     */
    private boolean startedUpdate_ = false;
    private String className_ = Table.getClassName();

    private ActionListener editSyncActionListener_;
    private InputVerifier verifier_;
    private SwingThemeCtrl themeCtrl_;

    public TablePropPanel(Table table) {
        super();
        LookupUtil.getLookupDb();
        table_ = table;
        buildControls();
        // Must be set before setupGui, because setCosmetics calls themeCtrl_.process.
        themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
        setupGui();
        loadData();
        buildListeners();
        // buildListeners has to run first; otherwise addTextVerifiers would install a null
        // verifier and a null listener.
        setSyncOnEdit(true);
        table_.addObserver(this);
    }

    /**
     * Detaching from the old table stops its changes from reloading these fields once a different
     * table is shown.
     */
    public void setTable(Table table) {
        if(table_ != null) {
            table_.removeObserver(this);
        }
        table_ = table;
        loadData();
        table_.addObserver(this);
    }

    /**
     * The flag is stored before the branch, so syncData can read it back and restore it.
     */
    public void setSyncOnEdit(boolean syncOnEdit) {
        syncOnEdit_ = syncOnEdit;
        if(syncOnEdit_) {
            addTextVerifiers();
        }
        else {
            removeTextVerifiers();
        }
    }

    private Database getDb() {
       return LookupUtil.getLookupDb();
    }

    /**
     * The same verifier and listener instance is shared by all three fields.
     */
    private void addTextVerifiers() {
        txtName_.setInputVerifier(verifier_);
        txtName_.addActionListener(editSyncActionListener_);
        txtComment_.setInputVerifier(verifier_);
        txtComment_.addActionListener(editSyncActionListener_);
        txtTableOpts_.setInputVerifier(verifier_);
        txtTableOpts_.addActionListener(editSyncActionListener_);
    }

    /**
     * With the verifier removed, focus can leave a field without triggering verification, which
     * lets syncData show dialogs and reset text safely.
     */
    private void removeTextVerifiers() {
        txtName_.setInputVerifier(null);
        txtName_.removeActionListener(editSyncActionListener_);
        txtComment_.setInputVerifier(null);
        txtComment_.removeActionListener(editSyncActionListener_);
        txtTableOpts_.setInputVerifier(null);
        txtTableOpts_.removeActionListener(editSyncActionListener_);
    }

    private void buildListeners() {
        editSyncActionListener_ = new EditSyncActionListener(this);
        verifier_ = new DataEditorVerifier(this);
    }

    private void setupGui() {
        buildControls();
        layoutComponents();
        setCosmetics();
        setNames();
        addListeners();
    }

    private void buildControls() {
        String colon = "";
        lblName_ = new JLabel("Table Name" + colon);
        lblComment_ = new JLabel("Comment" + colon);
        lblTableOpts_ = new JLabel("Table Options" + colon);
    }

    /**
     * A null table clears all three fields instead of leaving the previous table's values.
     */
    private void loadData() {
        if(table_ != null) {
            txtName_.setText(table_.getName());
            txtComment_.setText(table_.getComment());
            txtTableOpts_.setText(table_.getTableOptions());
        }
        else {
            txtName_.setText("");
            txtComment_.setText("");
            txtTableOpts_.setText("");
        }
    }

    private void layoutComponents() {
        setLayout(new BorderLayout(4, 4));
        add(getMainContainerPanel(), BorderLayout.CENTER);
        GuiHelper.addEmptyBorder(this);
    }

    private JPanel getMainContainerPanel() {
        JPanel containerPanel = new JPanel();
        containerPanel.setLayout(new BorderLayout());
        containerPanel.add(getMainPanel(), BorderLayout.NORTH);
        return containerPanel;
    }

    private JPanel getMainPanel() {
        JPanel mainPanel = new JPanel();
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        mainPanel.setLayout(gridBag);
        // ctr gives the grid row for each label/field pair: name on 0, comment on 1, options on 2.
        int ctr = 0;
        GuiHelper.addGridbagPair(lblName_, txtName_, gbc, mainPanel, ctr++);
        GuiHelper.addGridbagPair(lblComment_, txtComment_, gbc, mainPanel, ctr++);
        GuiHelper.addGridbagPair(lblTableOpts_, txtTableOpts_, gbc, mainPanel, ctr++);

        int space = 4;
        // Insets are 4 top, 4 left, 0 bottom and 80 on the right, so the fields stop short of the
        // panel's right edge.
        mainPanel.setBorder(BorderFactory.createEmptyBorder(space, space, 0, space * 20));
        return mainPanel;
    }

    private void setCosmetics() {
        themeCtrl_.process(this);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    }

    private void setNames() {
        setName("TablePropPanel");
        txtName_.setName("txtName");
        txtComment_.setName("txtComment");
        txtTableOpts_.setName("txtTableOpts");
    }

    private void addListeners() {

    }

    /**
     * Pending field edits are synced into the table first, so callers get the table as it stands
     * after the user's typing.
     */
    public Table getTable() {
        validateData();
        return table_;
    }

    @Override
    public Identifiable getDataObject() {
        return getTable();
    }

    @Override
    public Rectangle getPreferredBounds() {
        // Fixed position (500, 50) with width 320 and height 275.
        return new Rectangle(500, 50, 320, 275);
    }

    /**
     * Needs a non-null table whose name, comment and options are all non-null, because equals is
     * called on each stored value. Fields whose text matches the stored value are left untouched.
     */
    private void syncData() {
        startedUpdate_ = true;
        String prev = table_.getName();
        String newName = txtName_.getText();
        boolean hasNameChanged = !prev.equals(newName);
        if(hasNameChanged) {
            // The verifier and listener are detached while the reserved-word warning runs so they
            // cannot fire during it. The earlier sync setting is then restored.
            boolean originalSetting = syncOnEdit_;
            setSyncOnEdit(false);
            SqlReservedWordGui.instance().warnIfReserved(newName);
            setSyncOnEdit(originalSetting);
            setBusyCursor();
            Schema schema = table_.getSchema();
            ITestResult result;
            // A rename that changes only the letter case, for example orders to Orders, passes
            // without checkDuplicateName being called.
            if(prev.equalsIgnoreCase(newName)) {
                result = new DataEntryResult(true);
            } else {
                result = schema.checkDuplicateName(table_.getMapName(), newName);
            }
            if(result.getPassed()) {
                // The rename goes through the application command chain. Firing actionPerformed
                // with a synthetic event runs it immediately.
                RenameIdf idf = new RenameIdf(schema, table_, prev, newName, App.getCommandChain());
                idf.setRenameMgr(getDb().getRenameMgr());
                idf.actionPerformed(new ActionEvent(this, 0, ""));
            }
            else {
                // If the check fails, the verifier is detached while the error is shown and the
                // name field is set back to the old name, so the rejected text is not synced
                // again.
                removeTextVerifiers();
                GuiMessageHelper.showInputErrMsg(null, result);
                txtName_.setText(prev);
                addTextVerifiers();
            }
            setDefaultCursor();
        }
        // prev is reused for the comment and then for the options. Each is written only when it
        // differs, with the busy cursor shown around the write.
        prev = table_.getComment();
        String newComment = txtComment_.getText();
        if(!prev.equals(newComment)) {
            setBusyCursor();
            table_.setComment(newComment);
            setDefaultCursor();
        }
        prev = table_.getTableOptions();
        String newTableOpts = txtTableOpts_.getText();
        if(!prev.equals(newTableOpts)) {
            setBusyCursor();
            table_.setTableOptions(newTableOpts);
            setDefaultCursor();
        }
        startedUpdate_ = false;
    }


    @Override
    public ITestResult validateData() {
        // Always reports success. A failed name check is reported to the user inside syncData and
        // does not appear in this result.
        DataEntryResult result = new DataEntryResult(true);
        syncData();
        return result;
    }


    @Override
    public void update(UpdateChain updateChain) {
        // Skipped while this panel is the one writing, which keeps syncData's view of the fields
        // intact.
        if(!startedUpdate_) {
            loadData();
        }
    }

    /**
     * Covers the panel and all six child components, so the cursor is the same wherever the
     * pointer rests. setDefaultCursor undoes this for the same seven.
     */
    private void setBusyCursor() {
        GuiHelper.setBusyCursor(this);
        GuiHelper.setBusyCursor(txtName_);
        GuiHelper.setBusyCursor(txtComment_);
        GuiHelper.setBusyCursor(txtTableOpts_);
        GuiHelper.setBusyCursor(lblName_);
        GuiHelper.setBusyCursor(lblComment_);
        GuiHelper.setBusyCursor(lblTableOpts_);
    }

    private void setDefaultCursor() {
        GuiHelper.setDefaultCursor(this);
        GuiHelper.setDefaultCursor(txtName_);
        GuiHelper.setDefaultCursor(txtComment_);
        GuiHelper.setDefaultCursor(txtTableOpts_);
        GuiHelper.setDefaultCursor(lblName_);
        GuiHelper.setDefaultCursor(lblComment_);
        GuiHelper.setDefaultCursor(lblTableOpts_);
    }

    @Override
    public ImageIcon getIcon() {
        return null;
    }

    @Override
    public String getToolTip() {
        return getTitle();
    }

    @Override
    public String getTitle() {
        return "Table Properties";
    }

    @Override
    public Collector getCollector() {
        // The collector is the lookup database, not the table being edited.
        return getDb();
    }
}
