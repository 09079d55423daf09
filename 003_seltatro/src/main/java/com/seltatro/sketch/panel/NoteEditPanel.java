package com.seltatro.sketch.panel;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.listener.DataEditorVerifier;
import com.seltatro.coregui.listener.EditSyncActionListener;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.object.Note;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Provides a GUI to edit a note.
 */
public class NoteEditPanel
    extends JPanel
    implements DataEditor, ITitled, IObserver {

    private Diagram diagram_;
    private Note note_;

    private JLabel lblText_;
    private JTextArea txtText_;

    private JButton btnUpdate_;
    private boolean syncOnEdit_;
    private boolean startedUpdate_;

    private ActionListener editSyncActionListener_;
    private InputVerifier verifier_;

    private ActionListener lisUpdate_;
    
    /** Default location of note (upper lefthand corner)  */
    public Point origin_ = new Point(0, 0);

    /** True (usually) to show the button panel with a Close button. */
    private boolean showBtnPanel_ = false;

    /**
     * Build a note edit panel
     */
    public NoteEditPanel(Note note, Diagram diagram) {
        super();

        lblText_ = new JLabel("Note Text");
        txtText_ = new JTextArea();

        btnUpdate_ = GuiHelper.getUpdateBtn();
        // Stays false until setSyncOnEdit is called after construction, because the verifier does
        // not exist until init finishes.
        syncOnEdit_ = false;      // set later
        startedUpdate_ = false;

        set(note, diagram, false);
    }

    /**
     * Build a note edit panel
     */
    public NoteEditPanel(Note note, Diagram diagram, boolean showBtnPanel) {
        super();

        lblText_ = new JLabel("Note Text");
        txtText_ = new JTextArea();

        btnUpdate_ = GuiHelper.getUpdateBtn();
        syncOnEdit_ = false;      // set later
        startedUpdate_ = false;

        set(note, diagram, showBtnPanel);
    }

    /**
     * Set up panel
     */
    private void set(Note note, Diagram diagram, boolean showBtnPanel) {
        diagram_ = diagram;
        note_ = note;
        showBtnPanel_ = showBtnPanel;

        init();
    }

    /**
     *  Set the (default) origin location for the new Note object.
     */
    public void setOrigin(Point pt) {
        origin_ = pt;
    }

    /**
     * Initialize
     */
    private void init() {
        // Registers as an observer before the controls are built.
        diagram_.addObserver(this);

        setupGui();
        loadData();

        // Listeners are built last, so verifier_ is null during setupGui and loadData.
        buildListeners();
    }

    /**
     *  Indicate if the panel should automatically synchronize data each time a 
     *  field has been edited/changed.
     */
    public void setSyncOnEdit(boolean syncOnEdit) {
        syncOnEdit_ = syncOnEdit;

        if (syncOnEdit_) {
            // With the verifier attached, leaving the text area runs validateData, which syncs the
            // note.
            txtText_.setInputVerifier(verifier_);

            btnUpdate_.setVisible(true);
        } else {
            txtText_.setInputVerifier(null);

            btnUpdate_.setVisible(false);
        }
    }

    /**
     *  Build the needed listeners to respond to model changes.
     */
    private void buildListeners() {
        editSyncActionListener_ = new EditSyncActionListener(this);
        verifier_ = new DataEditorVerifier(this);

        // add listener that calls validate to update domain objects/sync
        lisUpdate_ =
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The button applies the edit directly, without going through validateData's
                    // reload on failure.
                    syncData();

                    // return focus to the text box
                    txtText_.requestFocus();
                }
        };


        addListeners();
    }

    /**
     *  Add listeners.
     */
    private void addListeners() {
        btnUpdate_.addActionListener(lisUpdate_);
    }

    /**
     * Five rows give the text area its starting height. The label's font makes it match the text
     * fields.
     */
    private void setCosmetics() {
        txtText_.setRows(5);

        // make it match aesthetically with the textfields
        txtText_.setFont(lblText_.getFont());
    }

    /**
     * Add the data life cycle to GUI components
     */
    private void setupGui() {
        layoutComponents();
        setCosmetics();
    }

    /**
     * Add all the GUI components.
     */
    private void layoutComponents() {
        setLayout(new BorderLayout(0, 4));

        add(getTextPanel(), BorderLayout.NORTH);
        // The button row and body border appear only when asked for in the constructor.
        if (showBtnPanel_) {
            add(getButtonPanel(), BorderLayout.SOUTH);

            GuiHelper.addBodyPanelBorder(this);
        }
    }

    /**
     * Get the text panel
     */
    private JPanel getTextPanel() {
        JPanel pnl = new JPanel();

        // build layout objects
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        pnl.setLayout(gbl);

        //////
        int row = 0;
        // Label / Text for note text
        GuiHelper.buildGridBagConstraints(gbc,
                                      0, row, 1, 1,   // gridx, gridy, gridwidth, gridheight
                                      10, 0);         // weightx, weighty
        gbc.fill = GridBagConstraints.NONE;                                      
        gbc.anchor = GridBagConstraints.NORTHWEST;
        pnl.add(lblText_, gbc);

        GuiHelper.buildGridBagConstraints(gbc,
                                      1, row++, 1, 1,
                                      90, 0);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        JScrollPane scrPane = new JScrollPane(txtText_);
        pnl.add(scrPane, gbc);        
        
        ////

        return pnl;
    }

    /**
     *  Get the panel to perform edit actions
     */
    private JPanel getButtonPanel() {
        JPanel pnl = new JPanel();
        pnl.setLayout(new BoxLayout(pnl, BoxLayout.X_AXIS));

        pnl.add(Box.createGlue());
        pnl.add(btnUpdate_);

        return pnl;
    }

    /**
     * Validate the user's data and update all model objects (e.g. attributes)
     * to reflect any changes.
     *
     * @see com.seltatro.coreclasses.dataEntry.DataEditor#validateData()
     */
    public ITestResult validateData() {
        // The result starts as passed, and syncData never marks it failed, so the reload below
        // only matters if a failure path is added.
        ITestResult tr = syncData();

        if (!tr.getPassed()) {
            loadData();
        }

        return tr;
    }

    /**
     *  Load the core data fields from the entity into the controls.
     */
    private void loadData() {
        // A null note means the panel is adding a new one, so it starts empty.
        if (note_ != null) {
            // load up existing data
            txtText_.setText(note_.getText());
        } else { 
            // provide some defaults for a new object
            txtText_.setText("");
        }
    }

    /**
     *  Get the data from the panel controls and save it back into the entity.
     */
    private ITestResult syncData() {
        DataEntryResult tr = new DataEntryResult(true);

        // Get new values from user into dialog fields
        String text = txtText_.getText();

        // The existing note's text must be non-null, or the comparison throws.
        if (note_ != null) {
            // update existing
            startedUpdate_ = true;

            if (! note_.getText().equals(text)) {
                // Set only when the text differs, so observers are not notified for an unchanged
                // note.
                note_.setText(text);
            }
        } else {
            // create new one
            Note note = new Note(text, origin_);
            note_ = note;
        }

        startedUpdate_ = false;

        return tr;
    }

    /**
     *  Get the note that relates to this panel.
     */
    public Note getNote() {
        // Reading the note syncs the controls first. With no existing note, this call creates one.
        validateData();
        return note_;
    }

    /**
     * @see com.seltatro.coreclasses.dataEntry.DataEditor#getDataObject()
     */
    public Identifiable getDataObject() {
        return getNote();
    }

    /**
     * @return Returns the parent component containing the object's collection.
     *
     * @see com.seltatro.coreclasses.dataEntry.DataEditor#getCollector()
     */
    public Collector getCollector() {
        return diagram_;
    }

    /**
     * @see com.seltatro.coreclasses.interfaces.ITitled#getTitle()
     */
    public String getTitle() {
        // Uses the note to choose between the add and edit wording.
        return StrHelper.getAddOrEditText(note_) + Note.getClassName();
    }

    /**
     * @see com.seltatro.coreclasses.interfaces.ITitled#getPreferredBounds()
     */
    public Rectangle getPreferredBounds() {
        return new Rectangle(500, 50, 375, 225);
    }

    /**
     * @see com.seltatro.coreclasses.interfaces.ITitled#getToolTip()
     */
    public String getToolTip() {
        return getTitle();
    }

    /**
     * @see com.seltatro.coreclasses.interfaces.ITitled#getIcon()
     */
    public ImageIcon getIcon() {
        return Icons.NOTE;
    }

    /**
     * @see com.seltatro.coreclasses.notification.IObserver#update(com.seltatro.coreclasses.notification.UpdateChain)
     */
    public void update(UpdateChain updateChain) {
        // Updates raised during this panel's own sync are skipped. Nothing is done for any others.
        if (!startedUpdate_) {

        }
    }


} /* NoteEditPanel */
