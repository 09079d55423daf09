/*
 * Edits the name, comment and increment of one sequence in a schema, or collects them for a new
 * sequence when built with only the schema. The constructors create the labels, then init
 * registers the panel as an observer of the schema, styles and lays out the controls, loads the
 * fields and builds the listeners. validateData copies the fields into a fresh Sequence through
 * syncData. With sync-on-edit on for an existing sequence, it also pushes the change into the
 * schema, and the startedUpdate_ flag keeps the schema's own notification from reloading the
 * fields. update re-reads the sequence when a chain involving sequences arrives from the schema.
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.idf.UpdateInCollector;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.listener.DataEditorVerifier;
import com.seltatro.coregui.listener.EditSyncActionListener;
import com.seltatro.coregui.text.IntegerOnlyDoc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class SequenceEditPanel extends JPanel implements DataEditor, IObserver, ITitled
{
    /**
     * Opens an existing sequence, whose schema becomes the observed collector. buildControls runs
     * first because setupGui, reached through init, lays out the labels it creates.
     */
    public SequenceEditPanel(final Sequence sequence)
    {
        super();
        this.buildControls();
        this.sequence_ = sequence;
        this.schema_ = this.sequence_.getSchema();
        this.init();
    }
    
    /**
     * Starts a new sequence in the given schema. sequence_ stays null until validateData succeeds,
     * so the fields open empty with an increment of 1.
     */
    public SequenceEditPanel(final Schema schema)
    {
        super();
        this.buildControls();
        this.sequence_ = null;
        this.schema_ = schema;
        this.init();
    }
    
    /**
     * themeCtrl_ must be set before setupGui, which styles every control with it. loadData comes
     * after setupGui because setCosmetics replaces the increment field's document, which would
     * discard any text set earlier. The verifier and edit listener exist only after
     * buildListeners, so setSyncOnEdit works only once construction has finished.
     */
    private void init()
    {
        this.schema_.addObserver(this);
        this.themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
        this.setupGui();
        this.loadData();
        this.buildListeners();
    }
    
    /**
     * When true, each of the three fields gets the verifier and the sync action listener, both
     * built around this panel. When false both are removed, so edits reach the sequence only
     * through an explicit validateData.
     */
    public void setSyncOnEdit(final boolean value)
    {
        this.syncOnEdit_ = value;
        if (this.syncOnEdit_)
        {
            this.txtName_.setInputVerifier(this.verifier_);
            this.txtName_.addActionListener(this.editSyncActionListener_);
            this.txtComment_.setInputVerifier(this.verifier_);
            this.txtComment_.addActionListener(this.editSyncActionListener_);
            this.txtIncrement_.setInputVerifier(this.verifier_);
            this.txtIncrement_.addActionListener(this.editSyncActionListener_);
        }
        else
        {
            this.txtName_.setInputVerifier(null);
            this.txtName_.removeActionListener(this.editSyncActionListener_);
            this.txtComment_.setInputVerifier(null);
            this.txtComment_.removeActionListener(this.editSyncActionListener_);
            this.txtIncrement_.setInputVerifier(null);
            this.txtIncrement_.removeActionListener(this.editSyncActionListener_);
        }
    }
    
    private void buildListeners()
    {
        this.editSyncActionListener_ = new EditSyncActionListener(this);
        this.verifier_ = new DataEditorVerifier(this);
    }
    
    private void setupGui()
    {
        this.layoutComponents();
        this.setCosmetics();
        this.setNames();
        this.addListeners();
    }
    
    private void buildControls()
    {
        final String defSep = "";
        this.lblName_ = new JLabel(App.getRes("sequence.name.label") + defSep);
        this.lblIncrement_ = new JLabel("Increment" + defSep);
        this.lblComment_ = new JLabel("Comment" + defSep);
    }
    
    /**
     * Writes the current sequence into the fields. With no sequence it restores the new-entry
     * defaults: blank name and comment, and increment "1".
     */
    private void loadData()
    {
        if (this.sequence_ != null)
        {
            this.txtName_.setText(this.sequence_.getName());
            this.txtComment_.setText(this.sequence_.getComment());
            this.txtIncrement_.setText(Integer.toString(this.sequence_.getIncrement()));
        }
        else
        {
            this.txtName_.setText("");
            this.txtComment_.setText("");
            this.txtIncrement_.setText("1");
        }
    }
    
    /**
     * Only the name grid is added, in the North slot of a BorderLayout with a vertical gap of 4,
     * so it keeps its preferred height.
     */
    private void layoutComponents()
    {
        final JPanel nameComposite = new JPanel();
        final JPanel colSpanPanel = new JPanel();
        this.buildNamePanel(nameComposite);
        final int space = 4;
        this.setBorder(GuiHelper.getEmptyBorder());
        this.themeCtrl_.process(nameComposite);
        this.setLayout(new BorderLayout(0, space));
        this.add(nameComposite, "North");
    }
    
    /**
     * Rows 0, 1 and 2 hold name, comment and increment, with cell post-incremented once per row.
     */
    private void buildNamePanel(final JPanel panel)
    {
        final GridBagLayout layout = new GridBagLayout();
        final GridBagConstraints gc = new GridBagConstraints();
        panel.setLayout(layout);
        int cell = 0;
        GuiHelper.addGridbagPair(this.lblName_, this.txtName_, gc, panel, cell++);
        GuiHelper.addGridbagPair(this.lblComment_, this.txtComment_, gc, panel, cell++);
        GuiHelper.addGridbagPairFixed(this.lblIncrement_, this.txtIncrement_, gc, panel, cell++);
    }
    
    private void setNames()
    {
        this.setName("SequenceEditPanel");
        this.lblName_.setName("lblName");
        this.txtName_.setName("txtName");
        this.txtComment_.setName("txtComment");
        this.lblIncrement_.setName("lblIncrement");
        this.txtIncrement_.setName("txtIncrement");
    }
    
    private void setCosmetics()
    {
        // Limits the increment field to integer input; syncData still parses it and treats a parse
        // failure as a validation error.
        this.txtIncrement_.setDocument(new IntegerOnlyDoc());
        this.themeCtrl_.process(this);
        this.themeCtrl_.process(this.lblName_);
        this.themeCtrl_.process(this.txtName_);
        this.themeCtrl_.process(this.lblComment_);
        this.themeCtrl_.process(this.txtComment_);
        this.themeCtrl_.process(this.txtIncrement_);
    }
    
    private void addListeners()
    {
        this.addListenersGetFocus();
    }
    
    private void addListenersGetFocus()
    {
    }
    
    /**
     * Validates first so the returned sequence matches the fields. On failure it is the last
     * accepted sequence, or null for a new one.
     */
    public Sequence getSequence()
    {
        this.validateData();
        return this.sequence_;
    }
    
    public Identifiable getDataObject()
    {
        return this.getSequence();
    }
    
    public Rectangle getPreferredBounds()
    {
        return new Rectangle(500, 50, 350, 210);
    }
    
    /**
     * Each successful call replaces sequence_ with a new Sequence object rather than changing the
     * old one. An empty increment makes parseInt throw, which validateData reports like a failed
     * value check.
     */
    private void syncData() throws Exception
    {
        final String name = this.txtName_.getText();
        final String comment = this.txtComment_.getText();
        final int increment = Integer.parseInt(this.txtIncrement_.getText());
        final ITestResult tr = Sequence.checkValues(name, increment);
        if (!tr.getPassed())
        {
            throw new Exception(tr.getDetail());
        }
        final Sequence updated = new Sequence(name, increment, comment);
        BasicCollector.verifyNoDups(this.schema_, this.sequence_, updated);
        // The schema is changed here only for an existing sequence with sync-on-edit on. A new
        // sequence is only stored in sequence_.
        if (this.syncOnEdit_)
        {
            if (this.sequence_ != null)
            {
                // Mark the update as ours so the resulting notification does not reload the fields.
                this.startedUpdate_ = true;
                final Sequence old = this.sequence_;
                this.sequence_ = updated;
                UpdateInCollector.doUpdate(this.schema_, old, this.sequence_, App.getCommandChain(), null);
            }
        }
        this.sequence_ = updated;
    }
    
    /**
     * Wraps syncData so any exception becomes a failed DataEntryResult carrying its message. For
     * an existing sequence a failure also reloads the fields, reverting invalid edits to the last
     * accepted values; a new entry keeps the typed text.
     */
    public ITestResult validateData()
    {
        ITestResult tr;
        try
        {
            this.syncData();
            tr = new DataEntryResult(true);
        }
        catch (Exception e)
        {
            tr = new DataEntryResult(false, e.getMessage());
            if (this.sequence_ != null)
            {
                this.loadData();
            }
        }
        return tr;
    }
    
    /**
     * Skips the notification this panel triggered itself and any chain without sequences.
     * Otherwise it re-fetches the sequence by name; if the name is gone, sequence_ becomes null,
     * loadData shows the defaults and getTitle switches to the add label. startedUpdate_ is
     * cleared after every notification, so only the first one after a sync is skipped.
     */
    public void update(final UpdateChain chain)
    {
        if (!this.startedUpdate_ && chain.hasClassName(this.className_))
        {
            if (this.sequence_ != null)
            {
                if (this.schema_.getKeys(this.className_).contains(this.sequence_.getName()))
                {
                    this.sequence_ = (Sequence)this.schema_.get(this.className_, this.sequence_.getName());
                }
                else
                {
                    this.sequence_ = null;
                }
                this.loadData();
            }
        }
        this.startedUpdate_ = false;
    }
    
    /**
     * Example: with no sequence the result is the add label, a space and the sequence label; an
     * existing sequence uses the edit label instead.
     */
    public String getTitle()
    {
        StringBuffer title = null;
        if (this.sequence_ == null)
        {
            title = new StringBuffer(ResMgr.getRes("add.label"));
        }
        else
        {
            title = new StringBuffer(ResMgr.getRes("edit.label"));
        }
        title.append(" " + App.getRes("sequence.label"));
        return title.toString();
    }
    
    public String getToolTip()
    {
        return this.getTitle();
    }
    
    public ImageIcon getIcon()
    {
        return Icons.SEQUENCE;
    }
    
    public Collector getCollector()
    {
        return this.schema_;
    }
    
    private Sequence sequence_;
    private Schema schema_;
    /**
     * Used both to filter update chains and to look up sequence keys in the schema.
     */
    private String className_ = Sequence.getClassName();
    private JLabel lblName_;
    private JTextField txtName_ = new JTextField("");
    private JLabel lblComment_;
    private JTextField txtComment_ = new JTextField("");
    private JLabel lblIncrement_;
    private JTextField txtIncrement_ = new JTextField(4);
    private boolean syncOnEdit_ = false;
    /**
     * Set just before this panel's own UpdateInCollector call and cleared by the next update
     * notification.
     */
    private boolean startedUpdate_ = false;
    private ActionListener editSyncActionListener_;
    private InputVerifier verifier_;
    private SwingThemeCtrl themeCtrl_;
}
