/*
 * Swing editor for adding or editing one column template whose column name is either typed in as
 * fixed text or produced by a name builder. The constructor records the original name, prefix and
 * suffix and copies the existing template names, then setupGui builds a "General" tab and an
 * "Advanced" tab, loads the template into the controls and wires the listeners. The controls are
 * the source of truth. Each public getter calls syncData, which builds a new BasicColumnTemplate
 * from the controls and, in generated mode, wraps it in a GeneratedColumnTemplate, replacing
 * columnTemplate_. validateColumn checks the length and scale text, the template and name builder,
 * and duplicate names, restoring the original name on a duplicate. The name builder panel reports
 * edits back through update, which refreshes the displayed generated name.
 */
package com.seltatro.dbwrenchgui.template;

import com.seltatro.coreclasses.dataEntry.BasicNameBuilder;
import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.dataEntry.INameBuilder;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.dataEntry.IFocusable;
import com.seltatro.coregui.dataEntry.NameBuilderPanel;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.template.BasicColumnTemplate;
import com.seltatro.obdadex.template.ColumnTemplateSvr;
import com.seltatro.obdadex.template.GeneratedColumnTemplate;
import com.seltatro.obdadex.template.IColumnTemplate;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Implements DataEditor so a generic editor host can get the collector (the template server), the
 * edited object and its validation; IObserver receives change notices from the embedded
 * NameBuilderPanel.
 */
public final class ColumnTemplatePanel
extends JPanel
implements ISized, DataEditor, IObserver, KeyListener, IFocusable {
    /**
     * Null while adding until the first syncData; after that every syncData replaces it with a
     * freshly built object, so objects returned by earlier getters do not track later edits.
     */
    private IColumnTemplate columnTemplate_;
    /**
     * Set in the constructor from the template's type, which buildNameBuilderPanel relies on;
     * syncData and refreshNaming later overwrite it from the generated-name radio button.
     */
    private boolean generatedFlag_ = false;
    /**
     * Created in layoutComponents, so it is null before setupGui runs; loadData, refreshNaming and
     * syncData all assume it exists.
     */
    private NameBuilderPanel builderPanel_ = null;
    private ColumnTemplateSvr templateSvr_;
    //Original name used for validation.
    private String oldName_ = "";
    //Original fixed name
    private String oldFixedNm_ = "";
    //Original generated name prefix used for validation
    private String oldPrefix_ = "";
    //Original generated name suffix used for validation
    private String oldSuffix_ = "";
    //List of all template names.
    private List currentTemplateNms_;
    //Flag indicating that data is really being added.
    private boolean isAdd_ = false;

    //GUI Names
    private JTabbedPane tabPane_; //Main Tabbed Pane
    private JLabel lblColGenNm_ = new JLabel("Generated Name");
    private JLabel lblColFixNm_ = new JLabel("Fixed Name");
    private JButton btnHelp_ = new JButton("Help");
    private JTextField txtColFixNm_ = new JTextField();
    private JTextField txtColGenNm_ = new JTextField();
    /**
     * Length and scale start empty, and syncData turns empty text into a null length or scale.
     */
    private JTextField txtLength_ = new JTextField("");
    private JTextField txtScale_ = new JTextField("");
    private JTextField txtDefault_ = new JTextField();
    private JTextField txtComment_ = new JTextField();
    private JLabel lblLength_ = new JLabel(ResMgr.getRes("length.label"));
    private JLabel lblScale_ = new JLabel(ResMgr.getRes("scale.label"));
    /**
     * Created in buildControls; setNames and the column panel need it built first.
     */
    private JComboBox cboDataType_ = null;
    private JCheckBox chkIsNullable_ = new JCheckBox(App.getRes("nullable.label"));
    private JCheckBox chkAutoNumber_ = new JCheckBox(App.getRes("auto.number.label"));
    /**
     * Stored inverted: checked means the template's signed flag is false.
     */
    private JCheckBox chkUnsigned_ = new JCheckBox("Unsigned");
    private JCheckBox chkPk_ = new JCheckBox(App.getRes("primarykey.label"));
    private JRadioButton radFixedNm_ = new JRadioButton("Fixed Column Name");
    private JRadioButton radGenNm_ = new JRadioButton("Generated Column Name - use 'Advanced' tab");
    /**
     * Both radio buttons join this group in getNamePanel, so selecting one deselects the other.
     */
    private ButtonGroup grpName_  = new ButtonGroup();

    //Listener Names
    private ActionListener lisAction_;
    /**
     * Assigned in addListeners, together with the radio listener below.
     */
    private ActionListener lisDataType_;
    private ActionListener lisRadio_;

    /**
     * Returned by getTitle as the editor's title.
     */
    public static final String TITLE = "Column Template";

    //Constructor - Can pass in null for add
    public ColumnTemplatePanel(ColumnTemplateSvr templateSvr, IColumnTemplate columnTemplate) {
        // The server is also returned by getCollector.
        templateSvr_ = templateSvr;
        // Snapshot copy of existing names, taken once; it includes the edited template's own name,
        // which is why validateColumn only checks duplicates on add or rename.
        currentTemplateNms_ =
            new ArrayList(templateSvr.getKeys("ColumnTemplate"));
        columnTemplate_ = columnTemplate;
        // A null template means add mode; the flag stays fixed for the panel's lifetime.
        isAdd_ = columnTemplate_ == null;
        if (!isAdd_) {
            oldName_ = columnTemplate_.getName();
        }
        // instanceof is false for null, so an add always starts in fixed-name mode with empty old
        // prefix and suffix.
        if (columnTemplate_ instanceof GeneratedColumnTemplate) {
            generatedFlag_ = true;
            GeneratedColumnTemplate genTemplate = (GeneratedColumnTemplate) columnTemplate_;
            oldPrefix_ = genTemplate.getPrefix();
            oldSuffix_ = genTemplate.getSuffix();
        } else {
            if (!isAdd_) {
                // Only set for an existing fixed-name template; on add it stays "", so a duplicate
                // name is reset to an empty field.
                oldFixedNm_ = new String(oldName_); //Just in case need to reset it.
            }
        }

        // Must run last, because buildNameBuilderPanel and loadData read columnTemplate_ and
        // generatedFlag_ set above.
        setupGui();
    }

    /**
     * Syncs first, so the result reflects the controls now, not the template passed in.
     */
    public IColumnTemplate getColumnTemplate() {
        syncData();
        return columnTemplate_;
    }

    //Copy contents of screen controls to vars.
    private void syncData() {
        // Mode comes from the radio button, not from the type of the template originally loaded.
        generatedFlag_ = radGenNm_.isSelected();
        // The combo holds the basic types.
        DataType dt = (DataType) getSelectedDataType();
        // The placeholder name "name" is overwritten by the fixed-name text in the fixed branch;
        // in the generated branch the basic template is wrapped with the builder instead.
        BasicColumnTemplate basicTemplate =
            new BasicColumnTemplate(true, "name", dt, null);

        basicTemplate.setAutoNumber(chkAutoNumber_.isSelected());
        basicTemplate.setIsNullable(chkIsNullable_.isSelected());
        basicTemplate.setIsPrimaryKey(chkPk_.isSelected());
        basicTemplate.setComment(txtComment_.getText());
        // Empty text maps to null; other text goes through new Integer, which throws
        // NumberFormatException on non-numeric input, so validateColumn runs validateInput before
        // it syncs.
        Integer length = !txtLength_.getText().equals("") ?
            new Integer(txtLength_.getText()) :
            null;
        Integer scale = !txtScale_.getText().equals("") ?
            new Integer(txtScale_.getText()) :
            null;
        basicTemplate.setLength(length);
        basicTemplate.setScale(scale);
        // Inverse of the unsigned checkbox; refreshChkUnsigned unchecks it for non-numeric types,
        // giving signed true.
        basicTemplate.setSigned(!chkUnsigned_.isSelected());
        basicTemplate.setDefault(txtDefault_.getText());

        if (generatedFlag_) {
            // The builder reflects the current prefix and suffix typed in the Advanced tab.
            INameBuilder builder = builderPanel_.getNameBuilder();
            GeneratedColumnTemplate generatedTemplate =
                new GeneratedColumnTemplate(basicTemplate, builder);
            columnTemplate_ = generatedTemplate;
        } else {
            basicTemplate.setName(
                txtColFixNm_.getText()
            );
            columnTemplate_ = basicTemplate;
        }
    }

    /**
     * Syncs first, like every public getter here.
     */
    public boolean getUseTemplate() {
        syncData();
        return columnTemplate_.getUseTemplate();
    }

    //Name of the column.
    public String getColumnName() {
        // Syncs first; in generated mode the name comes from the wrapped template rather than the
        // fixed-name field.
        syncData();
        return columnTemplate_.getColumName();
    }

    //Column accessor
    public Column getColumn() {
        // Syncs first, so the column is built from the current controls.
        syncData();
        return columnTemplate_.getColumn();
    }

    //Is column a primary key
    public boolean getIsPrimaryKey() {
        // Like the other getters this syncs first, so it reports the flag as currently set.
        syncData();
        return columnTemplate_.getIsPrimaryKey();
    }

    //Validates that both the column and the base template are ok.
    public ITestResult validateColumn() {
        // Order matters: input text is checked before syncData parses it, and a failure returns
        // early without touching columnTemplate_.
        ITestResult inputRslt = validateInput();
        if (!inputRslt.getPassed()) {
            return inputRslt;
        }
        syncData();
        // The name builder is validated only when the column itself passed and generated mode is
        // selected.
        ITestResult result = columnTemplate_.validateColumn();
        if (result.getPassed() && generatedFlag_) {
            GeneratedColumnTemplate genTemplate =
                (GeneratedColumnTemplate) columnTemplate_;
            result = genTemplate.validateNameBldr();
        }

        // Case-insensitive, so changing "Id" to "ID" is not a rename and skips the duplicate
        // check; that also keeps an edited template from matching its own name in the snapshot
        // list.
        boolean isRename =
            !columnTemplate_.getName().equalsIgnoreCase(oldName_);
        // An add is always checked for duplicates; an edit is checked only when renamed.
        if (result.getPassed() && (isAdd_ || isRename)) {
            result = checkDupNm(columnTemplate_.getName());
            if (!result.getPassed()) {
                // On a duplicate the controls revert to the names captured at construction, but
                // columnTemplate_ keeps the rejected name until the next sync.
                if (generatedFlag_) {
                    builderPanel_.setPrefix(oldPrefix_);
                    builderPanel_.setSuffix(oldSuffix_);
                    // Pushes the restored prefix and suffix into the builder panel's name builder.
                    builderPanel_.syncData();
                } else {
                    txtColFixNm_.setText(oldFixedNm_);
                }
            }
        }

        return result;
    }

    /**
     * Column.isLengthValid and isScaleValid signal failure by throwing, and the exception message
     * becomes the failed result's message.
     */
    private ITestResult validateInput() {
        ITestResult rslt = new DataEntryResult(true);
        IDataType dataType = (IDataType) cboDataType_.getSelectedItem();
        try {
            Column.isLengthValid(txtLength_.getText(), dataType);
            Column.isScaleValid(txtScale_.getText(), dataType);
        } catch(Exception e) {
            rslt = new DataEntryResult(false, e.getMessage());
        }
        return rslt;
    }

    /**
     * Linear, case-insensitive scan that stops at the first match because the loop condition
     * checks getPassed; for example, existing "CreatedDate" against new "createddate" fails with
     * "Duplicate Name".
     */
    private ITestResult checkDupNm(String newNm) {
        ITestResult result = new DataEntryResult(true);
        Iterator it = currentTemplateNms_.iterator();
        while (result.getPassed() && it.hasNext()) {
            String currentNm = (String) it.next();
            if (currentNm.equalsIgnoreCase(newNm)) {
                result = new DataEntryResult(false,
                    "Duplicate Name", "A column template already exists with the name: " + newNm);
            }
        }
        return result;
    }

    /**
     * Called on builder notifications and key releases; it updates the read-only generated-name
     * field, then rebuilds the template from the controls.
     */
    private void refresh() {
        if (generatedFlag_) {
            txtColGenNm_.setText(builderPanel_.getGeneratedName());
        }
        syncData();
    }

    //////////////////////////////////////////////////////////////////
    // Start: GUI setup methods
    //////////////////////////////////////////////////////////////////

    private void setupGui() {
        // Order is required: the combo must exist before layout adds it, layout creates
        // builderPanel_ used by loadData and refreshNaming, and listeners are attached before
        // loadData, so selecting the data type there triggers updateDisplay.
        buildControls();
        layoutComponents();
        setCosmetics();
        setNames();
        buildListeners();
        addListeners();
        loadData();
        refreshNaming();
        updateDisplay();
    }

    private void buildControls() {
        // Items are the basic types, copied into a Vector; a non-empty list leaves the first type
        // selected by default.
        cboDataType_ = new JComboBox(
            new Vector(BasicTypesSvr.instance().getList())
        );
    }

    private void layoutComponents() {
        // Must come before the Advanced tab is built, because that tab embeds builderPanel_.
        buildNameBuilderPanel();
        tabPane_ = new JTabbedPane(JTabbedPane.BOTTOM);
        setLayout(new BorderLayout());
        tabPane_.addTab("General", getGeneralPanel());
        tabPane_.addTab("Advanced", getGeneratedNmParamPanel());
        GuiHelper.addEmptyBorder(this);
        add(tabPane_, BorderLayout.CENTER);
    }

    private JPanel getGeneralPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(getNamePanel(), BorderLayout.NORTH);
        panel.add(getColumnPanel(), BorderLayout.CENTER);
        GuiHelper.addEmptyBorder(panel);
        return panel;
    }

    private JPanel getNamePanel() {
        // Grouping happens here, so this panel must be built only once.
        grpName_.add(radFixedNm_);
        grpName_.add(radGenNm_);

        JPanel panel = new JPanel();
        panel.setLayout(
            new BoxLayout(panel, BoxLayout.Y_AXIS)
        );

        panel.add(getRadFixedLinePanel());
        panel.add(getFixedNmLinePanel());
        panel.add(Box.createVerticalStrut(10));
        panel.add(getRadGenLinePanel());
        panel.add(getGenNmLinePanel());
        panel.add(Box.createVerticalStrut(10));
        panel.add(getHelpPanel());

        GuiHelper.setTitledBorderBuffered(panel, "Column Naming");

        return panel;
    }

    private JPanel getRadFixedLinePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(
            new BoxLayout(panel, BoxLayout.X_AXIS)
        );
        panel.add(radFixedNm_);
        panel.add(Box.createHorizontalGlue());
        return panel;
    }

    private JPanel getRadGenLinePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(
            new BoxLayout(panel, BoxLayout.X_AXIS)
        );
        panel.add(radGenNm_);
        panel.add(Box.createHorizontalGlue());
        return panel;
    }

    private JPanel getFixedNmLinePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(
            new BoxLayout(panel, BoxLayout.X_AXIS)
        );
        // A 25-pixel indent places the label and field under their radio button.
        panel.add(Box.createHorizontalStrut(25));
        panel.add(lblColFixNm_);
        panel.add(Box.createHorizontalStrut(4));
        panel.add(txtColFixNm_);
        return panel;
    }

    private JPanel getGenNmLinePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(
            new BoxLayout(panel, BoxLayout.X_AXIS)
        );
        panel.add(Box.createHorizontalStrut(25));
        panel.add(lblColGenNm_);
        panel.add(Box.createHorizontalStrut(4));
        panel.add(txtColGenNm_);
        return panel;
    }

    private JPanel getHelpPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(
            new BoxLayout(panel, BoxLayout.X_AXIS)
        );
        panel.add(Box.createHorizontalGlue());
        panel.add(btnHelp_);
        return panel;
    }

    private JPanel getGeneratedNmParamPanel() {
        JPanel panel = new JPanel();
        // The titled border goes on the builder panel itself, inside the Advanced tab.
        GuiHelper.setTitledBorderBuffered(builderPanel_, "Name Generation Settings");
        panel.setLayout(new BorderLayout());
        panel.add(builderPanel_, BorderLayout.NORTH);
        GuiHelper.addEmptyBorder(panel);
        return panel;
    }

    private void loadData() {
        // In add mode nothing is loaded, and the controls keep their defaults.
        if (columnTemplate_ != null) {
            //Load common properties.
            chkPk_.setSelected(columnTemplate_.getIsPrimaryKey());
            // Looks the type up again by id through DataTypeSvr so the combo can match one of its
            // items.
            cboDataType_.setSelectedItem(
                DataTypeSvr.getDataType(columnTemplate_.getDataType().getId())
            );
            // A null length or scale shows as empty text, which syncData maps back to null.
            String lengthStr =
                columnTemplate_.getLength() != null ?
                columnTemplate_.getLength().toString() :
                "";
            txtLength_.setText(lengthStr);
            String scaleStr =
                columnTemplate_.getScale() != null ?
                columnTemplate_.getScale().toString() :
                "";
            txtScale_.setText(scaleStr);
            chkIsNullable_.setSelected(columnTemplate_.getIsNullable());
            chkAutoNumber_.setSelected(columnTemplate_.getAutoNumber());
            // Inverted, since the checkbox means unsigned.
            chkUnsigned_.setSelected(!columnTemplate_.getSigned());
            txtDefault_.setText(columnTemplate_.getDefault());
            txtComment_.setText(columnTemplate_.getComment());

            //Fill in the naming.
            generatedFlag_ =
                (columnTemplate_ instanceof GeneratedColumnTemplate);
            if (generatedFlag_) {
                radGenNm_.setSelected(true);
                txtColFixNm_.setText("");
                txtColGenNm_.setText(builderPanel_.getGeneratedName());
            } else {
                radFixedNm_.setSelected(true);
                // For a fixed template the fixed name comes from the column name.
                String colNm = columnTemplate_.getColumName();
                txtColFixNm_.setText(colNm);
                txtColGenNm_.setText("");
            }
        }
    }

    private void buildNameBuilderPanel() {
        // Default builder used on add or for fixed templates; its "(TableName)" is the marker that
        // refreshNaming treats as a generated name.
        INameBuilder builder =
            new BasicNameBuilder("", "(TableName)", "", false);
        if (generatedFlag_) {
            GeneratedColumnTemplate generatedTemplate =
                (GeneratedColumnTemplate) columnTemplate_;
            builder = generatedTemplate.getNameBuilder();
        }
        builderPanel_ = new NameBuilderPanel(builder);
        // Editable only in generated mode; refreshNaming toggles this when the radio changes.
        builderPanel_.setEnabled(generatedFlag_);
        // Registers this panel so builder edits reach update, and from there refresh.
        builderPanel_.addObserver(this);
    }

    //Main Panel for column related details.
    private JPanel getColumnPanel() {
        JPanel columnPanel = new JPanel();
        columnPanel.setName("columnPanel");
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        columnPanel.setLayout(gbl);
        // Each helper call takes the current row and then increments it, stacking pairs top to
        // bottom.
        int row = 0;
        //Data Type
        GuiHelper.addGridbagPairFixed(
            new JLabel(App.getRes("data.type.label")),
            cboDataType_,
            gbc,
            columnPanel,
            row++
        );
        //Length
        GuiHelper.addGridbagPair(
            lblLength_,
            GuiHelper.getRightGluedPanel(txtLength_),
            gbc,
            columnPanel,
            row++
        );
        //Scale
        GuiHelper.addGridbagPair(
            lblScale_,
            GuiHelper.getRightGluedPanel(txtScale_),
            gbc,
            columnPanel,
            row++
        );
        // Empty labels keep the checkbox rows aligned in the value column.
        GuiHelper.addGridbagPair(
            new JLabel(),
            getCheckBoxPanelA(),
            gbc,
            columnPanel,
            row++
        );
        GuiHelper.addGridbagPair(
            new JLabel(),
            getCheckBoxPanelB(),
            gbc,
            columnPanel,
            row++
        );
        //Default text
        GuiHelper.addGridbagPair(
            new JLabel(ResMgr.getRes("default.label")),
            txtDefault_,
            gbc,
            columnPanel,
            row++
        );
        //Comment
        GuiHelper.addGridbagPair(
            new JLabel(ResMgr.getRes("comment")),
            txtComment_,
            gbc,
            columnPanel,
            row++
        );
        columnPanel.setBorder(
            BorderFactory.createTitledBorder(App.getRes("column.info.label"))
        );
        GuiHelper.setTitledBorderBuffered(columnPanel, "Column Attributes");
        return columnPanel;
    }

    //One row of checkbox's
    private JPanel getCheckBoxPanelA() {
        // A 1 by 2 grid gives each of the two checkboxes half the row.
        JPanel checkPanel = new JPanel(new GridLayout(1, 2));
        checkPanel.add(chkIsNullable_);
        checkPanel.add(chkAutoNumber_);
        return checkPanel;
    }

    //One row of checkbox's
    private JPanel getCheckBoxPanelB() {
        JPanel checkPanel = new JPanel(new GridLayout(1, 2));
        checkPanel.add(chkUnsigned_);
        checkPanel.add(chkPk_);
        return checkPanel;
    }

    private void setCosmetics() {
        //Disable the Generated Name field but set tool tip text.
        txtColGenNm_.setToolTipText(ResMgr.getRes("name.builder.uneditable.tooltip"));
        // Display only; its text is always taken from the name builder.
        txtColGenNm_.setEditable(false);
        setWidthRestrictions(txtLength_);
        setWidthRestrictions(txtScale_);

    }

    private void setWidthRestrictions(JComponent comp) {
        // Caps the width at 100 pixels so the length and scale fields stay narrow.
        comp.setMaximumSize(new Dimension(100,1000));
        comp.setPreferredSize(new Dimension(100, 1000));
    }

    private void setNames() {
        radFixedNm_.setName("radFixedNm");
        radGenNm_.setName("radGenNm");
        txtColFixNm_.setName("txtColFixNm");
        txtColGenNm_.setName("txtColGenNm");
        chkPk_.setName("chkPk");
        chkAutoNumber_.setName("chkAutoNumber");
        chkIsNullable_.setName("chkIsNullable");
        txtDefault_.setName("txtDefault");
        txtComment_.setName("txtComment");
        txtLength_.setName("txtLength");
        txtScale_.setName("txtScale");
        cboDataType_.setName("cboDataType");
    }

    private void buildListeners() {
    }

    private void addListeners() {
        // Changing the data type re-evaluates which of length, scale and unsigned apply.
        lisDataType_ =
            new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    updateDisplay();
                }
            };
        cboDataType_.addActionListener(lisDataType_);

        // One listener serves both radios, since refreshNaming reads the current selection.
        lisRadio_ =
            new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    refreshNaming();
                }
            };
        radFixedNm_.addActionListener(lisRadio_);
        radGenNm_.addActionListener(lisRadio_);

        btnHelp_.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    showHelpTip();
                }
            }
        );
    }

    /**
     * Called at the end of setup and on each data type change; it may clear length, scale or
     * unsigned values the new type does not use.
     */
    private void updateDisplay() {
        refreshTxtLength();
        refreshTxtScale();
        refreshChkUnsigned();
    }

    public void refreshNaming() {
        // On add, neither radio is selected at setup, so this is false and the else branch selects
        // the fixed-name radio.
        generatedFlag_ = radGenNm_.isSelected();
        if (generatedFlag_) {
            radGenNm_.setSelected(true);
            txtColFixNm_.setText("");
            txtColGenNm_.setText(builderPanel_.getGeneratedName());
            lblColFixNm_.setEnabled(false);
            txtColFixNm_.setEnabled(false);
            lblColGenNm_.setEnabled(true);
            txtColGenNm_.setEnabled(true);
            // Switching to generated mode clears the fixed name and shows the builder's current
            // name.
            builderPanel_.setEnabled(true);
        } else {
            radFixedNm_.setSelected(true);
            String colNm = "";
            // In add mode there is no template, so the fixed name starts empty.
            if (!templateIsNull()) {
                // Reads from columnTemplate_, which may already be a synced generated template.
                colNm = columnTemplate_.getColumName();
                //If it looks like a generated name then make it blank.
                    String baseNm = "(TableName)";
                // A name containing the "(TableName)" marker is treated as generated and blanked;
                // for example "(TableName)_Id" becomes "".
                if (colNm.indexOf(baseNm) >= 0 ) {
                    colNm = "";
                }
            }
            txtColFixNm_.setText(colNm);
            txtColGenNm_.setText("");
            lblColFixNm_.setEnabled(true);
            txtColFixNm_.setEnabled(true);
            lblColGenNm_.setEnabled(false);
            txtColGenNm_.setEnabled(false);
            builderPanel_.setEnabled(false);
        }
    }

    /**
     * Disabling also clears the text, so syncData then stores a null length; the tooltip shows the
     * type's length units.
     */
    public void refreshTxtLength() {
        boolean used = getLengthUsed();
        txtLength_.setEnabled(used);
        lblLength_.setEnabled(used);
        if (!used) {
            txtLength_.setText("");
        }

        IDataType dataType = getSelectedDataType();

        String toolTip = dataType != null ? dataType.getLengthUnitsDesc() : "";
        txtLength_.setToolTipText(toolTip);
    }

    /**
     * Same pattern as length: an unused scale is cleared, so syncData stores null.
     */
    public void refreshTxtScale() {
        boolean used = getScaleUsed();
        txtScale_.setEnabled(used);
        lblScale_.setEnabled(used);
        if (!used) {
            txtScale_.setText("");
        }
        IDataType dataType = getSelectedDataType();
        String toolTip = dataType != null ? dataType.getScaleUnitsDesc() : "";
        txtScale_.setToolTipText(toolTip);
    }

    /**
     * Unchecking when not applicable makes syncData store signed as true.
     */
    public void refreshChkUnsigned() {
        boolean used = getUnsignedUsed();
        chkUnsigned_.setEnabled(used);
        if (!used) {
            chkUnsigned_.setSelected(false);
        }
    }

    /**
     * False when the combo has no selection.
     */
    public boolean getLengthUsed() {
        IDataType dataType = getSelectedDataType();
        boolean used = dataType != null ? dataType.isLengthUsed() : false;
        return used;
    }

    /**
     * Unsigned applies only to number-like types.
     */
    public boolean getUnsignedUsed() {
        IDataType dataType = getSelectedDataType();
        return dataType != null ?
            (dataType.isNumberLikeType()) : false;
    }

    public boolean getScaleUsed() {
        IDataType dataType = getSelectedDataType();
        return dataType != null ? dataType.isScaleUsed() : false;
    }

    ///////////////////////////////////////////////////////////////////////
    // Start: Core implementation methods
    ///////////////////////////////////////////////////////////////////////

    private IDataType getSelectedDataType() {
        // Combo items are the basic types, which implement IDataType.
        return (IDataType)cboDataType_.getSelectedItem();
    }

    /**
     * Fixed initial position and size for the host window.
     */
    public Rectangle getPreferredBounds() {
        return new Rectangle(10, 10, 410, 580);
    }

    public String getTitle() {
        return TITLE;
    }

    private boolean templateIsNull() {
        return columnTemplate_ == null;
    }

    /**
     * Shown with a null parent component; the text explains the two naming modes.
     */
    private void showHelpTip() {
        String title = "Column Template Naming Help";
        String msg =
            "Fixed Names: " +
            "\nUsed for columns that will have the same name in many tables. " +
            "\n\nGenerated Names: " +
            "\nUsed for columns where the column name contains the table name. " +
            "\nExamples of such columns are 'Id' columns, which may have a name " +
            "\nbased on pattern like '(TableName)_Id'.";
        GuiMessageHelper.showOptionPaneMsg(
            null,
            title,
            msg,
            JOptionPane.INFORMATION_MESSAGE
        );
    }

    ////////////////////////////////////////////////////////////////
    /////////    BEGIN: IObserver Interface
    ////////////////////////////////////////////////////////////////

    public void update(UpdateChain chain) {
        // Builder panel notifications refresh the generated name and resync the template.
        refresh();
    }

    ////////////////////////////////////////////////////////////////
    /////////    END: IObserver Interface
    ////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////
    /////////    BEGIN: KeyListener Interface
    ////////////////////////////////////////////////////////////////

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        // Each key release refreshes the displayed name and rebuilds the template.
        refresh();
    }

    ////////////////////////////////////////////////////////////////
    /////////    END: KeyListener Interface
    ////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////
    ////////        BEGIN: IFocusable Interface
    ///////////////////////////////////////////////////////////////
    @Override
    public void transferFocus() {
        // Initial focus goes to the fixed-name radio at the top of the General tab.
        radFixedNm_.requestFocus();
    }

    ///////////////////////////////////////////////////////////////
    ////////        END: IFocusable Interface
    ///////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////
    ////////        BEGIN: DataEditor Interface
    ///////////////////////////////////////////////////////////////

    public Collector getCollector() {
        // The template server serves as the collector for the edited object.
        return templateSvr_;
    }

    public Identifiable getDataObject() {
        // Goes through getColumnTemplate, so the object returned is rebuilt from the controls.
        return (Identifiable)getColumnTemplate();
    }

    /**
     * Has no effect; syncing happens on each getter call instead.
     */
    public void setSyncOnEdit(boolean sync) {
    }

    /**
     * Same checks, order and name reset as validateColumn.
     */
    public ITestResult validateData() {
        return validateColumn();
    }

    ///////////////////////////////////////////////////////////////
    ////////        END: DataEditor Interface
    ///////////////////////////////////////////////////////////////
}
