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
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.command.idf.UpdateInCollector;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.listener.DataEditorVerifier;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.object.Zone;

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
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Provides a GUI to edit a Zone.
 */
public class ZoneEditPanel
    extends JPanel
    implements DataEditor, ITitled, IObserver {

    private Diagram diagram_;
    private Zone zone_;
    /**
     * Used only when no zone exists yet. It gives the new zone's upper-left corner.
     */
    private Point origin_ = new Point(0, 0);

    private JLabel lblName_;
    private JTextField txtName_;

    private JLabel lblText_;
    private JTextArea txtText_;

    private JButton btnUpdate_;
    private boolean syncOnEdit_;
    private boolean startedUpdate_;

    private InputVerifier verifier_;

    private ActionListener lisUpdate_;
    
    private boolean showBtnPanel_ = false;

    /**
     * Build a zone edit panel
     */
    public ZoneEditPanel(Zone zone, Diagram diagram) {
        super();

        lblName_ = new JLabel("Name");
        txtName_ = new JTextField("");

        lblText_ = new JLabel("Zone Text");
        txtText_ = new JTextArea();

        btnUpdate_ = GuiHelper.getUpdateBtn();
        // Stays false until setSyncOnEdit is called. Until then, syncData replaces zone_ instead
        // of running an update command.
        syncOnEdit_ = false;
        startedUpdate_ = false;

        set(zone, diagram, false);
    }

    /**
     * Build a zone edit panel
     */
    public ZoneEditPanel(Zone zone, Diagram diagram, boolean showBtnPanel) {
        super();

        lblName_ = new JLabel("Name");
        txtName_ = new JTextField("");

        lblText_ = new JLabel("Zone Text");
        txtText_ = new JTextArea();

        btnUpdate_ = GuiHelper.getUpdateBtn();
        syncOnEdit_ = false;
        startedUpdate_ = false;

        set(zone, diagram, showBtnPanel);
    }

    /**
     *  Set the (default) origin location for the new Zone object.
     */
    public void setOrigin(Point pt) {
        origin_ = pt;
    }

    /**
     * Set up panel
     */
    private void set(Zone zone, Diagram diagram, boolean showBtnPanel) {
        diagram_ = diagram;
        zone_ = zone;

        showBtnPanel_ = showBtnPanel;

        init();
    }

    /**
     * Initialize
     */
    private void init() {
        // Registers as an observer before the controls are built.
        diagram_.addObserver(this);

        setupGui();
        loadData();

        // Built last, so verifier_ is null until init finishes. Call setSyncOnEdit after
        // construction.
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
            // zone.
            txtText_.setInputVerifier(verifier_);

            btnUpdate_.setVisible(true);
        } else {
            txtText_.setInputVerifier(null);

            btnUpdate_.setVisible(false);
        }
    }

    /**
     *  Build the needed listeners for the GUI.
     */
    private void buildListeners() {
        verifier_ = new DataEditorVerifier(this);

        // add listener that calls validate to update domain objects/sync
        lisUpdate_ =
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Returns focus to the name field after applying, since the name is the first
                    // field.
                    syncData();

                    // return focus to the name field
                    txtName_.requestFocus();
                }
        };

        addListeners();
    }

    /**
     *  Add all the listeners.
     */
    private void addListeners() {
        btnUpdate_.addActionListener(lisUpdate_);
    }

    /**
     * Add the data life cycle to GUI components
     */
    private void setupGui() {
        layoutComponents();
        setCosmetics();

        // lisUpdate_ is added here and again in buildListeners.
        addListeners();
    }

    private void setCosmetics() {
        txtText_.setRows(5);

        // make it match aesthetically with the textfields
        txtText_.setFont(lblText_.getFont());
    }

    /**
     * Add all the GUI components.
     *
     */
    private void layoutComponents() {
        setLayout(new BorderLayout(0, 4));

        add(getTextPanel(), BorderLayout.NORTH);
        if (showBtnPanel_) {
            add(getButtonPanel(), BorderLayout.SOUTH);
        }
    }

    /**
     * Get the text panel
     *
     */
    private JPanel getTextPanel() {
        JPanel pnl = new JPanel();

        // build layout objects
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        pnl.setLayout(gbl);

        //////
        int row = 0;
        // add a gridbag pair to our pnl
        GuiHelper.addGridbagPair(lblName_,
                                 txtName_,
                                 gbc, pnl, row++);
        GuiHelper.addGridbagPair(lblText_,
                                 txtText_,
                                 gbc, pnl, row++);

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
        // The result starts as passed, and syncData never marks it failed.
        ITestResult tr = syncData();

        if (!tr.getPassed()) {
            loadData();
        }

        return tr;
    }

    /**
     * Load the core data fields from the entity into the controls.
     */
    private void loadData() {
        if (zone_ != null) {
            // load up existing data
            txtName_.setText(zone_.getName());
            txtText_.setText(zone_.getText());
        } else {
            // provide some defaults for a new object
            txtName_.setText("");
            txtText_.setText("");
        }
    }

    /**
     * Get the data from the panel controls and save it back into the entity.
     */
    private ITestResult syncData() {
        // A fresh Zone is built from the fields on every sync, instead of changing zone_ in place.
        DataEntryResult tr = new DataEntryResult(true);

        // Get new values from user into dialog fields
        String name = txtName_.getText();
        String text = txtText_.getText();
        // Copies the existing bounds so the new zone does not share a rectangle with the old one.
        // A new zone gets a 250x250 square at origin_.
        Rectangle rect = (zone_ != null) ? new Rectangle(zone_.getBounds()) : new Rectangle(origin_.x, origin_.y, 250, 250);

        // create a zone object from gui fields
        Zone zone = new Zone(name, text, rect);
        if (zone_ != null) {
            // Colour is not an editable field, so it is carried over from the zone being replaced.
            zone.setColor(zone_.getColor());
        }

        // if we are synchronizing as we enter data, apply the changes
        if (syncOnEdit_) {
            if (zone_ != null) {
                // Marks the sync as this panel's own, so update() can ignore the notifications it
                // causes.
                startedUpdate_ = true;
                // equals compares only name and text, so an update is issued only when one of
                // those changed.
                if (!zone.equals(zone_)) {
                    // use cmd to update - use zone_ / old one as the indexer
                    Zone oldZone = zone_;
                    zone_ = zone;

                    UpdateInCollector.doUpdate(diagram_, oldZone, zone_, CommandChainMgr.getCmdChain(), null);
                }
            } else {
                // no zone yet, so keep the new one
                zone_ = zone;
            }
        } else {
            // just save it back in
            zone_ = zone;
        }

        startedUpdate_ = false;

        return tr;
    }

    /**
     * Get the zone that relates to this panel.
     *
     * @return Zone the zone object that this panel is editing
     */
    public Zone getZone() {
        // Reading the zone syncs the fields first, so the caller receives a zone that reflects the
        // current text.
        validateData();
        return zone_;
    }

    /**
     * @see com.seltatro.coreclasses.dataEntry.DataEditor#getDataObject()
     */
    public Identifiable getDataObject() {
        return getZone();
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
        // Uses the zone to choose between the add and edit wording.
        return StrHelper.getAddOrEditText(zone_) + Zone.getClassName();
    }

    /**
     * @see com.seltatro.coreclasses.interfaces.ITitled#getPreferredBounds()
     */
    public Rectangle getPreferredBounds() {
        return new Rectangle(500, 50, 375, 175);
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
        return Icons.ZONE;
    }

    /**
     * @see com.seltatro.coreclasses.notification.IObserver#update(com.seltatro.coreclasses.notification.UpdateChain)
     */
    public void update(UpdateChain updateChain) {
        // Updates raised during this panel's own sync are skipped. Nothing is done for any others.
        if (!startedUpdate_) {

        }
    }

} /* ZoneEditPanel */
