/*
 * A Swing form for adding or editing one diagram's name, link strategy, font size, column display
 * and verbosity, kept inside a tabbed layout under a name field. The constructor builds the
 * controls, then the theme and option manager, then the layout, and finally fills the controls
 * either from the diagram or, when there is none, from defaults in the option manager.
 * validateData, which getDiagram and getDataObject also run, calls syncData. syncData turns the
 * control values into a new RenderConfig and applies it, or swaps in a new Diagram when the name
 * changed or none existed. It then writes the choices back as defaults and reloads the controls.
 * The combo box display strings are compared literally in several methods, so they act as shared
 * keys.
 */
package com.seltatro.dbwrenchgui.diagram;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.command.idf.UpdateInCollector;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.listener.DataEditorVerifier;
import com.seltatro.coregui.listener.EditSyncActionListener;
import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.diagram.KeyToKeyStrategy;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.App;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.j2d.VerbosityPanel;
import com.seltatro.sketch.linkStrategies.LinkStrategy;
import com.seltatro.sketch.linkStrategies.OffsetDirect;
import com.seltatro.sketch.xml.DiagramProps;
import com.seltatro.util.LogUtil;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * This is a pane used for adding or editing a diagram - specifically,
 * the properties of diagrams.
 * <P>Before using DiagramEditPanel, you will need to set the
 * SwingThemeCtrl default instance, and the
 * current App.user.
 * 
 */
public class DiagramEditPanel extends JPanel implements DataEditor, ITitled {
    /**
     * The collector used for duplicate-name checks, handed to KeyToKeyStrategy, and returned by
     * getCollector.
     */
    private Database db_;
    /**
     * Null means add mode. After a successful sync it points to the created or renamed diagram,
     * which moves the panel into edit mode, including its title.
     */
    private Diagram diagram_ = null;

    private JTabbedPane tabs_ = new JTabbedPane();
    private VerbosityPanel vbPanel_;
    private DisplayColumnsPanel displayColsPanel_;

    private JTextField txtName_ = new JTextField();
    private JComboBox cboStrategy_;
    private JComboBox cboFontSize_;

    private JLabel lblName_;
    private JLabel lblStrategy_ = new JLabel("Strategy");
    private JLabel lblFontSize_;
    private JTextPane txtStrategyDesc_ = new JTextPane();
    private JLabel lblStrategyDesc_ = new JLabel("");

    /**
     * Only consulted when an existing diagram is renamed; adds and same-name edits never issue a
     * collector command.
     */
    private boolean syncOnEdit_ = false;

    private ActionListener editSyncActionListener_;
    private InputVerifier verifier_;

    /**
     * When null, loadData falls back to built-in defaults and storeOptions logs an error instead
     * of saving anything.
     */
    private IOptionMgr optionMgr_ = null;
    private SwingThemeCtrl themeCtrl_;

    /**
     * Constructs an instance.
     * @param diagram
     *            The diagram to edit.
     * @param db
     *            The database.
     */
    public DiagramEditPanel(final Diagram diagram, final Database db) {
        db_ = db;
        diagram_ = diagram;
        // Must run first: it creates the combo boxes that loadData selects into and reads diagram_
        // to seed the DisplayColumnsPanel.
        buildControls();
        // Fetched before setupGui because setCosmetics hands the whole panel to this controller.
        themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
        optionMgr_ = App.getUser().getOptionMgr("diagram.option.mgr");
        setupGui();
        // Runs after optionMgr_ is set, since add mode reads its defaults from it.
        loadData();
        // Called directly so the description matches the loaded strategy even if loading fired no
        // combo action event.
        updateStrategyDesc();
        buildListeners();
    }

    /**
     * You can modify or set the OptionMgr here.
     * @param optionMgr
     *            The option manager.
     */
    public void setOptionMgr(IOptionMgr optionMgr) {
        // Reloads so that, in add mode, defaults come from the new manager; in edit mode the
        // values still come from the diagram.
        optionMgr_ = optionMgr;
        loadData();
    }

    /**
     * When set to true, a rename made during validation is also
     * applied to the database through a command.
     * @param sync
     *            Whether to synchronise on edit.
     */
    public void setSyncOnEdit(boolean sync) {
        syncOnEdit_ = sync;
    }

    private void buildListeners() {
        editSyncActionListener_ = new EditSyncActionListener(this);
        verifier_ = new DataEditorVerifier(this);
    }

    private void setupGui() {
        layoutComponents();
        setCosmetics();
        setNames();
        addListeners();
    }

    /**
     * The strategy strings built here are matched literally in loadData, extractNewStrategy and
     * updateStrategyDesc, so renaming one means changing all of them; font sizes are strings so
     * they can be selected by Integer.toString of a size.
     */
    private void buildControls() {
        String div = "";
        lblName_ = new JLabel("Name" + div);
        lblStrategy_ = new JLabel("Link Strategy" + div);
        lblFontSize_ = new JLabel("Font Size" + div);

        Vector vec = new Vector();
        vec.add("Table Direct");
        vec.add("Primary Key to Foreign Key Column");
        cboStrategy_ = new JComboBox(vec);

        Vector vSizes = new Vector();
        vSizes.add("6");
        vSizes.add("7");
        vSizes.add("8");
        vSizes.add("9");
        vSizes.add("10");
        vSizes.add("11");
        vSizes.add("12");
        vSizes.add("13");
        cboFontSize_ = new JComboBox(vSizes);

        DbVerbosity verbosity = new DbVerbosity();
        vbPanel_ = new VerbosityPanel(verbosity);
        // With no diagram, the column panel starts from a fresh DiagramProps and later takes its
        // settings from the option manager in loadData.
        DiagramProps props = diagram_ != null ? diagram_.getDiagramProps()
                : new DiagramProps();
        displayColsPanel_ = new DisplayColumnsPanel(props);
    }

    /*
     * The name panel sits above the tab panel.
     * 
     * Tab 1 - Display.
     * A panel for the columns to hide/show, followed
     * by the verbosity panel.
     * <p>
     * Tab 2 - Link Strategy.
     * Contains a combo-box to choose between the two options
     * available and a text-pane to display descriptions.
     * <p>
     * Tab 3 - Fonts.
     * Contains one combo-box for font size.
     */
    private void layoutComponents() {
        buildTabPanel();

        setLayout(new BorderLayout());
        add(getNamePanel(), BorderLayout.NORTH);
        add(tabs_, BorderLayout.CENTER);
        GuiHelper.addEmptyBorder(this);
    }

    /*
     * Consists of the Display, Fonts and Link Strategy tabs
     */
    private void buildTabPanel() {
        tabs_.add(getDisplayPanel(), "Display");
        tabs_.add(getStrategyPanel(), "Link Strategy");
        tabs_.add(getFontPanel(), "Font");
    }

    private JPanel getNamePanel() {
        JPanel panel = new JPanel();

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        panel.setLayout(gbl);
        int row = 0;

        // The name label and field occupy grid row 0 of a panel that is placed above the tabs.
        GuiHelper
                .addGridbagPair(lblName_, txtName_, gbc, panel, row++);

        return panel;
    }

    /**
     * Returns a panel that lets the user specify which columns
     * to include or exclude from the diagram, and the verbosity.
     * 
     * @return The display panel.
     */
    private JPanel getDisplayPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        panel.add(displayColsPanel_);
        panel.add(Box.createVerticalStrut(4));
        panel.add(vbPanel_);

        // The vertical glue takes the spare height so the column and verbosity panels stay packed
        // at the top of the tab.
        panel.add(Box.createVerticalGlue());
        GuiHelper.addEmptyBorder(panel);

        return panel;
    }

    private JPanel getFontPanel() {
        JPanel innerPanel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        innerPanel.setLayout(gbl);
        int row = 0;
        GuiHelper.addGridbagPairFixed(lblFontSize_, cboFontSize_, gbc,
                innerPanel, row++);

        innerPanel.setBorder(BorderFactory.createTitledBorder("Fonts"));

        JPanel panel = new JPanel(new BorderLayout());
        // Placing the titled panel in NORTH keeps it at its preferred height instead of stretching
        // it to fill the tab.
        panel.add(innerPanel, BorderLayout.NORTH);

        GuiHelper.addEmptyBorder(panel);
        return panel;
    }

    private JPanel getStrategyPanel() {
        JPanel innerPanel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        innerPanel.setLayout(gbl);
        int row = 0;
        GuiHelper.addGridbagPairFixed(lblStrategy_, cboStrategy_, gbc,
                innerPanel, row++);
        // The description label is an empty JLabel, so this row shows the read-only description
        // pane beside a blank cell.
        GuiHelper.addGridbagPair(lblStrategyDesc_, txtStrategyDesc_, gbc,
                innerPanel, row++);

        innerPanel.setBorder(BorderFactory.createTitledBorder("Link Strategy"));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(innerPanel, BorderLayout.NORTH);
        GuiHelper.addEmptyBorder(panel);
        return panel;
    }

    private void loadData() {
        if (diagram_ != null) {
            // Display name
            txtName_.setText(diagram_.getName());

            // Render Config
            RenderConfig rc = diagram_.getRenderConfig();

            // Verbosity
            DbVerbosity verbosity = (DbVerbosity) rc.getVerbosityConfig();
            vbPanel_.setVerbosityConfig(verbosity);

            // Link Strategy
            String strategyName = rc.getLinkStrategy().getName();
            // Only the name "OffsetDirect" shows as "Table Direct"; any other strategy name is
            // shown as the key-to-key option.
            String strategyDisplay = strategyName
                    .equals("OffsetDirect") ? "Table Direct"
                    : "Primary Key to Foreign Key Column";
            cboStrategy_.setSelectedItem(strategyDisplay);

            // Font size
            String fontSizeStr = Integer.toString(rc.getFont().getSize());
            // A size outside 6–13 matches no item in this non-editable combo, so the previous
            // selection is kept; for example, a 14-point diagram would still display whatever size
            // was selected before.
            cboFontSize_.setSelectedItem(fontSizeStr);
        } else {
            // Display name
            txtName_.setText("");

            // Built-in defaults for add mode when there is no option manager: default verbosity, 9
            // point, key-to-key links.
            DbVerbosity vb = new DbVerbosity();
            int fontSize = 9;
            String strategyStr = "Primary Key to Foreign Key Column";

            if (optionMgr_ != null) {
                // Populate from option manager
                vb = getLastVbConfig();

                int strategyId = optionMgr_
                        .getIntValue("diagram.default.strategy");
                // Only a stored id of 2 selects the key-to-key option and any other id selects
                // Table Direct, so this relies on the id that storeOptions saved from
                // getStrategyId.
                strategyStr = strategyId == 2 ? "Primary Key to Foreign Key Column"
                        : "Table Direct";

                fontSize = optionMgr_
                        .getIntValue("diagram.default.font.size");
            }

            // Column show/hide settings are loaded by the column panel itself; this happens in add
            // mode only, while edit mode keeps the props taken from the diagram in buildControls.
            displayColsPanel_.loadOptMgrSettings();

            // Initialise from defaults
            vbPanel_.setVerbosityConfig(vb);
            cboStrategy_.setSelectedItem(strategyStr);
            cboFontSize_.setSelectedItem(Integer.toString(fontSize));
        }
    }

    /**
     * Rebuilds the last accepted verbosity from the same option keys that storeOptions writes; the
     * check flag has no stored option and is always set to false here.
     */
    private DbVerbosity getLastVbConfig() {
        TreeMap map = new TreeMap();

        map.put(DbVerbosity.getKeyAutoNumber(),
                getBoolValue("diagram.show.autonum"));
        map.put(DbVerbosity.getKeyCheck(), new Boolean(false));
        map.put(DbVerbosity.getKeyComment(),
                getBoolValue("diagram.show.comment"));
        map.put(DbVerbosity.getKeyDataType(),
                getBoolValue("diagram.show.datatype"));
        map.put(DbVerbosity.getKeyDefault(),
                getBoolValue("diagram.show.default"));
        map.put(DbVerbosity.getKeyEnum(),
                getBoolValue("diagram.show.enum"));
        map.put(DbVerbosity.getKeyLength(),
                getBoolValue("diagram.show.length"));
        map.put(DbVerbosity.getKeyColumName(),
                getBoolValue("diagram.show.name"));
        map.put(DbVerbosity.getKeyNullable(),
                getBoolValue("diagram.show.null"));
        map.put(DbVerbosity.getKeySchemaName(),
                getBoolValue("diagram.show.schema"));
        map.put(DbVerbosity.getKeySigned(),
                getBoolValue("diagram.show.signed"));

        return new DbVerbosity(map);
    }

    private Boolean getBoolValue(String key) {
        // Reached only from the branch of loadData that has already checked optionMgr_ for null.
        return new Boolean(optionMgr_.getBoolValue(key));
    }

    private void setCosmetics() {
        // The prototype values fix each combo's width to fit the longest text plus a margin, so
        // the width does not change with the selection.
        cboStrategy_
                .setPrototypeDisplayValue("Primary Key to Foreign Key Column000");
        cboFontSize_.setPrototypeDisplayValue("000");
        txtName_.setToolTipText("");
        // The editability and colour of the description pane are set after the theme pass so they
        // take effect over anything the theme applied.
        themeCtrl_.process(this);
        txtStrategyDesc_.setEditable(false);
        txtStrategyDesc_.setForeground(Color.BLACK);
    }

    private void setNames() {
        // These fixed component names identify controls independently of their label text.
        setName("DiagramEditPanel");
        lblName_.setName("lblName");
        txtName_.setName("txtName");
        vbPanel_.setName("vbPanel");
        cboStrategy_.setName("cboStrategy");
        cboFontSize_.setName("cboFontSize");
        txtStrategyDesc_.setName("txtStrategyDesc");
    }

    private void addListeners() {
        // Keeps the description pane in step with every strategy selection, both user picks and
        // the programmatic ones in loadData.
        cboStrategy_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateStrategyDesc();
            }
        });
    }

    /**
     * Get the diagram.
     * @return The diagram after synchronisation(if requested), or
     * new diagram if the name requires changeing.
     */
    public Diagram getDiagram() {
        // Not a plain getter: it runs a full sync, which may replace diagram_ and write options. A
        // failed result is discarded, so the caller gets the last accepted diagram, or null in add
        // mode.
        validateData();
        return diagram_;
    }

    /**
     * Returns the diagram AS THE USER LEFT IT which will contain
     * the latest partial updates, but will not be persisted anywhere.
     * @return The diagram as the user left it.
     */
    public Diagram getDiagramAsIs() {
        // Skips validation and sync, so nothing entered since the last sync is applied to the
        // returned object.
        return diagram_;
    }

    public Identifiable getDataObject() {
        return getDiagram();
    }

    public Rectangle getPreferredBounds() {
        // Fixed dialog geometry: x 500, y 50, 420 wide and 480 high.
        return new Rectangle(500, 50, 420, 480);
    }

    /**
     * Synchronise data
     * 
     * @throws Exception
     *             If any problems arise.
     */
    private void syncData() throws Exception {
        String newName = txtName_.getText();
        // An empty name is rejected before any object or option is touched, and the message
        // becomes the validation detail.
        if (newName.equals("")) {
            throw new Exception("A diagram name must be specified.");
        }

        LinkStrategy strategy = extractNewStrategy();
        Font newFont = extractNewFont();
        // The existing zoom level is carried into the new RenderConfig; new diagrams start at 1.0.
        double zoom = diagram_ != null ? diagram_.getZoom().getLevel() : 1.0;
        DbVerbosity vbConfig = (DbVerbosity) vbPanel_.getDataObject();
        RenderConfig newRc = new RenderConfig(zoom, strategy, vbConfig);
        newRc.setFont(newFont);

        DiagramProps newProps = displayColsPanel_.getDiagramProps();

        if (diagram_ != null) {
            // A rename never edits the diagram in place: a new Diagram with the new name and the
            // old glyphs is built, checked for duplicates against db_, and only then swapped in.
            if (!diagram_.getName().equals(newName)) {
                // Create new diagram
                Diagram newDiagram = new Diagram(newName, newRc, diagram_
                        .getGlyphs());
                newDiagram.setDiagramProps(newProps);

                // Check for duplicates
                BasicCollector.verifyNoDups(db_, diagram_, newDiagram);

                // With syncing on, UpdateInCollector is executed through the shared command chain
                // to replace the old diagram with the new one in db_. Without it, only this
                // panel's reference changes and the caller must store the returned diagram.
                if (syncOnEdit_) {
                    // Edit name in collector
                    Command cmd = new UpdateInCollector(db_, diagram_,
                            newDiagram);
                    cmd.setCommandChain(CommandChainMgr.getCmdChain());
                    cmd.actionPerformed(null);
                }

                // Now change diagram_ to point to new
                diagram_ = newDiagram;
            }

            // Update existing ones
            diagram_.setRenderConfig(newRc);
            // Reached for both renamed and unchanged names, so the new render config and props
            // always end up on the diagram that is kept.
            diagram_.setDiagramProps(newProps);
        } else {
            // Create new diagram
            Diagram newDiagram = new Diagram(newName, newRc, new ArrayList());
            newDiagram.setDiagramProps(newProps);

            // Check for duplicates
            ITestResult dupResult = BasicCollector.checkNotDuplicateAdd(db_,
                    diagram_, newDiagram);

            // A failed duplicate check is turned into an exception so validateData reports its
            // detail text.
            if (!dupResult.getPassed()) {
                throw new Exception(dupResult.getDetail());
            }

            // Now change diagram_ to point to new
            diagram_ = newDiagram;
        }

        // Only reached when every check passed, so only accepted values become the defaults for
        // the next new diagram.
        storeOptions(strategy, newFont, vbConfig, newProps);

        diagram_.refresh();
        // diagram_ is non-null here, so the controls reload from the diagram itself, which also
        // moves a freshly added diagram into edit mode.
        loadData();
    }

    /**
     * Validate data.
     */
    @Override
    public ITestResult validateData() {
        ITestResult result;
        try {
            syncData();
            result = new DataEntryResult(true);
        } catch (Exception e) {
            // Any exception from syncData, including the empty-name and duplicate failures,
            // becomes a failed result carrying its message.
            result = new DataEntryResult(false, e.getMessage());
            // In edit mode the controls revert to the stored diagram's values; in add mode there
            // is nothing to revert to, so the user's entries stay as typed.
            if (diagram_ != null) {
                loadData();
            }
        }
        return result;
    }

    private Font extractNewFont() {
        // Falls back to 9 point and logs when the selected item does not parse; the family and
        // style are always Verdana plain.
        int fontSize = 9;
        try {
            fontSize = Integer.parseInt(cboFontSize_.getSelectedItem()
                    .toString());
        } catch (Exception e) {
            LogUtil.logErr("DiagramEditPanel couldn't parse font size: "
                    + cboFontSize_.getSelectedItem().toString());
        }

        return new Font("Verdana", Font.PLAIN, fontSize);
    }

    private LinkStrategy extractNewStrategy() {
        String strategyDisplay = (String) cboStrategy_.getSelectedItem();
        LinkStrategy strategy = null;
        // Any selection other than the key-to-key text yields an OffsetDirect; the key-to-key
        // strategy is given db_.
        if (strategyDisplay.equals("Primary Key to Foreign Key Column")) {
            strategy = new KeyToKeyStrategy(db_);
        } else {
            strategy = new OffsetDirect();
        }
        return strategy;
    }

    private void storeOptions(LinkStrategy strategy, Font font,
                              DbVerbosity vbCfg, DiagramProps props) {
        if (optionMgr_ != null) {
            // Strategy id and font size are the values loadData reads back to preselect the combos
            // for the next new diagram.
            int strategyId = strategy.getStrategyId();
            optionMgr_.setIntValue("diagram.default.strategy", strategyId);
            optionMgr_.setIntValue("diagram.default.font.size", font.getSize());

            // Columns
            storeBoolOpt("diagram.show.all.cols",
                    props.getShowAllColumns());
            storeBoolOpt("diagram.show.autonum",
                    vbCfg.getShowFlag(DbVerbosity.getKeyAutoNumber()));
            storeBoolOpt("diagram.show.all.cols",
                    props.getShowAllColumns());
            storeBoolOpt("diagram.show.comment", vbCfg
                    .getShowFlag(DbVerbosity.getKeyComment()));
            storeBoolOpt("diagram.show.datatype", vbCfg
                    .getShowFlag(DbVerbosity.getKeyDataType()));
            storeBoolOpt("diagram.show.default", vbCfg
                    .getShowFlag(DbVerbosity.getKeyDefault()));
            storeBoolOpt("diagram.show.enum",
                    vbCfg.getShowFlag(DbVerbosity.getKeyEnum()));
            storeBoolOpt("diagram.show.fk.cols", props
                    .getShowFkColumns());
            storeBoolOpt("diagram.show.length", vbCfg
                    .getShowFlag(DbVerbosity.getKeyLength()));
            storeBoolOpt("diagram.show.name",
                    vbCfg.getShowFlag(DbVerbosity.getKeyColumName()));
            storeBoolOpt("diagram.show.null",
                    vbCfg.getShowFlag(DbVerbosity.getKeyNullable()));
            storeBoolOpt("diagram.show.pk.cols", props
                    .getShowPkColumns());
            storeBoolOpt("diagram.show.schema", vbCfg
                    .getShowFlag(DbVerbosity.getKeySchemaName()));
            storeBoolOpt("diagram.show.signed", vbCfg
                    .getShowFlag(DbVerbosity.getKeySigned()));

        } else {
            // Nothing is saved without a manager, so defaults are not updated, but the diagram
            // edit itself still succeeds.
            LogUtil.logErr("DiaEditPanel.optMgr is NULL");
        }
    }

    private void storeBoolOpt(String key, boolean bool) {
        optionMgr_.setBoolValue(key, bool);
    }

    /**
     * The display string is compared with the same literal used in extractNewStrategy, so the
     * description always matches the strategy that would be built.
     */
    private void updateStrategyDesc() {
        String desc = "";
        String display = (String) cboStrategy_.getSelectedItem();
        if (display.equals("Primary Key to Foreign Key Column")) {
            desc = "Uses right angle lines to connect from the primary key \n"
                    + "of one table to the foreign key of the other.";
        } else {
            desc = "Uses a single straight or angled line to connect directly \n"
                    + "from one table to another table.";
        }
        txtStrategyDesc_.setText(desc);
    }

    /**
     * A no-op; this panel reacts to no update notifications.
     */
    public void update(UpdateChain chain) {
    }

    public String getTitle() {
        // Picks the add or edit label from diagram_ at call time, so after the first successful
        // sync in add mode the title switches to the edit form.
        StringBuffer sb = diagram_ == null ? new StringBuffer(ResMgr
                .getRes("add.label")) : new StringBuffer(ResMgr
                .getRes("edit.label"));
        sb.append(" " + App.getRes("diagram"));
        return sb.toString();
    }

    public String getToolTip() {
        return getTitle();
    }

    public ImageIcon getIcon() {
        return Icons.DIAGRAM;
    }

    public Collector getCollector() {
        // The database doubles as the collector that holds the diagrams.
        return db_;
    }
}
