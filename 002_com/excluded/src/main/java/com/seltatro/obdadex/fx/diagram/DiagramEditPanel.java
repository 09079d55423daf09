/*
 * Edits an existing database diagram, or defines a new one, through one shared panel. setItems
 * records the diagram and database, builds the controls once, and loads values into them. When
 * editing, values come from the diagram; when adding, they come from the option manager's saved
 * defaults or from fixed fallbacks. validateData, also reached through getDiagram and
 * getDataObject, runs syncData. syncData copies the control values into a render config and
 * diagram props, then renames or creates the diagram after a duplicate-name check, saves the
 * choices as future defaults and reloads the controls. A null diagram_ is the shared state that
 * switches every step between add mode and edit mode.
 */
package com.seltatro.obdadex.fx.diagram;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.implementation.BasicCollector;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.element.ui.Font;
import com.seltatro.obdadex.element.ui.ITitled;
import com.seltatro.obdadex.fx.diagram.layout.RightAngleLinksRefreshChecker;
import com.seltatro.obdadex.fx.diagram.panel.ErNotationSelectPanel;
import com.seltatro.obdadex.fx.diagram.props.ClickActionsEditPanel;
import com.seltatro.obdadex.fx.diagram.props.LinkStrategyPanel;
import com.seltatro.obdadex.fx.diagram.props.RectangleFillOptionPanel;
import com.seltatro.obdadex.fx.diagram.props.ShowFkNmsEditPanel;
import com.seltatro.obdadex.images.Icons;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.glyph.rect.fill.IRectangleFill;
import com.seltatro.obdadex.sketch.j2d.VerbosityPanel;
import com.seltatro.obdadex.sketch.linkStrategies.LinkStrategy;
import com.seltatro.obdadex.sketch.relation.notation.erNotation.IErNotation;
import com.seltatro.obdadex.sketch.xml.DiagramProps;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.ResMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.layout.VBox;

public class DiagramEditPanel extends VBox implements DataEditor, ITitled {
    // DialogModal Panel for editing a Diagram.
    private static DiagramEditPanel instance__;

    private Database db_;
    /**
     * Null means the panel is adding a new diagram; non-null means it is editing this one. The
     * choice is made in loadData, syncData and getTitle.
     */
    private Diagram diagram_ = null;
    private TabPane tabs_ = new TabPane();
    private VerbosityPanel vbPanel_;
    private DisplayColumnsPanel displayColsPanel_;
    private LinkStrategyPanel linkStrategyPanel;
    private ShowFkNmsEditPanel fkNmsPanel;
    private ErNotationSelectPanel erNotationPanel;
    private RectangleFillOptionPanel rectangleFillPanel;
    private ClickActionsEditPanel clickActionsEditPanel;

    private TextField txtName_;
    private ComboBox cboFontSize_;
    private Label lblName_, lblFontSize_;

    private boolean syncOnEdit_;
    /**
     * When null, add mode falls back to fixed defaults and storeOptions saves nothing.
     */
    private OptionMgr optionMgr_;
    private SwingThemeCtrl themeCtrl_;
    /**
     * Guards initPanel so that controls are built only on the first setItems call.
     */
    private boolean panelIsInitalized;

    private DiagramEditPanel(){
        super();
        syncOnEdit_ = false;
        optionMgr_ = null;
        txtName_ = new TextField();
    }

    static {
        instance__ = new DiagramEditPanel();
    }

    // Singleton pattern.
    public static DiagramEditPanel getInstance(){
        return instance__;
    }

    public VBox getFontPanel(){
        return null;
    }

    public int	getStrutHeight() {
        return 16;
    }

    // Set the diagram and database to edit, building the panel on first use.
    public void setItems(Diagram diagram, Database db){
        // Both fields are set before initPanel so that buildControls can read the diagram's props
        // and pass the database to the link strategy panel.
        db_ = db;
        diagram_ = diagram;
        // On the first call, data is loaded twice: once inside initPanel and again through
        // refresh.
        if(!panelIsInitalized)
            this.initPanel();
        this.refresh();
    }

    private RenderConfig	getRenderConfig() {
        return this.diagram_.getRenderConfig();
    }

    private void	initPanel() {
        // Controls must exist before loadData runs, because loadData writes into every one of
        // them.
        buildControls();
        themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
        // Fetched before loadData so that add mode can read saved defaults on the very first load.
        optionMgr_ = UserLookup.getUser().getOptionMgr("diagram.option.mgr");
        setupGui();
        loadData();
        buildListeners();
        panelIsInitalized = true;
    }

    public void refresh() {
        this.loadData();
    }

    public void setOptionMgr(OptionMgr optionMgr) {
        this.optionMgr_ = optionMgr;
        // Reloads at once so that add-mode defaults reflect the newly supplied manager.
        this.loadData();
    }

    public void setSyncOnEdit(boolean sync) {
        this.syncOnEdit_ = sync;
    }

    private void	buildListeners() {
    }

    private boolean isDiagramSet() {
        return this.diagram_ != null;
    }

    private void	setupGui() {
        this.layoutComponents();
        this.setCosmetics();
        this.setNames();

    }

    private void	buildControls() {
        String div = "";
        lblName_		= new Label("Name" + div);
        lblFontSize_	= new Label("Font Size" + div);

        //comboboxes
        List<Integer> sizes = new ArrayList<>();
        sizes.add(6);	sizes.add(7);	sizes.add(8);
        sizes.add(9);	sizes.add(10);	sizes.add(11);
        sizes.add(12);	sizes.add(13);	sizes.add(14);
        sizes.add(16);	sizes.add(18);	sizes.add(20);
        sizes.add(24);	sizes.add(28);	sizes.add(32);
        sizes.add(36);	sizes.add(40);	sizes.add(44);
        sizes.add(48);	sizes.add(52);	sizes.add(56);
        sizes.add(60);	sizes.add(64);	sizes.add(68);
        // The list holds Integer objects, which is why add mode selects by an Integer value.
        cboFontSize_	 = new ComboBox(FXCollections.observableList(sizes));

        // panels
        DiagramProps props = new DiagramProps();
        // These fallbacks apply when no diagram is set: a fresh DiagramProps, a null link strategy
        // and click actions turned on.
        LinkStrategy strategy = null;
        boolean clickActionsOn = true;
        if(isDiagramSet()) {
            props = this.diagram_.getDiagramProps();
            strategy = getRenderConfig().getLinkStrategy();
            clickActionsOn = this.getRenderConfig().getClickActionsOn();
        }

        // The verbosity panel always starts blank here; loadData supplies the real configuration
        // afterwards.
        DbVerbosity verbosity = new DbVerbosity();
        vbPanel_ = new VerbosityPanel(verbosity);
        displayColsPanel_ = new DisplayColumnsPanel(props);
        linkStrategyPanel = new LinkStrategyPanel(db_, strategy);
        fkNmsPanel		 = new ShowFkNmsEditPanel(props.getShowFkNames());
        erNotationPanel	 = new ErNotationSelectPanel(props.getErNotation());
        clickActionsEditPanel = new ClickActionsEditPanel(clickActionsOn);
        rectangleFillPanel = new RectangleFillOptionPanel(props.getDbTableRectangleFill());
    }

    private void	layoutComponents() {
    }

    private void	buildTabPanel() {
    }

    private VBox getNamePanel() {
        return null;
    }

    private VBox getDisplayPanel() {
        return null;
    }

    private VBox getMiscPanel() {
        return null;
    }

    private VBox getRelationsPanel() {
        return null;
    }

    private void loadData() {
        if(isDiagramSet()) { // editing Diagram
            txtName_.setText(diagram_.getName());
            RenderConfig rc = this.getRenderConfig();
            // The cast requires the diagram's render config to hold a DbVerbosity; any other
            // verbosity type throws ClassCastException.
            DbVerbosity verbosity = (DbVerbosity)rc.getVerbosityConfig();
            vbPanel_.setVerbosityConfig(verbosity);
            String fontSizeStr = Integer.toString(rc.getFont().getSize());
            cboFontSize_.getSelectionModel().select(fontSizeStr);
            DiagramProps props = diagram_.getDiagramProps();
            // These panels are rebuilt from the diagram's current props rather than updated in
            // place.
            displayColsPanel_ = new DisplayColumnsPanel(props);
            fkNmsPanel		 = new ShowFkNmsEditPanel(props.getShowFkNames());
            erNotationPanel	 = new ErNotationSelectPanel(props.getErNotation());
            rectangleFillPanel = new RectangleFillOptionPanel(props.getDbTableRectangleFill());
            clickActionsEditPanel.setClickActionsEnabled(rc.getClickActionsOn());
            linkStrategyPanel.setSelectedLinkStrategy(this.diagram_.getRenderConfig().getLinkStrategy());
        }
        else {	// adding Diagram.
            txtName_.setText("");
            DbVerbosity vb = new DbVerbosity();
            // Fallback values for a new diagram when there is no option manager: no name, a blank
            // DbVerbosity and font size 13.
            int fontSize = 13;
            String strategyStr = "Primary Key to Foreign Key Column";

            // With a manager, the verbosity flags and the font size come from the values saved by
            // the last successful storeOptions.
            if(optionMgr_ != null) {
                vb = getLastVbConfig();	// refer to options manager
                fontSize = optionMgr_.getIntValue("diagram.default.font.size");
            }

            // These panels read their own saved settings whether or not optionMgr_ is set.
            this.displayColsPanel_.loadOptMgrSettings();
            this.fkNmsPanel.loadOptMgrSettings();
            this.erNotationPanel.loadOptMgrSettings();

            vbPanel_.setVerbosityConfig(vb);
            // select by size value, not by list index
            cboFontSize_.getSelectionModel().select(Integer.valueOf(fontSize));
            clickActionsEditPanel.setClickActionsEnabled(true);
            rectangleFillPanel.loadOptMgrSettings();
        }
    }

    /**
     * Rebuilds the verbosity flags from the same "diagram.show.*" keys that storeOptions writes,
     * so a new diagram starts with the last saved choices. The check flag is always false. The
     * caller must ensure optionMgr_ is non-null; loadData only calls this method inside its null
     * check.
     */
    private DbVerbosity getLastVbConfig() {
        TreeMap map = new TreeMap();
        map.put(DbVerbosity.getKeyAutoNumber(), getBoolValue("diagram.show.autonum") );
        map.put(DbVerbosity.getKeyCheck(), new Boolean(false) );
        map.put(DbVerbosity.getKeyComment(), getBoolValue("diagram.show.comment") );
        map.put(DbVerbosity.getKeyDataType(), getBoolValue("diagram.show.datatype") );
        map.put(DbVerbosity.getKeyDefault(), getBoolValue("diagram.show.default") );
        map.put(DbVerbosity.getKeyEnum(), getBoolValue("diagram.show.enum") );
        map.put(DbVerbosity.getKeyLength(), getBoolValue("diagram.show.length") );
        map.put(DbVerbosity.getKeyColumName(), getBoolValue("diagram.show.name") );
        map.put(DbVerbosity.getKeyNullable(), getBoolValue("diagram.show.null") );
        map.put(DbVerbosity.getKeySchemaName(), getBoolValue("diagram.show.schema") );
        map.put(DbVerbosity.getKeySigned(), getBoolValue("diagram.show.signed") );
        DbVerbosity vb = new DbVerbosity(map);
        return vb;
    }

    private Boolean getBoolValue(String key) {
        return new Boolean(optionMgr_.getBoolValue(key));
    }

    private void	setCosmetics() {
    }

    private void	setNames() {
    }

    public Diagram getDiagram() {
        // The validation result is discarded here; if syncing fails while adding, diagram_ is
        // still null and null is returned.
        this.validateData(); // copy data onto underlying diagram.
        return diagram_;
    }

    public Diagram getDiagramAsIs() {
        return this.diagram_;
    }

    public Identifiable getDataObject() {
        return this.getDiagram();
    }

    public Rectangle getPreferredBounds() {
        return new Rectangle(500, 50, 420, 480);
    }

    private void syncData() throws Exception {
        // First check that name is valid.
        String newName = txtName_.getText();
        // Only the exact empty string is rejected; for example, a name of "  " passes this check.
        if(newName.equals(""))
            throw new Exception("A diagram name must be specified.");
        // name ok.
        LinkStrategy oldStrategy = this.diagram_ != null ? this.diagram_.getRenderConfig().getLinkStrategy() : null;
        LinkStrategy strategy = linkStrategyPanel.getStrategy();
        Font newFont = this.extractNewFont();

        // An edited diagram keeps its current zoom level, while a new diagram starts at 1.0.
        double zmLevel = isDiagramSet() ? diagram_.getZoom().getLevel() : 1.0;
        DbVerbosity vbConfig = (DbVerbosity)vbPanel_.getDataObject();

        // When editing, the diagram's own render config is updated; when adding, a new config is
        // built and later passed to the new Diagram.
        RenderConfig rc = isDiagramSet() ? getRenderConfig() : new RenderConfig(1.0);
        rc.set(new Zoom(zmLevel));
        rc.set(vbConfig);
        rc.setLinkStrategy(strategy);
        rc.setFont(newFont);
        rc.setClickActionsOn(this.clickActionsEditPanel.getClickActionsEnabled());

        // The display-columns panel supplies the base props, and the FK-name flag, the ER notation
        // and the table fill are then laid over them.
        DiagramProps newProps	= displayColsPanel_.getDiagramProps();
        newProps.setShowFkNames(fkNmsPanel.getShowFkNmsFlag());
        IErNotation erNotation	= erNotationPanel.getErNotation();
        newProps.setErNotation(erNotation);
        IRectangleFill dbTableRectangleFill = rectangleFillPanel.getRectangleFill();
        newProps.setDbTableRectangleFill(dbTableRectangleFill);
        // if diagram currently set then merely set data on diagram.
        if(isDiagramSet()) {
            // Props are applied before the duplicate check, so they remain on the diagram even if
            // the rename step throws.
            diagram_.setDiagramProps(newProps);
            // next, check for duplicate name.
            String currentName = diagram_.getName();
            // The duplicate check runs only when the name has changed. It tests a temporary
            // diagram that carries the new name, the render config and the current glyphs, and the
            // rename follows only once that check is passed.
            if(!currentName.equals(newName)) {
                Diagram nameTestDiagram = new Diagram(newName, rc, diagram_.getOnlyGlyphs());
                BasicCollector.verifyNoDups(db_, diagram_, nameTestDiagram);
                // rename diagram.
                db_.rename(diagram_, currentName, newName);
            }
        }
        else {	// brand new diagram, so rc can just be assigned
            // A new diagram starts with an empty glyph list.
            Diagram newDiagram = new Diagram(newName, rc, new ArrayList<>());
            // check no clash
            ITestResult dupResult = BasicCollector.checkNotDuplicateAdd(db_, diagram_, newDiagram);
            // A failed check becomes an exception carrying the check's detail text, which
            // validateData turns into a failed result.
            if(!dupResult.getPassed())
                throw new Exception(dupResult.getDetail());
            // diagram_ is assigned only after the check passes, so a clash leaves the panel in add
            // mode.
            diagram_ = newDiagram;
        }

        // Defaults are saved only after a successful sync, because every earlier failure throws
        // before this point.
        this.storeOptions(strategy, newFont, vbConfig, newProps, erNotation, dbTableRectangleFill);

        new RightAngleLinksRefreshChecker().checkRefreshLinks(oldStrategy, strategy, diagram_);
        // The diagram is flagged as updated, and the controls are then reloaded from the diagram
        // as it now stands.
        diagram_.setIsUpdated(true);

        this.loadData();
    }

    /**
     * Any exception thrown by syncData becomes a failed DataEntryResult carrying the exception
     * message, so callers receive a result instead of an exception.
     */
    public ITestResult validateData() {
        ITestResult result;
        try {
            this.syncData();
            result = new DataEntryResult(true);
        }
        catch(Exception e) {
            LogUtil.logMsg("Error: " + e.getMessage());
            result = new DataEntryResult(false, e.getMessage());
            // Only edit mode can revert, because add mode has no diagram to reload values from.
            if(isDiagramSet())
                this.loadData(); // diagram not updated, so revert back to old settings.
        }
        return result;
    }

    /**
     * Builds the font from the selected size in a fixed "Verdana" family; for example, a selected
     * 14 becomes a 14-point font. If the selection text does not parse as an integer, the size
     * falls back to 13.
     */
    private Font extractNewFont() {
        int fontSize = 13;
        try {
            fontSize = Integer.parseInt(cboFontSize_.getSelectionModel().getSelectedItem().toString());
        }
        catch(Exception e) {
            LogUtil.logErr("DiagramEditPanel couldn't parse font size: " + cboFontSize_.getSelectionModel().getSelectedItem().toString());
        }
        return Font.Builder.newInstance("Verdana", fontSize).build();
    }

    /**
     * Writes the strategy id, the font size and the column and verbosity flags under the same keys
     * that loadData and getLastVbConfig read back. The ER notation and the table fill are stored
     * by name. Without an option manager, nothing is written and an error is logged.
     */
    private void storeOptions(LinkStrategy strategy, Font font, DbVerbosity vbCfg, DiagramProps props, IErNotation erNotation, IRectangleFill dbTableRectangleFill) {
        if(optionMgr_ != null) {
            int strategyId = strategy.getStrategyId();
            optionMgr_.setIntValue("diagram.default.strategy", strategyId);
            optionMgr_.setIntValue("diagram.default.font.size", font.getSize());
            storeBoolOpt("diagram.show.all.cols", props.getShowAllColumns() );
            storeBoolOpt("diagram.show.autonum", vbCfg.getShowFlag(DbVerbosity.getKeyAutoNumber()) );
            storeBoolOpt("diagram.show.all.cols", props.getShowAllColumns() );
            storeBoolOpt("diagram.show.comment", vbCfg.getShowFlag(DbVerbosity.getKeyComment()) );
            storeBoolOpt("diagram.show.datatype", vbCfg.getShowFlag(DbVerbosity.getKeyDataType()) );
            storeBoolOpt("diagram.show.default", vbCfg.getShowFlag(DbVerbosity.getKeyDefault()) );
            storeBoolOpt("diagram.show.enum", vbCfg.getShowFlag(DbVerbosity.getKeyEnum()) );
            storeBoolOpt("diagram.show.fk.cols", props.getShowFkColumns() );
            storeBoolOpt("diagram.show.fk.nms", props.getShowFkNames() );
            storeBoolOpt("diagram.show.length", vbCfg.getShowFlag(DbVerbosity.getKeyLength()) );
            storeBoolOpt("diagram.show.name", vbCfg.getShowFlag(DbVerbosity.getKeyColumName()) );
            storeBoolOpt("diagram.show.null", vbCfg.getShowFlag(DbVerbosity.getKeyNullable()) );
            storeBoolOpt("diagram.show.pk.cols", props.getShowPkColumns() );
            storeBoolOpt("diagram.show.schema", vbCfg.getShowFlag(DbVerbosity.getKeySchemaName()) );
            storeBoolOpt("diagram.show.signed", vbCfg.getShowFlag(DbVerbosity.getKeySigned()) );
            storeTextOpt("diagram.er.notation", erNotation.getName() );
            storeTextOpt("diagram.db.table.rectangle.fill", dbTableRectangleFill.getName());
        }
        else {
            LogUtil.logErr("DiaEditPanel.optMgr is NULL");
        }
    }

    private void storeTextOpt(String key, String value) {
        optionMgr_.setTextValue(key, value);
    }

    private void storeBoolOpt(String key, boolean bool) {
        optionMgr_.setBoolValue(key, bool);
    }

    public void update(UpdateChain chain) {

    }

    public String getTitle() {
        // The title is built from the "add" label when no diagram is set and the "edit" label
        // otherwise, followed by a space and the "diagram" resource text.
        StringBuffer sb = diagram_ == null ? new StringBuffer(ResMgr.getCommonValue("add.label") ) :	new StringBuffer(ResMgr.getCommonValue("edit.label") );
        sb.append(" " + ResMgr.getAppResourceValue("diagram"));
        return sb.toString();
    }

    public String getToolTip() {
        return getTitle();
    }

    public Image getImage() {
        return Icons.DIAGRAM;
    }

    public Collector getCollector(){
        // The database serves as the collector that owns this diagram.
        return this.db_;
    }
}
